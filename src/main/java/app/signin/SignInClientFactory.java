package app.signin;

import android.content.Context;
import android.os.Looper;

final class SignInClientFactory extends g1.a_2.a_3 {
    @Override
    public final g1.a_2.f_2 a(Context context, Looper looper, i1.d_2 settings, Object that, g1.f_2.a_2 callbacks, g1.f_2.b_2 failedListener) {
        // Options of any other type throw ClassCastException here, before a client is built.
        final SignInOptions signInOptions = (SignInOptions)that;
        return new x1.a_2(context, looper, true, settings, x1.a_2.i0(settings), callbacks, failedListener);
    }
}
