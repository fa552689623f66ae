package com.vivo.vs.game.utils;

import com.vivo.hybrid.game.cardsdk.JsonParserUtils;

import org.json.JSONObject;

/**
 * Lenient readers for the JS command params; a null object or a missing field gives -1 or null.
 */
public class JsonParser {

    public static int getInt(JSONObject object, String name) {
        return JsonParserUtils.getInt(object, name);
    }

    public static String getString(JSONObject object, String name) {
        return JsonParserUtils.getRawString(name, object);
    }
}
