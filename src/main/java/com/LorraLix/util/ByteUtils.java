/*
 * Writes 2-byte or 4-byte integers into a byte array at an offset, in little-endian or big-endian
 * order. Each method returns false and writes nothing when the buffer is null, is shorter than
 * bufferSize, or the write would run past bufferSize. Bits above the written width are dropped.
 */
package com.LorraLix.util;

public class ByteUtils
{
	public static boolean
	writeShortLE(byte[] buffer, int bufferSize, int position, int value)
	{
		if (buffer == null || buffer.length < bufferSize)
		{
			return false;
		}

		// The last byte written is at position + 1, so with bufferSize 4 the highest accepted
		// position is 2.
		if (position < 0 || ((position + 2 - 1) >= bufferSize))
		{
			return false;
		}

		int bytes = 2;
		int moveBits = 8;
		int mask = 0xff;

		for (int i = 0; i < bytes; ++i)
		{
			// Byte i takes bits 8i to 8i+7, least significant first: 0x1234 at position 0 stores
			// 0x34 and then 0x12.
			buffer[position + i] = (byte) ((value >> (moveBits * i)) & mask);
		}

		return true;
	}

	public static boolean
	writeIntLE(byte[] buffer, int bufferSize, int position, long value)
	{
		if (buffer == null || buffer.length < bufferSize)
		{
			return false;
		}

		if (position < 0 || ((position + 4 - 1) >= bufferSize))
		{
			return false;
		}

		int bytes = 4;
		int moveBits = 8;
		long mask = 0xff;

		for (int i = 0; i < bytes; ++i)
		{
			buffer[position + i] = (byte) ((value >> (moveBits * i)) & mask);
		}

		return true;
	}

	public static boolean
	writeIntBE(byte[] buffer, int bufferSize, int position, long value)
	{
		if (buffer == null || buffer.length < bufferSize)
		{
			return false;
		}

		if (position < 0 || ((position + 4 - 1) >= bufferSize))
		{
			return false;
		}

		int bytes = 4;
		int moveBits = 8;
		long mask = 0xff;

		for (int i = 0; i < bytes; ++i)
		{
			// Most significant byte first: 0x01020304 stores 01, 02, 03, 04 going up from
			// position.
			buffer[position + i] = (byte) ((value >> (moveBits * (bytes - i - 1))) & mask);
		}

		return true;
	}
}
