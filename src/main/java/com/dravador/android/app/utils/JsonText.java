package com.dravador.android.app.utils;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.List;

/**
 * Reading the loose JSON rows of the list answers: a field as text, and the rows of a "data"
 * that is either the array itself or an object holding it under "list".
 */
public class JsonText {

    private JsonText() {
    }

    /**
     * The field as text; "" when the row or the field is missing or null.
     */
    public static String str(JsonObject o, String key) {
        if (o == null || !o.has(key) || o.get(key).isJsonNull()) {
            return "";
        }
        return o.get(key).getAsString();
    }

    /**
     * data itself when it is an array, else its "list" array, else null.
     */
    public static JsonArray listOf(JsonElement data) {
        if (data != null && data.isJsonArray()) {
            return data.getAsJsonArray();
        }
        if (data != null && data.isJsonObject() && data.getAsJsonObject().has("list")
                && data.getAsJsonObject().get("list").isJsonArray()) {
            return data.getAsJsonObject().getAsJsonArray("list");
        }
        return null;
    }

    /**
     * Adds the objects of list (null: none) to rows.
     */
    public static void addObjects(JsonArray list, List<JsonObject> rows) {
        if (list == null) {
            return;
        }
        for (JsonElement e : list) {
            if (e.isJsonObject()) {
                rows.add(e.getAsJsonObject());
            }
        }
    }
}
