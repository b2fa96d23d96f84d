package app.barcode3;

import java.util.Map;

import r3.c;
import r3.g_2;

import u3.b_2;

import x3.e_2;
import x3.i_2;
import x3.j_2;
import x3.k_2;
import x3.l_2;

public final class DataMatrixWriter implements g_2 {

    // Scales the symbol up to the requested size and centers it.
    private static b_2 b(d4.b_2 input, int width, int height) {
        int inputWidth = input.e();
        int inputHeight = input.d();
        int outputWidth = Math.max(width, inputWidth);
        int outputHeight = Math.max(height, inputHeight);
        // Largest whole scale that fits both axes. A 12x12 symbol in 100x50 gets min(8, 4) = 4, so
        // 48x48 pixels, padded (100-48)/2 = 26 left and (50-48)/2 = 1 top.
        int multiple = Math.min(outputWidth / inputWidth, outputHeight / inputHeight);
        int leftPadding = (outputWidth - inputWidth * multiple) / 2;
        int topPadding = (outputHeight - inputHeight * multiple) / 2;
        b_2 output;
        // A request smaller than the symbol on either axis, including width or height 0, gives the
        // bare symbol at one pixel per module with no padding. The clamping above already forces
        // multiple to 1 in that case.
        if (height < inputHeight || width < inputWidth) {
            output = new b_2(inputWidth, inputHeight);
            leftPadding = 0;
            topPadding = 0;
        } else {
            output = new b_2(width, height);
        }
        output.d();
        int inputY = 0;
        int outputY;
        // Each set module becomes a multiple-by-multiple block. Unset modules are left as they
        // are.
        for (outputY = topPadding; inputY < inputHeight; outputY += multiple) {
            int inputX = 0;
            int outputX;
            for (outputX = leftPadding; inputX < inputWidth; outputX += multiple) {
                if (input.b(inputX, inputY) == 1) {
                    output.m(outputX, outputY, multiple, multiple);
                }
                inputX += 1;
            }
            inputY += 1;
        }
        return output;
    }

    // Lays the placed data out in regions, adding the finder and timing patterns around each region.
    private static b_2 c(e_2 placement, k_2 symbolInfo, int width, int height) {
        int dataWidth = symbolInfo.h();
        int dataHeight = symbolInfo.g();
        d4.b_2 matrix = new d4.b_2(symbolInfo.j(), symbolInfo.i());
        int matrixY = 0;
        for (int y = 0; y < dataHeight; y++) {
            // Above every symbolInfo.e data rows goes a row that alternates, set at even columns.
            if (y % symbolInfo.e == 0) {
                int matrixX = 0;
                for (int x = 0; x < symbolInfo.j(); x++) {
                    matrix.g(matrixX, matrixY, x % 2 == 0);
                    matrixX++;
                }
                matrixY++;
            }
            // Matrix coordinates advance only when a module is written, so the pattern columns
            // shift data modules right without gaps.
            int matrixX = 0;
            for (int x = 0; x < dataWidth; x++) {
                // Left of every symbolInfo.d data columns goes a set module.
                if (x % symbolInfo.d == 0) {
                    matrix.g(matrixX, matrixY, true);
                    matrixX++;
                }
                matrix.g(matrixX, matrixY, placement.e(x, y));
                matrixX++;
                // Right edge of each region: set on even data rows only, so the column alternates.
                if (x % symbolInfo.d == symbolInfo.d - 1) {
                    matrix.g(matrixX, matrixY, y % 2 == 0);
                    matrixX++;
                }
            }
            matrixY++;
            // Below each region goes a fully set row. With e = 10, data rows 0 to 9 land on matrix
            // rows 1 to 10, between pattern rows 0 and 11.
            if (y % symbolInfo.e == symbolInfo.e - 1) {
                matrixX = 0;
                for (int x = 0; x < symbolInfo.j(); x++) {
                    matrix.g(matrixX, matrixY, true);
                    matrixX++;
                }
                matrixY++;
            }
        }
        return b(matrix, width, height);
    }

    @Override
    public b_2 a(String msg, r3.a_2 format, int width, int height, Map<c, ?> hints) {
        // Checks run in order: empty text, wrong format, then negative size. Zero width or height
        // passes.
        if (msg.isEmpty()) {
            throw new IllegalArgumentException("Found empty contents");
        } else if (format != r3.a_2.DATA_MATRIX) {
            throw new IllegalArgumentException("Can only encode DATA_MATRIX, but got " + format);
        } else if (width >= 0 && height >= 0) {
            // Without hints, shape stays FORCE_NONE and both size limits stay null.
            l_2 shape = l_2.FORCE_NONE;
            r3.b_2 minSize = null;
            r3.b_2 maxSize;
            if (hints == null) {
                maxSize = null;
            } else {
                // Hint values are cast unchecked. A value of another type throws
                // ClassCastException.
                l_2 requestedShape = (l_2) hints.get(c.DATA_MATRIX_SHAPE);
                if (requestedShape != null) {
                    shape = requestedShape;
                }

                minSize = (r3.b_2) hints.get(c.MIN_SIZE);
                if (minSize == null) {
                    minSize = null;
                }

                maxSize = (r3.b_2) hints.get(c.MAX_SIZE);
                if (maxSize == null) {
                    maxSize = null;
                }
            }

            String encoded = j_2.b(msg, shape, minSize, maxSize);
            // The symbol is chosen from the encoded length under the same shape and size limits
            // used for encoding.
            k_2 symbolInfo = k_2.l(encoded.length(), shape, minSize, maxSize, true);
            e_2 placement = new e_2(i_2.c(encoded, symbolInfo), symbolInfo.h(), symbolInfo.g());
            placement.h();
            return c(placement, symbolInfo, width, height);
        } else {
            throw new IllegalArgumentException("Requested dimensions can't be negative: " + width + "x" + height);
        }
    }
}
