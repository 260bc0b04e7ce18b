/*
 * Hides a byte array inside a stream by cutting it into short segments, each preceded by a skip
 * count, a length and random padding bytes, and reads such streams back. The stream starts with
 * the total data length, and for the seeded form a seed before it. Each segment is an int skip, an
 * int length, then skip padding bytes, then that many data bytes. writePaddedData pairs with
 * readPaddedDataAndClose, which do not use a seed, and writePaddedDataWithSeed pairs with
 * readPaddedData, whose stored lengths are offset by the seed. Readers return null on an
 * IOException, and writers print the error and stop.
 */
package com.ixneren.reader.util.encrypt;

import com.bytedance.bdtracker.IoUtils;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Random;

/**
 * 在数据流中分段写入并插入随机填充字节, 以及读取此类数据流
 */
public class PaddedStreamCodec {

    /**
     * Used twice: segments longer than this are shortened to a random 8 to 15 bytes, and each
     * segment's data goes out in writes of at most this many bytes.
     */
    private static final int CHUNK_SIZE = 16;

    /**
     * Reads the seeded format made by writePaddedDataWithSeed and returns only the data bytes, in
     * order. The stream is left open. A stream in the unseeded format is misread here, because its
     * total would be taken as the seed.
     */
    public static byte[] readPaddedData(DataInputStream is) {
        byte[] buf = new byte[256];

        try {
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            // The seed comes first and is subtracted from every segment length below. A seed of 3
            // turns a stored length of 15 into 12.
            int seed = is.readInt();
            System.out.println("read buf data seed"+seed);
            int totalLen = is.readInt();
            System.out.println("read buf data total size:"+totalLen);

            int readLen;
            int singleLenth =0;
            int skip;
            int totalReadLen = 0;

            // Segments are read until the bytes collected reach the header's total. For a total of
            // 0 nothing is read and an empty array is returned.
            while (totalLen > totalReadLen){
                skip = is.readInt();
                System.out.println("read skip:"+skip);
                readLen = is.readInt();
                readLen = readLen - seed;
                System.out.println("read buf data len" + readLen);
                // A negative skip or a non-positive length ends reading early, and the bytes
                // gathered so far are returned.
                if (skip < 0 || readLen <=0){
                    break;
                }

                // Drops the padding bytes that sit between a segment's header and its data.
                is.skipBytes(skip);
                singleLenth = 0;
                // Copies go through the 256-byte buffer, so a segment longer than that takes
                // several passes. Segments from the writers here are at most 16 bytes and fit in
                // one pass.
                if (readLen >= buf.length)
                {
                    singleLenth = buf.length;
                } else
                {
                    singleLenth = readLen;
                }

                while (singleLenth > 0)
                {
                    is.readFully(buf, 0, singleLenth);
                    System.out.println("read buf:" + singleLenth);
                    totalReadLen += singleLenth;
                    bos.write(buf, 0, singleLenth);
                    readLen -= singleLenth;
                    if (readLen >= buf.length)
                    {
                        singleLenth = buf.length;
                    } else
                    {
                        singleLenth = readLen;
                    }
                }
                System.out.println("read buf data totalLen" + totalReadLen);
            }
            System.out.println("read buf data over total size:"+totalReadLen);
            // A stream that ends before the declared total makes readFully or readInt throw, so
            // null is returned instead of partial data.
            return bos.toByteArray();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Same segment loop as readPaddedData but for the unseeded format from writePaddedData: there
     * is no seed int, and lengths are used as stored. The input stream is closed on success and is
     * also passed to IoUtils.closeQuietly in the finally block.
     */
    public static byte[] readPaddedDataAndClose(DataInputStream is) {
        byte[] buf = new byte[256];
        try {
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            int totalLen = is.readInt();
            System.out.println("read buf data total size:"+totalLen);

            int readLen;
            int singleLenth =0;
            int skip;
            int totalReadLen = 0;

            while (totalLen > totalReadLen){
                skip = is.readInt();
                System.out.println("read skip:"+skip);
                readLen = is.readInt();
                System.out.println("read buf data len" + readLen);
                if (skip < 0 || readLen <=0){
                    break;
                }

                is.skipBytes(skip);
                singleLenth = 0;
                if (readLen >= buf.length)
                {
                    singleLenth = buf.length;
                } else
                {
                    singleLenth = readLen;
                }

                while (singleLenth > 0)
                {
                    is.readFully(buf, 0, singleLenth);
                    System.out.println("read buf:" + singleLenth);
                    totalReadLen += singleLenth;
                    bos.write(buf, 0, singleLenth);
                    readLen -= singleLenth;
                    if (readLen >= buf.length)
                    {
                        singleLenth = buf.length;
                    } else
                    {
                        singleLenth = readLen;
                    }
                }
                System.out.println("read buf data totalLen" + totalReadLen);
            }
            // The stream is closed before the collected bytes are copied out. The copy only
            // touches the in-memory buffer, so the order does not matter to the result.
            if (is!=null) {
                is.close();
            }
            byte[] resData = bos.toByteArray();
            bos.close();
            System.out.println("read buf data over total size:"+totalReadLen);
            return resData;
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            IoUtils.closeQuietly(is);
        }
        return null;
    }

    /**
     * Writes fileBuf in the unseeded format read by readPaddedDataAndClose: the total length, then
     * segments with 2 random padding bytes each. An IOException is printed and the method returns
     * with the output partly written.
     */
    public static void writePaddedData(byte[] fileBuf, DataOutputStream dos) {
        // The skip value written in each segment header equals this padding size, so the reader
        // skips exactly the random bytes written after it.
        int randomLen = 2;
        byte[] randomBuf = new byte[randomLen];
        Random random = new Random(System.currentTimeMillis());

        int writeLen;
        int totalLen = fileBuf.length;
        int skip = randomLen;
        int totalWriteLen = 0;

        System.out.println("write data length:"+fileBuf.length);

        try {
            // The reader compares its running count against this total to know when to stop.
            dos.writeInt(fileBuf.length); //--for total logic data len
            int writeSingleLen = 0;
            while (totalWriteLen < fileBuf.length) {
                writeLen = totalLen;
                // If 40 bytes remain, a random 8 to 15 bytes are taken, say 12. Then 28 remain,
                // say 9 are taken, then 19 remain, say 15 are taken, and the last 4 bytes fit
                // under CHUNK_SIZE and are written whole.
                if (writeLen > CHUNK_SIZE) {
                    // 每段写入8~15字节
                    writeLen = 8 + random.nextInt(8);
                }
                System.out.println("write skip:" + skip);

                dos.writeInt(skip); //--for write dirty data len
                dos.writeInt(writeLen);
                System.out.println("write writeLen:" + writeLen);

                // The padding is fresh random bytes from a time-seeded Random, and the reader only
                // skips over them.
                random.nextBytes(randomBuf);
                dos.write(randomBuf);
                System.out.println("write skip dirtyBuf");

                writeSingleLen = 0;
                if (writeLen > CHUNK_SIZE) {
                    writeSingleLen = CHUNK_SIZE;
                } else {
                    writeSingleLen = writeLen;
                }

                // totalLen tracks the bytes still to write and picks the next segment length.
                // totalWriteLen is both the source offset and the loop's stop test.
                totalLen -= writeLen;
                // Writes the segment from fileBuf at the running offset in pieces of at most
                // CHUNK_SIZE. The segment is at most 16 bytes here, so one write normally covers
                // it.
                while (writeSingleLen > 0) {
                    dos.write(fileBuf, totalWriteLen, writeSingleLen);
                    System.out.println("write data: offset:"+totalWriteLen+" writeLen:"+writeSingleLen);
                    totalWriteLen += writeSingleLen;

                    writeLen -= writeSingleLen;
                    if (writeLen > CHUNK_SIZE) {
                        writeSingleLen = CHUNK_SIZE;
                    } else {
                        writeSingleLen = writeLen;
                    }
                }
                System.out.println("write data: offset:"+totalWriteLen);
            }
            System.out.println("write data over total size:"+totalWriteLen);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Seeded variant read by readPaddedData. A random seed is written first, each segment has 4
     * padding bytes, and each stored length is the true length plus the seed.
     */
    public static void writePaddedDataWithSeed(byte[] fileBuf,  DataOutputStream dos) {
        int randomLen = 4;
        byte[] randomBuf = new byte[randomLen];
        Random random = new Random(System.currentTimeMillis());

        int writeLen;
        int totalLen = fileBuf.length;
        int skip = randomLen;
        int totalWriteLen = 0;

        System.out.println("write data length:"+fileBuf.length);

        try {
            // The seed is 0 to 4 and is written in the clear, so the reader can subtract it again.
            int seed = random.nextInt(5);
            dos.writeInt(seed);
            System.out.println("write data seed:"+seed);
            dos.writeInt(fileBuf.length); //--for total logic data len
            int writeSingleLen = 0;
            while (totalWriteLen < fileBuf.length) {
                writeLen = totalLen;
                if (writeLen > CHUNK_SIZE) {
                    // 每段写入8~15字节
                    writeLen = 8 + random.nextInt(8);
                }
                System.out.println("write skip:" + skip);

                dos.writeInt(skip); //--for write dirty data len
                // With seed 2 and a 12-byte segment, 14 is stored, and readPaddedData recovers 12.
                dos.writeInt(writeLen + seed);
                System.out.println("write writeLen:" + writeLen);

                random.nextBytes(randomBuf);
                dos.write(randomBuf);
                System.out.println("write skip dirtyBuf");

                writeSingleLen = 0;
                if (writeLen > CHUNK_SIZE) {
                    writeSingleLen = CHUNK_SIZE;
                } else {
                    writeSingleLen = writeLen;
                }

                totalLen -= writeLen;
                while (writeSingleLen > 0) {
                    dos.write(fileBuf, totalWriteLen, writeSingleLen);
                    System.out.println("write data: offset:"+totalWriteLen+" writeLen:"+writeSingleLen);
                    totalWriteLen += writeSingleLen;

                    writeLen -= writeSingleLen;
                    if (writeLen > CHUNK_SIZE) {
                        writeSingleLen = CHUNK_SIZE;
                    } else {
                        writeSingleLen = writeLen;
                    }
                }
                System.out.println("write data: offset:"+totalWriteLen);
            }
            System.out.println("write data over total size:"+totalWriteLen);
            System.out.println("write data over total size String length:"+fileBuf.length);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
