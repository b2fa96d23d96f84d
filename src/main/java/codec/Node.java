package codec;

import com.google.zxing.common.BitArray;

/** One step of an encoding, chained to the step before it: a run of bits, or a binary shift over input bytes. */
abstract class Node {

    static final Node EMPTY = new Bits(null, 0, 0);

    private final Node previous;

    Node(Node previous) {
        this.previous = previous;
    }

    final Node getPrevious() {
        return previous;
    }

    final Node add(int value, int bitCount) {
        return new Bits(this, value, bitCount);
    }

    final Node addBinaryShift(int start, int byteCount) {
        return new BinaryShift(this, start, byteCount);
    }

    abstract void appendTo(BitArray buffer, byte[] text);

    private static final class Bits extends Node {
        private final int value;
        private final int bitCount;

        Bits(Node previous, int value, int bitCount) {
            super(previous);
            this.value = value;
            this.bitCount = bitCount;
        }

        @Override
        void appendTo(BitArray buffer, byte[] text) {
            buffer.appendBits(value, bitCount);
        }
    }

    /** The binary shift code 31, the length (5 bits, or 5 zero bits and 11 bits past 31), then the bytes. */
    private static final class BinaryShift extends Node {
        private final int start;
        private final int byteCount;

        BinaryShift(Node previous, int start, int byteCount) {
            super(previous);
            this.start = start;
            this.byteCount = byteCount;
        }

        @Override
        void appendTo(BitArray buffer, byte[] text) {
            for (int i = 0; i < byteCount; i++) {
                if (i == 0 || (i == 31 && byteCount <= 62)) {
                    buffer.appendBits(31, 5);
                    if (byteCount > 62) {
                        buffer.appendBits(byteCount - 31, 16);
                    } else if (i == 0) {
                        buffer.appendBits(Math.min(byteCount, 31), 5);
                    } else {
                        buffer.appendBits(byteCount - 31, 5);
                    }
                }
                buffer.appendBits(text[start + i], 8);
            }
        }
    }
}
