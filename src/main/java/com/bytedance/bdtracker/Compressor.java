/*
 * Converts between text and zlib-deflated bytes, using the GB18030 charset in both directions, so
 * output of compress is what decompress expects. Each call builds its own streams and closes them
 * in finally. Any IOException is rethrown as a new one that carries only the message.
 */
package com.bytedance.bdtracker;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.Charset;
import java.util.zip.DeflaterOutputStream;
import java.util.zip.InflaterInputStream;

public class Compressor {

	private Charset charset = Charset.forName("GB18030");

	/**
	 * The string is encoded to GB18030 before deflating; a null source throws NullPointerException
	 * from getBytes, which the IOException catch does not handle.
	 */
	public byte[] compress(String source) throws IOException {
		ByteArrayOutputStream byteArrayOutputStream = null;
		DeflaterOutputStream dos = null;
		try {
			byteArrayOutputStream = new ByteArrayOutputStream();
			dos = new DeflaterOutputStream(byteArrayOutputStream);
			dos.write(source.getBytes(charset));
			// flush all deflated data before reading the buffer
			dos.finish();
			return byteArrayOutputStream.toByteArray();
		} catch (IOException e) {
			throw new IOException(e.getMessage());
		} finally {
			if (byteArrayOutputStream != null) {
				byteArrayOutputStream.close();
			}
			if (dos != null) {
				dos.close();
			}
		}
	}

	/**
	 * Inflates in 256-byte reads until read returns -1, then decodes the collected bytes as
	 * GB18030; input that is not zlib data ends in an IOException.
	 */
	public String decompress(byte[] source) throws IOException {
		ByteArrayOutputStream byteArrayOutputStream = null;
		ByteArrayInputStream byteArrayInputStream = null;
		InflaterInputStream iis = null;
		try {
			byteArrayOutputStream = new ByteArrayOutputStream();
			byteArrayInputStream = new ByteArrayInputStream(source);
			iis = new InflaterInputStream(byteArrayInputStream);
			byte[] buffer = new byte[256];
			int n = 0;
			while ((n = iis.read(buffer)) >= 0) {
				byteArrayOutputStream.write(buffer, 0, n);
			}
			byte[] temData = byteArrayOutputStream.toByteArray();
			return new String(temData,charset);
		} catch (IOException e) {
			throw new IOException(e.getMessage());
		} finally {
			if (byteArrayOutputStream != null) {
				byteArrayOutputStream.close();
			}
			if (byteArrayInputStream != null) {
				byteArrayInputStream.close();
			}
			if (iis != null) {
				iis.close();
			}
		}

	}
}
