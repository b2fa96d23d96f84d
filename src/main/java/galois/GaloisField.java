package galois;

/** The field GF(size) of polynomials over GF(2) modulo a primitive polynomial, with the operations FieldPolynomial uses. */
final class GaloisField {

    private final int[] expTable;
    private final int[] logTable;
    private final int size;
    private final FieldPolynomial zero;

    /** @param primitive the primitive polynomial as bits, e.g. 0x011D for GF(256) */
    GaloisField(int primitive, int size) {
        this.size = size;
        expTable = new int[size];
        logTable = new int[size];
        int x = 1;
        for (int i = 0; i < size; i++) {
            expTable[i] = x;
            x <<= 1;
            if (x >= size) {
                x = (x ^ primitive) & (size - 1);
            }
        }
        for (int i = 0; i < size - 1; i++) {
            logTable[expTable[i]] = i;
        }
        zero = new FieldPolynomial(this, new int[]{0});
    }

    FieldPolynomial getZero() {
        return zero;
    }

    FieldPolynomial buildMonomial(int degree, int coefficient) {
        if (degree < 0)
            throw new IllegalArgumentException();
        if (coefficient == 0)
            return zero;
        int[] coefficients = new int[degree + 1];
        coefficients[0] = coefficient;
        return new FieldPolynomial(this, coefficients);
    }

    /** Addition and subtraction are the same in GF(2^m): XOR. */
    static int add(int a, int b) {
        return a ^ b;
    }

    int log(int a) {
        if (a == 0)
            throw new IllegalArgumentException();
        return logTable[a];
    }

    int inverse(int a) {
        if (a == 0)
            throw new ArithmeticException();
        return expTable[size - 1 - logTable[a]];
    }

    int multiply(int a, int b) {
        if (a == 0 || b == 0)
            return 0;
        return expTable[(logTable[a] + logTable[b]) % (size - 1)];
    }
}
