/*
 * Null-tolerant readers for org.json objects. Each getter catches failures and returns a fixed
 * default instead of throwing, so a caller cannot tell a missing key from a stored default. The
 * numeric getters read the raw text through getRawString and then isNull, which treats a missing
 * key, JSON null, an empty string and the text "null" in any case alike.
 */
package com.vivo.hybrid.game.cardsdk;

import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.vivo.hybrid.game.vlog.LogUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonParserUtils {
    private static final String TAG = "JsonParserUtils";

    /**
     * Returns defaultValue when the object is null, the key is absent or the key maps to JSON
     * null. Otherwise optString converts non-string values, so 5 becomes "5".
     */
    public static String optString(String name, JSONObject object, String defaultValue) {
        try {
            if (object != null && !object.isNull(name)) {
                return object.optString(name, defaultValue);
            } else {
                return defaultValue;
            }
        } catch (Exception e) {
            return defaultValue;
        }
    }

    /**
     * getString turns numbers and booleans into their text. A null object throws inside the try,
     * so the result is null.
     */
    public static String getRawString(String name, JSONObject object) {
        try {
            return object.isNull(name) ? null: object.getString(name);
        } catch (Exception e) {
            return null;
        }
    }

    @Nullable
    public static JSONArray getJSONArray(String name, JSONObject object) {
        try {
            return (name != null && object != null && !object.isNull(name)) ? object.getJSONArray(name) : null;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * The boxed result is never null: a missing, null or non-boolean value gives false. org.json
     * also accepts the strings "true" and "false" here.
     */
    public static Boolean getBoolean(String name, JSONObject object) {
        try {
            return object.isNull(name) ? false : object.getBoolean(name);
        } catch (Exception e) {
            return false;
        }
    }

    @Nullable
    public static JSONObject getObject(String name, JSONObject object) {
        try {
            return object.isNull(name) ? null : object.getJSONObject(name);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Parses the raw text, so a JSON number 7 and the string "7" both give 7, while 7.5 fails
     * Integer.parseInt and gives 0.
     */
    public static int getInt(String name, JSONObject object) {
        return getInt(getRawString(name, object));
    }

    private static int getInt(String value) {
        if (isNull(value))
            return 0;
        try {
            int result = Integer.parseInt(value);
            return result;
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * Parses the same way as the overload above, but returns -1 for a missing or unparsable value,
     * so a stored 0 stays distinguishable from a missing value.
     */
    public static int getInt(JSONObject object, String name) {
        String value = getRawString(name, object);
        if (isNull(value))
            return -1;
        try {
            int result = Integer.parseInt(value);
            return result;
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    public static long getLong(String name, JSONObject object) {
        return getLong(getRawString(name, object));
    }

    /**
     * Any parse failure returns 0; for example, "1e3" is not accepted by Long.parseLong.
     */
    private static long getLong(String value) {
        if (isNull(value))
            return 0;
        try {
            long result = Long.parseLong(value);
            return result;
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public static float getFloat(String name, JSONObject object) {
        return getFloat(getRawString(name, object));
    }

    private static float getFloat(String value) {
        if (isNull(value))
            return 0f;
        try {
            // Float.valueOf accepts decimal and exponent forms such as "2.5" or "1e3".
            float result = Float.valueOf(value);
            return result;
        } catch (NumberFormatException e) {
            return 0f;
        }
    }


    /**
     * Any JSONException, such as a missing key or a non-array value, replaces data with an empty
     * list, so no partial list is returned. A null object throws NullPointerException, which is
     * not caught here.
     */
    public static List<String> getArrayStr(String name, JSONObject object) {
        List<String> data;
        try {
            JSONArray arr = object.getJSONArray(name);
            data = new ArrayList<>();
            for (int i = 0; i < arr.length(); i++) {
                String iStr = arr.getString(i);
                data.add(iStr);
            }
        } catch (JSONException e) {
            data = new ArrayList<>();
        }
        return data;
    }

    /**
     * Malformed text is logged, and the method returns whatever items were added before the
     * failure.
     */
    public static List<String> jsonArrayStrToList(String jsonArrayStr) {
        List<String> data = new ArrayList<>();
        try {
            JSONArray arr = new JSONArray(jsonArrayStr);
            for (int i = 0; i < arr.length(); i++) {
                String iStr = arr.getString(i);
                data.add(iStr);
            }
        } catch (JSONException e) {
            LogUtils.e(TAG, "jsonArrayStrToList ", e);
        }
        return data;
    }

    public static boolean isNull(String value) {
        // The empty check runs first, so a null value never reaches toLowerCase; "NULL" and "Null"
        // also count as null.
        return TextUtils.isEmpty(value) || "null".equals(value.toLowerCase());
    }

}
