/* Stand-in for Sauron Software's javabase64 (not served by any registry): byte-array Base64 over android.util.Base64. */
package it.sauronsoftware.base64;

public class Base64 {

    public static byte[] encode(byte[] bytes) {
        return android.util.Base64.encode(bytes, android.util.Base64.NO_WRAP);
    }

    /** Line breaks and other whitespace in the input are skipped. */
    public static byte[] decode(byte[] bytes) {
        return android.util.Base64.decode(bytes, android.util.Base64.DEFAULT);
    }
}
