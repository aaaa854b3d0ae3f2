// Replacement for the pay SDK's packet writer (the SDK can't be had here): a growing byte buffer,
// little-endian for every width.
package com.netease.npsdk.utils;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

public class PacketWriter {
    private byte[] mBuffer = new byte[256];
    private int mPos;

    public int getPos() {
        return mPos;
    }

    public void writeU8(int value) {
        ensure(1);
        mBuffer[mPos++] = (byte) value;
    }

    public void writeI16(int value) {
        writeLittleEndian(value, 2);
    }

    public void writeU16(int value) {
        writeLittleEndian(value, 2);
    }

    public void writeI32(int value) {
        writeLittleEndian(value, 4);
    }

    public void writeU32(long value) {
        writeLittleEndian(value, 4);
    }

    public void writeU64(long value) {
        writeLittleEndian(value, 8);
    }

    /** Overwrites two bytes written before, at pos. */
    public void writeI16At(int value, int pos) {
        mBuffer[pos] = (byte) value;
        mBuffer[pos + 1] = (byte) (value >> 8);
    }

    /** The UTF-8 byte count as unsigned LEB128, then the bytes. */
    public void writeUTF8WithULEB128Length(String string) {
        byte[] bytes = string.getBytes(StandardCharsets.UTF_8);
        int length = bytes.length;
        do {
            int b = length & 0x7f;
            length >>>= 7;
            writeU8(length != 0 ? b | 0x80 : b);
        } while (length != 0);
        write(bytes);
    }

    public void write(byte[] bytes) {
        ensure(bytes.length);
        System.arraycopy(bytes, 0, mBuffer, mPos, bytes.length);
        mPos += bytes.length;
    }

    public byte[] toByteArray() {
        return Arrays.copyOf(mBuffer, mPos);
    }

    private void writeLittleEndian(long value, int width) {
        ensure(width);
        for (int i = 0; i < width; i++) {
            mBuffer[mPos++] = (byte) (value >> (8 * i));
        }
    }

    private void ensure(int more) {
        if (mPos + more > mBuffer.length) {
            mBuffer = Arrays.copyOf(mBuffer, Math.max(mBuffer.length * 2, mPos + more));
        }
    }
}
