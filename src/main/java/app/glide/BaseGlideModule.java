package app.glide;

import android.content.Context;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Registry;

/**
 * Every hook is optional: registerComponents defaults to doing nothing, so a subclass overrides
 * only what it needs.
 */
public abstract class BaseGlideModule {
    /**
     * Replace or register new components in the given registry.
     *
     * @param context  The application context.
     * @param glide The glide instance.
     * @param registry The registry to use.
     */
    public void registerComponents(@NonNull Context context, @NonNull Glide glide,
                                   @NonNull Registry registry) {
        // Default empty impl.
    }
}
