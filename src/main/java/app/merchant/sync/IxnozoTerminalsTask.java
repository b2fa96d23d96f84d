/*
 * Fetches the terminal list through the getIxnozoTerminalsList SOAP method in the background and
 * delivers either a list of terminal records or an ErrorMessageInfo to the callback.
 * doInBackground sets the Context and optional parameters, rebuilds the endpoint from the primary
 * server preferences, and stops early when there is no network. sendRequest sends the envelope
 * built by buildRequest, retries, may fall back once to the backup server, then hands a Vector
 * reply to parseTerminals and a single object to parseError. onPostExecute runs on the UI thread
 * and calls onError or onSuccess, or neither for a null result.
 */
package app.merchant.sync;

import android.content.Context;
import android.os.AsyncTask;

import com.welmevan.quickPay.R;

import app.callback.TaskCallback;
import app.util.AppUtils;
import app.util.SslHelper;
import app.util.StringUtils;

import java.util.ArrayList;
import java.util.Vector;

import app.billing.ErrorMessageInfo;
import app.billing.Preferences;
import app.billing.ServiceRequest;
import app.billing.Setting;
import app.billing.SettingBase;
import app.billing.SettingOverride;

import app.crypto.ErrorResponses;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.SoapFault;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

/**
 * Background task that calls getIxnozoTerminalsList and hands the callback, on the UI thread,
 * either a list of SettingOverride entries or an ErrorMessageInfo.
 */
public class IxnozoTerminalsTask extends AsyncTask<Object, Void, Object> {

    // Define private class variables.
    // ------------------------------------------------------------------------------------------------
    String tag = IxnozoTerminalsTask.class.getSimpleName();

    /**
     * Only doInBackground assigns it, and sendRequest, updateEndpoint and both parsers depend on
     * it, so they must run after that assignment.
     */
    private Context context;

    private TaskCallback callback;

    /**
     * Passed back unchanged with onSuccess and given to the ErrorResponses builders for fault and
     * non-fault bodies.
     */
    private int requestId;

    /**
     * Defaults to an empty list so buildRequest works when no parameters are passed;
     * doInBackground replaces it when a second argument is given.
     */
    private ArrayList<ServiceRequest> properties = new ArrayList<>();

    private static String namespace = "http://webservices.example/";
    private static String methodName = "getIxnozoTerminalsList";
    /**
     * Shared across all instances because it is static; each run resets it in updateEndpoint, and
     * the https and backup switches in sendRequest write to it as well.
     */
    private static String endpointUrl;

    // Constructor.
    // ------------------------------------------------------------------------------------------------
    public IxnozoTerminalsTask(TaskCallback callback, int requestId) {
        this.callback = callback;
        this.requestId = requestId;
    }

    /**
     * Adds one PropertyInfo per ServiceRequest, in list order, with the request's name, type and
     * value.
     */
    public SoapObject buildRequest() {
        SoapObject request = new SoapObject(namespace, methodName);

        for (ServiceRequest info : this.properties) {
            PropertyInfo p = new PropertyInfo();
            p.name = info.getName();
            p.type = info.getType();
            p.setValue(info.getValue());
            request.addProperty(p);

        }
        return request;
    }

    private Object sendRequest() {
        // Build the envelope containing the request properties.
        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
        envelope.setOutputSoapObject(buildRequest());
        Object response = new Object();

        // The setting is scaled by 1000 for the HttpTransportSE timeout, e.g. 45 gives 45000; a
        // zero setting returns the valid_timeout error with status "2" before any attempt.
        int sessionTimeout = Setting.getInstance(context).getSessionTimeoutDefault();
        sessionTimeout = sessionTimeout * 1000;

        if (sessionTimeout == 0) {
            ErrorMessageInfo errorMessageInfo = new ErrorMessageInfo();
            errorMessageInfo.setStatus("2");
            errorMessageInfo.setMessage(context.getString(R.string.valid_timeout));
            return errorMessageInfo;

        }
        boolean isSSLConnection = false;
        if (Preferences.getInstance(context).getHttps()) {
            isSSLConnection = true;
        }
        // allowRenew limits the backup switch to one use; maxTries caps the attempts per endpoint
        // at two.
        boolean allowRenew = true;
        int maxTries = 2;
        // The primary URL is tried at i=0 and i=1; after the second failure the backup is
        // installed and i is set to 0, which the loop increment turns into 1, giving the backup a
        // single attempt before the loop exits.
        for (int i = 0; i < maxTries; i++) {
            try {
                if (isSSLConnection) {
                    SslHelper.initialize();
                    // An http: URL is upgraded to https: only once, because a URL that already
                    // contains https: is left as it is.
                    if (!endpointUrl.contains("https:"))
                        endpointUrl = endpointUrl.replaceFirst("http:", "https:");
                }

                HttpTransportSE httpTransport = new HttpTransportSE(endpointUrl, sessionTimeout);
                httpTransport.debug = false;
                // The SOAP action is the namespace followed by the method name, and the same
                // envelope is reused on every attempt.
                httpTransport.call(namespace + methodName, envelope);
                // Resetting response here drops the connection error stored by an earlier failed
                // attempt, so the check after the loop sees success.
                response = new Object();
                break;
            } catch (Exception exception) {
                // Each failed attempt replaces response with a fresh connection error, which is
                // what gets returned when no attempt succeeds.
                ErrorMessageInfo errorMessageInfo = new ErrorMessageInfo();
                response = errorMessageInfo;
                errorMessageInfo.setStatus("2");
                errorMessageInfo.setMessage(context.getString(R.string.error_in_connect));
                // After the second failure, switch once to the alternative endpoint and retry.
                if (allowRenew && i == 1) {
                    String userName = Preferences.getInstance(context).getBackupServerIp();
                    String userPhone = Preferences.getInstance(context).getBackupPort();
                    // The switch happens only when both the backup IP and the backup port are
                    // non-empty; otherwise the loop ends after the primary attempts.
                    if (StringUtils.isNotEmpty(userName) && StringUtils
                                                                    .isNotEmpty(userPhone)) {
                        endpointUrl =
                                "http://" + Preferences.getInstance(context).getBackupServerIp() + ":" +
                                        Preferences.getInstance(context).getBackupPort() +
                                        "/uPay/services/dranoto?wsdl";
                        // The backup URL starts as http:, and this flag decides whether the next
                        // attempt rewrites it to https:.
                        isSSLConnection =
                                Preferences.getInstance(context).getBackupHttps();
                        i = 0;
                        allowRenew = false;
                    }
                }
                continue;
            }
        }
        if (response instanceof ErrorMessageInfo)
            return ((ErrorMessageInfo) response);
        if (envelope.bodyIn instanceof SoapObject) {
            Vector responseVoucherVector;
            try {
                // A primitive response returns null, so onPostExecute calls neither callback
                // method.
                if (envelope.getResponse() instanceof SoapPrimitive) {
                    return null;
                }
                // A single SoapObject instead of a Vector is treated as an error record and parsed
                // by parseError.
                if (!(envelope.getResponse() instanceof Vector)) {
                    SoapObject responseObj = (SoapObject) envelope.getResponse();
                    return parseError(responseObj);
                }
                responseVoucherVector = (Vector) envelope.getResponse();
                if (responseVoucherVector != null) {
                    response = parseTerminals(responseVoucherVector);
                }
            } catch (org.ksoap2.SoapFault soapFault) {
                // A SoapFault thrown by getResponse also ends in null and no callback.
                soapFault.printStackTrace();
                return null;
            }


        } else if (envelope.bodyIn instanceof SoapFault) {
            return ErrorResponses.buildConnectionError(context, requestId);
        } else {
            return ErrorResponses.buildNonFaultError(context, requestId);
        }
        return response;
    }

    //update end-point before making call.
    private void updateEndpoint() {
        // Uses the primary IP and port each run, so a backup or https URL left by the previous run
        // does not carry over.
        endpointUrl = "http://" + Preferences.getInstance(context).getServerIp()
                              + ":" + Preferences.getInstance(context).getPort() +
                              "/uPay/services/dranoto?wsdl";
    }

    /**
     * Element 0 is a status record: a status other than "0" (case ignored) returns an
     * ErrorMessageInfo filled by AppUtils.handleSoapError; status "0" is removed before the loop,
     * so every remaining element is read as a terminal.
     */
    private Object parseTerminals(Vector responseVector) {
        // Check if we have an error, The first object will have the status code.
        if (responseVector.size() > 0) {
            SoapObject badResult = (SoapObject) responseVector.get(0);
            String status = badResult.getPrimitivePropertySafelyAsString("status");
            if (!status.equalsIgnoreCase("0")) {
                ErrorMessageInfo errorMessageInfo = new ErrorMessageInfo();
                errorMessageInfo.setStatus(status);
                AppUtils.handleSoapError(errorMessageInfo, badResult, context, status);
                return errorMessageInfo;


            } else responseVector.remove(0);
        }
        ArrayList<SettingBase> terminalsList = new ArrayList<>();
        for (Object response : responseVector) {
            // Maps merchantId to status, serialNo to code, terminalId to reference, address to
            // category, latinName to description, merchantName to label and mobile to type;
            // Boolean.parseBoolean gives true for isIxnoZo only when the text is "true" in any
            // case.
            SettingOverride terminal = new SettingOverride();
            SoapObject soapObject = (SoapObject) response;
            terminal.setStatus(soapObject.getPrimitivePropertySafelyAsString("merchantId"));
            terminal.setCode(soapObject.getPrimitivePropertySafelyAsString("serialNo"));
            terminal.setReference(soapObject.getPrimitivePropertySafelyAsString("terminalId"));
            terminal.setCategory(soapObject.getPrimitivePropertySafelyAsString("address"));
            terminal.setDescription(soapObject.getPrimitivePropertySafelyAsString("latinName"));
            terminal.setLabel(soapObject.getPrimitivePropertySafelyAsString("merchantName"));
            terminal.setType(soapObject.getPrimitivePropertySafelyAsString("mobile"));
            terminal.setEnabledFlag(Boolean.parseBoolean(soapObject.getPrimitivePropertySafelyAsString("isIxnoZo")));
            terminalsList.add(terminal);
        }
        return terminalsList;
    }

    /**
     * Builds an error from the status of a one-object reply, leaving AppUtils.handleSoapError to
     * fill in the rest, even when the status is "0".
     */
    private Object parseError(SoapObject responseObj) {
        String status = responseObj.getPrimitivePropertySafelyAsString("status");
        ErrorMessageInfo errorMessageInfo = new ErrorMessageInfo();
        errorMessageInfo.setStatus(status);
        AppUtils.handleSoapError(errorMessageInfo, responseObj, context, status);
        return errorMessageInfo;
    }

    // Override default AsyncTask class methods.
    // ------------------------------------------------------------------------------------------------
    @SuppressWarnings("unchecked")
    @Override
    protected Object doInBackground(Object... arg) {

        // arg[0] must be a Context, and arg[1], when present, must be the ArrayList of
        // ServiceRequest cast below.
        context = (Context) arg[0];
        if (arg.length > 1)
            properties = (ArrayList<ServiceRequest>) arg[1];
        updateEndpoint();
        // Without network the task returns status "2" with the internet_not_available message and
        // does not call sendRequest.
        if (!AppUtils.isNetworkAvailable(context)) {//network is not available
            ErrorMessageInfo errorMessageInfo = new ErrorMessageInfo();
            errorMessageInfo.setStatus("2");
            errorMessageInfo.setMessage(context.getString(R.string.internet_not_available));
            return errorMessageInfo;

        }
        Object response = sendRequest();
        return response;
    }


    @Override
    protected void onPostExecute(Object result) {
        // Null results are dropped here, so callers get no notice when the reply was a primitive
        // or getResponse threw a SoapFault.
        if (result != null) {
            if (result instanceof ErrorMessageInfo)
                callback.onError((ErrorMessageInfo) result);

            else
                // Propagate the result set to UI thread.
                callback.onSuccess(result, requestId);
        }
    }

}
