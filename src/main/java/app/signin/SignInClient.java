package app.signin;

/**
 * Extends the client type that the sign-in factories return.
 */
public interface SignInClient extends g1.a_2.f_2 {

    void n();

    void o(x1.f_2 callbacks);
}
