/*
 * An immutable state in a search for a bit encoding of an input byte array. Each instance holds
 * the last Node of a chain of emitted codes, a mode index into ModeTables, the length of a pending
 * byte run, and the total bits so far. advance adds one byte to the run. withMatch and withRep
 * append codes and reset the run, and rewind flushes a run into a binary-shift node. isCheaperThan
 * reports whether this state costs no more than another. encode flushes any run, walks the Node
 * chain back to its first node, and appends the nodes in forward order to a BitArray.
 */
package codec;

import com.google.zxing.common.BitArray;

import java.util.Deque;
import java.util.LinkedList;

final class ParseState {
    static final ParseState INITIAL = new ParseState(Node.EMPTY, 0, 0, 0);

    private final Node node;
    private final int state;
    private final int bytes;
    private final int bits;

    private ParseState(Node node, int state, int bytes, int bits) {
        this.node = node;
        this.state = state;
        this.bytes = bytes;
        this.bits = bits;
    }

    /**
     * There are four tiers: 0 for no run, 10 for 1 to 31 bytes, 20 for 32 to 62 bytes, and 21
     * above that. A run of 40 bytes costs 20.
     */
    private static int distanceCost(ParseState p) {
        return p.bytes > 62 ? 21 : p.bytes > 31 ? 20 : p.bytes > 0 ? 10 : 0;
    }

    ParseState advance(int index) {
        Node node = this.node;
        int state = this.state;
        int bits = this.bits;
        // In mode 4 or 2, the step back to mode 0 is emitted first. Each table entry packs the bit
        // length in its high 16 bits and the code in its low 16, so cd = (5 << 16) | 29 gives enc
        // 5 and code 29.
        if (state == 4 || state == 2) {
            int cd = ModeTables.TRANSITIONS[state][0];
            int enc = cd >> 16;
            int code = cd & 65535;
            node = node.add(code, enc);
            bits += enc;
            state = 0;
        }
        // The first byte of a run and the byte at run length 31 each cost 18 bits, the byte at
        // length 62 costs 9, and every other byte costs 8. A 3-byte run therefore costs 18 + 8 + 8
        // = 34.
        int added = bytes != 0 && bytes != 31 ? bytes == 62 ? 9 : 8 :
                15 + 3;
        // The bits of the run are counted here as each byte is added, which is why rewind does not
        // add bits.
        ParseState next = new ParseState(node, state, bytes + 1, bits + added);
        // a run that reaches its maximum length is flushed right away
        return next.bytes == 0x81e ? next.rewind(index + 1) : next;
    }

    /**
     * length is the end position of the run, so the run starts at length - bytes. With length 10
     * and 4 pending bytes, the shift covers positions 6 to 9. A state with no run is returned
     * unchanged.
     */
    ParseState rewind(int length) {
        if (bytes == 0) {
            return this;
        }
        Node current = node.addBinaryShift(length - bytes, bytes);
        return new ParseState(current, state, 0, bits);
    }

    int getBytes() {
        return bytes;
    }

    int getBits() {
        return bits;
    }

    int getState() {
        return state;
    }

    /**
     * The cost adds the switch into the other state's mode. If this run is shorter, the tier
     * difference is added; if it is longer and the other also has a run, 10 is added. A tie counts
     * as cheaper.
     */
    boolean isCheaperThan(ParseState other) {
        int cost = bits;
        cost += ModeTables.TRANSITIONS[state][other.state] >> 16;

        if (bytes < other.bytes) {
            cost += distanceCost(other) - distanceCost(this);
        } else if (bytes > other.bytes && other.bytes > 0) {
            cost += 10;
        }

        return cost <= other.bits;
    }

    /**
     * The mode switch is emitted only when the mode changes. The extraBits value is then written
     * in 4 bits in mode 2 and in 5 bits otherwise, and the pending run length drops to 0.
     */
    ParseState withMatch(int nextState, int extraBits) {
        int bits = this.bits;
        Node node = this.node;
        int state = this.state;

        if (nextState != state) {
            int cd = ModeTables.TRANSITIONS[state][nextState];
            int enc = cd >> 16;
            int code = cd & 65535;
            node = node.add(code, enc);
            bits += enc;
        }

        int add = nextState == 2 ? 4 : 5;
        node = node.add(extraBits, add);

        return new ParseState(node, nextState, 0, bits + add);
    }

    /**
     * Stays in the current mode. It writes SHIFTS[state][coding] in 4 bits in mode 2 or 5 bits
     * otherwise, then repCost in 5 bits.
     */
    ParseState withRep(int coding, int repCost) {
        Node node = this.node;
        int state = this.state;
        int add = state == 2 ? 4 : 5;
        node = node.add(ModeTables.SHIFTS[state][coding], add).add(repCost, 5);

        return new ParseState(node, state, 0, bits + add + 5);
    }

    BitArray encode(byte[] input) {
        Deque<Node> stack = new LinkedList<>();
        // Passing the input length as the end flushes a run that reaches the last byte.
        Node node = rewind(input.length).node;
        while (node != null) {
            // addFirst reverses the backward walk, so the loop below appends from the first node
            // to the last.
            stack.addFirst(node);
            node = node.getPrevious();
        }
        BitArray buf = new BitArray();
        for (Node n : stack) {
            n.appendTo(buf, input);
        }
        return buf;
    }

    @Override
    public String toString() {
        return String.format("%s bits=%d bytes=%d", ModeTables.NAMES[state], bits, bytes);
    }
}
