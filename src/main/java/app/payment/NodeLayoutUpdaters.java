package app.payment;

import androidx.annotation.NonNull;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.CompositionLocalMap;
import androidx.compose.ui.layout.MeasurePolicy;
import androidx.compose.ui.node.ComposeUiNode;

import kotlin.jvm.internal.Intrinsics;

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
        // The measure policy goes on before the composition locals. As in Updater.set (inlined:
        // Java cannot call set-impl), a value is applied only on insert or when it differs from the
        // one stored before.
        if (composerForApplier.getInserting() || !Intrinsics.areEqual(composerForApplier.rememberedValue(), measurePolicy)) {
            composerForApplier.updateRememberedValue(measurePolicy);
            composerForApplier.apply(measurePolicy, factory.getSetMeasurePolicy());
        }
        if (composerForUpdate.getInserting() || !Intrinsics.areEqual(composerForUpdate.rememberedValue(), compositionLocals)) {
            composerForUpdate.updateRememberedValue(compositionLocals);
            composerForUpdate.apply(compositionLocals, factory.getSetResolvedCompositionLocals());
        }
    }
}
