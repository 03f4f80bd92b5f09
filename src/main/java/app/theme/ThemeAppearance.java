/*
 * Supplies the Galnoren appearance to Compose code through a composition local that has a built-in
 * default, and reads the nearest provided value from inside a composition.
 */
package app.theme;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;
import androidx.compose.runtime.CompositionLocalKt;
import androidx.compose.runtime.ProvidableCompositionLocal;

import co.galnoren.components.ui.style.GalnorenAppearance;

import kotlin.jvm.functions.Function0;

public abstract class ThemeAppearance {
    /**
     * As a static local, changing the provided value recomposes the whole providing subtree, not
     * just readers. Without a provider, readers get defaultGalnorenAppearance().
     */
    public static final ProvidableCompositionLocal<GalnorenAppearance> LocalGalnorenAppearance = CompositionLocalKt.staticCompositionLocalOf(new Function0<GalnorenAppearance>() {
        @Override
        public final GalnorenAppearance invoke() {
            return ThemeAppearance.defaultGalnorenAppearance();
        }
    });

    /**
     * Builds the fallback by delegating to DefaultGalnorenAppearance. The composition local calls
     * it where no value is provided.
     */
    public static final GalnorenAppearance defaultGalnorenAppearance() {
        return DefaultGalnorenAppearance.newGalnorenAppearance();
    }

    /**
     * Must be called during composition with the current Composer, since consume reads from the
     * closest enclosing provider of LocalGalnorenAppearance.
     */
    public static final GalnorenAppearance getGalnorenAppearance(Composer composer) {
        GalnorenAppearance galnorenAppearance;
        // The trace events run only while a composition trace is being recorded, and they bracket
        // just the read.
        if (ComposerKt.isTraceInProgress()) {
            ComposerKt.traceEventStart(1329754772, 0, -1, "co.galnoren.components.ui.style.<get-galnorenAppearance> (GalnorenAppearance.kt:33)");
        }
        galnorenAppearance = composer.consume(LocalGalnorenAppearance);
        if (ComposerKt.isTraceInProgress()) {
            ComposerKt.traceEventEnd();
        }
        return galnorenAppearance;
    }
}
