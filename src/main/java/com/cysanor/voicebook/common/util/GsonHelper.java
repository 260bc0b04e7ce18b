/*
 * Converts JSON text into beans, into nested maps and lists, or into string maps, and turns beans
 * back into JSON, all through Gson. The map path runs from parseJsonObject into jsonObjectToMap.
 * That method recurses with jsonArrayToList, so objects become HashMaps and arrays become
 * ArrayLists at every depth, and any other element is kept as the Gson JsonElement itself. No
 * state is shared between calls, because each method builds its own Gson or parser.
 */
package com.cysanor.voicebook.common.util;

import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class GsonHelper {

    /**
     * json转bean，json为空时返回新建的实例
     */
    public static <T> T fromJsonToBean(String json, Class<T> classz) {
        Gson gson = new Gson();
        JsonParser parser = new JsonParser();
        JsonObject jsonObj = null;
        // Null or empty text skips parsing and returns an instance from the no-argument
        // constructor. If that constructor is missing or throws, the error is printed and null is
        // returned.
        if (TextUtils.isEmpty(json)) {
            T t = null;
            try {
                t = classz.newInstance();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return t;
        }
        try {
            // getAsJsonObject throws for a top-level array or primitive, so input like "[1,2]"
            // ends in the catch and returns null rather than a list.
            jsonObj = parser.parse(json).getAsJsonObject();
            return gson.fromJson(jsonObj, classz);
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("json", "json2Bean: " + e.getMessage());
        }
        return null;
    }

    /*
     * 把对象转为json字符串，只包含带@Expose注解的字段
     * */
    public static String toJson2(Object postModel) {
        // A class with no Expose-marked fields serializes as "{}".
        Gson gson = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create();
        String json = gson.toJson(postModel);
        return json;
    }

    public static Map<String, Object> jsonToMap(String json) {
        return jsonObjectToMap(parseJsonObject(json));
    }

    public static JsonObject parseJsonObject(String json) {
        // Throws instead of returning null when the text is not a JSON object, and jsonToMap lets
        // that exception reach its caller.
        return new JsonParser().parse(json).getAsJsonObject();
    }

    public static Map<String, Object> jsonObjectToMap(JsonObject json) {
        Map<String, Object> map = new HashMap<>();
        Set<Map.Entry<String, JsonElement>> entrySet = json.entrySet();
        for (Iterator<Map.Entry<String, JsonElement>> iter = entrySet.iterator(); iter.hasNext(); ) {
            Map.Entry<String, JsonElement> entry = iter.next();
            String key = entry.getKey();
            // Primitives and JsonNull fall through to the last branch unconverted, so {"a":1} maps
            // "a" to a JsonPrimitive, not to an Integer.
            Object value = entry.getValue();
            if (value instanceof JsonArray)
                map.put(key, jsonArrayToList((JsonArray) value));
            else if (value instanceof JsonObject)
                map.put(key, jsonObjectToMap((JsonObject) value));
            else
                map.put(key, value);
        }
        return map;
    }

    public static List<Object> jsonArrayToList(JsonArray json) {
        List<Object> list = new ArrayList<>();
        for (int i = 0; i < json.size(); i++) {
            Object value = json.get(i);
            if (value instanceof JsonArray) {
                list.add(jsonArrayToList((JsonArray) value));
            } else if (value instanceof JsonObject) {
                list.add(jsonObjectToMap((JsonObject) value));
            } else {
                list.add(value);
            }
        }
        return list;
    }

    public static Map<String, String> jsonToStringMap(String jsonString) {
        Gson gson = new GsonBuilder().create();
        // Null text gives a null map, and a nested object or array value makes Gson throw.
        Map<String, String> map = gson.fromJson(jsonString, new TypeToken<Map<String, String>>() {
        }.getType());
        return map;
    }

}
