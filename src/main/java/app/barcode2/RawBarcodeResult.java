/*
 * Wraps a BarcodeSource as a DetectionResult, mapping raw value to content and value type to code,
 * and passing corner points and format straight through; getBounds derives the axis-aligned box
 * around the corners.
 */
package app.barcode2;

import android.graphics.Point;
import android.graphics.Rect;

import androidx.annotation.Nullable;

import app.scan.DetectionResult;

import com.google.mlkit.vision.barcode.common.internal.BarcodeSource;

/**
 * Adapts a BarcodeSource to DetectionResult; every getter reads through to the wrapped object and
 * keeps no state of its own.
 */
public final class RawBarcodeResult implements DetectionResult {
    private final BarcodeSource result;

    public RawBarcodeResult(BarcodeSource rawBarcode) {
        this.result = rawBarcode;
    }

    @Override
    @Nullable
    public final Rect getBounds() {
        // Corners are read once into a local so the null check and the loop see the same array.
        Point[] points = this.result.getCornerPoints();
        if (points == null) {
            return null;
        }
        int maxX = Integer.MIN_VALUE;
        int maxY = Integer.MIN_VALUE;
        int minX = Integer.MAX_VALUE;
        int minY = Integer.MAX_VALUE;
        for (Point point : points) {
            minX = Math.min(minX, point.x);
            maxX = Math.max(maxX, point.x);
            minY = Math.min(minY, point.y);
            maxY = Math.max(maxY, point.y);
        }
        // Corners (0,0), (8,2), (6,9), (-1,7) give Rect(-1, 0, 8, 9); an empty array leaves the
        // sentinels, giving left Integer.MAX_VALUE and right Integer.MIN_VALUE.
        return new Rect(minX, minY, maxX, maxY);
    }

    @Override
    @Nullable
    public final String getContent() {
        return this.result.getRawValue();
    }

    @Override
    public final int getCode() {
        return this.result.getValueType();
    }

    @Override
    @Nullable
    public final Point[] getCornerPoints() {
        return this.result.getCornerPoints();
    }

    @Override
    public final int getFormat() {
        return this.result.getFormat();
    }
}
