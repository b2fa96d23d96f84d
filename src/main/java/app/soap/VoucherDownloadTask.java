/*
 * Downloads the vouchers assigned to a terminal from a SOAP service on an AsyncTask worker thread
 * and hands the result to a TaskCallback on the UI thread. doInBackground stores the Context and
 * the parameters, rebuilds the static URL and checks connectivity before calling callService.
 * callService sends the request built by buildRequest, with up to two attempts on the main address
 * and one on a backup. A list reply goes through parseVouchers, which checks the leading status
 * element and turns each remaining element into a Voucher. Errors reach onError as
 * ErrorMessageInfo; a voucher list reaches onSuccess with resultMode.
 */
package app.soap;

import android.content.Context;
import android.os.AsyncTask;

import com.welmevan.quickPay.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Vector;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.SoapFault;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

import app.billing.ErrorMessageInfo;
import app.billing.Preferences;
import app.billing.ServiceRequest;
import app.billing.Setting;
import app.billing.Voucher;
import app.callback.TaskCallback;
import app.crypto.ErrorResponses;
import app.util.AppUtils;
import app.util.SslHelper;
import app.util.StringUtils;

/**
 * One instance per execution; the Object result is either an ErrorMessageInfo or an ArrayList of
 * Voucher.
 */
public class VoucherDownloadTask extends AsyncTask<Object, Void, Object> {

    /**
     * Empty by default, so a run without a second execute argument sends no properties.
     */
    private ArrayList<ServiceRequest> requestParams = new ArrayList<>();
    private Context context;

    /**
     * namespace and methodName name the request element in buildRequest, and joined together they
     * form the SOAP action passed to transport.call.
     */
    private static String namespace = "http://webServices.dranoto.example/";
    private static String methodName = "downloadTerminalVouchers";
    /**
     * Static and shared across instances; buildUrl resets it on every run, so an https rewrite or
     * backup address does not carry over.
     */
    private static String serviceUrl;

    private TaskCallback listener;
    /**
     * Forwarded to onSuccess and to the ErrorResponses builders so the callback can identify the
     * request.
     */
    private int resultMode;

    public VoucherDownloadTask(TaskCallback listener, int resultMode) {
        this.listener = listener;
        this.resultMode = resultMode;
    }

    /**
     * Returns an ErrorMessageInfo for a missing timeout, a connection failure or a server status.
     * Returns a voucher list on success. Returns null for a primitive reply or a SoapFault from
     * getResponse.
     */
    private Object callService() {
        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
        envelope.setOutputSoapObject(buildRequest());

        HttpTransportSE transport;

        // Stored in seconds, and 0 aborts before any network use; for example, 15 becomes 15000
        // ms.
        int timeout = Setting.getInstance(context).getSessionTimeoutDefault();
        // If no timeout is configured, return error
        if (timeout == 0) {
            ErrorMessageInfo error = new ErrorMessageInfo();
            error.setStatus("2");
            error.setMessage(context.getString(R.string.valid_timeout));

            return error;
        }
        // Get timeout in milliseconds
        timeout = timeout * 1000;

        // Null only after a successful attempt; each failure overwrites it with a new status "2"
        // message.
        Object error = null;

        boolean useHttps = Preferences.getInstance(context).getHttps();

        // Allows at most three attempts. On the second failure, with both backup fields set,
        // loopCnt goes back to 0 and then to 1, and canSwitchUrl turns false. The backup therefore
        // gets a single try.
        boolean canSwitchUrl = true;
        int loopCnt = 0;
        int maxLoops = 2;

        while (loopCnt < maxLoops) {
            try {
                // Use TLS protocol if set
                if (useHttps) {
                    SslHelper.setupSsl();

                    // The backup URL always starts with http, so this rewrite is also how a backup
                    // marked for https gets its scheme.
                    if (!serviceUrl.contains("https:"))
                        serviceUrl = serviceUrl.replaceFirst("http:", "https:");
                }

                // A new transport each time picks up a changed serviceUrl; the envelope is reused.
                transport = new HttpTransportSE(serviceUrl, timeout);
                transport.debug = false;
                transport.call(namespace + methodName, envelope);

                // If we reach here, connection is successful
                error = null;
                break;
            } catch (Exception e) {
                error = new ErrorMessageInfo();
                ((ErrorMessageInfo) error).setStatus("2");
                ((ErrorMessageInfo) error).setMessage(context.getString(R.string.error_in_connect));

                // After the second failed attempt, retry once with the fallback address if it is set
                if (canSwitchUrl && loopCnt == 1 && StringUtils.isNotEmpty(Preferences.getInstance(context).getBackupServerIp()) && StringUtils.isNotEmpty(Preferences.getInstance(context).getBackupPort())) {
                    // Same path as buildUrl, so only the host and port change.
                    serviceUrl = "http://" + Preferences.getInstance(context).getBackupServerIp() + ":" + Preferences.getInstance(context).getBackupPort() + "/uPay/services/dranoto?wsdl";
                    useHttps = Preferences.getInstance(context).getBackupHttps();
                    loopCnt = 0;
                    canSwitchUrl = false;
                }
                loopCnt++;
            }
        }

        // If connection error, return message
        if (error != null) {
            return error;
        }

        // If received response, parse results
        Object result = null;

        // A SoapObject is a normal reply, a SoapFault is a server fault, and anything else gets
        // the non-fault error.
        if (envelope.bodyIn instanceof SoapObject) {
            try {
                // A primitive reply leaves result null, so onPostExecute reaches no listener.
                if (envelope.getResponse() instanceof SoapPrimitive)
                    ;
                else if (envelope.getResponse() instanceof Vector) {
                    Vector<SoapObject> list = (Vector<SoapObject>) envelope.getResponse();
                    if (list != null) {
                        result = parseVouchers(list);
                    }
                } else {
                    // A single object is read as a status-only reply and always becomes an
                    // ErrorMessageInfo.
                    result = parseStatus((SoapObject) envelope.getResponse());
                }
            } catch (SoapFault e) {
                e.printStackTrace();
            }
        } else if (envelope.bodyIn instanceof SoapFault) {
            result = ErrorResponses.buildConnectionError(context, resultMode);
        } else {
            result = ErrorResponses.buildNonFaultError(context, resultMode);
        }

        return result;
    }

    /**
     * Must run before callService, since serviceUrl is unset until the first run.
     */
    private void buildUrl() {
        // Build service URL
        Preferences prefs = Preferences.getInstance(context);

        serviceUrl = "http://";

            serviceUrl += prefs.getServerIp()
                    + ":"
                    + prefs.getPort();


        serviceUrl = serviceUrl + "/uPay/services/dranoto?wsdl";
    }

    /**
     * Parse vouchers
     */
    private Object parseVouchers(Vector<SoapObject> result) {
        Voucher voucher;
        SoapObject obj;

        // Parse error/details
        if (result.size() > 0) {
            // Only the first element is read for the status. A value other than "0" (ignoring
            // case) becomes an ErrorMessageInfo; "0" is removed so the loop sees only vouchers.
            obj = result.get(0);
            int index = 0;

            // ERROR_CODE
            String errorCode = obj.getPrimitivePropertySafelyAsString("status");

            // Handle error code & messages
            if (!errorCode.equalsIgnoreCase("0")) {
                ErrorMessageInfo errorMessage = new ErrorMessageInfo();
                errorMessage.setStatus(errorCode);
                AppUtils.handleSoapError(errorMessage, obj, context, errorCode);

                return errorMessage;
            } else {
                result.remove(index);
            }
        }

        // An empty Vector skips the status check and yields an empty list.
        ArrayList<Voucher> vouchers = new ArrayList<>();
        for (SoapObject temp : result) {
            voucher = new Voucher();

            // productId and productValue must be numeric: nothing here catches a parse failure,
            // and callService catches only SoapFault.
            voucher.setProductId(Integer.parseInt(temp.getPrimitivePropertySafelyAsString("productId")));
            voucher.setProductValue(Double.parseDouble(temp.getPrimitivePropertySafelyAsString("productValue")));
            // Expiry date comes as MMYY; it is set to the first day of that month
            String expDate = temp.getPrimitivePropertySafelyAsString("voucherExpieredDate");
            // Only a four-character value is converted; otherwise the expiry date stays unset. For
            // "1130", the year is "20"+"30" = 2030 and the month is 11 - 1 = 10, Calendar's
            // zero-based November, on day 1. The hour, minute and second are not reset, so they
            // keep the current time of day.
            if (StringUtils.isNotEmpty(expDate) && expDate.length() == 4) {
                Calendar cal = Calendar.getInstance();
                cal.set(Calendar.YEAR, Integer.valueOf("20" + expDate.substring(2)));
                cal.set(Calendar.MONTH, Integer.valueOf(expDate.substring(0, 2)) - 1);
                cal.set(Calendar.DAY_OF_MONTH, 1);
                voucher.setExpireDate(cal.getTime());
            }
            voucher.setPin1(temp.getPrimitivePropertySafelyAsString("voucherPin1"));
            voucher.setPin2(temp.getPrimitivePropertySafelyAsString("voucherPin2"));
            voucher.setSerial(temp.getPrimitivePropertySafelyAsString("voucherSerialNo"));
            voucher.setEncryptionKey(temp.getPrimitivePropertySafelyAsString("encryptionKey"));
            // "REDOWNLOAD", in any case, maps to 2; every other value, including an empty one,
            // maps to 4.
            voucher.setStatus(temp.getPrimitivePropertySafelyAsString("voucherStatus").equalsIgnoreCase("REDOWNLOAD") ? 2 : 4);
            // The transfer date is converted by StringUtils.parseDate.
            voucher.setTransDate(StringUtils.parseDate(temp.getPrimitivePropertySafelyAsString("voucherTransDate")));

            vouchers.add(voucher);
        }

        return vouchers;
    }

    /**
     * Parse status
     */
    private Object parseStatus(SoapObject temp) {
        String errorCode = temp.getPrimitivePropertySafelyAsString("status");

        // Set error message
        ErrorMessageInfo error = new ErrorMessageInfo();
        error.setStatus(errorCode);
        AppUtils.handleSoapError(error, temp, context, errorCode);

        return error;
    }

    public SoapObject buildRequest() {
        SoapObject request = new SoapObject(namespace, methodName);

        PropertyInfo pi;
        for (ServiceRequest rp : requestParams) {
            pi = new PropertyInfo();
            pi.name = rp.getName();
            pi.type = rp.getType();
            pi.setValue(rp.getValue());
            request.addProperty(pi);
        }
        return request;
    }

    @Override
    protected Object doInBackground(Object... params) {
        // params[0] must be a Context; an optional params[1] must be an ArrayList<ServiceRequest>.
        context = (Context) params[0];
        if (params.length > 1) {
            requestParams = (ArrayList<ServiceRequest>) params[1];
        }

        buildUrl();

        // Checked before any request, so an offline device gets the local status "2" message.
        if (!AppUtils.isNetworkAvailable(context)) {
            // Display "Network not available"
            ErrorMessageInfo error = new ErrorMessageInfo();
            error.setStatus("2");
            error.setMessage(context.getString(R.string.internet_not_available));

            return error;
        }

        return callService();
    }

    @Override
    protected void onPostExecute(Object result) {
        // A null result triggers no callback; only ErrorMessageInfo is routed to onError.
        if (result != null) {
            if (result instanceof ErrorMessageInfo) {
                listener.onError((ErrorMessageInfo) result);
            } else {
                listener.onSuccess(result, resultMode);
            }
        }
    }
}
