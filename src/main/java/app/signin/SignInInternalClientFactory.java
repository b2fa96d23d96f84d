package app.signin;

import android.content.Context;
import android.os.Looper;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.internal.ClientSettings;

final class SignInInternalClientFactory extends Api.AbstractClientBuilder {
        
        @Override
        public final Api.Client buildClient(Context context, Looper looper, ClientSettings settings, Object that, GoogleApiClient.ConnectionCallbacks callbacks, GoogleApiClient.OnConnectionFailedListener failedListener) {
            // Options of any other type throw ClassCastException here.
            final SignInInternalOptions signInInternalOptions = (SignInInternalOptions) that;
            // SignInClientImpl.zaa: a synthetic constant that javac cannot name; the library never assigns it, so it reads 0.
            int i = 0;
            throw null;
        }
    }
