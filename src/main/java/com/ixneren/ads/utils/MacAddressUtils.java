/*
 * Returns a Wi-Fi MAC address as text. getMacAddress asks WifiManager first. If WifiManager
 * reports the fixed placeholder, getMacAddress reads the wlan0 network interface instead. If no
 * wlan0 interface is found, it turns Wi-Fi on, reads the sysfs address file through
 * readStreamToString, and then sets Wi-Fi back according to its saved state. Any exception inside
 * getMacAddress yields the placeholder, so every path returns a non-null string, possibly empty.
 */
package com.ixneren.ads.utils;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import com.ixneren.reader.ui.util.GlobalApp;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.StringWriter;
import java.io.Writer;
import java.net.NetworkInterface;
import java.util.Collections;
import java.util.List;

public class MacAddressUtils {

    /**
     * Marks the reported address as unusable and triggers the fallbacks; it is also the value
     * returned when anything throws.
     */
    private static final String DEFAULT_MAC_ADDRESS = "02:00:00:00:00:00";
    private static final String WLAN0_ADDRESS_PATH = "/sys/class/net/wlan0/address";

    public static String getMacAddress() {
        try {
            WifiManager wm = (WifiManager) GlobalApp.getInstance().getSystemService(Context.WIFI_SERVICE);
            WifiInfo info = wm.getConnectionInfo();
            // A null WifiInfo skips both branches and the method returns an empty string.
            if (info != null && DEFAULT_MAC_ADDRESS.equals(info.getMacAddress())) {
                // null means no interface named wlan0 was found or enumeration threw. An empty
                // string (wlan0 without a hardware address) is returned as is, without trying the
                // toggle.
                String mac = getWlan0MacAddress();
                if (null != mac) {
                    return mac;
                }
                return getMacFromWifiToggle(wm);
            }
            if (info != null && info.getMacAddress() != null) {
                return info.getMacAddress();
            }
            return "";
        } catch (Exception e) {
            e.printStackTrace();
            return DEFAULT_MAC_ADDRESS;
        }
    }

    private static String getWlan0MacAddress() {
        try {
            List<NetworkInterface> interfaces = Collections.list(NetworkInterface.getNetworkInterfaces());
            for (NetworkInterface anInterface : interfaces) {
                if (!anInterface.getName().equalsIgnoreCase("wlan0")) {
                    continue;
                }
                byte[] macBytes = anInterface.getHardwareAddress();
                if (macBytes == null) {
                    return "";
                }

                StringBuilder res1 = new StringBuilder();
                for (byte b : macBytes) {
                    // Each byte becomes two uppercase hex digits and a colon; for example, bytes
                    // 0x0A and 0xFF give "0A:FF:", and the trailing colon is cut below.
                    res1.append(String.format("%02X:", b));
                }

                // Guards an empty address array, where no colon was appended.
                if (res1.length() > 0) {
                    res1.deleteCharAt(res1.length() - 1);
                }
                return res1.toString();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }


    private static String getMacFromWifiToggle(WifiManager wm) throws Exception {
        // Saved before enabling so the finally block can restore it. Only WIFI_STATE_ENABLED
        // counts as on, so any other saved state ends with Wi-Fi disabled.
        int wifiState = wm.getWifiState();
        wm.setWifiEnabled(true);
        try {
            //Get the file's content
            File fl = new File(WLAN0_ADDRESS_PATH);
            FileInputStream fin = new FileInputStream(fl);
            // The file's whole content is returned unchanged, including any line break it holds.
            String ret = readStreamToString(fin);
            fin.close();
            return ret;
        } finally {
            //Restore the previous WiFi state
            boolean enabled =  WifiManager.WIFI_STATE_ENABLED == wifiState;
            wm.setWifiEnabled(enabled);
        }
    }

    /*
     *   convert inputstream to String
     */
    private static String readStreamToString(InputStream in) throws IOException {
        // Returned only when the stream is null.
        String returnString = "No Contents";
        if (in != null) {
            Writer writer = new StringWriter();

            char[] buffer = new char[2048];
            try {
                // Decodes the bytes as UTF-8 and copies them in chunks of up to 2048 chars until
                // read returns -1.
                Reader reader = new BufferedReader(new InputStreamReader(in, "UTF-8"));
                int n;
                while ((n = reader.read(buffer)) != -1) {
                    writer.write(buffer, 0, n);
                }
                returnString = writer.toString();
            } finally {
                // The stream is closed here whether or not reading succeeds.
                in.close();
            }
        }
        return returnString;
    }
}
