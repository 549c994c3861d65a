package com.dk.android.impress;

/**
 * A growable byte array that frames and image packets are collected into. Not java.nio.ByteBuffer.
 */
class ByteBuffer {
	private byte[] buffer = new byte[256];
	private int count = 0;

	ByteBuffer() {
	}

	void appendByte(byte b) {
		ensureCapacity(count + 1);
		buffer[count++] = b;
	}

	void appendBytes(byte[] data) {
		ensureCapacity(count + data.length);
		System.arraycopy(data, 0, buffer, count, data.length);
		count += data.length;
	}

	/**
	 * A copy of the bytes appended so far, exactly as long as their count.
	 */
	byte[] getBuffer() {
		byte[] copy = new byte[count];
		System.arraycopy(buffer, 0, copy, 0, count);
		return copy;
	}

	private void ensureCapacity(int needed) {
		if (needed > buffer.length) {
			byte[] larger = new byte[Math.max(needed, buffer.length * 2)];
			System.arraycopy(buffer, 0, larger, 0, count);
			buffer = larger;
		}
	}
}
