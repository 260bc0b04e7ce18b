package com.ixneren.reader.util.encrypt;

import it.sauronsoftware.base64.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

public class Base64FileUtil {

    /**
     * 默认缓冲区大小.
     */
    private final static int BUFFER_SIZE = 1024;

    /**
     * decode the base 64 string.
     *
     * @param base64String base 64 string
     * @return decoded bytes
     * @throws Exception if error occurs
     */
    public static byte[] decodeBase64(String base64String) throws Exception {

        // A null argument throws before decoding. Base64 output is ASCII, so the UTF-8 conversions
        // in both directions lose nothing.
        return Base64.decode(base64String.getBytes("UTF-8"));
    }

    /**
     * encode a byte array to base 64 string.
     *
     * @param bytes bytes to be encoded
     * @return the encoded {@link String} object
     * @throws Exception if error occurs
     */
    public static String encodeBase64(byte[] bytes) throws Exception {

        byte[] byByte = Base64.encode(bytes);
        return new String(byByte, "UTF-8");
    }

    /**
     * read the given file, then encode to base 64 string.
     *
     * @param filePath the absolute file path
     * @return base 64 string
     * @throws Exception if error occurs
     */
    public static String readFileBase64(String filePath) throws Exception {

        return encodeBase64(readFileBytes(filePath));
    }


    /**
     * decode the given base 64 string, then write the bytes to file.
     *
     * @param destFilePaths where to store the decoded bytes
     * @param base64String  base 64 string
     * @throws Exception if error occurs
     */
    public static void writeBase64ToFile(String destFilePaths, String base64String) throws Exception {

        writeFileBytes(decodeBase64(base64String), destFilePaths);
    }


    /**
     * read file to bytes.
     *
     * @param filePath the absolute file path
     * @return a byte array
     * @throws Exception if error occurs
     */
    public static byte[] readFileBytes(String filePath) throws Exception {

        // A missing file yields an empty array rather than an exception. Callers cannot tell a
        // missing file from an empty one.
        byte[] result = new byte[0];
        File sourceFile = new File(filePath);
        if (sourceFile.exists()) {
            FileInputStream fis = new FileInputStream(sourceFile);
            ByteArrayOutputStream bytes = new ByteArrayOutputStream(BUFFER_SIZE * 2);
            byte[] buffer = new byte[BUFFER_SIZE];
            int len = 0;
            while((len = fis.read(buffer)) != -1) {
                bytes.write(buffer, 0, len);
                bytes.flush();
            }
            bytes.close();
            fis.close();
            result = bytes.toByteArray();
        }
        return result;
    }

    /**
     * write the given bytes to the given file path.
     *
     * @param bytes         the given bytes
     * @param destFilePaths where to store the given bytes,
     *                      absolute file path, eg: E:\test\hello.png
     * @throws Exception if error occurs
     */
    public static void writeFileBytes(byte[] bytes, String destFilePaths) throws Exception {

        InputStream in = new ByteArrayInputStream(bytes);
        File destFile = new File(destFilePaths);
        // destFilePaths needs a parent directory part, because getParentFile returns null for a
        // bare file name.
        if (!destFile.getParentFile().exists()) {
            destFile.getParentFile().mkdirs();
        }
        // FileOutputStream truncates an existing file, so its old contents are replaced, not
        // appended to.
        destFile.createNewFile();
        OutputStream out = new FileOutputStream(destFile);
        byte[] buffer = new byte[BUFFER_SIZE];
        int len = 0;
        while((len = in.read(buffer)) != -1) {
            out.write(buffer, 0, len);
            out.flush();
        }
        out.close();
        in.close();
    }

}
