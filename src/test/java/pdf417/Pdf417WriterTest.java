package pdf417;

import static org.junit.Assert.assertEquals;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.pdf417.PDF417Reader;
import org.junit.Test;

import app.barcode3.DataMatrixWriterTest;

public class Pdf417WriterTest {
    @Test
    public void encodedTextReadsBack() throws Exception {
        BitMatrix matrix = new Pdf417Writer().encode("PIN 1234-5678", BarcodeFormat.PDF_417, 400, 120);
        BinaryBitmap image = new BinaryBitmap(new HybridBinarizer(DataMatrixWriterTest.source(matrix)));
        assertEquals("PIN 1234-5678", new PDF417Reader().decode(image).getText());
    }
}
