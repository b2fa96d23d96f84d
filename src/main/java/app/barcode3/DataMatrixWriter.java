/*
 * Encodes text as a Data Matrix bit matrix. encode checks its input and hints, turns the text into
 * codewords, picks a symbol size from their count, appends error correction and places the bits
 * into the data area. c then surrounds each data region with its border modules and passes the
 * symbol to b, which scales it by a whole factor and centers it in the requested size.
 * DefaultPlacement.place must run before c reads its bits.
 */
package app.barcode3;

import java.util.Map;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Dimension;
import com.google.zxing.EncodeHintType;
import com.google.zxing.Writer;
import com.google.zxing.qrcode.encoder.ByteMatrix;

import com.google.zxing.common.BitMatrix;

import com.google.zxing.datamatrix.encoder.DefaultPlacement;
import com.google.zxing.datamatrix.encoder.ErrorCorrection;
import com.google.zxing.datamatrix.encoder.HighLevelEncoder;
import com.google.zxing.datamatrix.encoder.SymbolInfo;
import com.google.zxing.datamatrix.encoder.SymbolShapeHint;

public final class DataMatrixWriter implements Writer {

    // Scales the symbol up to the requested size and centers it.
    private static BitMatrix b(ByteMatrix input, int width, int height) {
        int inputWidth = input.getWidth();
        int inputHeight = input.getHeight();
        int outputWidth = Math.max(width, inputWidth);
        int outputHeight = Math.max(height, inputHeight);
        // The scale is the largest whole factor that fits both sides. For a 12x12 symbol requested
        // at 100x80, multiple is min(8, 6) = 6 and the symbol covers 72x72. The padding is then
        // (100-72)/2 = 14 on the left and (80-72)/2 = 4 on top.
        int multiple = Math.min(outputWidth / inputWidth, outputHeight / inputHeight);
        int leftPadding = (outputWidth - inputWidth * multiple) / 2;
        int topPadding = (outputHeight - inputHeight * multiple) / 2;
        BitMatrix output;
        // When either requested side is smaller than the symbol, that side's quotient is 1, so
        // multiple is 1. The output is then the unscaled symbol with no padding, and a 0x0 request
        // yields the symbol at its natural size.
        if (height < inputHeight || width < inputWidth) {
            output = new BitMatrix(inputWidth, inputHeight);
            leftPadding = 0;
            topPadding = 0;
        } else {
            output = new BitMatrix(width, height);
        }
        output.clear();
        int inputY = 0;
        int outputY;
        // Input indices count rows and columns, while output coordinates step by multiple, so each
        // set module fills a multiple by multiple block.
        for (outputY = topPadding; inputY < inputHeight; outputY += multiple) {
            int inputX = 0;
            int outputX;
            for (outputX = leftPadding; inputX < inputWidth; outputX += multiple) {
                if (input.get(inputX, inputY) == 1) {
                    output.setRegion(outputX, outputY, multiple, multiple);
                }
                inputX += 1;
            }
            inputY += 1;
        }
        return output;
    }

    // Lays the placed data out in regions, adding the finder and timing patterns around each region.
    private static BitMatrix c(DefaultPlacement placement, SymbolInfo symbolInfo, int width, int height) {
        int dataWidth = symbolInfo.getSymbolDataWidth();
        int dataHeight = symbolInfo.getSymbolDataHeight();
        ByteMatrix matrix = new ByteMatrix(symbolInfo.getSymbolWidth(), symbolInfo.getSymbolHeight());
        int matrixY = 0;
        // Data rows and columns are walked in order while matrixX and matrixY track the position
        // in the full symbol, which runs ahead by one extra row or column for each border written.
        for (int y = 0; y < dataHeight; y++) {
            // Above every symbolInfo.matrixHeight data rows goes a row that alternates, set at even columns.
            if (y % symbolInfo.matrixHeight == 0) {
                int matrixX = 0;
                for (int x = 0; x < symbolInfo.getSymbolWidth(); x++) {
                    matrix.set(matrixX, matrixY, x % 2 == 0);
                    matrixX++;
                }
                matrixY++;
            }
            int matrixX = 0;
            for (int x = 0; x < dataWidth; x++) {
                // Left of every symbolInfo.matrixWidth data columns goes a set module.
                if (x % symbolInfo.matrixWidth == 0) {
                    matrix.set(matrixX, matrixY, true);
                    matrixX++;
                }
                matrix.set(matrixX, matrixY, placement.getBit(x, y));
                matrixX++;
                // After the last data column of a region comes a column that is set on even data
                // rows. Example: with matrixWidth 10 and dataWidth 20, a row gets 20 data modules
                // plus two border modules per region, 24 in all.
                if (x % symbolInfo.matrixWidth == symbolInfo.matrixWidth - 1) {
                    matrix.set(matrixX, matrixY, y % 2 == 0);
                    matrixX++;
                }
            }
            matrixY++;
            // Below the last data row of each region goes a fully set row.
            if (y % symbolInfo.matrixHeight == symbolInfo.matrixHeight - 1) {
                matrixX = 0;
                for (int x = 0; x < symbolInfo.getSymbolWidth(); x++) {
                    matrix.set(matrixX, matrixY, true);
                    matrixX++;
                }
                matrixY++;
            }
        }
        return b(matrix, width, height);
    }

    @Override
    public BitMatrix encode(String msg, BarcodeFormat format, int width, int height) {
        return encode(msg, format, width, height, null);
    }

    @Override
    public BitMatrix encode(String msg, BarcodeFormat format, int width, int height, Map<EncodeHintType, ?> hints) {
        // The checks run in this order, so an empty message is reported before a wrong format or a
        // negative size.
        if (msg.isEmpty()) {
            throw new IllegalArgumentException("Found empty contents");
        } else if (format != BarcodeFormat.DATA_MATRIX) {
            throw new IllegalArgumentException("Can only encode DATA_MATRIX, but got " + format);
        } else if (width >= 0 && height >= 0) {
            SymbolShapeHint shape = SymbolShapeHint.FORCE_NONE;
            Dimension minSize = null;
            Dimension maxSize;
            if (hints == null) {
                maxSize = null;
            } else {
                SymbolShapeHint requestedShape = (SymbolShapeHint) hints.get(EncodeHintType.DATA_MATRIX_SHAPE);
                if (requestedShape != null) {
                    shape = requestedShape;
                }

                minSize = (Dimension) hints.get(EncodeHintType.MIN_SIZE);
                if (minSize == null) {
                    minSize = null;
                }

                maxSize = (Dimension) hints.get(EncodeHintType.MAX_SIZE);
                if (maxSize == null) {
                    maxSize = null;
                }
            }

            String encoded = HighLevelEncoder.encodeHighLevel(msg, shape, minSize, maxSize);
            SymbolInfo symbolInfo = SymbolInfo.lookup(encoded.length(), shape, minSize, maxSize, true);
            DefaultPlacement placement = new DefaultPlacement(ErrorCorrection.encodeECC200(encoded, symbolInfo), symbolInfo.getSymbolDataWidth(), symbolInfo.getSymbolDataHeight());
            placement.place();
            return c(placement, symbolInfo, width, height);
        } else {
            throw new IllegalArgumentException("Requested dimensions can't be negative: " + width + "x" + height);
        }
    }
}
