/*
 * Builds the client for the public sign-in API, which SignInApi installs as
 * SIGN_IN_CLIENT_BUILDER. buildClient creates a SignInClientImpl on the given looper with the
 * connection callbacks. It passes the client settings both directly and as a bundle derived from
 * them.
 */
package app.signin;

import android.content.Context;
import android.os.Looper;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.internal.ClientSettings;
import com.google.android.gms.signin.internal.SignInClientImpl;

final class SignInClientFactory extends Api.AbstractClientBuilder {
    @Override
    public final Api.Client buildClient(Context context, Looper looper, ClientSettings settings, Object that, GoogleApiClient.ConnectionCallbacks callbacks, GoogleApiClient.OnConnectionFailedListener failedListener) {
        final SignInOptions signInOptions = (SignInOptions)that;
        return new SignInClientImpl(context, looper, true, settings, SignInClientImpl.createBundleFromClientSettings(settings), callbacks, failedListener);
    }
}
