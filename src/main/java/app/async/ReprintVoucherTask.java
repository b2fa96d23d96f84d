/*
 * Fetches voucher reprint data over SOAP on a background thread and delivers an EVDTrans or an
 * ErrorMessageInfo to a TaskCallback. doInBackground stores the Context and request list, rebuilds
 * the static endpoint and checks the network. callSoap optionally waits, then sends the request
 * with retry and backup-server fallback, and parseVouchers or parseError turn the reply into a
 * result. The voucher's pin value is decrypted with the master key from Setting before it is
 * returned, and onPostExecute picks onError or onSuccess by the result's type.
 */
package app.async;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.welmevan.quickPay.R;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Vector;

import app.billing.EVDTrans;
import app.billing.ErrorMessageInfo;
import app.billing.ServiceRequest;
import app.billing.SessionPreferences;
import app.billing.Setting;
import app.callback.TaskCallback;
import app.crypto.DesUtils;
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

public class ReprintVoucherTask extends AsyncTask<Object, Void, Object> {

    private static String namespace = "http://webServices.dranoto.example/";
    private static String methodName = "reprintHRNTransInfo";
    /**
     * Static and shared by all instances; resolveEndpoint resets it on each execution, and
     * callSoap may move it to https or to the backup server.
     */
    private static String endpointUrl;
    private int requestCode;
    /**
     * Unboxed in callSoap, so it must be non-null; when true, the call waits four seconds before
     * sending.
     */
    private Boolean delayed;
    private ArrayList<ServiceRequest> properties;
    private Context context;
    private String tag = ReprintVoucherTask.class.getSimpleName();
    private TaskCallback callback;

    public ReprintVoucherTask(TaskCallback asyncCallback, int key, Boolean delay){
        this.properties = new ArrayList<ServiceRequest>();
        this.callback = asyncCallback;
        this.requestCode = key;
        this.delayed=delay;
    }

    /**
     * Waits 4000 ms if delayed, then sends and maps the reply. The transport timeout here is a
     * fixed 60000 ms, and no timeout setting is read.
     */
    private Object callSoap() {
        if (delayed) {
            try {
                Thread.sleep(4000);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        Object results = null;
        SoapSerializationEnvelope env = new SoapSerializationEnvelope(SoapEnvelope.VER11);
        env.setOutputSoapObject(buildRequest());

        SessionPreferences session = SessionPreferences.getInstance(context);
        boolean useHttps=session.getHttps();

        Object response = new Object();
        boolean fallbackUsed=false;
        // Trace: two attempts go to the primary server; if the second fails and a backup IP and
        // port are set, i returns to 0 and the increment makes it 1, so one more attempt goes to
        // the backup.
        for (int i = 0; i < 2; i++) {
            try {
                if(useHttps)
                {
                    // SslHelper.setup runs before each https attempt, and the URL's scheme is
                    // rewritten only if it does not already contain https:.
                    SslHelper.setup();
                    if(!endpointUrl.contains("https:"))
                    {
                        endpointUrl=endpointUrl.replaceFirst("http:", "https:");
                    }
                }
                HttpTransportSE transport = new HttpTransportSE(endpointUrl, 60000);
                transport.debug = false;
                transport.call(namespace + methodName, env);

                response = new Object();
                break;
            } catch (final Exception e) {
                ErrorMessageInfo errorMessageInfo1 = new ErrorMessageInfo();
                errorMessageInfo1.setStatus("2");
                errorMessageInfo1.setMessage(context.getString(R.string.error_in_connect));
                response = errorMessageInfo1;
                // Each failed attempt is logged with its exception message, and the last failure's
                // ErrorMessageInfo is what the caller receives.
                Log.d(tag, " we are in exception, " + e.getMessage());
                // after the second failure, switch once to the backup host and port and try again
                if (!fallbackUsed && i == 1 && StringUtils.isNotEmpty(SessionPreferences.getInstance(context).getBackupServerIp()) && StringUtils.isNotEmpty(SessionPreferences.getInstance(context).getBackupPort())) {
                    endpointUrl = "http://" + SessionPreferences.getInstance(context).getBackupServerIp() + ":" + SessionPreferences.getInstance(context).getBackupPort() +
                            "/uPay/services/EVDOperation?WSDL";
                    // The backup server's own https flag governs the next attempt.
                    useHttps=SessionPreferences.getInstance(context).getBackupHttps();
                    fallbackUsed=true;
                    i=0;
                }
            }
        }

        if (response instanceof ErrorMessageInfo)
            return response;

        // A SoapObject body is parsed, while a SoapFault or any other body becomes a generic error
        // tied to this request code.
        if (env.bodyIn instanceof SoapObject) {
            try {
                if (env.getResponse() instanceof SoapPrimitive) {

                } else if (env.getResponse() instanceof Vector) {
                    // A multi-entry reply arrives as a Vector whose first item holds the status.
                    Vector<SoapObject> allmessages = (Vector<SoapObject>) env.getResponse();

                    results = allmessages == null ? null : parseVouchers(allmessages);
                } else {

                    // A single object is treated as a status reply and turned into an error.
                    results = parseError((SoapObject) env.getResponse());
                }
            } catch (SoapFault soapFault) {
                soapFault.printStackTrace();
            }
        } else if (env.bodyIn instanceof SoapFault) {
            return ErrorResponses.buildConnectionError(context, requestCode);
        } else {
            return ErrorResponses.buildNonFaultError(context, requestCode);
        }
        return results;
    }


    private void resolveEndpoint() {
        SessionPreferences session = SessionPreferences.getInstance(context);
        endpointUrl = "http://" + session.getServerIp() + ":" + session.getPort() +
                "/uPay/services/EVDOperation?WSDL";
    }

    /**
     * Checks the first entry's status as the balance task does and removes that entry on "0". It
     * then reads only the next entry into an EVDTrans, ignoring any further ones; an empty
     * remainder gives an empty EVDTrans.
     */
    private Object parseVouchers(Vector<SoapObject> allmessages) {

        if (allmessages.size() > 0) {
            String status;
            SoapObject voucherStatusInfo = allmessages.get(0);
            status = voucherStatusInfo.getPrimitivePropertySafelyAsString("status");
            if (!status.equalsIgnoreCase("0")) {
                ErrorMessageInfo errorMessageInfo = new ErrorMessageInfo();
                errorMessageInfo.setStatus(status);
                AppUtils.handleSoapError(errorMessageInfo, voucherStatusInfo, context, status);
                return errorMessageInfo;
            } else {
                allmessages.remove(0);
            }
        }
        EVDTrans evdTrans = new EVDTrans();
        Iterator iterator = allmessages.iterator();
        if (iterator.hasNext()) {
            SoapObject s = (SoapObject) iterator.next();
            evdTrans.setProduct(s.getPrimitivePropertySafelyAsString("voucher"));
            // A product starting with MIX, in any letter case, is shown twice, so "mix10" becomes
            // "mix10 + mix10".
            if (evdTrans.getProduct().toUpperCase().startsWith("MIX")) {
                evdTrans.setProduct(evdTrans.getProduct() + " + " + evdTrans.getProduct());
            }
            // hrn first holds the raw pin property; the decryption below replaces it.
            evdTrans.setHrn(s.getPrimitivePropertySafelyAsString("pin"));
            // The count of available reprints and the id property are parsed as numbers, and id
            // supplies the amount.
            evdTrans.setQuantity(Integer.parseInt(s.getPrimitivePropertySafelyAsString("countOfAvailableReprintRequest")));
            evdTrans.setAmount(Long.parseLong(s.getPrimitivePropertySafelyAsString("id")));
            evdTrans.setSerialNumber(s.getPrimitivePropertySafelyAsString("serialNo"));
            evdTrans.setExpiryDate(s.getPrimitivePropertySafelyAsString("expiryDate"));
            evdTrans.setTransactionId(s.getPrimitivePropertySafelyAsString("transactionId"));
            evdTrans.setRetailerId(s.getPrimitivePropertySafelyAsString("dealerActorId"));
            // The note property is what gets stored as the pin.
            evdTrans.setPin(s.getPrimitivePropertySafelyAsString("note"));
            String voucherEncKey = s.getPrimitivePropertySafelyAsString("voucherEncKey");
            try {
                // Sets the master key from Setting on DesUtils, then passes the voucherEncKey
                // property, the raw pin and "AES" to decryptWithKey; the result becomes hrn. Any
                // exception here returns a status "2" system error instead of the voucher.
                DesUtils.setKey(Setting.getInstance(context).getMasterKey());
                evdTrans.setHrn(DesUtils.decryptWithKey(voucherEncKey, evdTrans.getHrn(), "AES"));
            }catch (Exception e){
                e.printStackTrace();
                ErrorMessageInfo errorMessageInfo = new ErrorMessageInfo();
                errorMessageInfo.setStatus("2");
                errorMessageInfo.setMessage(context.getString(R.string.error_in_system));
                return errorMessageInfo;
            }
        }

       return evdTrans;
    }

    /**
     * Wraps the status in an ErrorMessageInfo and lets AppUtils.handleSoapError fill in the rest
     * from the same SoapObject.
     */
    private Object parseError(SoapObject voucherStatusInfo) {
        String status = voucherStatusInfo.getPrimitivePropertySafelyAsString("status");
        ErrorMessageInfo errorMessageInfo = new ErrorMessageInfo();
        errorMessageInfo.setStatus(status);
        AppUtils.handleSoapError(errorMessageInfo, voucherStatusInfo, context, status);
        return errorMessageInfo;
    }

    /**
     * Each ServiceRequest becomes one PropertyInfo, in list order.
     */
    public SoapObject buildRequest() {
        SoapObject envelope = new SoapObject(namespace, methodName);

        for (ServiceRequest prop : properties) {
            PropertyInfo info = new PropertyInfo();
            info.setName(prop.getName());
            info.setType(prop.getType());
            info.setValue(prop.getValue());
            envelope.addProperty(info);
        }

        return envelope;
    }

    @Override
    protected Object doInBackground(Object... objects) {

        // The first execute argument must be a Context; an optional second one is the
        // ServiceRequest list.
        context = (Context) objects[0];
        if (objects.length > 1)
            properties = (ArrayList<ServiceRequest>) objects[1];

        resolveEndpoint();

        if (!AppUtils.isNetworkAvailable(context)) {
            ErrorMessageInfo errorMessageInfo = new ErrorMessageInfo();
            errorMessageInfo.setStatus("2");
            errorMessageInfo.setMessage(context.getString(R.string.internet_not_available));
            return errorMessageInfo;
        }
        return callSoap();
    }

    @Override
    protected void onPostExecute(Object value) {

        // A null result calls neither onError nor onSuccess.
        if (value != null) {
            if (value instanceof ErrorMessageInfo) {
                callback.onError((ErrorMessageInfo)value);
            } else {
                callback.onSuccess(value, requestCode);
            }
        }
    }
}
