package app.payment;

import androidx.annotation.NonNull;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.Updater;
import androidx.compose.ui.node.ComposeUiNode;

import kotlin.jvm.functions.Function2;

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
        Updater.set_impl(composer, parentIdentityHash, factory.getSetCompositeKeyHash());
        Updater.reconcile_impl(composerForUpdater, factory.getApplyOnDeactivatedNodeAssertion());
        return factory.getSetModifier();
    }
}
