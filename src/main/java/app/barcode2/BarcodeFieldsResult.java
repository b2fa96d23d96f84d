/*
 * Exposes one ML Kit raw barcode record as a DetectionResult by reading its fields directly: zzb
 * as content, zzd as code, zza as format and zze as corner points, with getBounds deriving a box
 * from those points.
 */
package app.barcode2;

import android.graphics.Point;
import android.graphics.Rect;

import androidx.annotation.Nullable;

import app.scan.DetectionResult;

import com.google.android.gms.internal.mlkit_vision_barcode.zzu;

/**
 * Same contract as RawBarcodeResult, but reads the public fields of ML Kit's raw barcode (zzu)
 * directly.
 */
public final class BarcodeFieldsResult implements DetectionResult {
    private final zzu barcode;

    public BarcodeFieldsResult(zzu rawBarcodeFields) {
        this.barcode = rawBarcodeFields;
    }

    @Override
    @Nullable
    public final Rect getBounds() {
        // No corner points means no bounds, so callers get null rather than a rectangle.
        if (this.barcode.zze == null) {
            return null;
        }
        int i = 0;
        int minX = Integer.MAX_VALUE;
        int minY = Integer.MAX_VALUE;
        int maxX = Integer.MIN_VALUE;
        int maxY = Integer.MIN_VALUE;
        while (true) {
            Point[] pointArr = this.barcode.zze;
            if (i >= pointArr.length) {
                // Points (10,20), (50,5), (30,40) give Rect(10, 5, 50, 40); an empty array returns
                // the untouched extremes, so left is Integer.MAX_VALUE and right is
                // Integer.MIN_VALUE.
                return new Rect(minX, minY, maxX, maxY);
            }
            Point point = pointArr[i];
            minX = Math.min(minX, point.x);
            maxX = Math.max(maxX, point.x);
            minY = Math.min(minY, point.y);
            maxY = Math.max(maxY, point.y);
            i++;
        }
    }

    @Override
    @Nullable
    public final String getContent() {
        return this.barcode.zzb;
    }

    @Override
    public final int getCode() {
        return this.barcode.zzd;
    }

    @Override
    @Nullable
    public final Point[] getCornerPoints() {
        return this.barcode.zze;
    }

    @Override
    public final int getFormat() {
        return this.barcode.zza;
    }
}
