/*
 * Holds immutable scanner settings: a bitmask of barcode formats and an optional executor. The
 * nested Builder gathers the formats, and build() passes them to the private constructor. Equality
 * and hashing both use the same two values, so options built from equal formats and executors act
 * as the same map key.
 */
package app.barcode;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.gms.common.internal.Objects;

import java.util.concurrent.Executor;

public class BarcodeScannerOptions {
    private final int formats;

    @Nullable
    private final Executor executor;

    public static class Builder {
        @Nullable
        private Executor executor;
        /**
         * Zero means no format bit is set until addFormats runs.
         */
        private int formats = 0;

        @NonNull
        public BarcodeScannerOptions build() {
            return new BarcodeScannerOptions(this.formats, this.executor);
        }

        @NonNull
        public Builder addFormats(int format, @NonNull int... moreFormats) {
            this.formats = format;
            if (moreFormats != null) {
                for (int i : moreFormats) {
                    this.formats |= i;
                }
            }
            return this;
        }
    }

    private BarcodeScannerOptions(int formats, Executor executor) {
        this.formats = formats;
        this.executor = executor;
    }

    public final int getFormats() {
        return this.formats;
    }

    @Nullable
    public final Executor getExecutor() {
        return this.executor;
    }

    @Override
    public boolean equals(@Nullable Object obj) {
        if (obj == this) {
            return true;
        }
        if (!(obj instanceof BarcodeScannerOptions)) {
            return false;
        }
        BarcodeScannerOptions barcodeScannerOptions = (BarcodeScannerOptions) obj;
        // Objects.equal treats two null executors as equal, so options without an executor compare
        // by formats alone.
        if (this.formats == barcodeScannerOptions.formats && Objects.equal(this.executor, barcodeScannerOptions.executor)) {
            return true;
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Hashes the same two fields that equals compares, so equal options always get equal hash
        // codes.
        return Objects.hashCode(this.formats, this.executor);
    }
}
