package codec;

/** The Aztec modes' switching codes (ISO/IEC 24778): mode 0 upper, 1 lower, 2 digit, 3 mixed, 4 punct, 5 binary. */
final class ModeTables {

    static final String[] NAMES = {"UPPER", "LOWER", "DIGIT", "MIXED", "PUNCT"};

    /** Latch from one mode to another: the bit width above bit 16, the code in the low 16 bits. */
    static final int[][] TRANSITIONS = {
            {0, (5 << 16) + 28, (5 << 16) + 30, (5 << 16) + 29, (10 << 16) + (29 << 5) + 30},
            {(9 << 16) + (30 << 4) + 14, 0, (5 << 16) + 30, (5 << 16) + 29, (10 << 16) + (29 << 5) + 30},
            {(4 << 16) + 14, (9 << 16) + (14 << 5) + 28, 0, (9 << 16) + (14 << 5) + 29, (14 << 16) + (14 << 10) + (29 << 5) + 30},
            {(5 << 16) + 29, (5 << 16) + 28, (10 << 16) + (29 << 5) + 30, 0, (5 << 16) + 30},
            {(5 << 16) + 31, (10 << 16) + (31 << 5) + 28, (10 << 16) + (31 << 5) + 30, (10 << 16) + (31 << 5) + 29, 0},
    };

    /** Shift code from a mode to another for one character, or -1 where no shift exists. */
    static final int[][] SHIFTS = new int[6][6];

    static {
        for (int[] row : SHIFTS) {
            java.util.Arrays.fill(row, -1);
        }
        SHIFTS[0][4] = 0;
        SHIFTS[1][4] = 0;
        SHIFTS[1][0] = 28;
        SHIFTS[3][4] = 0;
        SHIFTS[2][4] = 0;
        SHIFTS[2][0] = 15;
    }
}
