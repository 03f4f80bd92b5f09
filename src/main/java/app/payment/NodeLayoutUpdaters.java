package app.payment;

import androidx.annotation.NonNull;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.CompositionLocalMap;
import androidx.compose.runtime.Updater;
import androidx.compose.ui.layout.MeasurePolicy;
import androidx.compose.ui.node.ComposeUiNode;

/**
 * Writes the {@link MeasurePolicy} and the {@link CompositionLocalMap} onto the node being emitted.
 */
public abstract class NodeLayoutUpdaters {

    public static void updateNodeLayout(
            @NonNull ComposeUiNode.Companion factory,
            @NonNull Composer composerForApplier,
            @NonNull MeasurePolicy measurePolicy,
            @NonNull Composer composerForUpdate,
            @NonNull CompositionLocalMap compositionLocals
    ) {
        // The measure policy goes on before the composition locals. Updater.set_impl applies a
        // value only on insert or when it differs from the one stored before.
        Updater.set_impl(composerForApplier, measurePolicy, factory.getSetMeasurePolicy());
        Updater.set_impl(composerForUpdate, compositionLocals, factory.getSetResolvedCompositionLocals());
    }
}
