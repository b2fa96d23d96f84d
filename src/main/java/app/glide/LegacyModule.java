package app.glide;

import android.content.Context;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.Registry;

/**
 * An interface used to apply options to Glide and to register components with it.
 */
@Deprecated
public interface LegacyModule  {
    /**
     * Modify the given builder by setting glide options.
     *
     * @param context The application context.
     * @param builder The builder to use.
     */
    void applyOptions(@NonNull Context context, @NonNull GlideBuilder builder);

    /**
     * Replace or register new components in the given registry.
     *
     * @param context  The application context.
     * @param glide The glide instance.
     * @param registry The registry to use.
     */
    void registerComponents(@NonNull Context context, @NonNull Glide glide,
                            @NonNull Registry registry);
}
