/*
 * A growable byte queue: append adds bytes at the tail and grows the backing array, while peek and
 * discard read and drop bytes from the head. size counts the valid bytes, which always sit at the
 * front of buffer.
 */
package com.zenlavex.homemate.ble.device;

public class ByteBuffer2 {

    private int size;
    private byte[] buffer = new byte[10];

    public void append(byte[] data) {
        if (data == null || data.length == 0) return;

        int assumingSize = size + data.length;
        if (assumingSize <= buffer.length) {
            System.arraycopy(data, 0, buffer, size, data.length);
            size += data.length;
        } else {
            //grow by a factor of 1.5 until the data fits
            int newSize = buffer.length;
            // Capacity grows by 1.5 until it is strictly above the needed size. With capacity 10,
            // size 8 and 5 new bytes, 13 are needed, so capacity becomes 15.
            while (newSize <= assumingSize) {
                newSize = (int) (1.5D * (double) newSize);
            }

            byte[] newBytes = new byte[newSize];
            System.arraycopy(buffer, 0, newBytes, 0, size);
            buffer = newBytes;
            System.arraycopy(data, 0, buffer, size, data.length);
            size += data.length;
        }
    }

    public byte[] peek(int bytesCountToPeek) {
        // Returns a copy, or null for a count at or below 0 or above size, so toByteArray on an
        // empty buffer gives null.
        if (bytesCountToPeek <= 0 || bytesCountToPeek > size) {
            return null;
        }
        byte[] result = new byte[bytesCountToPeek];
        System.arraycopy(buffer, 0, result, 0, bytesCountToPeek);
        return result;
    }

    /**
     * discard some bytes from the head of the buffer
     *
     * @param bytesCountToDiscard count to be discard
     */
    public void discard(int bytesCountToDiscard) {
        //discard all if condition illegal
        if (bytesCountToDiscard <= 0 || bytesCountToDiscard > size) {
            // An out-of-range count empties the buffer.
            bytesCountToDiscard = size;
        }
        System.arraycopy(buffer, bytesCountToDiscard, buffer, 0, size - bytesCountToDiscard);
        size -= bytesCountToDiscard;
    }

    public void clear() {
        // Only size resets; the array and its capacity are kept.
        size = 0;
    }

    public int getSize() {
        return size;
    }

    /**
     * The array is longer than the data; only the first getSize bytes are valid.
     */
    public byte[] getBuffer() {
        return buffer;
    }

    public byte[] toByteArray() {
        return peek(size);
    }
}
