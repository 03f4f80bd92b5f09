package app.mapping;

import androidx.annotation.NonNull;
import androidx.compose.foundation.layout.BoxKt;
import androidx.compose.runtime.Applier;
import androidx.compose.runtime.ComposablesKt;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;
import androidx.compose.runtime.CompositionLocalMap;
import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.compose.runtime.ScopeUpdateScope;
import androidx.compose.ui.Alignment;
import androidx.compose.ui.ComposedModifierKt;
import androidx.compose.ui.Modifier;
import androidx.compose.ui.layout.ContentScale;
import androidx.compose.ui.layout.MeasurePolicy;
import androidx.compose.ui.node.ComposeUiNode;

import app.payment.NodeLayoutUpdaters;
import app.payment.NodeUpdaters;

import app.theme.ThemeAppearance;

import co.galnoren.components.ui.style.GalnorenAppearance;

import coil.ImageLoader;
import coil.compose.AsyncImageKt;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;

/**
 * Channel brand logo: a fixed 36x24dp box with a 1dp border in the appearance's border colour,
 * filled with its background colour and clipped to 4dp rounded corners; the logo is loaded with
 * the given image loader, padded by 4dp and scaled with {@link ContentScale} Fit.
 */
public abstract class ChannelLogo {

    public static void ChannelLogo(
            @NonNull String logoUrl,
            @NonNull ImageLoader imageLoader,
            Composer composer,
            int invalidationControl
    ) {
        // This group must always be closed by endRestartGroup below, on both the executing path
        // and the skipping path.
        Composer composer2 = composer.startRestartGroup(1159731755);
        int localInt = invalidationControl;
        // The logoUrl bits of the mask mean 4 for changed and 2 for unchanged. If the caller
        // already set them, no comparison is made.
        if ((invalidationControl & 6) == 0) {
            localInt |= composer2.changed(logoUrl) ? 4 : 2;
        }

        if ((invalidationControl & 48) == 0) {
            // When bit 64 is set, the loader is compared by instance. Otherwise it is compared
            // with changed.
            localInt |= ((invalidationControl & 64) == 0 ? composer2.changed(imageLoader) : composer2.changedInstance(imageLoader)) ? 32 : 16;
        }

        // Mask 0x13 covers the force bit plus the "unchanged" bit of each parameter. A result of
        // 18 (16 + 2) means both are unchanged and nothing is forced, so the body is skipped.
        if (composer2.shouldExecute((localInt & 0x13) != 18, localInt & 1)) {
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventStart(
                        1159731755,
                        localInt,
                        -1,
                        "co.galnoren.components.ui.components.molecule.ChannelLogo (ChannelLogo.kt:22)"
                );
            }

            GalnorenAppearance appearance = ThemeAppearance.getGalnorenAppearance(composer2);

            // The logo footprint is fixed at 36x24dp, and the image is fitted inside it.
            // The same 4dp rounded shape is used for the border, the background and the clip, so
            // their edges line up. The clip also trims the image inside.
            Modifier clipped = ChannelLogoModifiers.channelLogoFrame(appearance);

            Alignment.Companion companion = Alignment.Companion;
            // Centres the logo. Passing false means the incoming minimum constraints are not
            // forced on the child.
            MeasurePolicy maybeCachedBoxMeasurePolicy = BoxKt.maybeCachedBoxMeasurePolicy(companion.getCenter(), false);

            // The 64-bit composite key hash is folded to an int before it is handed to the node
            // setter.
            int currentCompositeKeyHash = Long.hashCode(ComposablesKt.getCurrentCompositeKeyHashCode(composer2, 0));
            CompositionLocalMap currentCompositionLocalMap = composer2.getCurrentCompositionLocalMap();
            Modifier materialized = ComposedModifierKt.materializeModifier(composer2, clipped);
            ComposeUiNode.Companion companionFactory = ComposeUiNode.Companion;
            Function0<ComposeUiNode> factory = companionFactory.getConstructor();

            // Nodes can only be emitted under an applier. invalidApplier throws otherwise.
            if (!(composer2.getApplier() instanceof Applier)) {
                ComposablesKt.invalidApplier();
            }

            composer2.startReusableNode();
            // A node is created only while inserting. On recomposition the existing node is
            // reused.
            if (composer2.getInserting()) {
                composer2.createNode(factory);
            } else {
                composer2.useNode();
            }

            Composer unwrapped = composer2;

            // The order of writes is measure policy and composition locals, then the key hash,
            // then the materialized modifier. updateNode writes the key hash and returns the
            // modifier setter; as in Updater.set, the modifier is applied on insert or on a change.
            NodeLayoutUpdaters.updateNodeLayout(companionFactory, unwrapped, maybeCachedBoxMeasurePolicy, unwrapped, currentCompositionLocalMap);
            Function2 setModifier = NodeUpdaters.updateNode(companionFactory, unwrapped, currentCompositeKeyHash, unwrapped);
            if (unwrapped.getInserting() || !Intrinsics.areEqual(unwrapped.rememberedValue(), materialized)) {
                unwrapped.updateRememberedValue(materialized);
                unwrapped.apply(materialized, setModifier);
            }

            // With a null content description, accessibility services do not announce the image.
            // Padding of 4dp inside the 36x24dp box leaves 28x16dp, which the image fits without
            // cropping.
            AsyncImageKt.AsyncImage(
                    logoUrl,
                    null,
                    imageLoader,
                    ChannelLogoModifiers.channelLogoPadding(),
                    ContentScale.Companion.getFit(),
                    composer2,
                    (localInt & 14) | 0x6c30 | ((localInt << 3) & 896),
                    0
            );

            // Closes the node opened by startReusableNode, so the image becomes its only child.
            composer2.endNode();
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventEnd();
            }

        } else {
            // Both inputs are unchanged, so the previous output of this group is kept.
            composer2.skipToGroupEnd();
        }

        ScopeUpdateScope endRestartGroup = composer2.endRestartGroup();
        if (endRestartGroup != null) {
            // Re-runs this composable with the same arguments whenever its scope is invalidated.
            endRestartGroup.updateScope((composer3, changed) -> restartChannelLogo(logoUrl, imageLoader, invalidationControl, composer3, changed));
        }
    }

    public static Unit restartChannelLogo(
            String logoUrl,
            ImageLoader imageLoader,
            int invalidationControl,
            Composer composer,
            int changed
    ) {
        // Setting bit 0 forces the re-run to execute instead of skipping.
        ChannelLogo(logoUrl, imageLoader, composer, RecomposeScopeImplKt.updateChangedFlags(invalidationControl | 1));
        return Unit.INSTANCE;
    }
}
