/*
 * Fetches a list of direct-charging order records from a SOAP service on a background thread and
 * hands the outcome to a TaskCallback. doInBackground stores the Context and the request
 * parameters, rebuilds the endpoint from the primary server settings, checks connectivity and runs
 * callService. callService builds the envelope, tries the primary address and then a backup
 * address, and turns the reply into a list of TransactionRecord or an ErrorMessageInfo.
 * onPostExecute sends an ErrorMessageInfo to onError, sends any other non-null result to onSuccess
 * with the request id, and drops null.
 */
package app.async;

import android.content.Context;
import android.os.AsyncTask;

import com.welmevan.quickPay.R;

import java.util.ArrayList;
import java.util.Vector;

import app.billing.ErrorMessageInfo;
import app.billing.ServiceRequest;
import app.billing.SessionPreferences;
import app.billing.Setting;
import app.billing.TransactionRecord;
import app.crypto.ErrorResponses;
import app.util.AppUtils;
import app.util.SslHelper;
import app.util.StringUtils;
import app.callback.TaskCallback;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.SoapFault;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

public class DirectChargingOrdersTask extends AsyncTask<Object, Void, Object> {

    private final static String namespace = "http://soap.vendor.example/";
    private final static String methodName = "getEVDDirectChargingOrders";
    /**
     * Static, so every instance of this task shares it. updateEndpoint resets it at the start of
     * each run, and callService may rewrite it to https or to the backup server.
     */
    private static String endpointUrl;
    private ArrayList<ServiceRequest> orders = new ArrayList<>();
    private TaskCallback callback;
    /**
     * Only doInBackground sets this, so callService, the parsers and updateEndpoint all depend on
     * that assignment happening first.
     */
    private Context context;
    private int requestId;

    public DirectChargingOrdersTask(TaskCallback listener, int requestId) {
        callback = listener;
        this.requestId = requestId;
    }

    private Object callService() {
        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
        envelope.setOutputSoapObject(buildRequest());
        // The setting is in seconds; for example, 30 becomes a 30000 ms transport timeout.
        int timeout = Setting.getInstance(context).getSessionTimeoutDefault() * 1000;
        // A zero timeout ends the call with status "2" before any network traffic.
        if (timeout == 0) {
            ErrorMessageInfo errorMessage = new ErrorMessageInfo();
            errorMessage.setStatus("2");
            errorMessage.setMessage(context.getString(R.string.valid_timeout));
            return errorMessage;
        }
        boolean useHttps = SessionPreferences.getInstance(context).getHttps();

        boolean useURLAlone = true;
        // Records the outcome of the retry loop: a plain Object means the last call returned, and
        // an ErrorMessageInfo means it threw.
        Object object = new Object();

        // Attempt trace: i=0 fails, then i=1 fails. If backup IP and port are both set, the backup
        // URL is installed and i is reset to 0, which the increment turns back into 1, so one more
        // attempt runs against the backup. Without a backup there are two attempts on the primary.
        for (int i = 0; i < 2; i++) {
            try {
                if (useHttps) {

                    // TLS setup and the scheme rewrite run before every attempt, so a backup
                    // address with https enabled is also switched to https.
                    SslHelper.enableTls();
                    if (!endpointUrl.contains("https:")) {
                        endpointUrl = endpointUrl.replaceFirst("http:", "https:");
                    }

                }

                HttpTransportSE httpTransport = new HttpTransportSE(endpointUrl, timeout);
                httpTransport.debug = false;
                httpTransport.call(namespace + methodName, envelope);

                // Replaces any error left by an earlier failed attempt, so the check after the
                // loop sees success.
                object = new Object();

                break;
            } catch (Exception e) {
                ErrorMessageInfo errorMessage = new ErrorMessageInfo();
                object = errorMessage;
                errorMessage.setStatus("2");

                errorMessage.setMessage(context.getString(R.string.error_in_connect));

                if (useURLAlone && i == 1) {
                    // Fall back once to the alternate endpoint
                    if (StringUtils.isNotEmpty(SessionPreferences.getInstance(context).getBackupServerIp()) && StringUtils.isNotEmpty(SessionPreferences.getInstance(context).getBackupPort())) {
                        endpointUrl = "http://" + SessionPreferences.getInstance(context).getBackupServerIp() + ":" + SessionPreferences.getInstance(context).getBackupPort() + "/uPay/services/EVDOperation?WSDL";
                        useHttps = SessionPreferences.getInstance(context).getBackupHttps();
                        i = 0;
                        // Clearing the flag allows only one switch to the backup, so a failure
                        // there ends the loop.
                        useURLAlone = false;
                    }
                }
            }
        }

        // The last attempt threw; its connection message becomes the result and the envelope is
        // not read.
        if (object instanceof ErrorMessageInfo)
            return object;

        if (envelope.bodyIn instanceof SoapObject) {
            try {
                // A primitive reply yields null, which onPostExecute ignores, so no callback
                // fires.
                if (envelope.getResponse() instanceof SoapPrimitive)
                    return null;
                if (envelope.getResponse() instanceof Vector) {
                    Vector transactions = (Vector<SoapObject>) envelope.getResponse();
                    if (transactions != null)
                        return parseResponse(transactions);
                } else {
                    return parseError((SoapObject) envelope.getResponse());
                }


            } catch (SoapFault e) {
                e.printStackTrace();
                // A fault raised while reading the response also reaches no callback.
                return null;
            }

            return null;
        } else if (envelope.bodyIn instanceof SoapFault) {

            // Passes the fixed value 1 rather than requestId.
            return ErrorResponses.buildConnectionError(context, 1);
        } else {
            return ErrorResponses.buildNonFaultError(context, 1);
        }

    }

    /**
     * Builds a plain http URL from the primary IP and port; callService adds https when the
     * session asks for it.
     */
    private void updateEndpoint() {
        SessionPreferences session = SessionPreferences.getInstance(context);
        endpointUrl = "http://" + session.getServerIp() + ":" + session.getPort() + "/uPay/services/EVDOperation?WSDL";
    }

    /**
     * The first element is a header. Status "0" marks success and is removed, leaving only
     * records; any other status turns that header into the returned error. An empty vector skips
     * the check and yields an empty list.
     */
    private Object parseResponse(Vector transactions) {

        if (transactions.size() > 0) {

            SoapObject soapResult = (SoapObject) transactions.get(0);
            String status = soapResult.getPrimitivePropertySafelyAsString("status");

            if (status.equalsIgnoreCase("0"))
                transactions.remove(0);
            else {
                ErrorMessageInfo errorMessage = new ErrorMessageInfo();
                errorMessage.setStatus(status);

                AppUtils.handleSoapError(errorMessage, soapResult, context, status);

                return errorMessage;
            }
        }

        ArrayList<TransactionRecord> accountList = new ArrayList<>();
        // Each remaining element becomes one TransactionRecord, with properties copied exactly as
        // the setters below pair them, e.g. "denomination" into id.
        for (SoapObject soapObject : (Vector<SoapObject>) transactions) {

            TransactionRecord transactionRecord = new TransactionRecord();
            transactionRecord.setId(soapObject.getPrimitivePropertySafelyAsString("denomination"));
            transactionRecord.setTimestamp(soapObject.getPrimitivePropertySafelyAsString("msisdn"));
            transactionRecord.setReference(soapObject.getPrimitivePropertySafelyAsString("orderStatus"));
            transactionRecord.setAmount(soapObject.getPrimitivePropertySafelyAsString("transAmount"));
            transactionRecord.setStatus(soapObject.getPrimitivePropertySafelyAsString("transType"));
            transactionRecord.setCurrency(soapObject.getPrimitivePropertySafelyAsString("transDate"));
            transactionRecord.setMessage(soapObject.getPrimitivePropertySafelyAsString("type"));

            accountList.add(transactionRecord);
        }

        return accountList;

    }

    private Object parseError(SoapObject soapObject) {

        String status = soapObject.getPrimitivePropertySafelyAsString("status");

        ErrorMessageInfo errorMessage = new ErrorMessageInfo();
        errorMessage.setStatus(status);

        AppUtils.handleSoapError(errorMessage, soapObject, context, status);

        return errorMessage;
    }


    /**
     * Adds one property per ServiceRequest in list order; an empty list gives a request with no
     * parameters.
     */
    public SoapObject buildRequest() {
        SoapObject request = new SoapObject(namespace, methodName);

        for (ServiceRequest requestParam : orders) {
            PropertyInfo property = new PropertyInfo();
            property.name = requestParam.getName();
            property.type = requestParam.getType();
            property.setValue(requestParam.getValue());
            request.addProperty(property);

        }

        return request;
    }

    @Override
    protected Object doInBackground(Object... params) {
        // params[0] must be a Context; params[1], when present, becomes the parameter list.
        this.context = (Context) params[0];
        if (params.length > 1 && params[1] instanceof ArrayList) {
            orders = (ArrayList<ServiceRequest>) params[1];
        }
        if (params.length > 1) {
            orders = (ArrayList<ServiceRequest>) params[1];
        }

        // Must run before callService, which reads endpointUrl.
        updateEndpoint();

        if (AppUtils.isNetworkAvailable(context)) {
            return callService();
        } else {
            ErrorMessageInfo errorMessage = new ErrorMessageInfo();
            errorMessage.setStatus("2");
            errorMessage.setMessage(context.getString(R.string.internet_not_available));
            return errorMessage;
        }
    }

    @Override
    protected void onPostExecute(Object result) {
        // Runs on the main thread; a null result calls neither callback method.
        if (result != null) {
            if (result instanceof ErrorMessageInfo) {
                callback.onError((ErrorMessageInfo) result);
            } else {
                callback.onSuccess(result, requestId);
            }
        }
    }
}
