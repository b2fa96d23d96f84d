/*
 * Fetches the full denomination list from the SOAP service on a background thread and reports it
 * through a TaskCallback. doInBackground reads the Context and optional properties, rebuilds the
 * endpoint, checks the network and calls sendRequest. That method tries the primary server twice
 * and, when a backup address and port are stored, switches to them for one last attempt. Replies
 * are parsed by parseDenominations or parseErrorResponse, and onPostExecute turns success-worded
 * errors into an empty list before calling the listener. serviceUrl is static, shared by all
 * instances and rewritten by both the fallback and the https upgrade.
 */
package app.soap;

import android.content.Context;
import android.os.AsyncTask;

import com.welmevan.quickPay.R;

import java.util.ArrayList;
import java.util.Vector;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.SoapFault;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

import app.billing.Denomination;
import app.billing.ErrorMessageInfo;
import app.billing.Preferences;
import app.billing.ServiceRequest;
import app.billing.Setting;
import app.callback.TaskCallback;
import app.crypto.ErrorResponses;
import app.util.AppUtils;
import app.util.SslHelper;
import app.util.StringUtils;

public class DenominationListTask extends AsyncTask<Object, Void, Object> {

    private static final String tag = DenominationListTask.class.getSimpleName();
    /**
     * The namespace plus the method name gives the SOAP action; the method name is also the
     * request element.
     */
    private static String namespace = "http://webServices.dranoto.example/";
    private static String methodName = "getAllDenominationList";
    /**
     * Static, so it is shared across instances. updateServiceUrl, the https rewrite and the backup
     * fallback all overwrite it.
     */
    private static String serviceUrl;
    private Context context;
    /**
     * Parameters for the request; the second execute argument replaces this list.
     */
    private ArrayList<ServiceRequest> properties = new ArrayList<ServiceRequest>();

    private TaskCallback listener;
    private int requestId;

    public DenominationListTask(TaskCallback listener, int requestId) {
        this.listener = listener;
        this.requestId = requestId;
    }

    /**
     * Returns a parsed list, an ErrorMessageInfo or null; onPostExecute ignores null.
     */
    private Object sendRequest() {
        SoapSerializationEnvelope soapEnvelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
        soapEnvelope.setOutputSoapObject(buildRequest());
        // Ensures the switch to the backup server happens at most once per run.
        boolean isFirstFailureWithDomain = true;
        Object errorObject = new Object();
        // The setting is converted to milliseconds, so 45 becomes 45000. A value of 0 returns a
        // status 2 error without contacting any server.
        int timeout = Setting.getInstance(context).getSessionTimeoutDefault() * 1000;

        if (timeout == 0) {
            ErrorMessageInfo errorInfo = new ErrorMessageInfo();
            errorInfo.setStatus("2");
            errorInfo.setMessage(context.getString(R.string.valid_timeout));
            return errorInfo;
        }
        boolean tryHttps = Preferences.getInstance(context).getHttps();

        // Trace with a backup configured: attempt 1 fails and retryCount becomes 1. Attempt 2
        // fails, the fallback resets the count to 0 and the increment makes it 1 again, so one
        // backup attempt runs. If that fails, the flag is already false and retryCount reaches 2.
        // That is three attempts at most, or two without a backup.
        for (int retryCount = 0; retryCount < 2; ) {
            try {
                if (isCancelled()) return null;
                if (tryHttps) {
                    SslHelper.prepareHttps();
                    // A URL that already holds https is left alone. The backup URL starts as http
                    // and is upgraded here when its own https flag is set.
                    if (!serviceUrl.contains("https:")) {
                        serviceUrl = serviceUrl.replaceFirst("http:", "https:");
                    }
                }

                HttpTransportSE androidHttpTransport = new HttpTransportSE(serviceUrl, timeout);
                androidHttpTransport.debug = false;
                androidHttpTransport.call(namespace + methodName, soapEnvelope);
                // Any value that is not an ErrorMessageInfo lets the code below read the envelope.
                errorObject = new Object();
                break;
            } catch (Exception e) {
                errorObject = new ErrorMessageInfo();
                ((ErrorMessageInfo) errorObject).setStatus("2");
                ((ErrorMessageInfo) errorObject).setMessage(context.getString(R.string.error_in_connect));
                // The fallback needs both backup fields to be non-empty. Otherwise the second
                // failure ends the loop with the connection error.
                if (isFirstFailureWithDomain && retryCount == 1
                        && StringUtils.isNotEmpty(Preferences
                                .getInstance(context).getBackupServerIp())
                        && StringUtils.isNotEmpty(Preferences
                                .getInstance(context).getBackupPort())) {
                    // fall back to the alternative server for one more attempt
                    serviceUrl = "http://" + Preferences.getInstance(context).getBackupServerIp() + ":"
                            + Preferences.getInstance(context).getBackupPort()
                            + "/uPay/services/setting?wsdl";
                    // The backup server's own https preference replaces the primary one for the
                    // remaining attempt.
                    tryHttps = Preferences.getInstance(context).getBackupHttps();
                    retryCount = 0;
                    isFirstFailureWithDomain = false;
                }
                retryCount++;
            }
        }
        if (errorObject instanceof ErrorMessageInfo) {
            return errorObject;
        } else if (soapEnvelope.bodyIn instanceof SoapObject) {
            Object resultObject = null;
            try {
                // A Vector means several returned elements, which is the normal list reply, and a
                // single SoapObject is read as an error. A primitive, or a SoapFault thrown by
                // getResponse, leaves the result null.
                if (soapEnvelope.getResponse() instanceof SoapPrimitive) {
                    // a primitive response carries no result
                } else if (soapEnvelope.getResponse() instanceof Vector) {
                    Vector<SoapObject> parameters = (Vector<SoapObject>) soapEnvelope.getResponse();
                    if (parameters != null) {
                        resultObject = parseDenominations(parameters);
                    }
                } else {
                    resultObject = parseErrorResponse((SoapObject) soapEnvelope.getResponse());
                }
            } catch (SoapFault e) {
                e.printStackTrace();
            }
            return resultObject;

        } else if (soapEnvelope.bodyIn instanceof SoapFault) {
            return ErrorResponses.buildConnectionError(context, 1);
        } else {
            return ErrorResponses.buildNonFaultError(context, 1);
        }
    }


    /**
     * Always builds an http URL from the primary address and port; sendRequest handles https and
     * the backup server.
     */
    private void updateServiceUrl() {
        Preferences pref = Preferences.getInstance(context);
        serviceUrl = "http://" + pref.getServerIp() + ":"
                + pref.getPort()
                + "/uPay/services/setting?wsdl";
    }

    /**
     * Element 0 is a status header. Anything but 0 becomes an ErrorMessageInfo; otherwise the
     * header is removed from the vector and the rest are parsed.
     */
    private Object parseDenominations(Vector<SoapObject> parameters) {
        Object resultObject = null;
        ErrorMessageInfo errorMessage = null;
        String status = "";
        if (parameters.size() > 0) {
            SoapObject denominationObject = parameters.get(0);
            status = denominationObject.getPrimitivePropertySafelyAsString("status");
            if (!status.equalsIgnoreCase("0")) {
                errorMessage = new ErrorMessageInfo();
                errorMessage.setStatus(status);
                AppUtils.handleSoapError(errorMessage, denominationObject, context, status);
                return errorMessage;
            }
            parameters.remove(0);
        }

        ArrayList<Denomination> denominations = new ArrayList<Denomination>();
        // One try wraps the whole loop, so the first entry that fails Integer.parseInt or
        // Double.parseDouble stops parsing and the list keeps only earlier entries. For example, a
        // bad productId in the third entry returns two denominations.
        try {
            for (SoapObject denominationObject : parameters) {
                Denomination productDenomination = new Denomination();
                productDenomination.setProductId(Integer
                        .parseInt(denominationObject
                                .getPrimitivePropertySafelyAsString("productId")));
                productDenomination.setId(Integer.parseInt(denominationObject
                        .getPrimitivePropertySafelyAsString("denominationId")));
                productDenomination.setValue(Double
                        .parseDouble(denominationObject
                                .getPrimitivePropertySafelyAsString("productValue")));
                productDenomination.setSellingPrice(Double
                        .parseDouble(denominationObject
                                .getPrimitivePropertySafelyAsString("sellingPrice")));
                // latinName fills the English name and localName the Arabic name.
                productDenomination.setLogo(denominationObject
                        .getPrimitivePropertySafelyAsString("logo"));
                productDenomination.setEnglishName(denominationObject
                        .getPrimitivePropertySafelyAsString("latinName"));
                productDenomination.setArabicName(denominationObject
                        .getPrimitivePropertySafelyAsString("localName"));
                denominations.add(productDenomination);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        resultObject = denominations;
        return resultObject;
    }


    /**
     * Handles a single-object reply by copying the status and letting AppUtils.handleSoapError
     * fill the message, for any status value.
     */
    private Object parseErrorResponse(SoapObject response) {
        Object resultObject;
        String status = response
                .getPrimitivePropertySafelyAsString("status");
        ErrorMessageInfo errorInfo = new ErrorMessageInfo();
        errorInfo.setStatus(status);
        AppUtils.handleSoapError(errorInfo, response, context, status);
        resultObject = errorInfo;
        return resultObject;
    }

    /**
     * Turns each ServiceRequest into a typed PropertyInfo in list order; with no properties, the
     * request element is empty.
     */
    public SoapObject buildRequest() {
        SoapObject soapRequest = new SoapObject(namespace, methodName);

        for (ServiceRequest property : properties) {
            PropertyInfo info = new PropertyInfo();
            info.setName(property.getName());
            info.setType(property.getType());
            info.setValue(property.getValue());
            soapRequest.addProperty(info);
        }
        return soapRequest;
    }

    @Override
    protected Object doInBackground(Object... params) {

        // params[0] must be a Context, and params[1], if given, is the property list. The URL is
        // rebuilt on each run, so preference changes apply on the next execute.
        context = (Context) params[0];
        if (params.length > 1 && params[1] instanceof ArrayList<?>)
            properties = (ArrayList<ServiceRequest>) params[1];
        if (params.length > 1)
            properties = (ArrayList<ServiceRequest>) params[1];
        updateServiceUrl();
        // When offline, no request is made and a status 2 error goes to onError.
        if (!AppUtils.isNetworkAvailable(context)) {
            ErrorMessageInfo errorInfo = new ErrorMessageInfo();
            errorInfo.setStatus("2");
            errorInfo.setMessage(context.getString(R.string.internet_not_available));
            return errorInfo;
        } else {
            return sendRequest();
        }

    }

    @Override
    protected void onPostExecute(Object object) {
        if (object != null) {
            if (object instanceof ErrorMessageInfo) {
                ErrorMessageInfo error = (ErrorMessageInfo) object;
                // a "success" message is reported as an empty result
                if (error.getMessage().contains("success") ||
                        error.getMessage().contains("Success") ||
                        error.getMessage().contains("بنجاح")) {
                    listener.onSuccess(new ArrayList<>(), requestId);
                } else {
                    listener.onError(error);
                }
            } else
                listener.onSuccess(object, requestId);
        }
    }

}
