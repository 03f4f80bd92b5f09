/*
 * No-argument click handler bound to one ProvinceOption at construction; each invoke hands that
 * same option to the callback, then returns Unit.INSTANCE and drops the callback's result.
 */
package app.mapping;

import androidx.annotation.NonNull;

import co.galnoren.components.data.model.ProvinceOption;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

public final class ProvinceClickAction implements Function0<Unit> {

    public final Function1<ProvinceOption, Unit> callback;

    public final ProvinceOption option;

    public ProvinceClickAction(@NonNull Function1<ProvinceOption, Unit> callback, @NonNull ProvinceOption option) {
        this.callback = callback;
        this.option = option;
    }

    @NonNull
    @Override
    public Unit invoke() {
        callback.invoke(option);
        return Unit.INSTANCE;
    }
}
