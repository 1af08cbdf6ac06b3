package com.zenlavex.homemate.ble.device;

public class ByteConverter {

    /**
     * Converts an integer to a four bytes long big-endian byte array.
     *
     * @param i int to convert.
     * @return byte array representation of the input integer.
     */
    public static byte[] intToBytesBigEndian(int i) {
        byte[] bytes = {0, 0, 0, 0};
        bytes[0] = (byte) ((i >> 24) & 0xff);
        bytes[1] = (byte) ((i >> 16) & 0xff);
        bytes[2] = (byte) ((i >> 8) & 0xff);
        bytes[3] = (byte) (i & 0xff);
        return bytes;
    }

    /**
     * Converts an integer to a four bytes long little-endian byte array.
     *
     * @param i int to convert.
     * @return byte array representation of the input integer.
     */
    public static byte[] intToBytesLittleEndian(int i) {
        byte[] bytes = {0, 0, 0, 0};
        bytes[3] = (byte) ((i >> 24) & 0xff);
        bytes[2] = (byte) ((i >> 16) & 0xff);
        bytes[1] = (byte) ((i >> 8) & 0xff);
        bytes[0] = (byte) (i & 0xff);
        return bytes;
    }

    /**
     * Writes the low `length` bytes of the value, most significant first. For example, 0x01020304
     * with length 2 writes 03 04. Java uses only the low five bits of a shift count, so only
     * lengths 1 to 4 give meaningful output. Bounds are not checked.
     */
    public static void writeIntBigEndian(int value, byte[] targetBuffer, int position, int length) {
        for (int i = 0; i < length; i++) {
            int moveBits = (length - 1 - i) * 8;
            byte tmp = (byte) ((value >> moveBits) & 0xff);
            targetBuffer[position + i] = tmp;
        }
    }

    /**
     * Writes the low `length` bytes of the value, least significant first. For example, 0x01020304
     * with length 2 writes 04 03.
     */
    public static void writeIntLittleEndian(int value, byte[] targetBuffer, int position, int length) {
        for (int i = 0; i < length; i++) {
            int moveBits = i * 8;
            byte tmp = (byte) ((value >> moveBits) & 0xff);
            targetBuffer[position + i] = tmp;
        }
    }

    public static int readIntBigEndian(byte[] buffer, int position) {
        // Masking with 0xff stops sign extension of negative bytes. Reads exactly four bytes
        // starting at position.
        int byte1 = (buffer[position] & 0xff) << 24;
        int byte2 = (buffer[position + 1] & 0xff) << 16;
        int byte3 = (buffer[position + 2] & 0xff) << 8;
        int byte4 = buffer[position + 3] & 0xff;
        return byte1 | byte2 | byte3 | byte4;
    }

    /**
     * The bytes do not overlap, so adding them equals OR-ing them. For example, 34 12 with length
     * 2 gives 0x1234. Lengths over 4 wrap the shift.
     */
    public static int readIntLittleEndian(byte[] buffer, int position, int length) {
        int value = 0;
        for (int i = 0; i < length; i++) {
            int move = i * 8;
            value += (buffer[position + i] & 0xff) << move;
        }

        return value;
    }
}
