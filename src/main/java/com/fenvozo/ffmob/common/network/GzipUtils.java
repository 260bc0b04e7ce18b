/*
 * Compresses and decompresses whole byte arrays with gzip in memory, using ByteArray streams
 * wrapped by the java.util.zip gzip streams. Both methods pass null or zero-length input straight
 * back and print any exception instead of throwing it. They close their streams in a finally
 * block, where close errors are also only printed.
 */
package com.fenvozo.ffmob.common.network;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

public class GzipUtils {

    /**
     * Gzip-compresses the data; returns null if compression fails.
     */
    public static byte[] compress(byte[] data) {

        // Null and empty arrays come back unchanged rather than wrapped in a gzip header, so an
        // empty input stays empty.
        if (data == null || data.length == 0) {
            return data;
        }
        byte[] compressedData = null;
        ByteArrayOutputStream out = null;
        GZIPOutputStream gzipOutputStream = null;

        try {
            out = new ByteArrayOutputStream();
            gzipOutputStream = new GZIPOutputStream(out);

            gzipOutputStream.write(data);
            // finish() writes the remaining deflated data and the gzip trailer; reading the buffer
            // before it would give a truncated stream.
            gzipOutputStream.finish();

            compressedData = out.toByteArray();

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (gzipOutputStream != null) {
                    gzipOutputStream.close();
                }
                if (out != null) {
                    out.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return compressedData;
    }

    /**
     * Gzip-decompresses the data; returns null if decompression fails.
     */
    public static byte[] decompress(byte[] data) {
        if (data == null || data.length == 0) {
            return data;
        }
        byte[] uncompressedData = null;
        ByteArrayInputStream in = null;
        ByteArrayOutputStream out = null;
        GZIPInputStream gzipInputStream = null;
        byte[] buffer = new byte[1024];

        try {
            in = new ByteArrayInputStream(data);
            out = new ByteArrayOutputStream();
            gzipInputStream = new GZIPInputStream(in);
            int offset = 0;
            // Reads up to 1024 bytes per pass and copies only the count actually read, until
            // read() signals end of stream with -1.
            while ((offset = gzipInputStream.read(buffer)) != -1) {
                out.write(buffer, 0, offset);
            }
            out.flush();
            uncompressedData = out.toByteArray();

        } catch (Exception e) {
            // Input that is not gzip data, such as plain text, makes the GZIPInputStream
            // constructor throw and ends up here.
            e.printStackTrace();
        } finally {
            try {
                if (gzipInputStream != null) {
                    gzipInputStream.close();
                }
                if (in != null) {
                    in.close();
                }
                if (out != null) {
                    out.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return uncompressedData;
    }

}
