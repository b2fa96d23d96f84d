/*
 * Fetches the salesReport SOAP result on a background thread and delivers it to a TaskCallback.
 * doInBackground stores the Context and request properties, rebuilds the primary URL, checks
 * connectivity and calls callService. callService rejects a zero timeout, posts the envelope with
 * a retry and backup failover, and turns a list reply into an ArrayList of SalesReport. Errors
 * travel as ErrorMessageInfo, and onPostExecute routes each result to onError or onSuccess by its
 * type.
 */
package app.async;

import android.content.Context;
import android.os.AsyncTask;

import com.welmevan.quickPay.R;

import java.util.ArrayList;
import java.util.Vector;

import app.billing.ErrorMessageInfo;
import app.billing.SalesReport;
import app.billing.ServiceRequest;
import app.billing.Setting;
import app.billing.SessionPreferences;
import app.callback.TaskCallback;
import app.crypto.ErrorResponses;
import app.util.AppUtils;
import app.util.SslHelper;
import app.util.StringUtils;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.SoapFault;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

/**
 * Parameters arrive as plain Objects: params[0] must be a Context, and params[1] is the optional
 * property list.
 */
public class SalesReportTask extends AsyncTask<Object, Void, Object> {


    private TaskCallback callback;
    private int requestCode = 0;
    /**
     * Static and shared by all instances of this class. buildUrl resets it to the primary server
     * on every run.
     */
    private static String url;
    private static String namespace = "http://webServices.dranoto.welmevan.com/";
    private static String methodName = "salesReport";
    private Context context;
    private ArrayList<ServiceRequest> requestProperties = new ArrayList<>();

    public SalesReportTask(TaskCallback callback, int requestCode) {
        this.callback = callback;
        this.requestCode = requestCode;
    }

    /**
     * Returns an ErrorMessageInfo, an ArrayList of SalesReport, or null.
     */
    private Object callService() {

        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
        envelope.setOutputSoapObject(buildRequest());
        // The session setting is multiplied by 1000 for the millisecond timeout, so 45 becomes
        // 45000. A zero setting ends the call with a "2" error before any network traffic.
        int timeout = Setting.getInstance(context).getSessionTimeoutDefault() * 1000;
        if (timeout == 0) {
            ErrorMessageInfo error = new ErrorMessageInfo();

            error.setStatus("2");
            error.setMessage(context.getString(R.string.valid_timeout));

            return error;
        }
        boolean shouldEnforceSsl = SessionPreferences.getInstance(context).getHttps();

        int retryCount = 0; // How many time we have retried the call
        boolean shouldRetry = true;

        // A plain Object stands for success. A failed attempt replaces it with an
        // ErrorMessageInfo, which is returned if no later attempt succeeds.
        Object result = new Object();
        // The primary is tried twice. After the second failure (retryCount 1), a configured backup
        // replaces the URL and the count restarts at 0, then increments to 1, so the backup gets
        // exactly one attempt before the count reaches 2.
        do {
            try {
                if (shouldEnforceSsl) {
                    // Must run before the transport is built. The contains check makes the
                    // http-to-https rewrite happen at most once per URL.
                    SslHelper.enforceSsl();
                    if(!url.contains("https:")){
                        url = url.replaceFirst("http:","https:");
                    }
                }
                HttpTransportSE androidHttpTransport = new HttpTransportSE(url, timeout);
                androidHttpTransport.debug = false;
                // The reply lands in envelope.bodyIn, which is inspected after the loop.
                androidHttpTransport.call(namespace + methodName, envelope);
                result = new Object();
                break; // break the retry loop
            } catch (final Exception ex) {
                result = new ErrorMessageInfo();
                ((ErrorMessageInfo) result).setStatus("2");
                ((ErrorMessageInfo) result).setMessage(context.getString(R.string.error_in_connect));
                if (shouldRetry && retryCount == 1) {
                    // Failover requires both the backup IP and the backup port to be non-empty,
                    // and it is taken at most once because shouldRetry is cleared.
                    if(StringUtils.isNotEmpty(SessionPreferences.getInstance(context).getBackupServerIp()) &&
                            StringUtils.isNotEmpty(SessionPreferences.getInstance(context).getBackupPort())){
                        url = "http://" + SessionPreferences.getInstance(context).getBackupServerIp() + ":" + SessionPreferences.getInstance(context).getBackupPort() + "/uPay/services/EVDOperation?WSDL";
                        shouldEnforceSsl = SessionPreferences.getInstance(context).getBackupHttps();
                        retryCount = 0;
                        shouldRetry = false;
                    }
                }
                retryCount++;
            }
        } while (retryCount < 2);


        if (result instanceof ErrorMessageInfo) {
            return result;
        }
        if (envelope.bodyIn instanceof SoapObject) {
            Object returnObj = null;
            try {
                // A primitive reply yields null, so no callback fires.
                if (envelope.getResponse() instanceof SoapPrimitive) {
                    // a primitive response yields no result
                } else if (envelope.getResponse() instanceof Vector<?>) {
                    Vector<?> data;
                    data = (Vector<?>) envelope.getResponse();
                    if (data != null) {
                        return parseResponseList(data);
                    }
                } else {
                    return parseErrorResponse((SoapObject) envelope.getResponse());
                }
            } catch (SoapFault e) {
                // A SoapFault thrown by getResponse is only printed, so returnObj stays null.
                e.printStackTrace();
            }
            return returnObj;
        } else if (envelope.bodyIn instanceof SoapFault) {
            // Both error builders get the literal 1 rather than requestCode.
            return ErrorResponses.buildConnectionError(context, 1);
        } else {
            return ErrorResponses.buildNonFaultError(context, 1);
        }

    }

    /**
     * Rebuilds the http URL from the primary IP and port, replacing any backup URL or https
     * rewrite from an earlier run.
     */
    private void buildUrl() {
        SessionPreferences prefs = SessionPreferences.getInstance(context);
        url = "http://" + prefs.getServerIp() + ":" + prefs.getPort() + "/uPay/services/EVDOperation?WSDL";
    }

    /**
     * A header status other than "0" becomes an ErrorMessageInfo. Otherwise the header is removed
     * from the vector, and each remaining entry becomes its own SalesReport. For [header, A, B]
     * the list holds two reports built from A and B in that order, and an empty vector gives an
     * empty list.
     */
    private Object parseResponseList(Vector<?> data) {

        if (data.size() > 0) {

            SoapObject soapObject = (SoapObject) data.get(0);
            String status = soapObject.getPrimitivePropertySafelyAsString("status");
            if (!status.equalsIgnoreCase("0")) {

                ErrorMessageInfo error = new ErrorMessageInfo();
                error.setStatus(status);
                AppUtils.handleSoapError(error, soapObject, context, status);
                return error;
            }
            data.remove(0);
        }

        // Raw list: the elements are SalesReport objects, but the declared type does not say so.
        ArrayList list = new ArrayList();
        SalesReport salesReport;
        for (SoapObject o : (Vector<SoapObject>) data) {
            salesReport = new SalesReport();
            salesReport.setTransAmount(o.getPrimitivePropertySafelyAsString("transAmount"));
            salesReport.setTransType(o.getPrimitivePropertySafelyAsString("transType"));
            salesReport.setTransDate(o.getPrimitivePropertySafelyAsString("transDate"));
            list.add(salesReport);
        }
        return list;
    }

    /**
     * A single-object reply is always turned into an ErrorMessageInfo with its status.
     */
    private Object parseErrorResponse(SoapObject response) {

        String status = response.getPrimitivePropertySafelyAsString("status");
        ErrorMessageInfo error = new ErrorMessageInfo();
        error.setStatus(status);
        AppUtils.handleSoapError(error, response, context, status);
        return error;

    }

    /**
     * Builds the service request
     */
    public SoapObject buildRequest() {
        SoapObject request = new SoapObject(namespace, methodName);
        // One child property is added per ServiceRequest, in list order.
        for (ServiceRequest property : requestProperties) {
            PropertyInfo pi = new PropertyInfo();
            pi.name = property.getName(); //field name
            pi.type = property.getType(); // type
            pi.setValue(property.getValue()); //value that will set
            request.addProperty(pi);

        }
        return request;

    }

    @Override
    protected Object doInBackground(Object... params) {

        //recieve parsms[0] hold ref, to context
        context = (Context) params[0];
        // When the second argument is an ArrayList, it becomes the property list.
        if (params.length > 1 && params[1] instanceof ArrayList<?>) {
            this.requestProperties = (ArrayList<ServiceRequest>) params[1];
        }
        // Repeats the assignment for any second argument without the type check, so this line
        // alone decides the property list.
        if (params.length > 1) {
            this.requestProperties = (ArrayList<ServiceRequest>) params[1];
        }

        // Needs the context stored above, because the preferences are read through it.
        buildUrl();

        // Without connectivity, the task returns a "2" error and skips callService.
        if (!AppUtils.isNetworkAvailable(context)) {
            ErrorMessageInfo error = new ErrorMessageInfo();

            error.setStatus("2");
            error.setMessage(context.getString(R.string.internet_not_available));

            return error;
        }

        return callService();
    }

    /**
     * Runs on the main thread. Null results are dropped, ErrorMessageInfo goes to onError, and
     * everything else goes to onSuccess with requestCode.
     */
    @Override
    protected void onPostExecute(Object result) {

        if (result != null) {
            if (result instanceof ErrorMessageInfo) {
                callback.onError((ErrorMessageInfo) result);
            } else {
                callback.onSuccess(result, requestCode);
            }
        }
    }
}
