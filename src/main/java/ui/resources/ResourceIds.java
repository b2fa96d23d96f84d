/*
 * Holds fixed int data for a UI layer: arrays of attribute ids, and int constants that name
 * positions inside such arrays. No method runs here. A reader picks an array, then reads one slot
 * with an index constant, so an index means something only against the array it was counted in,
 * and nothing in the class records that pairing. The indices are static final ints with constant
 * initializers, so Java compiles their values into every class that reads them, and a changed
 * value reaches a reader only after that reader is recompiled. The arrays are created once, during
 * class initialization, and every reader shares those same instances.
 */
package ui.resources;

// Styleable attribute id arrays and the indices of single attributes within them.
public final class ResourceIds {
	   /**
	    * ID_A is 4, as is ID_Q, and many other values repeat; two constants with one number only
	    * name the same position, each in its own array. An index n is valid only for arrays of at
	    * least n + 1 entries: 4 fits ATTRS_e, which has 6, but throws
	    * ArrayIndexOutOfBoundsException on ATTRS_f, which has 2.
	    */
	   public static final int ID_A = 4;
	    /**
	     * Though sorted first, ID_A0 = 19 continues the run ID_h0 = 0 to ID_z0 = 18 declared
	     * further down, and climbs by one per letter to ID_S0 = 37. Finding the constant for a
	     * given position therefore means following the values, not the declaration order.
	     */
	    public static final int ID_A0 = 19;
	    public static final int ID_A2 = 14;
	    public static final int ID_A3 = 2;
	    public static final int ID_A4 = 0;
	    public static final int ID_A5 = 11;
	    public static final int ID_A6 = 20;
	    public static final int ID_B = 5;
	    public static final int ID_B0 = 20;
	    public static final int ID_B1 = 0;
	    public static final int ID_B2 = 15;
	    public static final int ID_B5 = 12;
	    public static final int ID_B6 = 21;
	    public static final int ID_C = 6;
	    public static final int ID_C0 = 21;
	    public static final int ID_C1 = 1;
	    public static final int ID_C2 = 16;
	    public static final int ID_C5 = 13;
	    public static final int ID_C6 = 22;
	    public static final int ID_D = 7;
	    public static final int ID_D0 = 22;
	    /**
	     * ID_A2 = 14, ID_B2 = 15 and ID_C2 = 16 are followed by ID_D2 = 19 and ID_E2 = 20, so
	     * positions 17 and 18 have no name in that run.
	     */
	    public static final int ID_D2 = 19;
	    public static final int ID_D5 = 14;
	    public static final int ID_D6 = 23;
	    public static final int ID_E = 8;
	    public static final int ID_E0 = 23;
	    public static final int ID_E2 = 20;
	    public static final int ID_E5 = 15;
	    public static final int ID_E6 = 24;
	    public static final int ID_F = 9;
	    public static final int ID_F0 = 24;
	    /**
	     * ID_F1 and ID_F4 are both 0, as are ID_H1, ID_H4, ID_K4 and ID_M1 below. Index 0 reads
	     * the first slot of any non-empty array, but ATTRS_d has no slot at all and throws on it.
	     */
	    public static final int ID_F1 = 0;
	    public static final int ID_F4 = 0;
	    public static final int ID_F5 = 16;
	    public static final int ID_F6 = 25;
	    public static final int ID_G = 10;
	    public static final int ID_G0 = 25;
	    public static final int ID_G2 = 0;
	    public static final int ID_G5 = 17;
	    public static final int ID_G6 = 26;
	    public static final int ID_H = 11;
	    public static final int ID_H0 = 26;
	    public static final int ID_H1 = 0;
	    public static final int ID_H2 = 1;
	    public static final int ID_H4 = 0;
	    public static final int ID_H5 = 18;
	    public static final int ID_H6 = 27;
	    public static final int ID_I0 = 27;
	    public static final int ID_I1 = 1;
	    public static final int ID_I2 = 2;
	    public static final int ID_I5 = 19;
	    public static final int ID_I6 = 28;
	    public static final int ID_J0 = 28;
	    public static final int ID_J5 = 20;
	    public static final int ID_J6 = 29;
	    public static final int ID_K0 = 29;
	    public static final int ID_K2 = 1;
	    public static final int ID_K4 = 0;
	    public static final int ID_K5 = 21;
	    public static final int ID_K6 = 30;
	    public static final int ID_L0 = 30;
	    public static final int ID_L2 = 2;
	    public static final int ID_L4 = 1;
	    public static final int ID_L5 = 22;
	    public static final int ID_L6 = 31;
	    /**
	     * ID_M = 0 starts a run that rises by one through ID_Z = 13, while ID_A = 4 to ID_H = 11
	     * above cover 4 to 11 again, so among the single-letter constants positions 4 to 11 each
	     * have two names.
	     */
	    public static final int ID_M = 0;
	    public static final int ID_M0 = 31;
	    public static final int ID_M1 = 0;
	    public static final int ID_M2 = 3;
	    public static final int ID_M4 = 2;
	    public static final int ID_M5 = 23;
	    public static final int ID_M6 = 32;
	    public static final int ID_N = 1;
	    public static final int ID_N0 = 32;
	    public static final int ID_N1 = 1;
	    public static final int ID_N2 = 4;
	    public static final int ID_N4 = 3;
	    public static final int ID_N5 = 24;
	    public static final int ID_N6 = 33;
	    public static final int ID_O = 2;
	    public static final int ID_O0 = 33;
	    public static final int ID_O1 = 2;
	    /**
	     * ID_N2 is 4 and ID_O2 is 6, so position 5 has no name in the run that goes from ID_L2 = 2
	     * up to ID_R2 = 9.
	     */
	    public static final int ID_O2 = 6;
	    public static final int ID_O3 = 0;
	    public static final int ID_O4 = 4;
	    public static final int ID_O5 = 25;
	    public static final int ID_O6 = 34;
	    public static final int ID_P = 3;
	    public static final int ID_P0 = 34;
	    public static final int ID_P2 = 7;
	    public static final int ID_P3 = 1;
	    public static final int ID_P4 = 5;
	    public static final int ID_P6 = 35;
	    public static final int ID_Q = 4;
	    public static final int ID_Q0 = 35;
	    public static final int ID_Q2 = 8;
	    public static final int ID_Q3 = 2;
	    public static final int ID_Q4 = 6;
	    public static final int ID_Q5 = 0;
	    public static final int ID_Q6 = 36;
	    public static final int ID_R = 5;
	    public static final int ID_R0 = 36;
	    public static final int ID_R2 = 9;
	    public static final int ID_R3 = 3;
	    public static final int ID_R4 = 7;
	    public static final int ID_R5 = 1;
	    public static final int ID_R6 = 37;
	    public static final int ID_S = 6;
	    public static final int ID_S0 = 37;
	    public static final int ID_S3 = 4;
	    public static final int ID_S4 = 8;
	    public static final int ID_S5 = 2;
	    public static final int ID_S6 = 38;
	    public static final int ID_T = 7;
	    /**
	     * The run from ID_A0 reaches ID_S0 = 37 and then jumps to 39 here, so 38 has no name in
	     * it; ID_T6 holds 39 as well.
	     */
	    public static final int ID_T0 = 39;
	    public static final int ID_T2 = 0;
	    public static final int ID_T3 = 5;
	    public static final int ID_T4 = 9;
	    public static final int ID_T5 = 3;
	    public static final int ID_T6 = 39;
	    public static final int ID_U = 8;
	    public static final int ID_U0 = 40;
	    public static final int ID_U2 = 1;
	    public static final int ID_U3 = 6;
	    public static final int ID_U5 = 4;
	    public static final int ID_U6 = 40;
	    public static final int ID_V = 9;
	    public static final int ID_V0 = 41;
	    public static final int ID_V2 = 2;
	    public static final int ID_V3 = 7;
	    public static final int ID_V5 = 5;
	    public static final int ID_V6 = 41;
	    public static final int ID_W = 10;
	    public static final int ID_W2 = 3;
	    public static final int ID_W3 = 8;
	    public static final int ID_W5 = 6;
	    public static final int ID_W6 = 42;
	    public static final int ID_X = 11;
	    public static final int ID_X0 = 0;
	    public static final int ID_X2 = 4;
	    public static final int ID_X3 = 9;
	    public static final int ID_X5 = 7;
	    public static final int ID_X6 = 43;
	    public static final int ID_Y = 12;
	    public static final int ID_Y0 = 1;
	    public static final int ID_Y2 = 5;
	    public static final int ID_Y3 = 10;
	    public static final int ID_Y4 = 0;
	    public static final int ID_Y5 = 8;
	    public static final int ID_Y6 = 44;
	    public static final int ID_Z = 13;
	    public static final int ID_Z0 = 2;
	    public static final int ID_Z2 = 6;
	    public static final int ID_Z3 = 11;
	    public static final int ID_Z4 = 1;
	    public static final int ID_Z5 = 9;
	    public static final int ID_Z6 = 45;
	    public static final int ID_a0 = 14;
	    public static final int ID_a1 = 3;
	    public static final int ID_a3 = 7;
	    public static final int ID_a4 = 12;
	    public static final int ID_a5 = 2;
	    public static final int ID_a6 = 10;
	    public static final int ID_a7 = 46;
	    public static final int ID_b0 = 15;
	    public static final int ID_b1 = 4;
	    public static final int ID_b3 = 8;
	    public static final int ID_b4 = 13;
	    public static final int ID_b5 = 3;
	    public static final int ID_b6 = 12;
	    public static final int ID_b7 = 47;
	    public static final int ID_c0 = 16;
	    public static final int ID_c1 = 5;
	    public static final int ID_c3 = 9;
	    public static final int ID_c4 = 14;
	    public static final int ID_c5 = 4;
	    /**
	     * ID_a6 = 10, ID_b6 = 12 and ID_c6 = 14 step by two, while ID_s6 = 12, ID_t6 = 13 and
	     * ID_u6 = 14 step by one, so ID_b6 equals ID_s6 and ID_c6 equals ID_u6.
	     */
	    public static final int ID_c6 = 14;
	    public static final int ID_c7 = 48;
	    public static final int ID_d0 = 17;
	    public static final int ID_d1 = 6;
	    public static final int ID_d4 = 15;
	    public static final int ID_d5 = 5;
	    public static final int ID_d7 = 49;
	    public static final int ID_e2 = 0;
	    public static final int ID_e4 = 16;
	    public static final int ID_e5 = 6;
	    /**
	     * ID_e6 and ID_g6 both hold 0. From ID_h6 = 1 the values climb by one through ID_z6 = 19,
	     * continue from ID_A6 = 20 to ID_Z6 = 45 and carry on into ID_a7 = 46, which makes this
	     * the longest run of positions in the class.
	     */
	    public static final int ID_e6 = 0;
	    public static final int ID_e7 = 50;
	    public static final int ID_f2 = 1;
	    public static final int ID_f3 = 0;
	    public static final int ID_f4 = 17;
	    public static final int ID_f5 = 7;
	    public static final int ID_f7 = 51;
	    public static final int ID_g1 = 0;
	    public static final int ID_g2 = 2;
	    public static final int ID_g3 = 1;
	    public static final int ID_g4 = 18;
	    public static final int ID_g6 = 0;
	    public static final int ID_g7 = 52;
	    public static final int ID_h0 = 0;
	    public static final int ID_h1 = 1;
	    public static final int ID_h2 = 3;
	    public static final int ID_h4 = 19;
	    public static final int ID_h6 = 1;
	    public static final int ID_h7 = 53;
	    public static final int ID_i0 = 1;
	    public static final int ID_i4 = 20;
	    public static final int ID_i6 = 2;
	    public static final int ID_i7 = 54;
	    public static final int ID_j0 = 2;
	    public static final int ID_j1 = 0;
	    public static final int ID_j3 = 0;
	    public static final int ID_j4 = 21;
	    public static final int ID_j6 = 3;
	    /**
	     * ID_i7 is 54 and ID_j7 is 57, so the long run skips 55 and 56 before going on to ID_q7 =
	     * 64.
	     */
	    public static final int ID_j7 = 57;
	    public static final int ID_k0 = 3;
	    public static final int ID_k1 = 1;
	    public static final int ID_k2 = 0;
	    public static final int ID_k3 = 1;
	    public static final int ID_k4 = 22;
	    public static final int ID_k6 = 4;
	    public static final int ID_k7 = 58;
	    public static final int ID_l0 = 4;
	    public static final int ID_l1 = 2;
	    public static final int ID_l4 = 23;
	    public static final int ID_l6 = 5;
	    public static final int ID_l7 = 59;
	    public static final int ID_m0 = 5;
	    public static final int ID_m2 = 0;
	    public static final int ID_m3 = 0;
	    public static final int ID_m4 = 24;
	    public static final int ID_m6 = 6;
	    public static final int ID_m7 = 60;
	    public static final int ID_n = 0;
	    public static final int ID_n0 = 6;
	    public static final int ID_n2 = 1;
	    public static final int ID_n3 = 1;
	    public static final int ID_n4 = 25;
	    public static final int ID_n6 = 7;
	    public static final int ID_n7 = 61;
	    public static final int ID_o = 1;
	    public static final int ID_o0 = 7;
	    public static final int ID_o2 = 2;
	    public static final int ID_o4 = 26;
	    public static final int ID_o6 = 8;
	    public static final int ID_o7 = 62;
	    public static final int ID_p = 2;
	    public static final int ID_p0 = 8;
	    public static final int ID_p2 = 3;
	    public static final int ID_p3 = 0;
	    /**
	     * ID_o4 = 26 is followed by ID_p4 = 29, so the run that climbs from ID_a4 = 12 to ID_t4 =
	     * 33 skips positions 27 and 28.
	     */
	    public static final int ID_p4 = 29;
	    public static final int ID_p5 = 0;
	    public static final int ID_p6 = 9;
	    public static final int ID_p7 = 63;
	    public static final int ID_q0 = 9;
	    public static final int ID_q2 = 4;
	    public static final int ID_q3 = 1;
	    public static final int ID_q4 = 30;
	    public static final int ID_q5 = 1;
	    public static final int ID_q6 = 10;
	    /**
	     * At 64, ID_q7 is the largest index in the class and needs at least 65 entries. ATTRS_u
	     * (127), ATTRS_q1 (124), ATTRS_t1 (122), ATTRS_r1 (115), ATTRS_Y1 (76) and ATTRS_f6 (65)
	     * are long enough, ATTRS_f6 exactly, so 64 is its final slot. Against any other array
	     * here, the index throws ArrayIndexOutOfBoundsException.
	     */
	    public static final int ID_q7 = 64;
	    public static final int ID_r0 = 10;
	    public static final int ID_r2 = 5;
	    public static final int ID_r3 = 2;
	    public static final int ID_r4 = 31;
	    public static final int ID_r5 = 2;
	    public static final int ID_r6 = 11;
	    public static final int ID_s0 = 11;
	    public static final int ID_s2 = 6;
	    public static final int ID_s4 = 32;
	    public static final int ID_s5 = 3;
	    public static final int ID_s6 = 12;
	    /**
	     * ID_s7, ID_t7 and ID_u7 restart at 0, 1 and 2 right after the run that ended at ID_q7 =
	     * 64, so neighbouring names do not imply neighbouring positions.
	     */
	    public static final int ID_s7 = 0;
	    public static final int ID_t0 = 12;
	    public static final int ID_t2 = 7;
	    public static final int ID_t3 = 0;
	    public static final int ID_t4 = 33;
	    public static final int ID_t5 = 4;
	    public static final int ID_t6 = 13;
	    public static final int ID_t7 = 1;
	    public static final int ID_u0 = 13;
	    public static final int ID_u2 = 8;
	    public static final int ID_u3 = 1;
	    public static final int ID_u5 = 5;
	    public static final int ID_u6 = 14;
	    public static final int ID_u7 = 2;
	    public static final int ID_v0 = 14;
	    public static final int ID_v2 = 9;
	    public static final int ID_v3 = 2;
	    public static final int ID_v5 = 6;
	    public static final int ID_v6 = 15;
	    /**
	     * ID_w to ID_z hold 0 to 3, and ID_n, ID_o and ID_p hold 0 to 2. The largest of these, 3,
	     * needs only four entries, so it already fits ATTRS_j, ATTRS_l or ATTRS_q.
	     */
	    public static final int ID_w = 0;
	    public static final int ID_w0 = 15;
	    public static final int ID_w2 = 10;
	    public static final int ID_w5 = 7;
	    public static final int ID_w6 = 16;
	    public static final int ID_x = 1;
	    public static final int ID_x0 = 16;
	    public static final int ID_x2 = 11;
	    public static final int ID_x5 = 8;
	    public static final int ID_x6 = 17;
	    public static final int ID_y = 2;
	    public static final int ID_y0 = 17;
	    public static final int ID_y2 = 12;
	    public static final int ID_y3 = 0;
	    public static final int ID_y5 = 9;
	    public static final int ID_y6 = 18;
	    public static final int ID_z = 3;
	    public static final int ID_z0 = 18;
	    public static final int ID_z2 = 13;
	    public static final int ID_z3 = 1;
	    public static final int ID_z5 = 10;
	    /**
	     * ID_z6 closes the index constants. The array initializers below are plain literals that
	     * use none of them, so editing an array never updates an index. An index has to be
	     * recounted by hand when entries before its slot are added or removed.
	     */
	    public static final int ID_z6 = 19;

	    /**
	     * Each array is a static final int[]; final fixes only the reference, so a write into an
	     * element changes the data every reader sees. ATTRS_a has 29 entries (indices 0 to 28)
	     * whose values ascend. Positions, not values, are what the index constants select:
	     * 0x7f030174 is index 12 here, index 3 in ATTRS_k, index 1 in ATTRS_J and index 0 in
	     * ATTRS_y1.
	     */
	    public static final int[] ATTRS_a = new int[] {
	        0x7f030045, 0x7f03004c, 0x7f03004d, 0x7f030116,
	        0x7f030117, 0x7f030118, 0x7f030119, 0x7f03011a,
	        0x7f03011b, 0x7f030142, 0x7f030153, 0x7f030154,
	        0x7f030174, 0x7f0301dd, 0x7f0301e4, 0x7f0301ea,
	        0x7f0301eb, 0x7f0301ef, 0x7f030203, 0x7f030224,
	        0x7f0302a0, 0x7f030320, 0x7f030354, 0x7f03035c,
	        0x7f03035d, 0x7f0303cc, 0x7f0303d0, 0x7f030456,
	        0x7f030463
	    };

	    /**
	     * One entry, so 0 is its only valid index. The same value opens ATTRS_v1, ATTRS_a2 and
	     * ATTRS_N3 at index 0, but those arrays go on with other entries, so their indices from 1
	     * up mean nothing here.
	     */
	    public static final int[] ATTRS_b = new int[] {
	        0x010100b3
	    };

	    /**
	     * Also one entry. Its value recurs at index 0 of ATTRS_f0, index 4 of ATTRS_w7, index 11
	     * of ATTRS_q1 and ATTRS_t1, and index 16 of ATTRS_r1, so a shared value does not mean a
	     * shared position.
	     */
	    public static final int[] ATTRS_c = new int[] {
	        0x0101013f
	    };

	    /**
	     * Empty, length 0: any index, 0 included, throws ArrayIndexOutOfBoundsException, and a
	     * loop bounded by its length runs zero times.
	     */
	    public static final int[] ATTRS_d = new int[] {
	    };

	    /**
	     * Five of its six values also occur in ATTRS_a, but in other slots: 0x7f0301dd is index 3
	     * here and 13 there. An index counted in ATTRS_a either reads a different value here or,
	     * at 6 and above, runs past the end.
	     */
	    public static final int[] ATTRS_e = new int[] {
	        0x7f030045, 0x7f03004c, 0x7f0300d7, 0x7f0301dd,
	        0x7f0303d0, 0x7f030463
	    };

	    public static final int[] ATTRS_f = new int[] {
	        0x7f03018a, 0x7f03020a
	    };

	    public static final int[] ATTRS_g = new int[] {
	        0x010100f2, 0x7f030083, 0x7f030084, 0x7f030295,
	        0x7f030296, 0x7f03031c, 0x7f03039e, 0x7f0303a0
	    };

	    /**
	     * Holds the same six values in the same order as ATTRS_i5, yet the two are separate array
	     * objects. Comparing them with == gives false while java.util.Arrays.equals gives true,
	     * and a write to one leaves the other unchanged.
	     */
	    public static final int[] ATTRS_h = new int[] {
	        0x0101011c, 0x01010194, 0x01010195, 0x01010196,
	        0x0101030c, 0x0101030d
	    };

	    /**
	     * Its second value, 0x01010199, is also the first entry of ATTRS_j and the only entry of
	     * ATTRS_j5, so that value is index 1 here but index 0 in the other two.
	     */
	    public static final int[] ATTRS_i = new int[] {
	        0x010100d0, 0x01010199
	    };

	    public static final int[] ATTRS_j = new int[] {
	        0x01010199, 0x01010449, 0x0101044a, 0x0101044b
	    };

	    public static final int[] ATTRS_k = new int[] {
	        0x010100d4, 0x0101048f, 0x01010540, 0x7f030174,
	        0x7f03018b, 0x7f030288, 0x7f030289, 0x7f0303c2
	    };

	    public static final int[] ATTRS_l = new int[] {
	        0x7f0303bc, 0x7f0303bd, 0x7f0303bf, 0x7f0303c0
	    };

	    public static final int[] ATTRS_m = new int[] {
	        0x7f030284, 0x7f030285, 0x7f030286
	    };

	    public static final int[] ATTRS_q = new int[] {
	        0x01010119, 0x7f0303b2, 0x7f030454, 0x7f030455
	    };

	    public static final int[] ATTRS_r = new int[] {
	        0x01010142, 0x7f030450, 0x7f030451, 0x7f030452
	    };

	    /**
	     * 0x01010034 opens ATTRS_s, ATTRS_t, ATTRS_g0, ATTRS_s3, ATTRS_r7 and ATTRS_w7, so index 0
	     * reads that one value in all six. Index 1 reads a different value in each of them.
	     */
	    public static final int[] ATTRS_s = new int[] {
	        0x01010034, 0x0101016d, 0x0101016e, 0x0101016f,
	        0x01010170, 0x01010392, 0x01010393
	    };

	    public static final int[] ATTRS_t = new int[] {
	        0x01010034, 0x7f03003f, 0x7f030040, 0x7f030041,
	        0x7f030042, 0x7f030043, 0x7f030160, 0x7f030161,
	        0x7f030162, 0x7f030163, 0x7f030165, 0x7f030166,
	        0x7f030167, 0x7f030168, 0x7f030178, 0x7f0301a8,
	        0x7f0301c7, 0x7f0301d1, 0x7f03023e, 0x7f03028b,
	        0x7f0303f9, 0x7f030433
	    };

	    /**
	     * The longest array: 127 entries, indices 0 to 126, so every index constant in the class,
	     * up to 64, falls inside it. Inserting an entry at position k moves every later entry up
	     * by one, so an index above k would then read the entry that used to sit just before its
	     * target.
	     */
	    public static final int[] ATTRS_u = new int[] {
	        0x01010057, 0x010100ae, 0x7f030002, 0x7f030003,
	        0x7f030004, 0x7f030005, 0x7f030006, 0x7f030007,
	        0x7f030008, 0x7f030009, 0x7f03000a, 0x7f03000b,
	        0x7f03000c, 0x7f03000d, 0x7f03000e, 0x7f030010,
	        0x7f030011, 0x7f030012, 0x7f030013, 0x7f030014,
	        0x7f030015, 0x7f030016, 0x7f030017, 0x7f030018,
	        0x7f030019, 0x7f03001a, 0x7f03001b, 0x7f03001c,
	        0x7f03001d, 0x7f03001e, 0x7f03001f, 0x7f030020,
	        0x7f030021, 0x7f030022, 0x7f030026, 0x7f030028,
	        0x7f030029, 0x7f03002a, 0x7f03002b, 0x7f03003e,
	        0x7f030069, 0x7f03007c, 0x7f03007d, 0x7f03007e,
	        0x7f03007f, 0x7f030080, 0x7f030086, 0x7f030087,
	        0x7f0300a0, 0x7f0300a9, 0x7f0300e4, 0x7f0300e5,
	        0x7f0300e6, 0x7f0300e8, 0x7f0300e9, 0x7f0300ea,
	        0x7f0300eb, 0x7f0300fc, 0x7f0300fe, 0x7f030109,
	        0x7f030126, 0x7f030150, 0x7f030151, 0x7f030152,
	        0x7f030156, 0x7f03015b, 0x7f03016c, 0x7f03016d,
	        0x7f030171, 0x7f030172, 0x7f030173, 0x7f0301ea,
	        0x7f0301fc, 0x7f03028f, 0x7f030290, 0x7f030291,
	        0x7f030293, 0x7f030297, 0x7f030298, 0x7f030299,
	        0x7f03029a, 0x7f03029b, 0x7f03029c, 0x7f03029d,
	        0x7f03029e, 0x7f03029f, 0x7f03033d, 0x7f03033e,
	        0x7f03033f, 0x7f030353, 0x7f030355, 0x7f03036e,
	        0x7f030370, 0x7f030371, 0x7f030372, 0x7f03038a,
	        0x7f03038b, 0x7f03038c, 0x7f03038d, 0x7f0303aa,
	        0x7f0303ab, 0x7f0303d7, 0x7f030410, 0x7f030412,
	        0x7f030413, 0x7f030414, 0x7f030416, 0x7f030417,
	        0x7f030418, 0x7f030419, 0x7f030425, 0x7f030426,
	        0x7f030465, 0x7f030466, 0x7f030468, 0x7f030469,
	        0x7f030489, 0x7f030498, 0x7f030499, 0x7f03049a,
	        0x7f03049b, 0x7f03049c, 0x7f03049d, 0x7f03049e,
	        0x7f03049f, 0x7f0304a0, 0x7f0304a1
	    };

	    public static final int[] ATTRS_v = new int[] {
	        0x7f030046, 0x7f030050, 0x7f030051, 0x7f030053,
	        0x7f030054, 0x7f030055, 0x7f0301ec, 0x7f0301ed,
	        0x7f0302cb, 0x7f030326, 0x7f030487, 0x7f030488
	    };

	    public static final int[] ATTRS_I = new int[] {
	        0x01010139, 0x7f0301e2, 0x7f030204, 0x7f0302f5,
	        0x7f030397, 0x7f030399, 0x7f030471, 0x7f030474,
	        0x7f030476
	    };

	    public static final int[] ATTRS_J = new int[] {
	        0x7f03004e, 0x7f030174, 0x7f03019c, 0x7f03019d,
	        0x7f03019e, 0x7f03019f, 0x7f0301a0, 0x7f0301e5,
	        0x7f03031f, 0x7f030333, 0x7f030335, 0x7f030336
	    };

	    public static final int[] ATTRS_K = new int[] {
	        0x01010140, 0x7f03021e
	    };

	    public static final int[] ATTRS_L = new int[] {
	        0x0101011f, 0x01010120, 0x01010440, 0x7f03004e,
	        0x7f03005c, 0x7f03005d, 0x7f03005e, 0x7f03005f,
	        0x7f030060, 0x7f030062, 0x7f030063, 0x7f030064,
	        0x7f0301d7, 0x7f030333, 0x7f030335, 0x7f030336,
	        0x7f030339, 0x7f030391, 0x7f030394
	    };

	    public static final int[] ATTRS_e0 = new int[] {
	        0x7f030030
	    };

	    /**
	     * ATTRS_U4 opens with the seven consecutive values 0x7f03011d to 0x7f030123; this array
	     * holds five of them and leaves out 0x7f03011f and 0x7f030122. As a result, 0x7f030120 is
	     * index 10 here but index 3 in ATTRS_U4.
	     */
	    public static final int[] ATTRS_f0 = new int[] {
	        0x0101013f, 0x01010140, 0x7f03008a, 0x7f03008b,
	        0x7f03008c, 0x7f03008e, 0x7f03008f, 0x7f030090,
	        0x7f03011d, 0x7f03011e, 0x7f030120, 0x7f030121,
	        0x7f030123
	    };

	    /**
	     * 42 entries, indices 0 to 41: ID_V0 = 41 reads its last slot, while ID_W6 = 42 is already
	     * one past the end.
	     */
	    public static final int[] ATTRS_g0 = new int[] {
	        0x01010034, 0x01010095, 0x01010098, 0x010100ab,
	        0x0101011f, 0x0101014f, 0x010101e5, 0x7f0300a3,
	        0x7f0300a4, 0x7f0300a7, 0x7f0300a8, 0x7f0300aa,
	        0x7f0300ab, 0x7f0300ac, 0x7f0300ae, 0x7f0300af,
	        0x7f0300b0, 0x7f0300b1, 0x7f0300b2, 0x7f0300b3,
	        0x7f0300b4, 0x7f0300b9, 0x7f0300ba, 0x7f0300bb,
	        0x7f0300bd, 0x7f0300d0, 0x7f0300d1, 0x7f0300d2,
	        0x7f0300d3, 0x7f0300d4, 0x7f0300d5, 0x7f0300d6,
	        0x7f030182, 0x7f0301e3, 0x7f0301f0, 0x7f0301f4,
	        0x7f03037d, 0x7f030391, 0x7f030394, 0x7f03039b,
	        0x7f030428, 0x7f030439
	    };

	    public static final int[] ATTRS_W0 = new int[] {
	        0x7f0300a2, 0x7f0300b5, 0x7f0300b6, 0x7f0300b7,
	        0x7f03038e, 0x7f0303a1, 0x7f0303a2
	    };

	    public static final int[] ATTRS_e1 = new int[] {
	        0x7f030205, 0x7f030207, 0x7f030209
	    };

	    public static final int[] ATTRS_f1 = new int[] {
	        0x7f0300cc, 0x7f0300cf
	    };

	    public static final int[] ATTRS_i1 = new int[] {
	        0x7f0300cd, 0x7f0302bf, 0x7f03038f
	    };

	    public static final int[] ATTRS_m1 = new int[] {
	        0x7f0300db, 0x7f0300dc, 0x7f0300dd, 0x7f030124,
	        0x7f03018d, 0x7f03018e, 0x7f03018f, 0x7f030190,
	        0x7f030191, 0x7f030192, 0x7f030193, 0x7f030194,
	        0x7f03019b, 0x7f0301d3, 0x7f0302ce, 0x7f030385,
	        0x7f030387, 0x7f0303c3, 0x7f030456, 0x7f030458,
	        0x7f030459, 0x7f030460, 0x7f030464
	    };

	    public static final int[] ATTRS_n1 = new int[] {
	        0x7f030246, 0x7f030247
	    };

	    public static final int[] ATTRS_o1 = new int[] {
	        0x010101a5, 0x0101031f, 0x01010647, 0x7f030031,
	        0x7f03023a
	    };

	    public static final int[] ATTRS_p1 = new int[] {
	        0x01010107, 0x7f030081, 0x7f030088, 0x7f030089
	    };

	    /**
	     * 124 entries. It shares a long ascending stretch starting at 0x7f030248 with ATTRS_r1,
	     * ATTRS_t1 and ATTRS_Y1, but that value sits at index 55 here, 57 in ATTRS_r1, 59 in
	     * ATTRS_t1 and 16 in ATTRS_Y1, because the entries before it differ in each array.
	     */
	    public static final int[] ATTRS_q1 = new int[] {
	        0x010100c4, 0x010100d0, 0x010100dc, 0x010100f4,
	        0x010100f5, 0x010100f7, 0x010100f8, 0x010100f9,
	        0x010100fa, 0x0101011f, 0x01010120, 0x0101013f,
	        0x01010140, 0x0101031f, 0x01010320, 0x01010321,
	        0x01010322, 0x01010323, 0x01010324, 0x01010325,
	        0x01010326, 0x01010327, 0x01010328, 0x010103b5,
	        0x010103b6, 0x010103fa, 0x01010440, 0x7f030034,
	        0x7f030035, 0x7f030057, 0x7f030058, 0x7f030059,
	        0x7f03009c, 0x7f030111, 0x7f030112, 0x7f03015f,
	        0x7f0301b3, 0x7f0301b4, 0x7f0301b5, 0x7f0301b6,
	        0x7f0301b7, 0x7f0301b8, 0x7f0301b9, 0x7f0301ba,
	        0x7f0301bb, 0x7f0301bc, 0x7f0301bd, 0x7f0301be,
	        0x7f0301bf, 0x7f0301c1, 0x7f0301c2, 0x7f0301c3,
	        0x7f0301c4, 0x7f0301c5, 0x7f0301d9, 0x7f030248,
	        0x7f030249, 0x7f03024a, 0x7f03024b, 0x7f03024c,
	        0x7f03024d, 0x7f03024e, 0x7f03024f, 0x7f030250,
	        0x7f030251, 0x7f030252, 0x7f030253, 0x7f030254,
	        0x7f030255, 0x7f030256, 0x7f030257, 0x7f030258,
	        0x7f030259, 0x7f03025a, 0x7f03025b, 0x7f03025c,
	        0x7f03025d, 0x7f03025e, 0x7f03025f, 0x7f030260,
	        0x7f030261, 0x7f030262, 0x7f030263, 0x7f030264,
	        0x7f030265, 0x7f030266, 0x7f030267, 0x7f030268,
	        0x7f030269, 0x7f03026a, 0x7f03026b, 0x7f03026c,
	        0x7f03026d, 0x7f03026e, 0x7f03026f, 0x7f030270,
	        0x7f030271, 0x7f030272, 0x7f030273, 0x7f030274,
	        0x7f030275, 0x7f030277, 0x7f030278, 0x7f030279,
	        0x7f03027a, 0x7f03027b, 0x7f03027c, 0x7f03027d,
	        0x7f03027e, 0x7f03027f, 0x7f030282, 0x7f030287,
	        0x7f030316, 0x7f030317, 0x7f030345, 0x7f03034c,
	        0x7f030351, 0x7f030368, 0x7f030369, 0x7f03036a,
	        0x7f030479, 0x7f03047b, 0x7f03047d, 0x7f03048e
	    };

	    /**
	     * 115 entries. Compared with ATTRS_q1 it adds 0x7f030240 just before 0x7f030248, which is
	     * one reason 0x7f030248 lands two places later here. It ends at 0x7f030282, 0x7f030283 and
	     * 0x7f030287, the middle one not occurring in ATTRS_q1.
	     */
	    public static final int[] ATTRS_r1 = new int[] {
	        0x010100c4, 0x010100d5, 0x010100d6, 0x010100d7,
	        0x010100d8, 0x010100d9, 0x010100dc, 0x010100f4,
	        0x010100f5, 0x010100f6, 0x010100f7, 0x010100f8,
	        0x010100f9, 0x010100fa, 0x0101011f, 0x01010120,
	        0x0101013f, 0x01010140, 0x010103b3, 0x010103b4,
	        0x010103b5, 0x010103b6, 0x01010440, 0x0101053b,
	        0x0101053c, 0x7f030057, 0x7f030058, 0x7f030059,
	        0x7f03009c, 0x7f0300c1, 0x7f0300c2, 0x7f0300c3,
	        0x7f0300c4, 0x7f0300c5, 0x7f03010e, 0x7f030111,
	        0x7f030112, 0x7f0301b3, 0x7f0301b4, 0x7f0301b5,
	        0x7f0301b6, 0x7f0301b7, 0x7f0301b8, 0x7f0301b9,
	        0x7f0301ba, 0x7f0301bb, 0x7f0301bc, 0x7f0301bd,
	        0x7f0301be, 0x7f0301bf, 0x7f0301c1, 0x7f0301c2,
	        0x7f0301c3, 0x7f0301c4, 0x7f0301c5, 0x7f0301d9,
	        0x7f030240, 0x7f030248, 0x7f030249, 0x7f03024a,
	        0x7f03024b, 0x7f03024c, 0x7f03024d, 0x7f03024e,
	        0x7f03024f, 0x7f030250, 0x7f030251, 0x7f030252,
	        0x7f030253, 0x7f030254, 0x7f030255, 0x7f030256,
	        0x7f030257, 0x7f030258, 0x7f030259, 0x7f03025a,
	        0x7f03025b, 0x7f03025c, 0x7f03025d, 0x7f03025e,
	        0x7f03025f, 0x7f030260, 0x7f030261, 0x7f030262,
	        0x7f030263, 0x7f030264, 0x7f030265, 0x7f030266,
	        0x7f030267, 0x7f030268, 0x7f030269, 0x7f03026a,
	        0x7f03026b, 0x7f03026c, 0x7f03026d, 0x7f03026e,
	        0x7f03026f, 0x7f030270, 0x7f030271, 0x7f030272,
	        0x7f030273, 0x7f030274, 0x7f030275, 0x7f030277,
	        0x7f030278, 0x7f030279, 0x7f03027a, 0x7f03027b,
	        0x7f03027c, 0x7f03027d, 0x7f03027e, 0x7f03027f,
	        0x7f030282, 0x7f030283, 0x7f030287
	    };

	    public static final int[] ATTRS_s1 = new int[] {
	        0x7f030114, 0x7f030350
	    };

	    /**
	     * 122 entries. Next to ATTRS_q1 it adds 0x010101b5, 0x010101b6, 0x7f03010d and 0x7f03014f,
	     * and drops 0x7f03025a, 0x7f030271, 0x7f030368 and 0x7f030369. From index 13 on, most
	     * shared values sit at different indices: 0x0101031f is 13 in ATTRS_q1 and 15 here. The
	     * gains and losses cancel by 0x7f03036a, which is index 119 in both.
	     */
	    public static final int[] ATTRS_t1 = new int[] {
	        0x010100c4, 0x010100d0, 0x010100dc, 0x010100f4,
	        0x010100f5, 0x010100f7, 0x010100f8, 0x010100f9,
	        0x010100fa, 0x0101011f, 0x01010120, 0x0101013f,
	        0x01010140, 0x010101b5, 0x010101b6, 0x0101031f,
	        0x01010320, 0x01010321, 0x01010322, 0x01010323,
	        0x01010324, 0x01010325, 0x01010326, 0x01010327,
	        0x01010328, 0x010103b5, 0x010103b6, 0x010103fa,
	        0x01010440, 0x7f030034, 0x7f030035, 0x7f030057,
	        0x7f030058, 0x7f030059, 0x7f03009c, 0x7f03010d,
	        0x7f030111, 0x7f030112, 0x7f03014f, 0x7f03015f,
	        0x7f0301b3, 0x7f0301b4, 0x7f0301b5, 0x7f0301b6,
	        0x7f0301b7, 0x7f0301b8, 0x7f0301b9, 0x7f0301ba,
	        0x7f0301bb, 0x7f0301bc, 0x7f0301bd, 0x7f0301be,
	        0x7f0301bf, 0x7f0301c1, 0x7f0301c2, 0x7f0301c3,
	        0x7f0301c4, 0x7f0301c5, 0x7f0301d9, 0x7f030248,
	        0x7f030249, 0x7f03024a, 0x7f03024b, 0x7f03024c,
	        0x7f03024d, 0x7f03024e, 0x7f03024f, 0x7f030250,
	        0x7f030251, 0x7f030252, 0x7f030253, 0x7f030254,
	        0x7f030255, 0x7f030256, 0x7f030257, 0x7f030258,
	        0x7f030259, 0x7f03025b, 0x7f03025c, 0x7f03025d,
	        0x7f03025e, 0x7f03025f, 0x7f030260, 0x7f030261,
	        0x7f030262, 0x7f030263, 0x7f030264, 0x7f030265,
	        0x7f030266, 0x7f030267, 0x7f030268, 0x7f030269,
	        0x7f03026a, 0x7f03026b, 0x7f03026c, 0x7f03026d,
	        0x7f03026e, 0x7f03026f, 0x7f030270, 0x7f030272,
	        0x7f030273, 0x7f030274, 0x7f030275, 0x7f030277,
	        0x7f030278, 0x7f030279, 0x7f03027a, 0x7f03027b,
	        0x7f03027c, 0x7f03027d, 0x7f03027e, 0x7f03027f,
	        0x7f030282, 0x7f030287, 0x7f030316, 0x7f030317,
	        0x7f030345, 0x7f03034c, 0x7f030351, 0x7f03036a,
	        0x7f03047b, 0x7f03047d
	    };

	    public static final int[] ATTRS_u1 = new int[] {
	        0x7f030239, 0x7f0303c1
	    };

	    /**
	     * Holds 0x7f030276, 0x7f030280 and 0x7f030281. These lie inside the numeric stretch that
	     * ATTRS_q1, ATTRS_r1, ATTRS_t1 and ATTRS_Y1 cover from 0x7f030248 to 0x7f030287, but none
	     * of the three occurs in any of those four arrays.
	     */
	    public static final int[] ATTRS_v1 = new int[] {
	        0x010100b3, 0x7f030243, 0x7f030244, 0x7f030245,
	        0x7f030276, 0x7f030280, 0x7f030281
	    };

	    public static final int[] ATTRS_w1 = new int[] {
	        0x7f03003c, 0x7f03013c, 0x7f03013d, 0x7f03013e,
	        0x7f03013f, 0x7f030140, 0x7f030141, 0x7f030143,
	        0x7f030144, 0x7f030145, 0x7f0302f3
	    };

	    public static final int[] ATTRS_x1 = new int[] {
	        0x7f03003a, 0x7f03003b, 0x7f030056, 0x7f0300e3,
	        0x7f030164, 0x7f0301d6, 0x7f0303a9, 0x7f030444
	    };

	    public static final int[] ATTRS_y1 = new int[] {
	        0x7f030174
	    };

	    public static final int[] ATTRS_z1 = new int[] {
	        0x7f0300da, 0x7f030174, 0x7f030195, 0x7f0301e3,
	        0x7f03039b, 0x7f03039f
	    };

	    public static final int[] ATTRS_A1 = new int[] {
	        0x7f03005a, 0x7f03005b
	    };

	    public static final int[] ATTRS_D1 = new int[] {
	        0x0101000e, 0x7f03004e, 0x7f03004f, 0x7f030068,
	        0x7f030174, 0x7f030182, 0x7f0301a1, 0x7f0301a2,
	        0x7f0301e3, 0x7f0301ee, 0x7f0302cd, 0x7f03035b,
	        0x7f03037d, 0x7f030391, 0x7f030394, 0x7f03039b,
	        0x7f030484
	    };

	    /**
	     * Holds only 0x7f03005a, the value at index 0 of ATTRS_A1, so index 0 reads the same value
	     * from both arrays, while index 1 is valid only in ATTRS_A1.
	     */
	    public static final int[] ATTRS_E1 = new int[] {
	        0x7f03005a
	    };

	    public static final int[] ATTRS_G1 = new int[] {
	        0x7f03022f, 0x7f03028c
	    };

	    /**
	     * Seven consecutive values, so entry k is 0x7f0301c9 + k: index 3 reads 0x7f0301cc, and
	     * index 6, the last, reads 0x7f0301cf.
	     */
	    public static final int[] ATTRS_J1 = new int[] {
	        0x7f0301c9, 0x7f0301ca, 0x7f0301cb, 0x7f0301cc,
	        0x7f0301cd, 0x7f0301ce, 0x7f0301cf
	    };

	    public static final int[] ATTRS_K1 = new int[] {
	        0x01010532, 0x01010533, 0x0101053f, 0x0101056f,
	        0x01010570, 0x7f0301c6, 0x7f0301d0, 0x7f0301d1,
	        0x7f0301d2, 0x7f030482
	    };

	    public static final int[] ATTRS_L1 = new int[] {
	        0x01010109, 0x01010200, 0x7f0301d4
	    };

	    public static final int[] ATTRS_P1 = new int[] {
	        0x0101019d, 0x0101019e, 0x010101a1, 0x010101a2,
	        0x010101a3, 0x010101a4, 0x01010201, 0x0101020b,
	        0x01010510, 0x01010511, 0x01010512, 0x01010513
	    };

	    public static final int[] ATTRS_Q1 = new int[] {
	        0x010101a5, 0x01010514
	    };

	    public static final int[] ATTRS_R1 = new int[] {
	        0x7f030033, 0x7f030065, 0x7f03007a, 0x7f030125,
	        0x7f030139, 0x7f0301fd, 0x7f0301fe, 0x7f0301ff,
	        0x7f030200, 0x7f030331, 0x7f03037f, 0x7f030380,
	        0x7f030381, 0x7f030490
	    };

	    /**
	     * Its four values appear in the same order at indices 13 to 16 of ATTRS_L, so position k
	     * here matches position k + 13 there: 0x7f030339 is index 3 here and 16 in ATTRS_L.
	     */
	    public static final int[] ATTRS_S1 = new int[] {
	        0x7f030333, 0x7f030335, 0x7f030336, 0x7f030339
	    };

	    public static final int[] ATTRS_T1 = new int[] {
	        0x0101031f, 0x01010320, 0x01010321, 0x01010322,
	        0x01010323, 0x01010324, 0x01010325, 0x01010326,
	        0x01010327, 0x01010328, 0x010103fa, 0x01010440,
	        0x7f03013b, 0x7f0301d5, 0x7f030316, 0x7f030318,
	        0x7f030479, 0x7f03047b, 0x7f03047d
	    };

	    /**
	     * ATTRS_U1 and ATTRS_W1 agree in their first 16 entries. U1 then continues with 0x7f030492
	     * to 0x7f030496, and W1 with 0x7f030491 to 0x7f030495, so index 16 reads different values
	     * while both arrays keep length 21. ATTRS_T1 keeps 0x01010320 and 0x01010321, so
	     * 0x01010322 is index 3 there and index 1 here.
	     */
	    public static final int[] ATTRS_U1 = new int[] {
	        0x0101031f, 0x01010322, 0x01010323, 0x01010324,
	        0x01010325, 0x01010326, 0x01010327, 0x01010328,
	        0x010103fa, 0x01010440, 0x7f03013b, 0x7f0301d5,
	        0x7f030316, 0x7f030318, 0x7f03047b, 0x7f03047d,
	        0x7f030492, 0x7f030493, 0x7f030494, 0x7f030495,
	        0x7f030496
	    };

	    public static final int[] ATTRS_V1 = new int[] {
	        0x7f03013b, 0x7f03015f, 0x7f0301d5, 0x7f030237,
	        0x7f030318, 0x7f030345, 0x7f030347, 0x7f030348,
	        0x7f030349, 0x7f03034a, 0x7f0303a3, 0x7f03047b
	    };

	    public static final int[] ATTRS_W1 = new int[] {
	        0x0101031f, 0x01010322, 0x01010323, 0x01010324,
	        0x01010325, 0x01010326, 0x01010327, 0x01010328,
	        0x010103fa, 0x01010440, 0x7f03013b, 0x7f0301d5,
	        0x7f030316, 0x7f030318, 0x7f03047b, 0x7f03047d,
	        0x7f030491, 0x7f030492, 0x7f030493, 0x7f030494,
	        0x7f030495
	    };

	    public static final int[] ATTRS_X1 = new int[] {
	        0x7f0301d5, 0x7f030318, 0x7f030319, 0x7f03031a,
	        0x7f030329, 0x7f03032b, 0x7f03032c, 0x7f03047f,
	        0x7f030480, 0x7f030481, 0x7f03048b, 0x7f03048c,
	        0x7f03048d
	    };

	    /**
	     * 76 entries in full rows of four. Unlike ATTRS_q1 it does not contain 0x7f03026a (found
	     * at index 2 of ATTRS_y4), so 0x7f03026b is index 50 here but index 90 in ATTRS_q1.
	     */
	    public static final int[] ATTRS_Y1 = new int[] {
	        0x010100c4, 0x010100f4, 0x010100f5, 0x010100f7,
	        0x010100f8, 0x010100f9, 0x010100fa, 0x010103b5,
	        0x010103b6, 0x7f030057, 0x7f030058, 0x7f030059,
	        0x7f03009c, 0x7f030111, 0x7f030112, 0x7f0301d9,
	        0x7f030248, 0x7f030249, 0x7f03024a, 0x7f03024b,
	        0x7f03024c, 0x7f03024d, 0x7f03024e, 0x7f03024f,
	        0x7f030250, 0x7f030251, 0x7f030252, 0x7f030253,
	        0x7f030254, 0x7f030255, 0x7f030256, 0x7f030257,
	        0x7f030258, 0x7f030259, 0x7f03025a, 0x7f03025b,
	        0x7f03025c, 0x7f03025d, 0x7f03025e, 0x7f03025f,
	        0x7f030260, 0x7f030261, 0x7f030262, 0x7f030263,
	        0x7f030264, 0x7f030265, 0x7f030266, 0x7f030267,
	        0x7f030268, 0x7f030269, 0x7f03026b, 0x7f03026c,
	        0x7f03026d, 0x7f03026e, 0x7f03026f, 0x7f030270,
	        0x7f030271, 0x7f030272, 0x7f030273, 0x7f030274,
	        0x7f030275, 0x7f030277, 0x7f030278, 0x7f030279,
	        0x7f03027a, 0x7f03027b, 0x7f03027c, 0x7f03027d,
	        0x7f03027e, 0x7f03027f, 0x7f030282, 0x7f030287,
	        0x7f0302cc, 0x7f0302d0, 0x7f0302f4, 0x7f0302f8
	    };

	    public static final int[] ATTRS_Z1 = new int[] {
	        0x010100af, 0x010100c4, 0x01010126, 0x01010127,
	        0x01010128, 0x7f030154, 0x7f030159, 0x7f0302d1,
	        0x7f03039a
	    };

	    public static final int[] ATTRS_a2 = new int[] {
	        0x010100b3, 0x010100f4, 0x010100f5, 0x01010181
	    };

	    public static final int[] ATTRS_b2 = new int[] {
	        0x7f030202, 0x7f030206
	    };

	    public static final int[] ATTRS_c2 = new int[] {
	        0x010102ac, 0x010102ad
	    };

	    /**
	     * Four consecutive values, so entry k is 0x7f030047 + k; ATTRS_i2 and ATTRS_E3 are
	     * likewise consecutive runs of six.
	     */
	    public static final int[] ATTRS_d2 = new int[] {
	        0x7f030047, 0x7f030048, 0x7f030049, 0x7f03004a
	    };

	    public static final int[] ATTRS_i2 = new int[] {
	        0x7f0302a3, 0x7f0302a4, 0x7f0302a5, 0x7f0302a6,
	        0x7f0302a7, 0x7f0302a8
	    };

	    /**
	     * One entry; the same value is index 2 of ATTRS_I4.
	     */
	    public static final int[] ATTRS_j2 = new int[] {
	        0x01010220
	    };

	    public static final int[] ATTRS_l2 = new int[] {
	        0x010100d4, 0x010101b7, 0x010101b8, 0x010101b9,
	        0x010101ba, 0x010101e5, 0x7f03004e, 0x7f03004f,
	        0x7f03012d, 0x7f030174, 0x7f0301ef, 0x7f0301f1,
	        0x7f0301f2, 0x7f0301f3, 0x7f0301f5, 0x7f0301f6,
	        0x7f03037d, 0x7f030391, 0x7f030394, 0x7f0303c4,
	        0x7f0303c5
	    };

	    /**
	     * Its last two values, 0x7f03038e and 0x7f0303a2, are indices 1 and 2 here but 4 and 6 in
	     * ATTRS_W0, which places 0x7f0303a1 between them.
	     */
	    public static final int[] ATTRS_F2 = new int[] {
	        0x7f0300a1, 0x7f03038e, 0x7f0303a2
	    };

	    public static final int[] ATTRS_J2 = new int[] {
	        0x0101020d, 0x7f030146, 0x7f030147, 0x7f030148,
	        0x7f030149, 0x7f030325, 0x7f03036f, 0x7f0304a2,
	        0x7f0304a3, 0x7f0304a4
	    };

	    public static final int[] ATTRS_S2 = new int[] {
	        0x010101b7, 0x010101b8, 0x010101b9, 0x010101ba,
	        0x7f03021c, 0x7f030228, 0x7f030229, 0x7f030230,
	        0x7f030231, 0x7f030235
	    };

	    public static final int[] ATTRS_d3 = new int[] {
	        0x010101e5, 0x7f03008d, 0x7f0300a3, 0x7f0300a5,
	        0x7f0300a6, 0x7f0300a7, 0x7f03037d, 0x7f030391,
	        0x7f030394, 0x7f0303be, 0x7f0303c4, 0x7f0303c5
	    };

	    public static final int[] ATTRS_e3 = new int[] {
	        0x7f030088, 0x7f030485
	    };

	    public static final int[] ATTRS_h3 = new int[] {
	        0x7f030155, 0x7f030157, 0x7f030158, 0x7f03015a
	    };

	    /**
	     * Same two values as ATTRS_e3 in the same order, but a separate instance; its second value
	     * is also the single entry of ATTRS_m5.
	     */
	    public static final int[] ATTRS_i3 = new int[] {
	        0x7f030088, 0x7f030485
	    };

	    /**
	     * This pair, 0x7f030391 then 0x7f030394, also appears as adjacent entries in ATTRS_L,
	     * ATTRS_g0, ATTRS_D1, ATTRS_l2, ATTRS_d3, ATTRS_U4, ATTRS_N3 and ATTRS_f6, each time at a
	     * different index.
	     */
	    public static final int[] ATTRS_l3 = new int[] {
	        0x7f030391, 0x7f030394
	    };

	    public static final int[] ATTRS_o3 = new int[] {
	        0x010104b6, 0x0101057f, 0x7f03028b
	    };

	    /**
	     * Differs from ATTRS_o3 only at index 0, so indices 1 and 2 read the same two values from
	     * either array.
	     */
	    public static final int[] ATTRS_s3 = new int[] {
	        0x01010034, 0x0101057f, 0x7f03028b
	    };

	    public static final int[] ATTRS_w3 = new int[] {
	        0x7f0300ce, 0x7f030238
	    };

	    public static final int[] ATTRS_x3 = new int[] {
	        0x7f03031f, 0x7f0303cd, 0x7f030457
	    };

	    public static final int[] ATTRS_B3 = new int[] {
	        0x0101000e, 0x010100d0, 0x01010194, 0x010101de,
	        0x010101df, 0x010101e0
	    };

	    public static final int[] ATTRS_C3 = new int[] {
	        0x01010002, 0x0101000e, 0x010100d0, 0x01010106,
	        0x01010194, 0x010101de, 0x010101df, 0x010101e1,
	        0x010101e2, 0x010101e3, 0x010101e4, 0x010101e5,
	        0x0101026f, 0x7f03000f, 0x7f030023, 0x7f030025,
	        0x7f030032, 0x7f030115, 0x7f0301f5, 0x7f0301f6,
	        0x7f030328, 0x7f030398, 0x7f03046b
	    };

	    public static final int[] ATTRS_D3 = new int[] {
	        0x010100ae, 0x0101012c, 0x0101012d, 0x0101012e,
	        0x0101012f, 0x01010130, 0x01010131, 0x7f03035a,
	        0x7f0303c6
	    };

	    public static final int[] ATTRS_E3 = new int[] {
	        0x7f0302f9, 0x7f0302fa, 0x7f0302fb, 0x7f0302fc,
	        0x7f0302fd, 0x7f0302fe
	    };

	    public static final int[] ATTRS_F3 = new int[] {
	        0x7f030034, 0x7f030035, 0x7f03015f, 0x7f030315,
	        0x7f030317, 0x7f030345, 0x7f030368, 0x7f030369,
	        0x7f03036a, 0x7f03047b
	    };

	    public static final int[] ATTRS_G3 = new int[] {
	        0x7f03032a, 0x7f03032d
	    };

	    public static final int[] ATTRS_H3 = new int[] {
	        0x7f030038, 0x7f03013a, 0x7f030240, 0x7f0302ff,
	        0x7f030316, 0x7f03039c
	    };

	    public static final int[] ATTRS_I3 = new int[] {
	        0x7f03014a, 0x7f030241
	    };

	    public static final int[] ATTRS_J3 = new int[] {
	        0x7f0303f6, 0x7f0303f7, 0x7f0303f8
	    };

	    public static final int[] ATTRS_K3 = new int[] {
	        0x01010155, 0x01010159, 0x010101a5, 0x7f0302a2,
	        0x7f030391
	    };

	    public static final int[] ATTRS_L3 = new int[] {
	        0x7f03004e, 0x7f030174, 0x7f03021a, 0x7f03021b,
	        0x7f030220, 0x7f030221, 0x7f030225, 0x7f030226,
	        0x7f030227, 0x7f030233, 0x7f030234, 0x7f030235,
	        0x7f03023d, 0x7f0302d2
	    };

	    public static final int[] ATTRS_M3 = new int[] {
	        0x7f0301dc, 0x7f030223, 0x7f0302d3
	    };

	    /**
	     * 34 entries, indices 0 to 33: ID_O0 = 33 still fits, while ID_P0 = 34 throws
	     * ArrayIndexOutOfBoundsException.
	     */
	    public static final int[] ATTRS_N3 = new int[] {
	        0x010100b3, 0x010100d4, 0x010100dd, 0x0101011f,
	        0x7f03006b, 0x7f030157, 0x7f030158, 0x7f03016a,
	        0x7f030174, 0x7f0301dc, 0x7f03021b, 0x7f03021d,
	        0x7f03021f, 0x7f030220, 0x7f030221, 0x7f030222,
	        0x7f030228, 0x7f030229, 0x7f03022a, 0x7f03022b,
	        0x7f03022c, 0x7f03022d, 0x7f03022e, 0x7f030232,
	        0x7f030235, 0x7f030236, 0x7f0302d2, 0x7f030391,
	        0x7f030394, 0x7f0303c7, 0x7f0303c8, 0x7f0303c9,
	        0x7f0303ca, 0x7f03046c
	    };

	    public static final int[] ATTRS_u4 = new int[] {
	        0x7f0300cb, 0x7f0303f5
	    };

	    public static final int[] ATTRS_v4 = new int[] {
	        0x7f03003d, 0x7f03015c, 0x7f03015d, 0x7f03015e,
	        0x7f03028a, 0x7f0302c8, 0x7f0302cf, 0x7f03031b,
	        0x7f030323, 0x7f03032f, 0x7f03037e, 0x7f0303ad,
	        0x7f0303ae, 0x7f0303af, 0x7f0303b0, 0x7f0303b1,
	        0x7f03046d, 0x7f03046e, 0x7f03046f
	    };

	    public static final int[] ATTRS_w4 = new int[] {
	        0x01010176, 0x010102c9, 0x7f030330
	    };

	    public static final int[] ATTRS_x4 = new int[] {
	        0x7f0303bb
	    };

	    public static final int[] ATTRS_y4 = new int[] {
	        0x010100dc, 0x0101031f, 0x7f03026a, 0x7f030316,
	        0x7f03048e
	    };

	    /**
	     * Its one value is index 1 of ATTRS_i1.
	     */
	    public static final int[] ATTRS_z4 = new int[] {
	        0x7f0302bf
	    };

	    public static final int[] ATTRS_B4 = new int[] {
	        0x7f0302f6, 0x7f030486
	    };

	    public static final int[] ATTRS_C4 = new int[] {
	        0x7f030332, 0x7f030338
	    };

	    public static final int[] ATTRS_D4 = new int[] {
	        0x010100c4, 0x010100eb, 0x010100f1, 0x7f0301a3,
	        0x7f0301a4, 0x7f0301a5, 0x7f0301a6, 0x7f0301a7,
	        0x7f030242, 0x7f03037c, 0x7f0303a8, 0x7f0303b4
	    };

	    public static final int[] ATTRS_E4 = new int[] {
	        0x7f03020b
	    };

	    public static final int[] ATTRS_G4 = new int[] {
	        0x7f030061
	    };

	    public static final int[] ATTRS_I4 = new int[] {
	        0x010100da, 0x0101011f, 0x01010220, 0x01010264,
	        0x7f0300d0, 0x7f03010c, 0x7f03014b, 0x7f0301d8,
	        0x7f0301f7, 0x7f03023f, 0x7f03036b, 0x7f03036c,
	        0x7f030388, 0x7f030389, 0x7f0303cb, 0x7f0303d4,
	        0x7f03048f
	    };

	    public static final int[] ATTRS_J4 = new int[] {
	        0x7f030128, 0x7f030129, 0x7f03012a, 0x7f03012b,
	        0x7f03012c, 0x7f03012e, 0x7f03012f, 0x7f030130,
	        0x7f030131, 0x7f030132
	    };

	    public static final int[] ATTRS_U4 = new int[] {
	        0x7f03011d, 0x7f03011e, 0x7f03011f, 0x7f030120,
	        0x7f030121, 0x7f030122, 0x7f030123, 0x7f030391,
	        0x7f030394, 0x7f0303c4, 0x7f0303c5
	    };

	    public static final int[] ATTRS_V4 = new int[] {
	        0x0101000e, 0x01010024, 0x01010146, 0x010102de,
	        0x010102df, 0x7f0301da, 0x7f0301db, 0x7f03023b,
	        0x7f03023c, 0x7f030445, 0x7f030446, 0x7f030447,
	        0x7f030448, 0x7f030449, 0x7f03044d, 0x7f03044e,
	        0x7f03044f, 0x7f030453, 0x7f030471, 0x7f030472,
	        0x7f030473, 0x7f030475
	    };

	    public static final int[] ATTRS_W4 = new int[] {
	        0x7f0303a5, 0x7f0303a6, 0x7f0303a7
	    };

	    public static final int[] ATTRS_X4 = new int[] {
	        0x0101011f, 0x7f030024, 0x7f030036, 0x7f03004b,
	        0x7f03004e, 0x7f03004f, 0x7f030174, 0x7f0302c9
	    };

	    public static final int[] ATTRS_g5 = new int[] {
	        0x010100b2, 0x01010176, 0x0101017b, 0x01010262,
	        0x7f030354
	    };

	    public static final int[] ATTRS_h5 = new int[] {
	        0x010100d0, 0x7f030113
	    };

	    public static final int[] ATTRS_i5 = new int[] {
	        0x0101011c, 0x01010194, 0x01010195, 0x01010196,
	        0x0101030c, 0x0101030d
	    };

	    public static final int[] ATTRS_j5 = new int[] {
	        0x01010199
	    };

	    public static final int[] ATTRS_k5 = new int[] {
	        0x7f03014c
	    };

	    public static final int[] ATTRS_l5 = new int[] {
	        0x01010124, 0x01010125, 0x01010142, 0x7f03039d,
	        0x7f0303ac, 0x7f0303d5, 0x7f0303d6, 0x7f0303d8,
	        0x7f03044a, 0x7f03044b, 0x7f03044c, 0x7f030470,
	        0x7f030477, 0x7f030478
	    };

	    public static final int[] ATTRS_m5 = new int[] {
	        0x7f030485
	    };

	    public static final int[] ATTRS_n5 = new int[] {
	        0x01010002, 0x010100f2, 0x0101014f
	    };

	    /**
	     * 26 entries. Indices 0 to 21 are consecutive, so entry k is 0x7f0303d9 + k up to
	     * 0x7f0303ee at 21. After that the step changes: index 22 is 0x7f0303f0, and 23 to 25 are
	     * 0x7f0303f2 to 0x7f0303f4.
	     */
	    public static final int[] ATTRS_o5 = new int[] {
	        0x7f0303d9, 0x7f0303da, 0x7f0303db, 0x7f0303dc,
	        0x7f0303dd, 0x7f0303de, 0x7f0303df, 0x7f0303e0,
	        0x7f0303e1, 0x7f0303e2, 0x7f0303e3, 0x7f0303e4,
	        0x7f0303e5, 0x7f0303e6, 0x7f0303e7, 0x7f0303e8,
	        0x7f0303e9, 0x7f0303ea, 0x7f0303eb, 0x7f0303ec,
	        0x7f0303ed, 0x7f0303ee, 0x7f0303f0, 0x7f0303f2,
	        0x7f0303f3, 0x7f0303f4
	    };

	    /**
	     * The last four entries, indices 12 to 15, also occur in ATTRS_t, but at indices 16, 17,
	     * 20 and 21, because ATTRS_t places 0x7f03023e and 0x7f03028b between them.
	     */
	    public static final int[] ATTRS_P5 = new int[] {
	        0x01010095, 0x01010096, 0x01010097, 0x01010098,
	        0x0101009a, 0x0101009b, 0x01010161, 0x01010162,
	        0x01010163, 0x01010164, 0x010103ac, 0x01010585,
	        0x7f0301c7, 0x7f0301d1, 0x7f0303f9, 0x7f030433
	    };

	    public static final int[] ATTRS_d6 = new int[] {
	        0x7f03042d
	    };

	    /**
	     * 65 entries, indices 0 to 64, so ID_q7 = 64 reads its last slot and any larger index
	     * would throw. Entries ascend, with the five values below 0x7f000000 first.
	     */
	    public static final int[] ATTRS_f6 = new int[] {
	        0x0101000e, 0x0101009a, 0x0101011f, 0x0101013f,
	        0x01010150, 0x7f03006f, 0x7f030070, 0x7f030071,
	        0x7f030072, 0x7f030073, 0x7f030074, 0x7f030075,
	        0x7f030076, 0x7f030077, 0x7f030078, 0x7f030079,
	        0x7f030133, 0x7f030134, 0x7f030135, 0x7f030136,
	        0x7f030137, 0x7f030138, 0x7f03017a, 0x7f03017b,
	        0x7f03017c, 0x7f03017d, 0x7f03017e, 0x7f03017f,
	        0x7f030183, 0x7f030184, 0x7f030185, 0x7f030186,
	        0x7f030187, 0x7f030188, 0x7f030189, 0x7f03018c,
	        0x7f0301de, 0x7f0301df, 0x7f0301e0, 0x7f0301e1,
	        0x7f0301e6, 0x7f0301e7, 0x7f0301e8, 0x7f0301e9,
	        0x7f030340, 0x7f030341, 0x7f030342, 0x7f030343,
	        0x7f030344, 0x7f03034d, 0x7f03034e, 0x7f03034f,
	        0x7f030357, 0x7f030358, 0x7f030359, 0x7f030391,
	        0x7f030394, 0x7f0303b6, 0x7f0303b7, 0x7f0303b8,
	        0x7f0303b9, 0x7f0303ba, 0x7f0303d1, 0x7f0303d2,
	        0x7f0303d3
	    };

	    public static final int[] ATTRS_r7 = new int[] {
	        0x01010034, 0x7f030180, 0x7f030181
	    };

	    public static final int[] ATTRS_v7 = new int[] {
	        0x010100af, 0x01010140, 0x7f030082, 0x7f0300d8,
	        0x7f0300d9, 0x7f030116, 0x7f030117, 0x7f030118,
	        0x7f030119, 0x7f03011a, 0x7f03011b, 0x7f0302a0,
	        0x7f0302a1, 0x7f0302ca, 0x7f0302d2, 0x7f03031d,
	        0x7f03031e, 0x7f030354, 0x7f0303cc, 0x7f0303ce,
	        0x7f0303cf, 0x7f030456, 0x7f03045a, 0x7f03045b,
	        0x7f03045c, 0x7f03045d, 0x7f03045e, 0x7f03045f,
	        0x7f030461, 0x7f030462
	    };

	    public static final int[] ATTRS_w7 = new int[] {
	        0x01010034, 0x01010098, 0x010100d5, 0x010100f6,
	        0x0101013f, 0x01010140, 0x0101014f, 0x7f03004e
	    };

	    public static final int[] ATTRS_x7 = new int[] {
	        0x01010320, 0x01010321, 0x01010322, 0x01010323,
	        0x01010324, 0x01010325, 0x01010326, 0x01010327,
	        0x01010328, 0x010103fa, 0x01010440, 0x7f030479
	    };

	    public static final int[] ATTRS_y7 = new int[] {
	        0x010100d0, 0x7f030044, 0x7f03010f, 0x7f030110,
	        0x7f03016e, 0x7f030241, 0x7f030313, 0x7f030345,
	        0x7f0303b5, 0x7f03047a, 0x7f03047c
	    };

	    public static final int[] ATTRS_z7 = new int[] {
	        0x7f030113, 0x7f030378, 0x7f030379, 0x7f03037a,
	        0x7f03037b
	    };

	    public static final int[] ATTRS_A7 = new int[] {
	        0x01010000, 0x010100da, 0x7f030334, 0x7f030337,
	        0x7f030442
	    };

	    public static final int[] ATTRS_B7 = new int[] {
	        0x010100d4, 0x7f03004e, 0x7f03004f
	    };

	    /**
	     * One entry, equal to index 0 of ATTRS_q1, ATTRS_r1, ATTRS_t1, ATTRS_Y1 and ATTRS_D4, and
	     * to index 1 of ATTRS_Z1.
	     */
	    public static final int[] ATTRS_C7 = new int[] {
	        0x010100c4
	    };

	    /**
	     * Last array, three ascending entries. Its first value is index 0 of ATTRS_i, ATTRS_h5 and
	     * ATTRS_y7, index 1 of ATTRS_q1 and ATTRS_B3, and index 2 of ATTRS_C3. Its second value
	     * opens ATTRS_g.
	     */
	    public static final int[] ATTRS_D7 = new int[] {
	        0x010100d0, 0x010100f2, 0x010100f3
	    };
}
