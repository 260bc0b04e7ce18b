package com.bytedance.bdtracker;

import android.os.Build;
import android.os.StatFs;
import android.text.TextUtils;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.CharArrayWriter;
import java.io.Closeable;
import java.io.File;
import java.io.Flushable;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.UnsupportedEncodingException;
import java.io.Writer;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

/**
 * IO通用工具类
 */

public class IoUtils {

    /**
     * closeQuietly
     *
     * @param closeable Closeable
     */
    public static void closeQuietly(Closeable closeable) {
        // Null is ignored and any exception from close is logged and swallowed, so this can run in
        // a finally block without throwing over an earlier error.
        if (closeable == null) {
            return;
        }

        try {
            closeable.close();
        } catch (Exception e) {
            Logger.logThrowable(e);
        }
    }

    /**
     * flushQuietly
     *
     * @param flushable Flushable
     */
    public static void flushQuietly(Flushable flushable) {
        // Null is ignored and any exception from flush is logged and swallowed, never rethrown.
        if (flushable == null) {
            return;
        }

        try {
            flushable.flush();
        } catch (Exception e) {
            Logger.logThrowable(e);
        }
    }

    /**
     * toInputStream
     *
     * @param data data
     * @return InputStream
     */
    public static InputStream toInputStream(CharSequence data) {
        // Encodes with the platform default charset. A null data throws NullPointerException,
        // unlike toBytes, which returns an empty array.
        return new ByteArrayInputStream(data.toString().getBytes());
    }

    /**
     * toInputStream
     *
     * @param data    data
     * @param charset charset
     * @return InputStream
     * @throws UnsupportedEncodingException UnsupportedEncodingException
     */
    public static InputStream toInputStream(CharSequence data, String charset) throws UnsupportedEncodingException {
        // An unknown charset name throws UnsupportedEncodingException instead of falling back to
        // the default.
        byte[] bytes = data.toString().getBytes(charset);
        return new ByteArrayInputStream(bytes);
    }

    /**
     * toBufferedInputStream
     *
     * @param input input
     * @return BufferedInputStream
     */
    public static BufferedInputStream toBufferedInputStream(InputStream input) {
        // An already buffered stream is returned as is rather than wrapped again, so the caller
        // and the result share one buffer.
        return (input instanceof BufferedInputStream) ? ((BufferedInputStream) input) : new BufferedInputStream(input);
    }

    /**
     * toBufferedOutputStream
     *
     * @param output output
     * @return BufferedOutputStream
     */
    public static BufferedOutputStream toBufferedOutputStream(OutputStream output) {
        return (output instanceof BufferedOutputStream) ? ((BufferedOutputStream) output) : new BufferedOutputStream(output);
    }

    /**
     * toBufferedReader
     *
     * @param reader reader
     * @return BufferedReader
     */
    public static BufferedReader toBufferedReader(Reader reader) {
        return (reader instanceof BufferedReader) ? ((BufferedReader) reader) : new BufferedReader(reader);
    }

    /**
     * toBufferedWriter
     *
     * @param writer writer
     * @return BufferedWriter
     */
    public static BufferedWriter toBufferedWriter(Writer writer) {
        return (writer instanceof BufferedWriter) ? ((BufferedWriter) writer) : new BufferedWriter(writer);
    }

    /**
     * readString
     *
     * @param input input
     * @return String
     * @throws IOException IOException
     */
    public static String readString(InputStream input) throws IOException {
        // Decodes with the platform default charset.
        return new String(readBytes(input));
    }

    /**
     * readString
     *
     * @param input    input
     * @param encoding encoding
     * @return String
     * @throws UnsupportedEncodingException UnsupportedEncodingException
     */
    public static String readString(InputStream input, String encoding) throws IOException {
        return new String(readBytes(input), encoding);
    }

    /**
     * readString
     *
     * @param reader reader
     * @return String
     * @throws IOException IOException
     */
    public static String readString(Reader reader) throws IOException {
        // Chars are encoded with the default charset and decoded again with it, so the text
        // survives only if the default charset can represent it.
        return new String(readBytes(reader));
    }

    /**
     * readString
     *
     * @param reader   reader
     * @param encoding encoding
     * @return String
     * @throws IOException IOException
     */
    public static String readString(Reader reader, String encoding) throws IOException {
        // Chars are encoded with the default charset but decoded with the named one, so the result
        // matches the reader's text only when both charsets agree on it.
        return new String(readBytes(reader), encoding);
    }

    /**
     * bytesToString
     *
     * @param data data
     * @return String
     */
    public static String bytesToString(byte[] data) {
        return new String(data);
    }

    /**
     * bytesToString
     *
     * @param data     data
     * @param encoding encoding
     * @return String
     */
    public static String bytesToString(byte[] data, String encoding) {
        // An unknown encoding falls back to the default charset instead of throwing.
        try {
            return new String(data, encoding);
        } catch (UnsupportedEncodingException e) {
            return new String(data);
        }
    }

    /**
     * serialize
     *
     * @param object object
     * @return byte[]
     */
    public static byte[] serialize(Object object) {
        // Returns null when writing fails, for example when the object graph holds something that
        // is not Serializable.
        byte[] data;
        ObjectOutputStream out = null;
        ByteArrayOutputStream baos = null;

        try {
            baos = new ByteArrayOutputStream();
            out = new ObjectOutputStream(baos);

            out.writeObject(object);
            // ObjectOutputStream buffers block data internally, so without this flush the byte
            // array could miss its tail.
            out.flush();
            data = baos.toByteArray();
        } catch (IOException e) {
            data = null;
            Logger.logThrowable(e);
        } finally {
            closeQuietly(out);
            closeQuietly(baos);
        }

        return data;
    }

    /**
     * deserialize
     *
     * @param data data
     * @return Object
     */
    public static Object deserialize(byte[] data) {
        // Null input and any failure (corrupt bytes, an unknown class) both give null, so a null
        // result cannot be told apart from a serialized null.
        if (data == null) {
            return null;
        }

        Object object;
        ObjectInputStream in = null;
        ByteArrayInputStream bais = null;

        try {
            bais = new ByteArrayInputStream(data);
            in = new ObjectInputStream(bais);

            object = in.readObject();
        } catch (Exception e) {
            object = null;
            Logger.logThrowable(e);
        } finally {
            closeQuietly(in);
            closeQuietly(bais);
        }

        return object;
    }

    /**
     * toBytes
     *
     * @param data data
     * @return byte[]
     */
    public static byte[] toBytes(CharSequence data) {
        // Null gives an empty array; other text is encoded with the default charset.
        if (data == null) {
            return new byte[0];
        }

        return data.toString().getBytes();
    }

    /**
     * toBytes
     *
     * @param data     data
     * @param encoding encoding
     * @return byte[]
     */
    public static byte[] toBytes(CharSequence data, String encoding) throws UnsupportedEncodingException {
        if (data == null) {
            return new byte[0];
        }

        return data.toString().getBytes(encoding);
    }

    /**
     * readBytes
     *
     * @param input input
     * @return byte[]
     * @throws IOException IOException
     */
    public static byte[] readBytes(InputStream input) throws IOException {
        // Reads until end of stream but never closes input. Closing a ByteArrayOutputStream has no
        // effect, so toByteArray still works afterwards.
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        copy(input, output);
        output.close();
        return output.toByteArray();
    }

    /**
     * readBytes
     *
     * @param reader reader
     * @return byte[]
     * @throws IOException IOException
     */
    public static byte[] readBytes(Reader reader) throws IOException {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        copy(reader, output);
        output.close();
        return output.toByteArray();
    }

    /**
     * readBytes
     *
     * @param reader   reader
     * @param encoding encoding
     * @return byte[]
     * @throws IOException IOException
     */
    public static byte[] readBytes(Reader reader, String encoding) throws IOException {
        // Chars are encoded with the given encoding, so the byte count depends on it.
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        copy(reader, output, encoding);
        output.close();
        return output.toByteArray();
    }

    /**
     * toCharArray
     *
     * @param data data
     * @return char[]
     * @throws IOException IOException
     */
    public static char[] toCharArray(CharSequence data) throws IOException {
        // A null data gives an empty array, because writeChars skips null.
        CharArrayWriter writer = new CharArrayWriter();
        writeChars(data, writer);
        return writer.toCharArray();
    }

    /**
     * readChars
     *
     * @param input input
     * @return char[]
     * @throws IOException IOException
     */
    public static char[] readChars(InputStream input) throws IOException {
        // Bytes are decoded with the platform default charset.
        CharArrayWriter output = new CharArrayWriter();
        copy(input, output);
        return output.toCharArray();
    }

    /**
     * readChars
     *
     * @param input    input
     * @param encoding encoding
     * @return char[]
     * @throws IOException IOException
     */
    public static char[] readChars(InputStream input, String encoding) throws IOException {
        CharArrayWriter output = new CharArrayWriter();
        copy(input, output, encoding);
        return output.toCharArray();
    }

    /**
     * readChars
     *
     * @param reader reader
     * @return char[]
     * @throws IOException IOException
     */
    public static char[] readChars(Reader reader) throws IOException {
        CharArrayWriter output = new CharArrayWriter();
        copy(reader, output);
        return output.toCharArray();
    }

    /**
     * readLines
     *
     * @param input    input
     * @param encoding encoding
     * @return List<String>
     * @throws UnsupportedEncodingException UnsupportedEncodingException
     * @throws IOException                  IOException
     */
    public static List<String> readLines(InputStream input, String encoding) throws IOException {
        // An unknown encoding throws UnsupportedEncodingException before anything is read.
        return readLines(new InputStreamReader(input, encoding));
    }

    /**
     * readLines
     *
     * @param input input
     * @return List<String>
     * @throws IOException IOException
     */
    public static List<String> readLines(InputStream input) throws IOException {
        return readLines(new InputStreamReader(input));
    }

    /**
     * readLines
     *
     * @param reader reader
     * @return List<String>
     * @throws IOException IOException
     */
    public static List<String> readLines(Reader reader) throws IOException {
        // Terminators are dropped and a trailing one adds no empty line. For example, "a\n\nb\n"
        // gives ["a", "", "b"], and empty input gives an empty list. The reader is not closed.
        BufferedReader bReader = toBufferedReader(reader);
        List<String> list = new ArrayList<>();

        String line = bReader.readLine();
        while (line != null) {
            list.add(line);
            line = bReader.readLine();
        }

        return list;
    }

    /**
     * write byte[] to OutputStream
     *
     * @param data   data
     * @param output output
     * @throws IOException IOException
     */
    public static void writeBytes(byte[] data, OutputStream output) throws IOException {
        // Null data is a no-op. The output is neither flushed nor closed.
        if (data != null) {
            output.write(data);
        }
    }

    /**
     * write byte[] to Writer
     *
     * @param data   data
     * @param output output
     * @throws IOException IOException
     */
    public static void writeBytes(byte[] data, Writer output) throws IOException {
        if (data != null) {
            // Bytes are decoded with the default charset before writing.
            output.write(new String(data));
        }
    }

    /**
     * write byte[] to Writer with encoding
     *
     * @param data     data
     * @param output   output
     * @param encoding encoding
     * @throws IOException IOException
     */
    public static void writeBytes(byte[] data, Writer output, String encoding) throws IOException {
        if (data != null) {
            output.write(new String(data, encoding));
        }
    }

    /**
     * write char[] to Writer
     *
     * @param data   data
     * @param output output
     * @throws IOException IOException
     */
    public static void writeChars(char[] data, Writer output) throws IOException {
        if (data != null) {
            output.write(data);
        }
    }

    /**
     * write char[] to OutputStream
     *
     * @param data   data
     * @param output output
     * @throws IOException IOException
     */
    public static void writeChars(char[] data, OutputStream output) throws IOException {
        // Chars are encoded with the default charset.
        if (data != null) {
            output.write(new String(data).getBytes());
        }
    }

    /**
     * write char[] with encoding to OutputStream
     *
     * @param data     data
     * @param output   output
     * @param encoding encoding
     * @throws IOException IOException
     */
    public static void writeChars(char[] data, OutputStream output, String encoding) throws IOException {
        if (data != null) {
            output.write(new String(data).getBytes(encoding));
        }
    }

    /**
     * write CharSequence to Writer
     *
     * @param data   data
     * @param output output
     * @throws IOException IOException
     */
    public static void writeChars(CharSequence data, Writer output) throws IOException {
        if (data != null) {
            output.write(data.toString());
        }
    }

    /**
     * write CharSequence to OutputStream
     *
     * @param data   data
     * @param output output
     * @throws IOException IOException
     */
    public static void writeChars(CharSequence data, OutputStream output) throws IOException {
        if (data != null) {
            output.write(data.toString().getBytes());
        }
    }

    /**
     * write CharSequence with encoding to OutputStream
     *
     * @param data     data
     * @param output   output
     * @param encoding encoding
     * @throws IOException IOException
     */
    public static void writeChars(CharSequence data, OutputStream output, String encoding) throws IOException {
        if (data != null) {
            output.write(data.toString().getBytes(encoding));
        }
    }

    /**
     * copy from InputStream to OutputStream
     *
     * @param input  input
     * @param output output
     * @throws IOException IOException
     */
    public static void copy(InputStream input, OutputStream output) throws IOException {
        // Copies in 4096-byte chunks until read returns -1. Neither stream is closed or flushed,
        // and the copy blocks for as long as input blocks.
        byte[] buffer = new byte[4096];
        int byteCount;
        while ((byteCount = input.read(buffer)) != -1) {
            output.write(buffer, 0, byteCount);
        }
    }

    /**
     * copy from InputStream to Writer
     *
     * @param input  input
     * @param output output
     * @throws IOException IOException
     */
    public static void copy(InputStream input, Writer output) throws IOException {
        // Decodes with the default charset. The wrapping reader is left open, so input stays
        // usable by the caller.
        InputStreamReader reader = new InputStreamReader(input);
        copy(reader, output);
    }

    /**
     * copy from InputStream to OutputStream with encoding
     *
     * @param input    input
     * @param output   output
     * @param encoding encoding
     * @throws UnsupportedEncodingException UnsupportedEncodingException
     * @throws IOException                  IOException
     */
    public static void copy(InputStream input, OutputStream output, String encoding) throws IOException {
        // Decodes with the given encoding and re-encodes with the default charset, so this
        // converts between the two.
        InputStreamReader reader = new InputStreamReader(input, encoding);
        copy(reader, output);
    }

    /**
     * copy from InputStream to Writer with encoding
     *
     * @param input    input
     * @param output   output
     * @param encoding encoding
     * @throws UnsupportedEncodingException UnsupportedEncodingException
     * @throws IOException                  IOException
     */
    public static void copy(InputStream input, Writer output, String encoding) throws IOException {
        InputStreamReader reader = new InputStreamReader(input, encoding);
        copy(reader, output);
    }

    /**
     * copy from Reader to OutputStream
     *
     * @param output output
     * @throws IOException IOException
     */
    public static void copy(Reader input, OutputStream output) throws IOException {
        // OutputStreamWriter holds encoded bytes in its own buffer. Without this flush the tail
        // would never reach output. The writer is not closed, so output stays open.
        OutputStreamWriter writer = new OutputStreamWriter(output);
        copy(input, writer);
        writer.flush();
    }

    /**
     * copy from Reader to OutputStream
     *
     * @param output   output
     * @param encoding encoding
     * @throws IOException IOException
     */
    public static void copy(Reader input, OutputStream output, String encoding) throws IOException {
        // Same flush requirement as above. Here the chars are encoded with the given encoding.
        OutputStreamWriter writer = new OutputStreamWriter(output, encoding);
        copy(input, writer);
        writer.flush();
    }

    /**
     * copy from Reader to Writer
     *
     * @param output output
     * @throws IOException IOException
     */
    public static void copy(Reader input, Writer output) throws IOException {
        // Counts chars, not bytes, despite the variable name. Neither side is closed or flushed.
        char[] buffer = new char[4096];
        int byteCount = 0;
        while (-1 != (byteCount = input.read(buffer))) {
            output.write(buffer, 0, byteCount);
        }
    }

    /**
     * contentEquals
     *
     * @param input1 the first InputStream
     * @param input2 the second InputStream
     * @return true if the content is same
     */
    public static boolean contentEquals(InputStream input1, InputStream input2) throws IOException {
        // Both streams are consumed, and buffering may read ahead past the point of mismatch. For
        // example, "ab" against "abc" gives false: after 'b', input1 ends and input2 still yields
        // 'c'.
        InputStream newInput1 = IoUtils.toBufferedInputStream(input1);
        InputStream newInput2 = IoUtils.toBufferedInputStream(input2);

        int ch = newInput1.read();
        while (-1 != ch) {
            int ch2 = newInput2.read();
            if (ch != ch2) {
                return false;
            }
            ch = newInput1.read();
        }

        // Reaching here means input1 ended. The contents are equal only if input2 also ends now,
        // which rules out input1 being a strict prefix.
        int ch2 = newInput2.read();
        return ch2 == -1;
    }

    /**
     * contentEquals
     *
     * @param reader1 the first reader
     * @param reader2 the sencond reader
     * @return true if the content is same
     */
    public static boolean contentEquals(Reader reader1, Reader reader2) throws IOException {
        Reader newReader1 = IoUtils.toBufferedReader(reader1);
        Reader newReader2 = IoUtils.toBufferedReader(reader2);

        int ch = newReader1.read();
        while (-1 != ch) {
            int ch2 = newReader2.read();
            if (ch != ch2) {
                return false;
            }
            ch = newReader1.read();
        }

        int ch2 = newReader2.read();
        return ch2 == -1;
    }

    /**
     * contentEqualsLines
     *
     * @param reader1 the first reader
     * @param reader2 the sencond reader
     * @return true if the content is same
     */
    public static boolean contentEqualsLines(Reader reader1, Reader reader2) throws IOException {
        // Compares line text only, so terminators do not matter. "a\r\nb" equals "a\nb", and "a\n"
        // equals "a".
        BufferedReader br1 = IoUtils.toBufferedReader(reader1);
        BufferedReader br2 = IoUtils.toBufferedReader(reader2);

        String line1 = br1.readLine();
        String line2 = br2.readLine();

        while (line1 != null && line2 != null && line1.equals(line2)) {
            line1 = br1.readLine();
            line2 = br2.readLine();
        }

        // Once either side is exhausted, the contents are equal only if both are, meaning both
        // lines are null.
        return line1 == null || line2 == null
               ? line1 == line2
               : line1.equals(line2);
    }

    /**
     * availableBytes
     *
     * @param path path
     * @return available bytes in given path
     */
    public static long availableBytes(String path) {
        // Any failure yields 0, so 0 can mean either a full volume or an error.
        long availableByte;

        try {
            StatFs statFs = new StatFs(path);
            // API 18 added the long-returning getters. Older releases only have the int ones.
            if (Build.VERSION.SDK_INT >= 18) {
                availableByte = computeAvailableBytes(statFs, "getBlockSizeLong", "getAvailableBlocksLong");
            } else {
                //noinspection deprecation
                availableByte = computeAvailableBytes(statFs, "getBlockSize", "getAvailableBlocks");
            }
        } catch (Exception e) {
            availableByte = 0;
            Logger.logThrowable(e);
        }

        return availableByte;
    }

    /**
     * Reflection finds the getters by name. Casting through Number accepts both Integer and Long
     * results. For example, 4096-byte blocks × 1000 free blocks = 4,096,000 bytes. Any failure
     * gives 0.
     */
    private static long computeAvailableBytes(StatFs statFs, String blockSizeMethodName, String availableBlocksMethodName) {
        long availableBytes;

        try {
            Method getBlockSize = statFs.getClass().getMethod(blockSizeMethodName);
            getBlockSize.setAccessible(true);
            Method getAvailableBlocks = statFs.getClass().getMethod(availableBlocksMethodName);
            getAvailableBlocks.setAccessible(true);

            // the pre-18 getters return int, the newer ones long
            long blockSize = ((Number) getBlockSize.invoke(statFs)).longValue();
            long availableBlocks = ((Number) getAvailableBlocks.invoke(statFs)).longValue();
            // The multiply is done in long. In int, 4096 × 600000 = 2,457,600,000 would overflow
            // Integer.MAX_VALUE.
            availableBytes = blockSize * availableBlocks;
        } catch (Throwable t) {
            Logger.logThrowable(t);
            availableBytes = 0;
        }

        return availableBytes;
    }

    /**
     * canWriteFile
     *
     * @param path path
     * @return true if can write to the path, false otherwise
     */
    public static boolean canWriteFile(String path) {
        return new File(path).canWrite();
    }

    /**
     * canReadFile
     *
     * @param path path
     * @return true if can read the path, false otherwise
     */
    public static boolean canReadFile(String path) {
        return new File(path).canRead();
    }

    /**
     * makeDirs
     *
     * @param path path
     * @return true if the directory exists or was created, false otherwise
     */
    public static boolean makeDirs(String path) {
        // A null or empty path returns false without touching the file system.
        if (!TextUtils.isEmpty(path)) {
            return makeDirs(new File(path));
        }

        return false;
    }

    /**
     * makeDirs
     *
     * @param file file
     * @return true if the directory exists or was created, false otherwise
     */
    public static boolean makeDirs(File file) {
        // A plain file already at the path is deleted and replaced by a directory. If that delete
        // fails, mkdirs fails too and false is returned.
        if (!file.exists()) {
            return file.mkdirs();
        }

        if (file.isDirectory()) {
            return true;
        }

        file.delete();
        return file.mkdirs();
    }

    /**
     * recreateDir
     *
     * @param path path
     * @return true if success, false otherwise
     */
    public static boolean recreateDir(String path) {
        // Removes everything under the path before creating it again. An empty path returns false
        // through deleteFile.
        return deleteFile(path) && makeDirs(path);
    }

    /**
     * recreateDir
     *
     * @param file file
     * @return true if success, false otherwise
     */
    public static boolean recreateDir(File file) {
        // deleteRecursively always returns true, so success depends only on makeDirs.
        return deleteRecursively(file) && makeDirs(file);
    }

    /**
     * createFileIfAbsent
     *
     * @param path path
     * @return true if created or existed, false otherwise
     */
    public static boolean createFileIfAbsent(String path) {
        // A null or empty path returns false.
        if (!TextUtils.isEmpty(path)) {
            return createFile(new File(path));
        }

        return false;
    }

    /**
     * createFile
     *
     * @param file file
     * @return true if created or existed, false otherwise
     */
    public static boolean createFile(File file) {
        // An existing file is kept with its contents. An existing directory is deleted with all
        // its contents and replaced by an empty file. A missing parent makes createNewFile throw,
        // which is reported as false.
        if (!file.exists()) {
            try {
                return file.createNewFile();
            } catch (IOException e) {
                return false;
            }
        }

        if (file.isFile()) {
            return true;
        }

        deleteRecursively(file);
        try {
            return file.createNewFile();
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * recreateFile
     *
     * @param path path
     * @return true if success, false otherwise
     */
    public static boolean recreateFile(String path) {
        if (!TextUtils.isEmpty(path)) {
            return recreateFile(new File(path));
        }

        return false;
    }

    /**
     * recreateFile
     *
     * @param file file
     * @return true if success, false otherwise
     */
    public static boolean recreateFile(File file) {
        // Removes whatever is at the path, file or directory, so the result is a new empty file.
        // If removal did not succeed, createNewFile returns false.
        if (file.exists()) {
            deleteRecursively(file);
        }

        try {
            return file.createNewFile();
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * deleteFile
     *
     * @param path path
     * @return false if the path is empty, true otherwise
     */
    public static boolean deleteFile(String path) {
        // A null or empty path gives false. Any other path gives true whether or not deletion
        // succeeded.
        if (TextUtils.isEmpty(path)) {
            return false;
        }

        return deleteRecursively(new File(path));
    }

    /**
     * deleteRecursively
     *
     * @param file file
     * @return always true
     */
    public static boolean deleteRecursively(File file) {
        // Always returns true, even when a delete fails, so callers must check exists() to learn
        // the outcome. Null or missing paths count as done.
        if (null == file || !file.exists()) {
            return true;
        }

        if (file.isFile()) {
            file.delete();
            return true;
        }

        if (file.isDirectory()) {
            // clear the files in folder
            final File[] files = file.listFiles();
            // listFiles returns null on an I/O error. The children are then skipped and the
            // directory delete below fails silently.
            if (files != null) {
                for (File child : files) {
                    deleteRecursively(child);
                }
            }

            // clear the folder
            file.delete();
        }

        return true;
    }
}
