package app.payment;

import androidx.annotation.NonNull;
import androidx.compose.runtime.Composer;
import androidx.compose.ui.node.ComposeUiNode;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;

/**
 * Sets the composite key hash on the node being emitted, reconciles the deactivated-node check and
 * returns the setter the caller uses to apply the node's modifier.
 */
public abstract class NodeUpdaters {

    /**
     * The caller passes the current composite key hash as parentIdentityHash.
     */
    @NonNull
    public static Function2 updateNode(
            @NonNull ComposeUiNode.Companion factory,
            @NonNull Composer composer,
            @NonNull Integer parentIdentityHash,
            @NonNull Composer composerForUpdater
    ) {
        // The key hash is written before the modifier setter is returned. Because the caller
        // evaluates this call as an argument, the hash is always set before the modifier.
        // Updater.set and Updater.reconcile inlined: their JVM names (set-impl, reconcile-impl) are
        // not callable from Java.
        if (composer.getInserting() || !Intrinsics.areEqual(composer.rememberedValue(), parentIdentityHash)) {
            composer.updateRememberedValue(parentIdentityHash);
            composer.apply(parentIdentityHash, factory.getSetCompositeKeyHash());
        }
        composerForUpdater.apply(Unit.INSTANCE, (ComposeUiNode node, Unit unit) -> factory.getApplyOnDeactivatedNodeAssertion().invoke(node));
        return factory.getSetModifier();
    }
}
