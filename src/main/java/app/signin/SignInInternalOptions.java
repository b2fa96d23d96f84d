package app.signin;

import androidx.annotation.Nullable;

/**
 * Options type for INTERNAL_SIGN_IN_API, paired with INTERNAL_CLIENT_BUILDER.
 */
public final class SignInInternalOptions implements g1.a_2.d_2 {

    @Override
    public final boolean equals(@Nullable Object obj) {
        throw null;
    }

    @Override
    public final int hashCode() {
        throw null;
    }
}
