package pdf417;

import a4.d_2;
import a4.e_2;

import java.nio.charset.Charset;
import java.util.Map;

import r3.a_2;
import r3.c;
import r3.g_2;
import r3.h_2;

import u3.b_2;

/**
 * This class can create a PDF417 2D Barcode.
 */
public final class Pdf417Writer implements g_2 {

    private static b_2 toBitMatrix(byte[][] pdf417Matrix, int margin) {

        b_2 matrix = new b_2(pdf417Matrix[0].length + (margin * 2),
                pdf417Matrix.length + (margin * 2));
        matrix.d();
        for (int y = matrix.i() - margin - 1, pdf417y = 0; pdf417y < pdf417Matrix.length; y--, pdf417y++) {
            byte[] pdf417x = pdf417Matrix[pdf417y];
            for (int x = 0; x < pdf417Matrix[0].length; x++) {
                if (pdf417x[x] == 1) {
                    matrix.l(x + margin, y);
                }
            }

        }
        return matrix;
    }

    private static b_2 encodeToMatrix(e_2 encoder, String contents,
                                      int errorCorrection, int width, int height,
                                      int margin) throws h_2 {


        encoder.e(contents, errorCorrection);

        byte[][] matrix = encoder.f().b(1, 4);

        boolean rotated = false;
        if ((height > width) != (matrix[0].length < matrix.length)) {
            matrix = rotate(matrix);
            rotated = true;
        }

        // largest whole scale that fits the requested size
        int scaleX = width / matrix[0].length;
        int scaleY = height / matrix.length;
        int scale = (scaleX < scaleY ? scaleX : scaleY);

        if (scale > 1) {
            matrix = encoder.f().b(scale, scale << 2);
            if (rotated) {
                matrix = rotate(matrix);
            }
        }

        return toBitMatrix(matrix, margin);
    }

    private static byte[][] rotate(byte[][] input) {
        byte[][] result = new byte[input[0].length][input.length];
        for (int y = 0; y < input.length; y++) {
            for (int x = 0; x < input[0].length; x++) {
                result[x][input.length - y - 1] = input[y][x];
            }
        }
        return result;
    }

    @Override
    public b_2 a(String contents, a_2 format, int width, int height,
                 Map<c, ?> encodingParams) throws h_2 {

        if (format != a_2.PDF_417) {
            throw new IllegalArgumentException("Can only encode PDF_417, but got " + format);
        }

        e_2 encoder = new e_2();
        int errorCorrectionLevel = 2;
        int margin = 30;


        if (encodingParams != null) {

            if (encodingParams.containsKey(c.PDF417_COMPACT)) {
                encoder.h(Boolean.valueOf(encodingParams.get(c.PDF417_COMPACT).toString()));
            }

            if (encodingParams.containsKey(c.PDF417_COMPACTION)) {
                encoder.i(a4.c.valueOf(encodingParams.get(c.PDF417_COMPACTION).toString()));
            }

            if (encodingParams.containsKey(c.PDF417_DIMENSIONS)) {
                d_2 dimensions = (d_2) encodingParams.get(c.PDF417_DIMENSIONS);
                encoder.j(dimensions.a(), dimensions.c(), dimensions
                        .b(), dimensions.d());
            }

            if (encodingParams.containsKey(c.MARGIN)) {
                margin = Integer.parseInt(encodingParams.get(c.MARGIN).toString());
            }

            if (encodingParams.containsKey(c.ERROR_CORRECTION)) {
                errorCorrectionLevel = Integer.parseInt(encodingParams.get(c.ERROR_CORRECTION).toString());
            }


            if (encodingParams.containsKey(c.CHARACTER_SET)) {
                Charset encoding = Charset.forName(encodingParams.get(c.CHARACTER_SET).toString());
                encoder.k(encoding);
            }
        }


        return encodeToMatrix(encoder, contents, errorCorrectionLevel, width, height, margin);
    }


}
