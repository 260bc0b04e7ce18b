/*
 * Downloads a URL over HttpURLConnection, either as UTF-8 text or as raw bytes, with 3-second
 * connect and read timeouts. Failures are printed and come back as an empty string or null rather
 * than being thrown.
 */
package com.bytedance.bdtracker;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

public class HttpFetcher {

    /**
     * Reassigned on every call, so one instance should not be shared across threads.
     */
    private URL url = null;

    /**
     * Lines are concatenated without their line breaks; on any error, it returns whatever text was
     * read so far, possibly empty.
     */
    public String fetchText(String strUrl) {

        StringBuffer buffer = new StringBuffer();
        BufferedReader in = null;
        try {
            url = new URL(strUrl);
            HttpURLConnection connection = (HttpURLConnection) (url.openConnection());
            connection.setConnectTimeout(3000);
            connection.setReadTimeout(3000);
            in = new BufferedReader(new InputStreamReader(connection.getInputStream(), "UTF-8"));
            String line = null;
            while ((line = in.readLine()) != null) {
                buffer.append(line);
            }
        } catch (Exception e) {
            System.out.println("download:" + e.getMessage());
            e.printStackTrace();
        } finally {
            try {
                in.close();
            } catch (Exception e) {
                System.out.println("download buffer.close():" + e.getMessage());
                e.printStackTrace();
            }
        }
        return buffer.toString();
    }

    /**
     * Fetches filePath as given, through fetchBytes.
     */
    public byte[] fetchChapter(String filePath, String chapterId, String fileName, String suffix) {
        return fetchBytes(filePath);
    }

    public byte[] fetchBytes(String filePath) {
        HttpURLConnection connection = null;
        try {
            url = new URL(filePath);
            connection = (HttpURLConnection) url.openConnection();
            connection.setConnectTimeout(3000);
            connection.setReadTimeout(3000);
            // Only status 200 is read; any other code gives null.
            int responseCode = connection.getResponseCode();
            if (responseCode == 200) {
                InputStream in = connection.getInputStream();
                // ByteReader closes the stream, and the finally block still disconnects after this
                // return.
                return readStream(in);
            } else {
                return null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
        return null;
    }

    public byte[] readStream(InputStream is) {
        return new ByteReader().readAll(is);
    }
}
