/*
 * Options value for the public sign-in API, used as the option type of SignInApi.SIGN_IN_API and
 * passed to its client builder. It holds nine immutable fields and defines equality over all of
 * them, so options compare by value rather than identity.
 */
package app.signin;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.internal.Objects;
import com.google.android.gms.signin.zaf;

public final class SignInOptions implements Api.ApiOptions.Optional {
    @NonNull
    public static final SignInOptions j = new SignInOptions(false, false, null, false, null, null, false, null, null, null);
    private final boolean a;
    private final boolean b;
    @Nullable
    private final String c;
    private final boolean d;
    private final boolean g;
    @Nullable
    private final String e;
    @Nullable
    private final String f;
    @Nullable
    private final Long h;
    @Nullable
    private final Long i;
    
    SignInOptions(boolean a, boolean b, @Nullable String c, boolean d, String e, String f, boolean g, Long h, Long i, zaf builder) {
        this.a = false;
        this.b = false;
        this.c = null;
        this.d = false;
        this.g = false;
        this.e = null;
        this.f = null;
        this.h = null;
        this.i = null;
    }
    
    @Override
    public final boolean equals(@Nullable Object obj) {
        if (obj == this) {
            return true;
        }
        if (!(obj instanceof SignInOptions)) {
            return false;
        }
        final SignInOptions t = (SignInOptions)obj;

        // Booleans compare with ==, while nullable strings and Longs go through Objects.equal, so
        // two null values count as equal.
        return (this.a == t.a) && (this.b == t.b) && Objects.equal(this.c, t.c) && (this.d == t.d) && (this.g == t.g) && Objects.equal(this.e, t.e) && Objects.equal(this.f, t.f) && Objects.equal(this.h, t.h) && Objects.equal(this.i, t.i);
    }
    
    @Override
    public final int hashCode() {
        // Hashes the same nine fields that equals compares, which keeps equal options at equal
        // hash codes.
        return Objects.hashCode(new Object[] { this.a, this.b, this.c, this.d, this.g, this.e, this.f, this.h, this.i });
    }
    
}
