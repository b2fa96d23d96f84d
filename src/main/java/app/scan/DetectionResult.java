/*
 * Describes one detection: its content, corner points and bounds, each possibly null, plus an
 * integer format and code.
 */
package app.scan;

import android.graphics.Point;
import android.graphics.Rect;

import androidx.annotation.Nullable;

public interface DetectionResult {

  @Nullable
  String getContent();

  @Nullable
  Point[] getCornerPoints();

  @Nullable
  Rect getBounds();

  int getFormat();

  int getCode();
}
