/*
 * Encodes and decodes Base64 with the standard alphabet. decode strips trailing whitespace and '='
 * padding, skips whitespace inside the text, packs each four symbols into three bytes, and writes
 * one or two extra bytes when padding was found. It returns null on any other character.
 * encodeToString writes four symbols per three input bytes, adds a newline after every 76 symbols,
 * and pads the last partial group with '='.
 */
package com.bytedance.bdtracker;

import java.io.UnsupportedEncodingException;

public final class Base642 {
    private static final byte[] ALPHABET = {
            'A', 'B', 'C', 'D', 'E', 'F', 'G', 'H', 'I', 'J', 'K', 'L', 'M',
            'N', 'O', 'P', 'Q', 'R', 'S', 'T', 'U', 'V', 'W', 'X', 'Y', 'Z',
            'a', 'b', 'c', 'd', 'e', 'f', 'g', 'h', 'i', 'j', 'k', 'l', 'm',
            'n', 'o', 'p', 'q', 'r', 's', 't', 'u', 'v', 'w', 'x', 'y', 'z',
            '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', '+', '/'
    };

    public static byte[] decode(byte[] data) {
        return decode(data, data.length);
    }

    public static byte[] decode(byte[] data, int len) {
        // Upper bound on output, measured on the raw length before whitespace or padding is
        // removed.
        int maxLen = len / 4 * 3;
        // Input shorter than four bytes decodes to an empty array.
        if (maxLen == 0) {
            return new byte[0];
        }
        byte[] outBuff = new byte[maxLen];

        // skip trailing whitespace and count the '=' padding
        int padding = 0;
        // Walks back from the end. Example: "TWE=" leaves len 3 and padding 1.
        while (true) {
            byte last = data[len - 1];
            if (last == '\n' || last == '\r' || last == ' ' || last == '\t') {
                len--;
                continue;
            }
            if (last == '=') {
                padding++;
                len--;
                continue;
            }
            break;
        }

        int bits = 0;
        int outBuffPosn = 0;
        int charCount = 0;
        for (int i = 0; i < len; i++) {
            int c = data[i];
            if (c == '\n' || c == '\r' || c == ' ' || c == '\t') {
                continue;
            }
            if (c >= 'A' && c <= 'Z') {
                c = c - 'A';
            } else if (c >= 'a' && c <= 'z') {
                c = c - 'a' + 26;
            } else if (c >= '0' && c <= '9') {
                c = c - '0' + 52;
            } else if (c == '+') {
                c = 62;
            } else if (c == '/') {
                c = 63;
            } else {
                // Any character outside the alphabet and whitespace fails the whole decode,
                // including an '=' that is not at the end.
                return null;
            }

            // Each symbol adds six bits at the bottom. Older symbols shift out of the int, which
            // does no harm because only the low 24 bits are ever read.
            bits = (byte) c | bits << 6;
            // Every fourth symbol completes 24 bits, which are written as three bytes, high byte
            // first.
            if (charCount % 4 == 3) {
                outBuff[outBuffPosn++] = (byte) ((bits & 0xff0000) >> 16);
                outBuff[outBuffPosn++] = (byte) ((bits & 0xff00) >> 8);
                outBuff[outBuffPosn++] = (byte) (bits & 0xff);
            }
            charCount++;
        }

        if (padding > 0) {
            // Shifts the partial group up to a full 24 bits. Example: "TWE" gives 19, 22, 4; after
            // a shift of 6 the top two bytes are 0x4D 0x61, that is "Ma".
            int shifted = bits << 6 * padding;
            outBuff[outBuffPosn++] = (byte) ((shifted & 0xff0000) >> 16);
            if (padding == 1) {
                outBuff[outBuffPosn++] = (byte) ((shifted & 0xff00) >> 8);
            }
        }

        // Trims the buffer to the bytes actually written.
        byte[] out = new byte[outBuffPosn];
        System.arraycopy(outBuff, 0, out, 0, outBuffPosn);

        return out;
    }

    public static String encodeToString(byte[] data, String charset) throws UnsupportedEncodingException {
        // Rough symbol count; the three extra slots below cover the padded tail.
        int len = (data.length * 4) / 3;
        // Room for the symbols, one newline per 76, and the tail. Example: 57 bytes gives 76 + 1 +
        // 3 = 80 slots, of which 77 are used.
        byte[] out = new byte[len + ((len / 76) + 3)];

        int outIndex = 0;
        int i = 0;
        int lineIndex = 0;
        // Bytes left after the last full group of three, handled by the switch below.
        int left = data.length % 3;
        int maxIndex = data.length - left;

        while (i < maxIndex) {
            out[outIndex++] = ALPHABET[(data[i] & 0xff) >> 2];
            out[outIndex++] = ALPHABET[((data[i] & 0x3) << 4) | ((data[i + 1] & 0xff) >> 4)];
            out[outIndex++] = ALPHABET[((data[i + 1] & 0xf) << 2) | ((data[i + 2] & 0xff) >> 6)];
            out[outIndex++] = ALPHABET[(data[i + 2] & 0x3f)];

            // lineIndex counts the newlines written, so outIndex - lineIndex is the symbol count
            // and a newline follows every 76th symbol.
            if (((outIndex - lineIndex) % 76 == 0) && (outIndex != 0)) {
                out[outIndex++] = '\n';
                lineIndex++;
            }

            i += 3;
        }

        // Example: "Ma" (0x4D 0x61) falls in case 2 and gives 19, 22 and 4, that is "TWE=".
        switch (left) {
            case 1:
                out[outIndex++] = ALPHABET[(data[i] & 0xff) >> 2];
                out[outIndex++] = ALPHABET[((data[i] & 0x3) << 4)];
                out[outIndex++] = '=';
                out[outIndex++] = '=';
                break;
            case 2:
                out[outIndex++] = ALPHABET[(data[i] & 0xff) >> 2];
                out[outIndex++] = ALPHABET[((data[i] & 0x3) << 4) | ((data[i + 1] & 0xff) >> 4)];
                out[outIndex++] = ALPHABET[((data[i + 1] & 0xf) << 2)];
                out[outIndex++] = '=';
                break;
        }

        return new String(out, 0, outIndex, charset);
    }
}
