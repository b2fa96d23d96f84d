package app.callback;

import app.billing.ErrorMessageInfo;

/** What a SOAP task hands its caller: the parsed result with the caller's request code, or the error. */
public interface TaskCallback {
    void onSuccess(Object result, int requestCode);

    void onError(ErrorMessageInfo error);
}
