/*
 * Options value type for the internal sign-in API, which SignInApi pairs with
 * INTERNAL_SIGN_IN_API.
 */
package app.signin;

import androidx.annotation.Nullable;

import com.google.android.gms.common.api.Api;

public final class SignInInternalOptions implements Api.ApiOptions.Optional {

    @Override
    public final boolean equals(@Nullable Object obj) {
        throw null;
    }

    @Override
    public final int hashCode() {
        throw null;
    }
}
