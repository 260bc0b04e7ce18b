/* Stand-in for the MobTech SDK (not served by any registry): JSON to and from maps and lists, handed on to Gson. */
package com.mob.tools.utils;

import com.google.gson.Gson;

public class Hashon {
    private final Gson gson = new Gson();

    public <T> T fromJson(String json, Class<T> type) {
        try {
            return gson.fromJson(json, type);
        } catch (RuntimeException e) {
            return null;
        }
    }

    public String fromObject(Object object) {
        return gson.toJson(object);
    }
}
