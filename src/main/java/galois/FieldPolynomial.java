/*
 * Represents a polynomial whose coefficients are elements of a GaloisField and does arithmetic on
 * it. Coefficients are stored highest degree first, and the constructor strips leading zeros so
 * the first entry is non-zero except in the zero polynomial, stored as {0}. getDegree, isZero and
 * getCoefficient all rely on that. add, multiply, multiplyByMonomial and divide build new
 * instances through the constructor, using the field's add, multiply, inverse and monomial
 * helpers, and reject operands from a different field.
 */
package galois;

final class FieldPolynomial {

    private final GaloisField field;
    /**
     * Stored highest-degree coefficient first: for {3, 0, 1}, getCoefficient(2) is 3 and
     * getCoefficient(0) is 1.
     */
    private final int[] coefficients;

    FieldPolynomial(GaloisField field, int[] coefficients) {
        // An empty array has no degree, so it is rejected.
        if (coefficients.length == 0)
            throw new IllegalArgumentException();
        this.field = field;
        int coefficientsLength = coefficients.length;
        // For example, {0, 0, 5, 2} skips to index 2 and keeps {5, 2}, degree 1, while {0, 0}
        // becomes {0}. Arrays that already start non-zero, or have length 1, are stored as passed,
        // not copied.
        if (coefficientsLength > 1 && coefficients[0] == 0) {
            int firstNonZero = 1;
            while (firstNonZero < coefficientsLength && coefficients[firstNonZero] == 0)
                firstNonZero++;
            if (firstNonZero == coefficientsLength)
                this.coefficients = new int[]{0};
            else {
                this.coefficients = new int[coefficientsLength - firstNonZero];
                System.arraycopy(coefficients, firstNonZero, this.coefficients, 0, this.coefficients.length);
            }
        } else
            this.coefficients = coefficients;
    }

    /**
     * Returns one operand itself when the other is zero, so the result may be the same instance.
     */
    FieldPolynomial add(FieldPolynomial other) {
        if (!field.equals(other.field))
            throw new IllegalArgumentException("GenericGFPolys do not have same GenericGF field");
        if (isZero())
            return other;
        if (other.isZero())
            return this;

        int[] smallerCoefficients = this.coefficients;
        int[] largerCoefficients = other.coefficients;
        if (smallerCoefficients.length > largerCoefficients.length) {
            int[] temp = smallerCoefficients;
            smallerCoefficients = largerCoefficients;
            largerCoefficients = temp;
        }
        // Arrays are right-aligned by degree: with lengths 4 and 2, lengthDiff is 2, the two
        // highest terms of the longer array are copied, and positions 2 and 3 combine with the
        // shorter array's entries 0 and 1.
        int[] sumDiff = new int[largerCoefficients.length];
        int lengthDiff = largerCoefficients.length - smallerCoefficients.length;
        System.arraycopy(largerCoefficients, 0, sumDiff, 0, lengthDiff);

        for (int i = lengthDiff; i < largerCoefficients.length; i++)
            sumDiff[i] = GaloisField.add(smallerCoefficients[i - lengthDiff], largerCoefficients[i]);

        // The constructor trims any leading zeros left where terms cancelled.
        return new FieldPolynomial(field, sumDiff);
    }

    FieldPolynomial[] divide(FieldPolynomial other) {
        if (!field.equals(other.field))
            throw new IllegalArgumentException("GenericGFPolys do not have same GenericGF field");
        if (other.isZero())
            throw new IllegalArgumentException("Divide by 0");

        // Polynomial long division, returning {quotient, remainder}.
        FieldPolynomial quotient = field.getZero();
        FieldPolynomial remainder = this;

        int denominatorLeadingTerm = other.getCoefficient(other.getDegree());
        int inverseDenominatorLeadingTerm = field.inverse(denominatorLeadingTerm);

        // Each pass scales the divisor to match the remainder's leading term; a degree-5 remainder
        // over a degree-2 divisor gives a degree-3 term. Adding that term must cancel the leading
        // term so the degree drops, and the loop stops once the remainder is zero or of lower
        // degree than the divisor.
        while (remainder.getDegree() >= other.getDegree() && !remainder.isZero()) {
            int degreeDifference = remainder.getDegree() - other.getDegree();
            int scale = field.multiply(remainder.getCoefficient(remainder.getDegree()), inverseDenominatorLeadingTerm);
            FieldPolynomial term = other.multiplyByMonomial(degreeDifference, scale);
            FieldPolynomial iterationQuotient = field.buildMonomial(degreeDifference, scale);
            quotient = quotient.add(iterationQuotient);
            remainder = remainder.add(term);
        }

        return new FieldPolynomial[]{quotient, remainder};
    }

    /**
     * Degree counts back from the end of the array, so a degree above getDegree or below 0 is out
     * of bounds.
     */
    int getCoefficient(int degree) {
        return coefficients[coefficients.length - 1 - degree];
    }

    /**
     * Returns the internal array, so writes to it change this polynomial.
     */
    int[] getCoefficients() {
        return coefficients;
    }

    /**
     * @return degree of this polynomial
     */
    int getDegree() {
        return coefficients.length - 1;
    }

    /**
     * Checking only the first entry works because the constructor leaves a leading zero only in
     * {0}.
     */
    boolean isZero() {
        return coefficients[0] == 0;
    }

    FieldPolynomial multiply(FieldPolynomial other) {
        if (!field.equals(other.field))
            throw new IllegalArgumentException("GenericGFPolys do not have same GenericGF field");
        if (isZero() || other.isZero())
            return field.getZero();
        int[] aCoefficients = this.coefficients;
        int aLength = aCoefficients.length;
        int[] bCoefficients = other.coefficients;
        int bLength = bCoefficients.length;
        // Degrees a and b give degree a+b, which needs aLength + bLength - 1 slots; lengths 3 and
        // 2 give 4, degree 3.
        int[] product = new int[aLength + bLength - 1];
        for (int i = 0; i < aLength; i++) {
            int aCoeff = aCoefficients[i];
            for (int j = 0; j < bLength; j++)
                product[i + j] = GaloisField.add(product[i + j], field.multiply(aCoeff, bCoefficients[j]));
        }
        return new FieldPolynomial(field, product);
    }

    FieldPolynomial multiplyByMonomial(int degree, int coefficient) {
        if (degree < 0)
            throw new IllegalArgumentException();
        if (coefficient == 0)
            return field.getZero();
        int size = coefficients.length;
        // The extra degree slots sit at the low-order end and stay 0, which shifts every term up
        // by degree: {1, 2} with degree 2 becomes {1·c, 2·c, 0, 0} using field products.
        int[] product = new int[size + degree];
        for (int i = 0; i < size; i++)
            product[i] = field.multiply(coefficients[i], coefficient);
        return new FieldPolynomial(field, product);
    }

    @Override
    public String toString() {
        if (isZero()) {
            return "0";
        }
        // Prints terms from highest degree down and skips zero coefficients. A coefficient is
        // shown as a power of a via field.log and left out when it is 1 on a non-constant term, so
        // a leading coefficient of 1 at degree 2 prints just "x^2".
        StringBuilder result = new StringBuilder(getDegree() * 8);
        for (int degree = getDegree(); degree >= 0; degree--) {
            int coefficient = getCoefficient(degree);
            if (coefficient != 0) {
                if (coefficient < 0) {
                    result.append((degree == getDegree()) ? "-" : " - ");
                    coefficient = -coefficient;
                } else if (result.length() > 0) {
                    result.append(" + ");
                }
                if (degree == 0 || coefficient != 1) {
                    int alphaPower = field.log(coefficient);
                    if (alphaPower == 0)
                        result.append('1');
                    else if (alphaPower == 1)
                        result.append('a');
                    else
                        result.append("a^").append(alphaPower);
                }
                if (degree != 0) {
                    if (degree == 1)
                        result.append('x');
                    else
                        result.append("x^").append(degree);
                }
            }
        }
        return result.toString();
    }
}
