/*
 * Builds a PaymentInstructionTab from a Gson JSON object with "title" and "content" members.
 * Content may be a single step object or an array. Each element of that array becomes one
 * PaymentInstructionStepBlock: an object becomes a one-step block, and a nested array becomes one
 * block of all its steps, flattened by parseSteps. Each step object is handed back to the Gson
 * context, so any adapter registered for PaymentInstructionStep applies.
 */
package checkout.support;

import co.galnoren.components.data.model.PaymentInstructionStep;
import co.galnoren.components.data.model.PaymentInstructionStepBlock;
import co.galnoren.components.data.model.PaymentInstructionTab;

import com.google.gson.JsonArray;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import kotlin.collections.CollectionsKt;

public final class PaymentInstructionTabDeserializer implements JsonDeserializer<PaymentInstructionTab> {

    @Override // com.google.gson.JsonDeserializer
    public final PaymentInstructionTab deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
        // Fails with NullPointerException if any argument is null.
        json.getClass();
        typeOfT.getClass();
        context.getClass();
        // Gson throws here if the top-level element is not a JSON object.
        JsonObject obj = json.getAsJsonObject();
        String title = null;
        JsonElement titleEl = obj.get("title");
        if (titleEl != null) {
            // A title that is an object, an array or JSON null is ignored rather than failing.
            JsonElement jsonPrimitive = titleEl.isJsonPrimitive() ? titleEl : null;
            if (jsonPrimitive != null) {
                title = jsonPrimitive.getAsString();
            }
        }
        // A missing or non-primitive title becomes "" so the tab always has a non-null title.
        if (title == null) {
            title = "";
        }
        JsonElement contentEl = obj.get("content");
        // Stays empty when content is missing, JSON null or a primitive.
        List blocks = CollectionsKt.emptyList();
        if (contentEl != null && !contentEl.isJsonNull()) {
            if (contentEl.isJsonArray()) {
                Iterable elements = contentEl.getAsJsonArray();
                elements.getClass();
                Collection destination = new ArrayList();
                Iterator iterator = elements.iterator();
                while (iterator.hasNext()) {
                    PaymentInstructionStepBlock it;
                    JsonElement el = (JsonElement) iterator.next();
                    // Example: content [{a}, [{b}, [{c}]], 5] yields two blocks, [a] and [b, c].
                    // The 5 is dropped.
                    if (el.isJsonObject()) {
                        PaymentInstructionStep step = (PaymentInstructionStep) context.deserialize(el, PaymentInstructionStep.class);
                        it = new PaymentInstructionStepBlock(CollectionsKt.listOf(step));
                    } else {
                        // Elements that are neither objects nor arrays map to null and are skipped
                        // below.
                        it = el.isJsonArray() ? new PaymentInstructionStepBlock(parseSteps(el, context)) : null;
                    }
                    if (it != null) {
                        destination.add(it);
                    }
                }
                blocks = (List) destination;
            } else if (contentEl.isJsonObject()) {
                // A lone object is treated like a one-element array: one block holding one step.
                PaymentInstructionStep step = (PaymentInstructionStep) context.deserialize(contentEl, PaymentInstructionStep.class);
                blocks = CollectionsKt.listOf(new PaymentInstructionStepBlock(CollectionsKt.listOf(step)));
            }
        }
        return new PaymentInstructionTab(title, blocks);
    }

    // Flattens nested arrays of steps into a single list
    public static List<PaymentInstructionStep> parseSteps(JsonElement el, JsonDeserializationContext context) {
        // A non-array gives an empty list, so callers need not check the element type first.
        if (!el.isJsonArray()) {
            return CollectionsKt.emptyList();
        }
        Collection destination = new ArrayList();
        JsonArray jsonArray = el.getAsJsonArray();
        jsonArray.getClass();
        Iterator iterator = jsonArray.iterator();
        while (iterator.hasNext()) {
            JsonElement next = (JsonElement) iterator.next();
            if (next.isJsonObject()) {
                destination.add((PaymentInstructionStep) context.deserialize(next, PaymentInstructionStep.class));
            } else if (next.isJsonArray()) {
                // Recursion depth follows the nesting depth, and deeper steps keep their
                // left-to-right order.
                CollectionsKt.addAll(destination, parseSteps(next, context));
            }
        }
        return (List) destination;
    }
}
