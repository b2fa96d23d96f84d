package app.barcode3;

import static org.junit.Assert.assertEquals;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.LuminanceSource;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.datamatrix.DataMatrixReader;
import org.junit.Test;

public class DataMatrixWriterTest {
    /** The matrix as black modules on a white page with a quiet zone, as a scanner sees it. */
    public static LuminanceSource source(BitMatrix matrix) {
        int pad = 20, w = matrix.getWidth() + 2 * pad, h = matrix.getHeight() + 2 * pad;
        int[] pixels = new int[w * h];
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                boolean set = x >= pad && y >= pad && x < w - pad && y < h - pad && matrix.get(x - pad, y - pad);
                pixels[y * w + x] = set ? 0xFF000000 : 0xFFFFFFFF;
            }
        }
        return new RGBLuminanceSource(w, h, pixels);
    }

    @Test
    public void encodedTextReadsBack() throws Exception {
        BitMatrix matrix = new DataMatrixWriter().encode("Dealer 4711", BarcodeFormat.DATA_MATRIX, 120, 120);
        BinaryBitmap image = new BinaryBitmap(new HybridBinarizer(source(matrix)));
        assertEquals("Dealer 4711", new DataMatrixReader().decode(image).getText());
    }
}
