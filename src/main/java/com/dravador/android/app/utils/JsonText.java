package com.dravador.android.app.utils;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.List;

/**
 * Reading the shop's JSON answers: the answer of code 1, a field as text, and the rows of a
 * "data" that is either the array itself or an object holding it under "list".
 */
public class JsonText {

    private JsonText() {
    }

    /**
     * The answer as JSON when its code is 1; otherwise null, after toasting its msg (if it has one).
     */
    public static JsonObject answer(Context context, String response) {
        JsonObject jsonObject = new Gson().fromJson(response, JsonObject.class);
        if (jsonObject.get("code").getAsInt() != 1) {
            if (jsonObject.has("msg")) {
                ToastAlone.show(context, jsonObject.get("msg").getAsString());
            }
            return null;
        }
        return jsonObject;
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
