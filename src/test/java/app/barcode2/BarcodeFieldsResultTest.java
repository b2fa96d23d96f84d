package app.barcode2;

import static org.junit.Assert.assertEquals;

import android.graphics.Point;
import android.graphics.Rect;

import com.google.android.gms.internal.mlkit_vision_barcode.zzu;

import org.junit.Test;

public class BarcodeFieldsResultTest {
    @Test
    public void boundsEncloseEveryCorner() {
        zzu raw = new zzu();
        raw.zzb = "4711";
        raw.zze = new Point[] { new Point(0, 0), new Point(4, 2), new Point(1, 7) };
        BarcodeFieldsResult result = new BarcodeFieldsResult(raw);
        assertEquals("4711", result.getContent());
        Rect bounds = result.getBounds();
        assertEquals(0, bounds.left);
        assertEquals(0, bounds.top);
        assertEquals(4, bounds.right);
        assertEquals(7, bounds.bottom);
    }
}
