/*
 * Wraps a single url string that can be built directly, parsed from JSON with Gson, or read from a
 * map's "url" entry. Malformed JSON and a missing or non-string map entry yield null instead of
 * throwing.
 */
package com.free.iab.vip.billing.data;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import androidx.annotation.Nullable;

import java.util.Map;

public class UrlHolder {

    private static final String URL_KEY = "url";

    public final String url;

    public UrlHolder(String url) {
        this.url = url;
    }

    @Nullable
    public static UrlHolder fromJson(String json) {
        Gson gson = new Gson();
        try {
            // Gson fills the url field by its name, so JSON like {"url":"..."} maps onto it.
            return gson.fromJson(json, UrlHolder.class);
        } catch (JsonSyntaxException ex) {
            return null;
        }
    }

    @Nullable
    public static UrlHolder fromMap(Map<String, Object> map) {
        Object url = map.get(URL_KEY);
        // A missing key, or a value of any type other than String, returns null.
        if (url instanceof String) {
            return new UrlHolder((String) url);
        }
        return null;
    }
}
