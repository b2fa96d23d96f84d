// Stand-in for CameraX (androidx.camera, not served here): only the members DealerSelectionActivity
// and CameraProviderViewModel call. There is no camera: binding does nothing and no frame is ever
// delivered to an analyzer.
package androidx.camera.core;

import android.media.Image;

public interface ImageProxy extends AutoCloseable {
    @Override
    void close();

    Image getImage();

    ImageInfo getImageInfo();
}
