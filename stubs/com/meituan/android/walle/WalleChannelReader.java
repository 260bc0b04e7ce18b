/* Stand-in for Meituan Walle (not served by any registry): reads the channel values from the JSON object in assets/walle_channel.json (keys such as channel, channelName, single, books); without that file every key reads as null, so the callers' defaults apply. */
package com.meituan.android.walle;

import android.content.Context;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

public class WalleChannelReader {
    private static final String CHANNEL_FILE = "walle_channel.json";

    /**
     * Returns the value stored under key as text (a JSON array or object comes back in its JSON
     * form), or null when the file or the key is missing.
     */
    public static String get(Context context, String key) {
        JSONObject info = readInfo(context);
        if (info == null || !info.has(key) || info.isNull(key)) {
            return null;
        }
        return info.opt(key).toString();
    }

    private static JSONObject readInfo(Context context) {
        InputStream in = null;
        try {
            in = context.getAssets().open(CHANNEL_FILE);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int count;
            while ((count = in.read(buffer)) != -1) {
                out.write(buffer, 0, count);
            }
            return new JSONObject(out.toString("UTF-8"));
        } catch (Exception e) {
            return null;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (Exception ignored) {
                }
            }
        }
    }
}
