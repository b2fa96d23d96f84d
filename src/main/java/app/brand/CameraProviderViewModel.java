package app.brand;

import android.app.Application;
import android.util.Log;

import androidx.camera.lifecycle.ProcessCameraProvider;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.google.common.util.concurrent.ListenableFuture;

import java.util.concurrent.ExecutionException;

/**
 * Holds the process camera provider for DealerSelectionActivity's scanner. The provider is
 * requested once, on the first read, and published on the main thread.
 */
public class CameraProviderViewModel extends AndroidViewModel {

    private static final String TAG = CameraProviderViewModel.class.getSimpleName();

    private MutableLiveData<ProcessCameraProvider> cameraProvider;

    public CameraProviderViewModel(Application application) {
        super(application);
    }

    public LiveData<ProcessCameraProvider> getCameraProvider() {
        if (cameraProvider == null) {
            cameraProvider = new MutableLiveData<>();
            final ListenableFuture<ProcessCameraProvider> future = ProcessCameraProvider.getInstance(getApplication());
            future.addListener(new Runnable() {
                @Override
                public void run() {
                    try {
                        cameraProvider.setValue(future.get());
                    } catch (ExecutionException | InterruptedException e) {
                        Log.e(TAG, "Unhandled exception", e);
                    }
                }
            }, ContextCompat.getMainExecutor(getApplication()));
        }
        return cameraProvider;
    }
}
