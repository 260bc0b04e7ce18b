/*
 * Encodes text by deflating it with Compressor and then XOR-ing the bytes with a repeating key,
 * and decodes by undoing the two steps in reverse order. The string constructor uses the MD5
 * digest of the key text as the key.
 */
package com.bytedance.bdtracker;

import java.io.IOException;

public class XorCipher {

	private byte[] key;

	private Compressor compressor;

	public XorCipher(String key) {
		this(Md5Util.md5Digest(key));
	}

	public XorCipher(byte[] key) {
		this.key = key;
		this.compressor = new Compressor();
	}

	private void xorWithKey(byte[] sourceData) {
		int keyLen = key.length;
		int dataLen = sourceData.length;
		// The key repeats cyclically, so with a 16-byte MD5 key, data byte 16 uses key[0] again.
		// XOR applied twice with the same key restores the input, so one method serves both
		// directions.
		for (int i = 0, j = 0; i < dataLen; i++, j++) {
			if (j >= keyLen) {
				j = 0;
			}
			sourceData[i] = (byte) (sourceData[i] ^ key[j]);
		}
	}

	public byte[] encode(String sourceData) throws IOException {
		byte[] compressData = compressor.compress(sourceData);
		xorWithKey(compressData);
		return compressData;
	}

	public String decode(byte[] sourceData) throws IOException {
		// The caller's array is XORed in place before it is inflated, so the passed array is
		// changed.
		xorWithKey(sourceData);
		String uncompress = compressor.decompress(sourceData);
		return uncompress;
	}
}
