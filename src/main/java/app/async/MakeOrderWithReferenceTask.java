/*
 * Places an order that carries a reference through a SOAP service on a background thread and
 * reports the outcome through a TaskCallback. doInBackground stores the Context and parameters,
 * resets the endpoint to the primary server, checks connectivity and calls callService.
 * callService makes one call with a 60-second timeout, gives timeouts their own error message, and
 * parses the reply into an Order with process id, order id and amount, or into an
 * ErrorMessageInfo. onPostExecute sends errors to onError and other non-null results to onSuccess
 * with the request id.
 */
package app.async;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.welmevan.quickPay.R;

import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.Vector;

import app.billing.ErrorMessageInfo;
import app.billing.Order;
import app.billing.ServiceRequest;
import app.billing.SessionPreferences;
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

public class MakeOrderWithReferenceTask extends AsyncTask<Object, Void, Object> {

    private final static String namespace = "http://soap.vendor.example/";
    private final static String methodName = "MakeOrderWithReference";
    /**
     * Static and shared by all instances; updateEndpoint overwrites it at the start of each run.
     */
    private static String endpointUrl;
    String logTag = MakeOrderWithReferenceTask.class.getSimpleName();
    private ArrayList<ServiceRequest> orders = new ArrayList<>();
    private TaskCallback callback;
    /**
     * Set only in doInBackground, which every helper here depends on.
     */
    private Context context;
    private int requestId;

    public MakeOrderWithReferenceTask(TaskCallback listener, int requestId) {
        callback = listener;
        this.requestId = requestId;

    }

    private Object callService() {
        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
        envelope.setOutputSoapObject(buildRequest());

        boolean useHttps = SessionPreferences.getInstance(context).getHttps();

        boolean useURLAlone = true;
        Object object = new Object();


        // A single pass: in either catch, a configured backup sets i to 0 and the increment then
        // makes it 1, ending the loop. The error marker therefore stays the result.
        for (int i = 0; i < 1; i++) {
            try {
                if (useHttps) {


                    // Before the call, TLS is enabled and "http:" is replaced by "https:" unless
                    // the URL already has it.
                    SslHelper.enableTls();
                    if (!endpointUrl.contains("https:")) {
                        endpointUrl = endpointUrl.replaceFirst("http:", "https:");
                    }

                }


                // Fixed 60000 ms timeout; a slower reply ends in the SocketTimeoutException
                // branch.
                HttpTransportSE httpTransport = new HttpTransportSE(endpointUrl, 60000);
                httpTransport.debug = false;

                httpTransport.call(namespace + methodName, envelope);
                // Clears any earlier error marker so the check below sees success.
                object = new Object();

                break;

            } catch (SocketTimeoutException e) {
                ErrorMessageInfo errorMessage = new ErrorMessageInfo();
                errorMessage.setStatus("2");
                errorMessage.setMessage(context.getString(R.string.error_in_connect_zain));
                object = errorMessage;
                Log.d(logTag, " we are in exception, " + e.getMessage());
                if (useURLAlone && i == 0) {
                    // Switch to the alternate endpoint; the order is not sent again
                    if (StringUtils.isNotEmpty(SessionPreferences.getInstance(context).getBackupServerIp()) && StringUtils.isNotEmpty(SessionPreferences.getInstance(context).getBackupPort())) {

                        endpointUrl = "http://" + SessionPreferences.getInstance(context).getBackupServerIp() + ":" + SessionPreferences.getInstance(context).getBackupPort() + "/uPay/services/EVDOperation?WSDL";
                        useHttps = SessionPreferences.getInstance(context).getBackupHttps();
                        i = 0;
                        useURLAlone = false;
                    }
                }

            } catch (Exception e) {
                ErrorMessageInfo errorMessage = new ErrorMessageInfo();
                errorMessage.setStatus("2");
                errorMessage.setMessage(context.getString(R.string.error_in_connect));
                object = errorMessage;
                Log.d(logTag, " we are in exception, " + e.getMessage());
                if (useURLAlone && i == 0) {
                    if (StringUtils.isNotEmpty(SessionPreferences.getInstance(context).getBackupServerIp()) && StringUtils.isNotEmpty(SessionPreferences.getInstance(context).getBackupPort())) {

                        endpointUrl = "http://" + SessionPreferences.getInstance(context).getBackupServerIp() + ":" + SessionPreferences.getInstance(context).getBackupPort() + "/uPay/services/EVDOperation?WSDL";
                        useHttps = SessionPreferences.getInstance(context).getBackupHttps();
                        i = 0;
                        useURLAlone = false;
                    }
                }

            }
        }


        // A thrown call returns its connection message without reading the envelope.
        if (object instanceof ErrorMessageInfo)
            return object;

        Log.d(logTag, " envelope.bodyIn, " + envelope.bodyIn);
        if (envelope.bodyIn instanceof SoapObject) {
            try {
                // A primitive reply returns null, so no callback fires.
                if (envelope.getResponse() instanceof SoapPrimitive)
                    return null;
                if (envelope.getResponse() instanceof Vector) {
                    Vector codes = (Vector<SoapObject>) envelope.getResponse();
                    if (codes != null)
                        return parseResponse(codes);
                } else {
                    return parseError((SoapObject) envelope.getResponse());
                }


            } catch (SoapFault e) {
                e.printStackTrace();
                // Unlike the plain order task, a fault while reading the response becomes a
                // connection error, so onError is called instead of nothing.
                return ErrorResponses.buildConnectionError(context, requestId);
            }

            return null;
        } else if (envelope.bodyIn instanceof SoapFault) {

            return ErrorResponses.buildConnectionError(context, requestId);
        } else {
            return ErrorResponses.buildNonFaultError(context, requestId);
        }


    }

    private void updateEndpoint() {
        SessionPreferences session = SessionPreferences.getInstance(context);
        endpointUrl = "http://" + session.getServerIp() + ":" + session.getPort() + "/uPay/services/EVDOperation?WSDL";
    }

    /**
     * The first element is a header: status "0" is removed, leaving the records, and any other
     * status is returned as an ErrorMessageInfo built from it.
     */
    private Object parseResponse(Vector response) {

        if (response.size() > 0) {

            SoapObject soapResult = (SoapObject) response.get(0);
            String status = soapResult.getPrimitivePropertySafelyAsString("status");

            if (status.equalsIgnoreCase("0"))
                response.remove(0);
            else {
                ErrorMessageInfo errorMessage = new ErrorMessageInfo();
                errorMessage.setStatus(status);

                AppUtils.handleSoapError(errorMessage, soapResult, context, status);

                return errorMessage;
            }
        }

        Order order = new Order();
        // Each pass overwrites the Order, so the last record's values win. With no records, an
        // empty Order is returned.
        for (SoapObject soapObject : (Vector<SoapObject>) response) {

            order.setMessage(soapObject.getPrimitivePropertySafelyAsString("message"));

            order.setProcessId(soapObject.getPrimitivePropertySafelyAsString("processId"));

            order.setStatus(soapObject.getPrimitivePropertySafelyAsString("status"));

            // orderId is parsed as a long and stored as the timestamp, e.g. "12345" gives 12345L.
            // A non-numeric value throws NumberFormatException, which the SoapFault catch does not
            // handle.
            order.setTimestamp(Long.parseLong(soapObject.getPrimitivePropertySafelyAsString("orderId")));

            // amountToPay is parsed as a double, e.g. "10.50" gives 10.5, and fails in the same
            // way if it is not numeric.
            order.setAmount(Double.parseDouble(soapObject.getPrimitivePropertySafelyAsString("amountToPay")));

        }

        return order;

    }

    /**
     * Handles a single non-Vector reply; its status and details become the error for onError.
     */
    private Object parseError(SoapObject soapObject) {

        String status = soapObject.getPrimitivePropertySafelyAsString("status");

        ErrorMessageInfo errorMessage = new ErrorMessageInfo();
        errorMessage.setStatus(status);

        AppUtils.handleSoapError(errorMessage, soapObject, context, status);

        return errorMessage;
    }


    /**
     * One property per ServiceRequest, in list order; an empty list sends no parameters.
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
        // params[0] must be a Context; an optional params[1] becomes the request parameters.
        this.context = (Context) params[0];
        if (params.length > 1)
            orders = (ArrayList<ServiceRequest>) params[1];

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
