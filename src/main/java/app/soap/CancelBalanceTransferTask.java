/*
 * Asks the SOAP service to cancel a balance transfer on a background thread and reports an Order
 * or an ErrorMessageInfo to a TaskCallback. doInBackground stores the Context and optional request
 * parameters, builds the primary endpoint from preferences, checks connectivity and calls
 * sendRequest. sendRequest builds the envelope with buildRequest and tries the primary host. If
 * that attempt throws and a backup host and port are stored, it tries the backup once. A vector
 * response goes to parseResultVector and a single object to parseSingleResult; onPostExecute then
 * sends errors to onError and other non-null results to onSuccess.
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

import app.billing.ErrorMessageInfo;
import app.billing.Order;
import app.billing.Preferences;
import app.billing.ServiceRequest;
import app.billing.Setting;
import app.callback.TaskCallback;
import app.crypto.ErrorResponses;
import app.util.AppUtils;
import app.util.SslHelper;
import app.util.StringUtils;

public class CancelBalanceTransferTask extends AsyncTask<Object, Void, Object> {
    private static String NAMESPACE = "http://webServices.dranoto.example/";
    private static String METHOD_NAME = "cancelTransferBalanceBySalesman";
    /**
     * Static, so all instances share it. buildEndpointUrl sets it to the primary host for each
     * run, and sendRequest may switch its scheme or replace it with the backup URL.
     */
    private static String endpointUrl;
    private TaskCallback listener;
    private Context context;
    private int requestCode;
    private ArrayList<ServiceRequest> properties = new ArrayList<>();

    String tag = CancelBalanceTransferTask.class.getSimpleName();

    public CancelBalanceTransferTask(TaskCallback listener, int requestCode) {
        this.listener = listener;
        this.requestCode = requestCode;
    }

    private Object sendRequest() {
        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
        envelope.setOutputSoapObject(buildRequest());

        Object result = null;

        // The seconds setting becomes milliseconds, e.g. 45 gives 45000. A value of 0 returns a
        // status "2" error before any connection is tried.
        int requestTimeout = (Setting.getInstance(context).getSessionTimeoutDefault()) * 1000;
        if (requestTimeout == 0) {
            ErrorMessageInfo errorMessageInfo = new ErrorMessageInfo();
            errorMessageInfo.setStatus("2");
            errorMessageInfo.setMessage(context.getString(R.string.valid_timeout));
            return errorMessageInfo;
        }

        boolean useHttps = Preferences.getInstance(context).getHttps();
        // Lets the switch to the backup host happen only once, so a failing backup ends the loop
        // instead of repeating.
        boolean isService1Enabled = true;

        // The backup branch resets i to -1 to run the body a second time. If the primary fails at
        // i = 0, the branch sets i to -1, the increment brings it back to 0, and the backup is
        // called. If that also fails the flag is already false, i becomes 1 and the loop ends
        // holding the error.
        for (int i = 0; i < 1; i++){
            try {
                if (useHttps) {
                    SslHelper.setup();
                    if (!endpointUrl.contains("https:")) {
                        endpointUrl = endpointUrl.replaceFirst("http:", "https:");
                    }
                }
                HttpTransportSE ht = new HttpTransportSE(endpointUrl, requestTimeout);
                ht.debug = false;
                ht.call(NAMESPACE + METHOD_NAME, envelope);
                // A plain Object marks success; only an ErrorMessageInfo result stops the response
                // parsing below.
                result = new Object();
                break;
            } catch (Exception e) {
                ErrorMessageInfo errorMessageInfo = new ErrorMessageInfo();
                errorMessageInfo.setStatus("2");
                errorMessageInfo.setMessage(context.getString(R.string.error_in_connect));

                result = errorMessageInfo;
            }

            // retry once against the secondary host, if one is configured
            if(isService1Enabled && (i == 0) && StringUtils.isNotEmpty(Preferences.getInstance(context).getBackupServerIp())
                    && StringUtils.isNotEmpty(Preferences.getInstance(context).getBackupPort())){
                endpointUrl = "http://" + Preferences.getInstance(context).getBackupServerIp() + ":" + Preferences.getInstance(context).getBackupPort() + "/uPay/services/dranoto?wsdl";
                useHttps = Preferences.getInstance(context).getBackupHttps();
                i = -1;
                isService1Enabled = false;
            }
        }

        if(result instanceof ErrorMessageInfo)
            return result;

        // bodyIn holds the parsed body after call. A SoapObject is parsed; a fault or any other
        // body is turned into an error by ErrorResponses, using this task's requestCode.
        if (envelope.bodyIn instanceof SoapObject) {
            Object objects = null;
            try {
                // A primitive response, or a SoapFault thrown by getResponse, leaves objects null,
                // and onPostExecute then calls neither listener method.
                if (!(envelope.getResponse() instanceof SoapPrimitive)) {
                    if (envelope.getResponse() instanceof Vector)
                        objects = parseResultVector((Vector<SoapObject>) envelope.getResponse());
                    else
                        objects = parseSingleResult((SoapObject) envelope.getResponse());
                }

            } catch (SoapFault e) {
                e.printStackTrace();
            }

            return objects;

        } else {
            if (envelope.bodyIn instanceof SoapFault)
                return ErrorResponses.buildConnectionError(context, requestCode);
            else
                return ErrorResponses.buildNonFaultError(context, requestCode);
        }

    }

    private void buildEndpointUrl() {
        Preferences preferences = Preferences.getInstance(context);
        endpointUrl = "http://" + preferences.getServerIp() + ":" + preferences.getPort() + "/uPay/services/dranoto?wsdl";
    }

    /**
     * The first element is a status header. Status "0" or "20" passes and the header is removed
     * from the response vector; any other status becomes an ErrorMessageInfo via
     * AppUtils.handleSoapError. Each remaining row overwrites the same Order, so only the last
     * row's message, processId and status remain. For example, a header with two rows gives the
     * second row's values. An empty vector, or a lone header, gives an Order with no fields set,
     * which still goes to onSuccess.
     */
    private Object parseResultVector(Vector<SoapObject> results) {
        if (results.size() > 0) {
            SoapObject so = results.get(0);
            String status = so.getPrimitivePropertySafelyAsString("status");
            if (!status.equalsIgnoreCase("0") && !status.equalsIgnoreCase("20")) {
                ErrorMessageInfo errorMessageInfo = new ErrorMessageInfo();
                errorMessageInfo.setStatus(status);
                AppUtils.handleSoapError(errorMessageInfo, so, context, status);
                return errorMessageInfo;
            } else
                results.remove(0);
        }

        Order order = new Order();

        for (SoapObject so1 : results) {
            order.setMessage(so1.getPrimitivePropertySafelyAsString("message"));
            order.setProcessId(so1.getPrimitivePropertySafelyAsString("processId"));
            order.setStatus(so1.getPrimitivePropertySafelyAsString("status"));
        }
        return order;
    }

    /**
     * Used when the response is one object rather than a vector. It always returns an
     * ErrorMessageInfo, whatever the status, so this path always ends in onError.
     */
    private Object parseSingleResult(SoapObject so) {
        String status = so.getPrimitivePropertySafelyAsString("status");
        ErrorMessageInfo errorMessageInfo = new ErrorMessageInfo();
        errorMessageInfo.setStatus(status);
        AppUtils.handleSoapError(errorMessageInfo, so, context, status);
        return errorMessageInfo;
    }

    /**
     * Copies each ServiceRequest's name, type and value into a PropertyInfo in list order. With an
     * empty list the request element carries no parameters.
     */
    public SoapObject buildRequest() {
        PropertyInfo property = null;
        SoapObject request = new SoapObject(NAMESPACE, METHOD_NAME);

        for (ServiceRequest sr : properties) {
            property = new PropertyInfo();
            property.name = sr.getName();
            property.type = sr.getType();
            property.setValue(sr.getValue());
            request.addProperty(property);
        }

        return request;
    }

    @Override
    protected Object doInBackground(Object... contexts) {
        // params[0] must be a Context and the optional params[1] an ArrayList of ServiceRequest;
        // other types fail at the unchecked casts.
        context = (Context) contexts[0];
        if (contexts.length > 1)
            properties = (ArrayList<ServiceRequest>) contexts[1];

        // Also replaces any backup URL left in the static field by an earlier run, so each run
        // tries the primary host first.
        buildEndpointUrl();
        if (!AppUtils.isNetworkAvailable(context)) {
            ErrorMessageInfo errorMessageInfo = new ErrorMessageInfo();
            errorMessageInfo.setStatus("2");
            errorMessageInfo.setMessage(context.getString(R.string.internet_not_available));
            return errorMessageInfo;
        }

        return sendRequest();
    }

    @Override
    protected void onPostExecute(Object o) {
        // A null result produces no callback. An ErrorMessageInfo goes to onError, and anything
        // else to onSuccess with the constructor's request code.
        if (o != null) {
            if (o instanceof ErrorMessageInfo) {
                listener.onError((ErrorMessageInfo) o);
            } else {
                listener.onSuccess(o, requestCode);
            }
        }
    }
}
