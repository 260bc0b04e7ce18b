/*
 * Checks a round trip through XorCipher: decoding with the same key returns the text, and a
 * different key must not.
 */
package com.bytedance.bdtracker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import org.junit.Test;

public class XorCipherTest {

    @Test
    public void chapterTextSurvivesEncodeAndDecodeWithTheSameKey() throws Exception {
        String text = "第一章 山雨欲来\n风从北边吹来。";
        byte[] data = new XorCipher("book-7-v2").encode(text);
        assertEquals(text, new XorCipher("book-7-v2").decode(data.clone()));
        // decodeOrNull maps a throwing decode to null, which also counts as a mismatch. Each
        // decode gets a cloned array, so neither check depends on the other altering its input.
        assertNotEquals(text, decodeOrNull(new XorCipher("book-7-v3"), data.clone()));
    }

    private static String decodeOrNull(XorCipher cipher, byte[] data) {
        try {
            return cipher.decode(data);
        } catch (Exception e) {
            return null;
        }
    }
}
