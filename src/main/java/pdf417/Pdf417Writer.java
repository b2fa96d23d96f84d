/*
 * Encodes text as a PDF417 barcode into a BitMatrix that fits the requested size. encode checks
 * the format, applies hints for compaction, dimensions, margin, error correction and charset to a
 * PDF417 encoder, and calls encodeToMatrix. That method picks orientation and the largest whole
 * scale, then toBitMatrix copies the modules into a cleared matrix inside the margin.
 */
package pdf417;

import com.google.zxing.pdf417.encoder.Dimensions;
import com.google.zxing.pdf417.encoder.PDF417;

import java.nio.charset.Charset;
import java.util.Map;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.Writer;
import com.google.zxing.WriterException;

import com.google.zxing.common.BitMatrix;

/**
 * This class can create a PDF417 2D Barcode.
 */
public final class Pdf417Writer implements Writer {

    /**
     * Output size is columns+2·margin by rows+2·margin; source row 0 is written at height-margin-1
     * and later rows move upward, so the barcode is flipped vertically.
     */
    private static BitMatrix toBitMatrix(byte[][] pdf417Matrix, int margin) {

        BitMatrix matrix = new BitMatrix(pdf417Matrix[0].length + (margin * 2),
                pdf417Matrix.length + (margin * 2));
        matrix.clear();
        for (int y = matrix.getHeight() - margin - 1, pdf417y = 0; pdf417y < pdf417Matrix.length; y--, pdf417y++) {
            byte[] pdf417x = pdf417Matrix[pdf417y];
            for (int x = 0; x < pdf417Matrix[0].length; x++) {
                if (pdf417x[x] == 1) {
                    matrix.set(x + margin, y);
                }
            }

        }
        return matrix;
    }

    private static BitMatrix encodeToMatrix(PDF417 encoder, String contents,
                                      int errorCorrection, int width, int height,
                                      int margin) throws WriterException {


        encoder.generateBarcodeLogic(contents, errorCorrection);

        // Base layout: each module is 1 pixel wide and 4 tall.
        byte[][] matrix = encoder.getBarcodeMatrix().getScaledMatrix(1, 4);

        boolean rotated = false;
        // Rotates when the requested shape (taller than wide) differs from the matrix shape (more
        // rows than columns); a square request counts as wide.
        if ((height > width) != (matrix[0].length < matrix.length)) {
            matrix = rotate(matrix);
            rotated = true;
        }

        // largest whole scale that fits the requested size
        int scaleX = width / matrix[0].length;
        int scaleY = height / matrix.length;
        // For example, width 400 over 100 columns gives 4 and height 200 over 60 rows gives 3, so
        // scale is 3.
        int scale = (scaleX < scaleY ? scaleX : scaleY);

        if (scale > 1) {
            // Regenerated at scale×(4·scale), here 3×12, and rotated again to match; a scale of 0
            // or 1 keeps the unscaled matrix, even if it exceeds the requested size.
            matrix = encoder.getBarcodeMatrix().getScaledMatrix(scale, scale << 2);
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
                // Turns the matrix 90° clockwise: the top-left cell moves to the top-right.
                result[x][input.length - y - 1] = input[y][x];
            }
        }
        return result;
    }

    @Override
    public BitMatrix encode(String contents, BarcodeFormat format, int width, int height) throws WriterException {
        return encode(contents, format, width, height, null);
    }

    @Override
    public BitMatrix encode(String contents, BarcodeFormat format, int width, int height,
                 Map<EncodeHintType, ?> encodingParams) throws WriterException {

        if (format != BarcodeFormat.PDF_417) {
            throw new IllegalArgumentException("Can only encode PDF_417, but got " + format);
        }

        PDF417 encoder = new PDF417();
        // Defaults used when no hint overrides them: error-correction level 2 and 30 blank modules
        // on each side.
        int errorCorrectionLevel = 2;
        int margin = 30;


        if (encodingParams != null) {

            if (encodingParams.containsKey(EncodeHintType.PDF417_COMPACT)) {
                // Hint values are read through toString, so strings and boxed values both work;
                // Boolean.valueOf gives true only for "true".
                encoder.setCompact(Boolean.valueOf(encodingParams.get(EncodeHintType.PDF417_COMPACT).toString()));
            }

            if (encodingParams.containsKey(EncodeHintType.PDF417_COMPACTION)) {
                encoder.setCompaction(com.google.zxing.pdf417.encoder.Compaction.valueOf(encodingParams.get(EncodeHintType.PDF417_COMPACTION).toString()));
            }

            if (encodingParams.containsKey(EncodeHintType.PDF417_DIMENSIONS)) {
                // This hint must be a Dimensions instance; it is cast, not parsed.
                Dimensions dimensions = (Dimensions) encodingParams.get(EncodeHintType.PDF417_DIMENSIONS);
                encoder.setDimensions(dimensions.getMaxCols(), dimensions.getMinCols(), dimensions
                        .getMaxRows(), dimensions.getMinRows());
            }

            if (encodingParams.containsKey(EncodeHintType.MARGIN)) {
                margin = Integer.parseInt(encodingParams.get(EncodeHintType.MARGIN).toString());
            }

            if (encodingParams.containsKey(EncodeHintType.ERROR_CORRECTION)) {
                errorCorrectionLevel = Integer.parseInt(encodingParams.get(EncodeHintType.ERROR_CORRECTION).toString());
            }


            if (encodingParams.containsKey(EncodeHintType.CHARACTER_SET)) {
                // An unknown charset name makes Charset.forName throw before any encoding starts.
                Charset encoding = Charset.forName(encodingParams.get(EncodeHintType.CHARACTER_SET).toString());
                encoder.setEncoding(encoding);
            }
        }


        return encodeToMatrix(encoder, contents, errorCorrectionLevel, width, height, margin);
    }


}
