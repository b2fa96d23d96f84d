/*
 * Client contract for sign-in that adds two operations to Api.Client.
 */
package app.signin;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.signin.internal.zae;

public interface SignInClient extends Api.Client {

    void n();

    void o(zae callbacks);
}
