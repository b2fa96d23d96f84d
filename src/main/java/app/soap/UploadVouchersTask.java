/*
 * Uploads a batch of vouchers to the SOAP service on a background thread and reports the server's
 * reply through a TaskCallback. doInBackground takes the Context, the property list and the Vector
 * of UploadVoucher, rebuilds the endpoint and, when online, calls sendRequest. That method
 * assembles the request itself, adding the caller's properties, a date-based password, one element
 * per voucher and device details. It then tries the primary server twice and a stored backup once.
 * Replies become an Order, or an ErrorMessageInfo carrying requestId as its process id so the
 * caller can match failures to the upload.
 */
package app.soap;

import android.content.Context;
import android.os.AsyncTask;

import com.welmevan.quickPay.R;

import java.util.ArrayList;
import java.util.Date;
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
import app.billing.UploadVoucher;
import app.callback.TaskCallback;
import app.crypto.ErrorResponses;
import app.util.AppUtils;
import app.util.SslHelper;
import app.util.StringUtils;

public class UploadVouchersTask extends AsyncTask<Object, Void, Object> {

    /**
     * These are combined into the SOAP action used for the call.
     */
    private static String namespace = "http://webServices.dranoto.example/";
    private static String methodName = "uploadTerminalVouchers";
    /**
     * Static, so every instance shares and overwrites it. updateServiceUrl, the https rewrite and
     * the backup fallback all write here.
     */
    private static String serviceUrl;
    private Context context;
    /**
     * Set from params[2] in doInBackground; sendRequest reads it, so it must be set first.
     */
    Vector<UploadVoucher> vouchers;
    private ArrayList<ServiceRequest> properties = new ArrayList<ServiceRequest>();
    private TaskCallback listener;

    private int requestId;

    public UploadVouchersTask(TaskCallback listener, int requestId) {
        this.listener = listener;
        this.requestId = requestId;
    }

    /**
     * Builds the request and sends it. It returns an Order, an ErrorMessageInfo or null, and
     * onPostExecute ignores null, which comes from cancellation or an unreadable reply.
     */
    private Object sendRequest() {
        SoapSerializationEnvelope soapEnvelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
        SoapObject soapRequest = new SoapObject(namespace, methodName);

        // Caller properties are added by name and value only, so no PropertyInfo type is set for
        // them.
        for (ServiceRequest property : properties) {
            soapRequest.addProperty(property.getName(), property.getValue());
        }

        // Password mechanism
        Date date = new Date();
        // The same Date feeds the password and requestTime, so both describe one instant.
        Setting setting = Setting.getInstance(null);
        ServiceRequest password = new ServiceRequest();
        password.setName("password");
        password.setType(PropertyInfo.STRING_CLASS);
        password.setValue(setting.createCodeFromDate(date));
        soapRequest.addProperty(password.getName(), password.getValue());

        // Each voucher is added as its own property named vouchersList and typed by its runtime
        // class, so the list goes out as repeated elements in vector order. An empty vector sends
        // none.
        for (int i = 0; i < vouchers.size(); i++) {
            UploadVoucher jsonObject = vouchers.get(i);
            PropertyInfo info = new PropertyInfo();
            info.setName("vouchersList");
            info.setValue(jsonObject);
            info.setType(jsonObject.getClass());
            soapRequest.addProperty(info);
        }

        ServiceRequest requestTime = new ServiceRequest();
        requestTime.setName("requestTime");
        requestTime.setType(PropertyInfo.LONG_CLASS);
        // requestTime is that same instant in milliseconds since the epoch.
        requestTime.setValue(date.getTime());

        soapRequest.addProperty(requestTime.getName(), requestTime.getValue());
        soapRequest.addProperty("lang", ErrorResponses.getLocaleOverride(context));
        soapRequest.addProperty("terminalUser", AppUtils.getActivityUserName());
        soapRequest.addProperty("osVersion", AppUtils.getDeviceInfo());
        soapRequest.addProperty("appVersion", AppUtils.getAppVersionName());
        // The request is complete before the timeout check, but a zero timeout still returns only
        // an error and sends nothing.
        soapEnvelope.setOutputSoapObject(soapRequest);

        boolean isFirstFailureWithDomain = true;
        Object errorObject = new Object();
        // The setting is multiplied by 1000, so 60 gives 60000 ms; 0 ends here with status 2.
        int timeout = Setting.getInstance(context).getSessionTimeoutDefault() * 1000;

        if (timeout == 0) {
            ErrorMessageInfo errorInfo = new ErrorMessageInfo();
            errorInfo.setStatus("2");
            errorInfo.setMessage(context.getString(R.string.valid_timeout));
            return errorInfo;
        }
        boolean tryHttps = Preferences.getInstance(context).getHttps();

        // The primary server gets two attempts. On the second failure, if the backup address and
        // port are both set, the URL switches and retryCount is reset to 0 and then incremented to
        // 1, so one backup attempt runs. That is three attempts at most.
        for (int retryCount = 0; retryCount < 2; ) {
            try {
                if (isCancelled()) return null;
                if (tryHttps) {
                    SslHelper.prepareHttps();
                    if (!serviceUrl.contains("https:")) {
                        serviceUrl = serviceUrl.replaceFirst("http:", "https:");
                    }
                }

                HttpTransportSE uploadVouchersTransport = new HttpTransportSE(serviceUrl, timeout);
                uploadVouchersTransport.debug = false;
                uploadVouchersTransport.call(namespace + methodName, soapEnvelope);
                errorObject = new Object();
                break;
            } catch (Exception e) {
                errorObject = new ErrorMessageInfo();
                ((ErrorMessageInfo) errorObject).setStatus("2");
                ((ErrorMessageInfo) errorObject).setMessage(context.getString(R.string.error_in_connect));
                ((ErrorMessageInfo) errorObject).setProcessId(requestId);
                // Every failure records requestId as the process id, so the error reported after
                // the last attempt is tied to this upload.
                if (isFirstFailureWithDomain && retryCount == 1
                        && StringUtils.isNotEmpty(Preferences
                                .getInstance(context).getBackupServerIp())
                        && StringUtils.isNotEmpty(Preferences
                                .getInstance(context).getBackupPort())) {
                    // fall back to the alternative server for one more attempt
                    serviceUrl = "http://" + Preferences.getInstance(context).getBackupServerIp() + ":"
                            + Preferences.getInstance(context).getBackupPort()
                            + "/uPay/services/dranoto?wsdl";
                    // The backup https preference replaces the primary one, and the rewrite at the
                    // top of the loop then applies it to the backup URL.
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
                if (soapEnvelope.getResponse() instanceof SoapPrimitive) {
                    // a primitive response carries no result
                } else if (soapEnvelope.getResponse() instanceof Vector) {
                    Vector<SoapObject> parameters = (Vector<SoapObject>) soapEnvelope.getResponse();
                    if (parameters != null) {
                        resultObject = parseVoucherResults(parameters);
                    }
                } else {
                    resultObject = parseSingleResponse((SoapObject) soapEnvelope.getResponse());
                }
            } catch (SoapFault e) {
                e.printStackTrace();
            }
            return resultObject;

        } else if (soapEnvelope.bodyIn instanceof SoapFault) {
            return ErrorResponses.buildConnectionError(context, requestId);
        } else {
            return ErrorResponses.buildNonFaultError(context, requestId);
        }
    }

    /**
     * Rebuilds a plain http URL from the primary server preferences on every run.
     */
    private void updateServiceUrl() {

        Preferences pref = Preferences.getInstance(context);
        serviceUrl = "http://" + pref.getServerIp() + ":"
                + pref.getPort()
                + "/uPay/services/dranoto?wsdl";

    }

    /**
     * Element 0 is a status header, and a status other than 0 gives an ErrorMessageInfo tagged
     * with requestId. Otherwise the header is removed and one Order is filled from each remaining
     * entry in turn, so the last entry's values win and its message holds the status text. With
     * only the header, the Order comes back with nothing set.
     */
    private Object parseVoucherResults(Vector<SoapObject> parameters) {
        ErrorMessageInfo errorMessage = null;
        String status = "";
        Order batch = null;
        if (parameters.size() > 0) {
            SoapObject voucherResponseObject = parameters.get(0);
            status = voucherResponseObject.getPrimitivePropertySafelyAsString("status");
            if (!status.equalsIgnoreCase("0")) {
                errorMessage = new ErrorMessageInfo();
                errorMessage.setStatus(status);
                AppUtils.handleSoapError(errorMessage, voucherResponseObject, context, status);
                errorMessage.setProcessId(requestId);
                return errorMessage;
            }
            parameters.remove(0);
        }

        batch = new Order();
        for (SoapObject voucherObj : parameters) {
            batch.setStatus(voucherObj.getPrimitivePropertySafelyAsString("status"));
            batch.setProcessId(voucherObj.getPrimitivePropertySafelyAsString("processId"));
            batch.setMessage(voucherObj.getPrimitivePropertySafelyAsString("status"));
        }
        return batch;
    }

    /**
     * Only status 2 counts as an error here. Any other value, including other non-zero ones, is
     * returned as an Order with the message, processId and status from the reply.
     */
    private Object parseSingleResponse(SoapObject object) {
        String status = object.getPrimitivePropertySafelyAsString("status");
        if (status.equalsIgnoreCase("2")) {
            ErrorMessageInfo errorMessage = new ErrorMessageInfo();
            errorMessage.setStatus(status);
            AppUtils.handleSoapError(errorMessage, object, context, status);
            errorMessage.setProcessId(requestId);
            return errorMessage;
        } else {
            Order batch = new Order();
            batch.setMessage(object.getPrimitivePropertySafelyAsString("message"));
            batch.setProcessId(object.getPrimitivePropertySafelyAsString("processId"));
            batch.setStatus(status);
            return batch;
        }
    }

    @Override
    protected Object doInBackground(Object... params) {
        // params[0] is the Context, params[1] the property list and params[2] the voucher Vector.
        // params[2] is read unconditionally, so three arguments are required.
        context = (Context) params[0];

        if (params.length > 1)
            properties = (ArrayList<ServiceRequest>) params[1];
        vouchers = (Vector<UploadVoucher>) params[2];
        updateServiceUrl();
        // When offline, nothing is sent and a status 2 error goes to the listener.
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
            if (object instanceof ErrorMessageInfo)
                listener.onError((ErrorMessageInfo) object);
            else
                listener.onSuccess(object, requestId);
        }
    }

}
