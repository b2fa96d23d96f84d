// Stand-in for CameraX (androidx.camera, not served here): only the members DealerSelectionActivity
// and CameraProviderViewModel call. There is no camera: binding does nothing and no frame is ever
// delivered to an analyzer.
package androidx.camera.core;

public final class AspectRatio {
    public static final int RATIO_4_3 = 0;
    public static final int RATIO_16_9 = 1;

    private AspectRatio() {
    }
}
