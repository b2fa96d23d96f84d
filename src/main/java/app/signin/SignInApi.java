package app.signin;

import com.google.android.gms.common.api.Scope;

/**
 * Each API name pairs one client builder with one client key. The internal builder is
 * package-private.
 */
public final class SignInApi {
    public static final g1.a_2.g_2<x1.a_2> SIGN_IN_CLIENT_KEY;
    public static final g1.a_2.g_2<x1.a_2> INTERNAL_CLIENT_KEY;
    public static final g1.a_2.a_3<x1.a_2, SignInOptions> SIGN_IN_CLIENT_BUILDER;
    static final g1.a_2.a_3<x1.a_2, SignInInternalOptions> INTERNAL_CLIENT_BUILDER;;
    public static final Scope PROFILE_SCOPE;
    public static final Scope EMAIL_SCOPE;
    public static final g1.a_2<SignInOptions> SIGN_IN_API;
    public static final g1.a_2<SignInInternalOptions> INTERNAL_SIGN_IN_API;

    static {
        SIGN_IN_CLIENT_KEY = new g1.a_2.g_2<>();
        INTERNAL_CLIENT_KEY = new g1.a_2.g_2<>();
        SIGN_IN_CLIENT_BUILDER = new SignInClientFactory();
        INTERNAL_CLIENT_BUILDER = new SignInInternalClientFactory();
        PROFILE_SCOPE = new Scope("profile");
        EMAIL_SCOPE = new Scope("email");
        // The builder and key fields are assigned above, and these constructors read them. Moving
        // these two lines earlier would hand null to both API objects.
        SIGN_IN_API = new g1.a_2<>("SignIn.API", SignInApi.SIGN_IN_CLIENT_BUILDER, SignInApi.SIGN_IN_CLIENT_KEY);
        INTERNAL_SIGN_IN_API = new g1.a_2<>("SignIn.INTERNAL_API", SignInApi.INTERNAL_CLIENT_BUILDER, SignInApi.INTERNAL_CLIENT_KEY);
    }
}
