/*
 * Turns a form field's channel property into text, whether it holds a string or a list.
 */
package checkout.support;

import co.galnoren.components.data.model.ChannelFormField;

import java.util.List;

import kotlin.collections.CollectionsKt;

public abstract class FormFieldValues {

    public static final String channelPropertyText(ChannelFormField field) {
        field.getClass();
        Object value = field.getChannelProperty();
        if (value instanceof String) {
            return (String) value;
        }
        if (value instanceof List) {
            // For a list, only the first element's toString is used. An empty list or a null first
            // element gives "".
            Object objFirstOrNull = CollectionsKt.firstOrNull((List) value);
            String number = objFirstOrNull != null ? objFirstOrNull.toString() : null;
            return number == null ? "" : number;
        }
        // Any other type, including null, also gives "".
        return "";
    }
}
