package app.signin;

import android.content.Context;
import android.os.Looper;

final class SignInInternalClientFactory extends g1.a_2.a_3 {
        
        @Override
        public final g1.a_2.f_2 a(Context context, Looper looper, i1.d_2 settings, Object that, g1.f_2.a_2 callbacks, g1.f_2.b_2 failedListener) {
            // Options of any other type throw ClassCastException here.
            final SignInInternalOptions signInInternalOptions = (SignInInternalOptions) that;
            int i = x1.a_2.M;
            throw null;
        }
    }
