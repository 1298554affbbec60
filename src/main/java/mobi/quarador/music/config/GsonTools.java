/*
 * Recursive in-place merge of Gson JSON object trees: each key of the second object is added to
 * the first, merged into it, or has its clash settled by a MergePolicy.
 */
package mobi.quarador.music.config;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Map;

public final class GsonTools {

    /**
     * Merges second into first in place: keys only in second are added, objects on both sides
     * are merged key by key, and any other clash is settled by the policy.
     */
    public static void mergeJsonObjects(JsonObject first, MergePolicy policy, JsonObject second) {
        for (Map.Entry<String, JsonElement> entry : second.entrySet()) {
            String key = entry.getKey();
            JsonElement value = entry.getValue();
            JsonElement current = first.get(key);
            // A key holding JSON null counts as present, since get then returns JsonNull rather
            // than null, so it goes on to the clash cases.
            if (current == null) {
                first.add(key, value);
            } else if (current.isJsonObject() && value.isJsonObject()) {
                mergeJsonObjects(current.getAsJsonObject(), policy, value.getAsJsonObject());
            } else if (!current.equals(value)) {
                switch (policy) {
                    case THROW_EXCEPTION:
                        // Keys merged before the clash stay in first.
                        throw new IllegalStateException("Merge conflict on key " + key);
                    case PREFER_SECOND_OBJ:
                        first.add(key, value);
                        break;
                    // E.g. {b:null} with {b:3} gives b 3, but {b:1} with {b:3} keeps 1.
                    case PREFER_NON_NULL:
                        if (current.isJsonNull()) {
                            first.add(key, value);
                        }
                        break;
                    case PREFER_SECOND_NON_NULL:
                        if (!value.isJsonNull()) {
                            first.add(key, value);
                        }
                        break;
                    default:
                        break;
                }
            }
        }
    }
}
