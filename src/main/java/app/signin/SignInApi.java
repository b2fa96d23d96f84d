/*
 * Holds the shared keys, client builders, scopes and Api descriptors for the public and internal
 * sign-in APIs. The static block creates each key and builder before the Api that uses them,
 * because the Api constructors receive those fields and would get null if built first. The profile
 * and email scopes are plain Scope values built from their names.
 */
package app.signin;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.signin.internal.SignInClientImpl;

public final class SignInApi {
    public static final Api.ClientKey<SignInClientImpl> SIGN_IN_CLIENT_KEY;
    public static final Api.ClientKey<SignInClientImpl> INTERNAL_CLIENT_KEY;
    public static final Api.AbstractClientBuilder<SignInClientImpl, SignInOptions> SIGN_IN_CLIENT_BUILDER;
    static final Api.AbstractClientBuilder<SignInClientImpl, SignInInternalOptions> INTERNAL_CLIENT_BUILDER;;
    public static final Scope PROFILE_SCOPE;
    public static final Scope EMAIL_SCOPE;
    public static final Api<SignInOptions> SIGN_IN_API;
    public static final Api<SignInInternalOptions> INTERNAL_SIGN_IN_API;

    static {
        SIGN_IN_CLIENT_KEY = new Api.ClientKey<>();
        INTERNAL_CLIENT_KEY = new Api.ClientKey<>();
        SIGN_IN_CLIENT_BUILDER = new SignInClientFactory();
        INTERNAL_CLIENT_BUILDER = new SignInInternalClientFactory();
        PROFILE_SCOPE = new Scope("profile");
        EMAIL_SCOPE = new Scope("email");
        SIGN_IN_API = new Api<>("SignIn.API", SignInApi.SIGN_IN_CLIENT_BUILDER, SignInApi.SIGN_IN_CLIENT_KEY);
        INTERNAL_SIGN_IN_API = new Api<>("SignIn.INTERNAL_API", SignInApi.INTERNAL_CLIENT_BUILDER, SignInApi.INTERNAL_CLIENT_KEY);
    }
}
