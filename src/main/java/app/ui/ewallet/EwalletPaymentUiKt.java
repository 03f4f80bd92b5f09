/*
 * Composable that sets up channel selection for a payment. It fills defaults for omitted
 * arguments, loads a title and a selector placeholder string, optionally builds a link line for
 * the selected channel, and delegates all rendering and callbacks to PaymentChannelSelection. Its
 * thirteen parameters need two changed ints: changed holds slots 0–9 and changed1 holds slots
 * 10–12, while bit i of defaults marks parameter i as omitted. Recomposition re-enters through
 * restartEwalletPaymentUi with the same arguments.
 */
package app.ui.ewallet;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;
import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.compose.runtime.ScopeUpdateScope;
import androidx.compose.ui.Modifier;
import androidx.compose.ui.res.StringResources_androidKt;

import app.dynamicform.PaymentChannelSelectionKt;

import co.galnoren.components.R;
import co.galnoren.components.data.model.BffBusiness;
import co.galnoren.components.data.model.BffChannel;
import co.galnoren.components.data.model.BffSession;

import java.util.List;
import java.util.Map;

import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.collections.MapsKt;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function3;
import kotlin.jvm.internal.Intrinsics;

public abstract class EwalletPaymentUiKt {

    public static final void EwalletPaymentUi(List channels, BffBusiness business, BffSession session, BffChannel channel, BffChannel selectedChannel, Map formValues, List formFields, boolean isLoading, Function1 onChannelSelected, Function3 onMapSelection, Function3 onSelectionChange, boolean showLinkOption, Modifier modifier, Composer composer, int changed, int changed1, int defaults) {
        Intrinsics.checkNotNullParameter(channels, "channels");
        Intrinsics.checkNotNullParameter(onChannelSelected, "onChannelSelected");
        Composer startRestartGroup = composer.startRestartGroup(-1979280334);
        int dirty;
        // When the caller sets the bit just above a slot (here 8), the value is compared by
        // identity through changedInstance instead of by equals through changed. The same pattern
        // repeats for business, session, channel, selectedChannel, formValues and formFields.
        if ((changed & 6) == 0) {
            dirty = changed | (((changed & 8) == 0 ? startRestartGroup.changed(channels) : startRestartGroup.changedInstance(channels)) ? 4 : 2);
        } else {
            dirty = changed;
        }
        if ((changed & 48) == 0) {
            dirty |= ((changed & 64) == 0 ? startRestartGroup.changed(business) : startRestartGroup.changedInstance(business)) ? 32 : 16;
        }
        // Defaults bit 4 is session, which is parameter 2. An omitted argument is marked static
        // and never compared, as in the other defaults-bit branches below.
        if ((defaults & 4) != 0) {
            dirty |= 384;
        } else if ((changed & 384) == 0) {
            dirty |= ((changed & 512) == 0 ? startRestartGroup.changed(session) : startRestartGroup.changedInstance(session)) ? 256 : 128;
        }
        if ((changed & 3072) == 0) {
            dirty |= ((changed & 4096) == 0 ? startRestartGroup.changed(channel) : startRestartGroup.changedInstance(channel)) ? 2048 : 1024;
        }
        if ((changed & 24576) == 0) {
            // An omitted selectedChannel is recorded as unchanged without comparing, because its
            // default is only known from channel; the slot is cleared again below.
            dirty |= ((defaults & 16) == 0 && ((changed & 32768) == 0 ? startRestartGroup.changed(selectedChannel) : startRestartGroup.changedInstance(selectedChannel))) ? 16384 : 8192;
        }
        if ((defaults & 32) != 0) {
            dirty |= 196608;
        } else if ((196608 & changed) == 0) {
            dirty |= ((changed & 262144) == 0 ? startRestartGroup.changed(formValues) : startRestartGroup.changedInstance(formValues)) ? 131072 : 65536;
        }
        if ((defaults & 64) != 0) {
            dirty |= 1572864;
        } else if ((changed & 1572864) == 0) {
            dirty |= ((changed & 2097152) == 0 ? startRestartGroup.changed(formFields) : startRestartGroup.changedInstance(formFields)) ? 1048576 : 524288;
        }
        if ((defaults & 128) != 0) {
            dirty |= 12582912;
        } else if ((changed & 12582912) == 0) {
            dirty |= startRestartGroup.changed(isLoading) ? 8388608 : 4194304;
        }
        if ((changed & 100663296) == 0) {
            dirty |= startRestartGroup.changedInstance(onChannelSelected) ? 67108864 : 33554432;
        }
        if ((defaults & 512) != 0) {
            dirty |= 805306368;
        } else if ((changed & 805306368) == 0) {
            dirty |= startRestartGroup.changedInstance(onMapSelection) ? 536870912 : 268435456;
        }
        int dirty1;
        if ((defaults & 1024) != 0) {
            // onSelectionChange is parameter 10, so it takes slot 0 of changed1 and defaults bit
            // 1024.
            dirty1 = changed1 | 6;
        } else if ((changed1 & 6) == 0) {
            dirty1 = changed1 | (startRestartGroup.changedInstance(onSelectionChange) ? 4 : 2);
        } else {
            dirty1 = changed1;
        }
        if ((defaults & 2048) != 0) {
            dirty1 |= 48;
        } else if ((changed1 & 48) == 0) {
            dirty1 |= startRestartGroup.changed(showLinkOption) ? 32 : 16;
        }
        if ((defaults & 4096) != 0) {
            dirty1 |= 384;
        } else if ((changed1 & 384) == 0) {
            dirty1 |= startRestartGroup.changed(modifier) ? 256 : 128;
        }
        // The body runs unless all thirteen slots read unchanged or static and the force bit is
        // clear.
        if (startRestartGroup.shouldExecute((dirty & 306783379) != 306783378 || (dirty1 & 147) != 146, dirty & 1)) {
            startRestartGroup.startDefaults();
            // On a forced restart with valid defaults, the defaults group is skipped and the
            // parameter values passed in are used as they are. The restart lambda supplies
            // already-resolved values for that reason.
            if ((changed & 1) != 0 && !startRestartGroup.getDefaultsInvalid()) {
                startRestartGroup.skipToGroupEnd();
                if ((defaults & 16) != 0) {
                    // -57345 is the complement of slot 4's mask 57344, so selectedChannel's state
                    // becomes undecided and the callee compares it itself.
                    dirty &= -57345;
                }
            } else {
                if ((defaults & 4) != 0) {
                    session = null;
                }
                if ((defaults & 16) != 0) {
                    dirty &= -57345;
                    // When no selectedChannel is given, the current channel counts as selected.
                    selectedChannel = channel;
                }
                if ((defaults & 32) != 0) {
                    formValues = MapsKt.emptyMap();
                }
                if ((defaults & 64) != 0) {
                    formFields = CollectionsKt.emptyList();
                }
                if ((defaults & 128) != 0) {
                    isLoading = false;
                }
                if ((defaults & 512) != 0) {
                    // Remembering the no-op keeps one instance across recompositions instead of
                    // creating a new lambda each time.
                    Object remembered = startRestartGroup.rememberedValue();
                    if (remembered == Composer.Companion.getEmpty()) {
                        remembered = (Function3) (values, fields, flag) -> ignoreMapSelection((Map) values, (List) fields, ((Boolean) flag).booleanValue());
                        startRestartGroup.updateRememberedValue(remembered);
                    }
                    onMapSelection = (Function3) remembered;
                }
                if ((defaults & 1024) != 0) {
                    Object remembered = startRestartGroup.rememberedValue();
                    if (remembered == Composer.Companion.getEmpty()) {
                        remembered = (Function3) (flag, values, fields) -> ignoreSelectionChange(((Boolean) flag).booleanValue(), (Map) values, (List) fields);
                        startRestartGroup.updateRememberedValue(remembered);
                    }
                    onSelectionChange = (Function3) remembered;
                }
                if ((defaults & 2048) != 0) {
                    showLinkOption = false;
                }
                if ((defaults & 4096) != 0) {
                    modifier = Modifier.Companion;
                }
            }
            startRestartGroup.endDefaults();
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventStart(-1979280334, dirty, dirty1, "co.galnoren.components.ui.ewallet.EwalletPaymentUI (EwalletPaymentUi.kt:27)");
            }
            // Both strings are read on every executed pass and become the first two arguments of
            // PaymentChannelSelection.
            String stringResource = StringResources_androidKt.stringResource(R.string.ewallet_pay_with, startRestartGroup, 0);
            String stringResource2 = StringResources_androidKt.stringResource(R.string.ewallet_select_placeholder, startRestartGroup, 0);
            String str;
            // The link line needs both the option and a selected channel; if either is missing,
            // str stays null.
            if (showLinkOption && selectedChannel != null) {
                // Each branch has its own replace-group key, so switching branches replaces the
                // slot contents instead of misaligning them.
                startRestartGroup.startReplaceGroup(866850847);
                int linkTextRes = R.string.ewallet_link_for_future_purchase;
                Object[] objArr = new Object[2];
                objArr[0] = selectedChannel.getBrandName();
                // The business name falls back to an empty string when business or its name is
                // null, so the formatted text never receives a null argument.
                objArr[1] = business != null ? business.getName() : null;
                if (objArr[1] == null) {
                    objArr[1] = "";
                }
                str = StringResources_androidKt.stringResource(linkTextRes, objArr, startRestartGroup, 0);
                startRestartGroup.endReplaceGroup();
            } else {
                startRestartGroup.startReplaceGroup(867027578);
                startRestartGroup.endReplaceGroup();
                str = null;
            }
            // The callee's flags are this call's slots moved to the callee's parameter positions.
            // channels moves two slots (<<6) because the two strings take slots 0 and 1, while the
            // others move one slot (<<3) because business is not passed on. The BffSession and
            // BffChannel stability constants are ORed in.
            int shifted = dirty << 3;
            int channelStable = BffChannel.$stable;
            int shifted1 = dirty1 << 3;
            // In the second int, onMapSelection comes down from dirty slot 9 by >>27,
            // onSelectionChange and modifier move up one slot, and str's slot is left at zero. The
            // final 0 marks no parameter as omitted.
            PaymentChannelSelectionKt.PaymentChannelSelection(stringResource, stringResource2, channels, session, channel, selectedChannel, formValues, formFields, isLoading, onChannelSelected, onMapSelection, onSelectionChange, str, modifier, startRestartGroup, ((dirty << 6) & 896) | (BffSession.$stable << 9) | (shifted & 7168) | (channelStable << 12) | (shifted & 57344) | (channelStable << 15) | (shifted & 458752) | (shifted & 3670016) | (shifted & 29360128) | (shifted & 234881024) | (shifted & 1879048192), ((dirty >> 27) & 14) | (shifted1 & 112) | (shifted1 & 7168), 0);
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventEnd();
            }
        } else {
            startRestartGroup.skipToGroupEnd();
        }
        ScopeUpdateScope endRestartGroup = startRestartGroup.endRestartGroup();
        if (endRestartGroup != null) {
            // These copies hold the values after defaults were applied, which the skipped-defaults
            // path on restart relies on; Java also requires effectively final captures.
            final BffSession finalSession = session;
            final BffChannel finalSelectedChannel = selectedChannel;
            final Map finalFormValues = formValues;
            final List finalFormFields = formFields;
            final boolean finalIsLoading = isLoading;
            final Function3 finalOnMapSelection = onMapSelection;
            final Function3 finalOnSelectionChange = onSelectionChange;
            final boolean finalShowLinkOption = showLinkOption;
            final Modifier finalModifier = modifier;
            // The lambda passes the original defaults mask, so omitted arguments stay marked as
            // omitted when the function re-enters.
            endRestartGroup.updateScope((scopeComposer, force) -> restartEwalletPaymentUi(channels, business, finalSession, channel, finalSelectedChannel, finalFormValues, finalFormFields, finalIsLoading, onChannelSelected, finalOnMapSelection, finalOnSelectionChange, finalShowLinkOption, finalModifier, changed, changed1, defaults, scopeComposer, force));
        }
    }

    /**
     * No-op default for onMapSelection. The null checks still throw if it is called with a null
     * map or list.
     */
    public static final Unit ignoreMapSelection(Map map, List list, boolean flag) {
        Intrinsics.checkNotNullParameter(map, "<unused var>");
        Intrinsics.checkNotNullParameter(list, "<unused var>");
        return Unit.INSTANCE;
    }

    /**
     * No-op default for onSelectionChange, with the same null checks on its map and list.
     */
    public static final Unit ignoreSelectionChange(boolean flag, Map map, List list) {
        Intrinsics.checkNotNullParameter(map, "<unused var>");
        Intrinsics.checkNotNullParameter(list, "<unused var>");
        return Unit.INSTANCE;
    }

    public static final Unit restartEwalletPaymentUi(List channels, BffBusiness business, BffSession session, BffChannel channel, BffChannel selectedChannel, Map formValues, List formFields, boolean isLoading, Function1 onChannelSelected, Function3 onMapSelection, Function3 onSelectionChange, boolean showLinkOption, Modifier modifier, int changed, int changed1, int defaults, Composer composer, int force) {
        // Only the first changed int gets the force bit, since bit 0 exists there alone.
        EwalletPaymentUi(channels, business, session, channel, selectedChannel, formValues, formFields, isLoading, onChannelSelected, onMapSelection, onSelectionChange, showLinkOption, modifier, composer, RecomposeScopeImplKt.updateChangedFlags(changed | 1), RecomposeScopeImplKt.updateChangedFlags(changed1), defaults);
        return Unit.INSTANCE;
    }
}
