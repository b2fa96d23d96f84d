/*
 * Calls a SOAP web service off the main thread to fetch one transaction record and passes the
 * outcome to a callback. doInBackground stores the Context and request parameters, builds the
 * endpoint from session preferences, checks connectivity and then runs invoke. invoke serializes
 * the parameters through buildRequest, sends the call with one optional retry on a backup server,
 * and routes the reply to parseResponse or parseError. onPostExecute sends an ErrorMessageInfo to
 * listener.onError and any other non-null result to listener.onSuccess with the request code.
 */
package app.async;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.welmevan.quickPay.R;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Vector;

import app.billing.ErrorMessageInfo;
import app.billing.EVDTrans;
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

public class HrnTransInfoTask extends AsyncTask<Object, Void, Object> {
    private static String namespace = "http://webServices.dranoto.example/";
    private static String methodName = "getHRNTransInfo";
    /**
     * Static, so the URL built by updateEndpoint, and any https or backup rewrite made in invoke,
     * is shared by every instance of this task.
     */
    private static String endpoint;

    private String tag = HrnTransInfoTask.class.getSimpleName();
    private int requestCode;
    private Context context;
    private TaskCallback listener;
    /**
     * Replaced by the list passed as the second execute argument; when none is passed, the request
     * carries no properties.
     */
    private ArrayList<ServiceRequest> params = new ArrayList<ServiceRequest>();
    /**
     * When true, invoke waits four seconds before sending the request.
     */
    private Boolean delayed;

    public HrnTransInfoTask(TaskCallback listener, int requestcode,  Boolean delayed) {
        super();
        this.listener = listener;
        this.requestCode = requestcode;
        this.delayed = delayed;
    }

    /**
     * Runs on the background thread and returns an ErrorMessageInfo or an EVDTrans. It returns
     * null when the reply body is a SoapObject whose response is a primitive, or when reading the
     * response throws a SoapFault.
     */
    private Object invoke() {
        if (delayed) {
            try {
                Thread.sleep(4000);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        Object errorMsg = null;
        Object response = null;
        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
        envelope.setOutputSoapObject(buildRequest());
        boolean useHttps = false;
        // Comes from the primary server settings; after a switch to the backup it is replaced by
        // the backup's https flag.
        useHttps = SessionPreferences.getInstance(context).getHttps();
        boolean isOpenFire=true;
        // Normally a single pass, but the catch block can reset i to -1 so the increment brings it
        // back to 0 for one more attempt. Example: the primary call throws and the backup IP and
        // port are both non-empty, so the loop reruns once against the backup; if that also
        // throws, isOpenFire is false and the loop ends with the connection error kept.
        for (int i = 0; i < 1; i++) {
            try {
                if (useHttps) {
                    // Switch to https when logged in
                    SslHelper.initDefaultSsl();
                    // Only the first "http:" is rewritten, which turns the scheme prefix into
                    // https and leaves host, port and path as they are.
                    if(!endpoint.contains("https:")){
                        endpoint=endpoint.replaceFirst("http:","https:");
                    }
                }

                HttpTransportSE ht = new HttpTransportSE(endpoint, 60000);
                ht.debug = false;
                ht.call(namespace + methodName, envelope);
                // A plain Object marks success, so the instanceof check after the loop can tell it
                // apart from a failure.
                errorMsg = new Object();
                break;
            } catch (Exception e) {
                // Built on every failed attempt; a later successful retry overwrites it with the
                // success marker.
                errorMsg = new ErrorMessageInfo();
                ((ErrorMessageInfo) errorMsg).setStatus("2");
                ((ErrorMessageInfo) errorMsg).setMessage(context.getString(R.string.error_in_connect));
                Log.d(tag, " we are in exception, " + e.getMessage());

                // Retry once on the fallback server
                if (isOpenFire && i == 0 && StringUtils.isNotEmpty(SessionPreferences.getInstance(context).getBackupServerIp()) && StringUtils.isNotEmpty(SessionPreferences.getInstance(context).getBackupPort())) {
                    // The backup URL always starts with http; if the backup https flag is set, the
                    // https rewrite happens on the next pass.
                    endpoint = "http://" + SessionPreferences.getInstance(context).getBackupServerIp() + ":" + SessionPreferences.getInstance(context).getBackupPort() + "/uPay/services/EVDOperation?WSDL";
                    useHttps = SessionPreferences.getInstance(context).getBackupHttps();
                    i=-1;
                    isOpenFire=false;
                }
            }
        }

        if (errorMsg instanceof ErrorMessageInfo) {
            return errorMsg;
        }

        Log.d(tag, " envelope.bodyIn, " + (envelope.bodyIn != null ? envelope.bodyIn.getClass().getSimpleName() : null));
        try {
            if (envelope.bodyIn instanceof SoapObject) {
                // A primitive response leaves response null, and onPostExecute then calls neither
                // listener method.
                if (envelope.getResponse() instanceof SoapPrimitive) {
                    // do Nothing
                } else if (envelope.getResponse() instanceof Vector) {
                    // Process the output value here
                    Vector resultData = (Vector) envelope.getResponse();
                    if (resultData != null) {
                        response = parseResponse(resultData);
                    }
                } else {
                    // A single SoapObject response, rather than a list, is treated as a server
                    // error carrying a status.
                    response = parseError((SoapObject) envelope.getResponse());
                }
            } else if (envelope.bodyIn instanceof SoapFault) {
                response = ErrorResponses.buildConnectionError(context, requestCode);
            } else {
                response = ErrorResponses.buildNonFaultError(context, requestCode);
            }
        } catch (SoapFault e) {
            e.printStackTrace();
        }
        return response;
    }


    private void updateEndpoint() {
        SessionPreferences pref = SessionPreferences.getInstance(context);
        endpoint = "http://" + pref.getServerIp() + ":" + pref.getPort() + "/uPay/services/EVDOperation?WSDL";
    }


    /**
     * Expects the first vector element to carry a status, and any status other than "0" yields an
     * ErrorMessageInfo filled by AppUtils.handleSoapError. With status "0" that element is removed
     * and only the next element is mapped into an EVDTrans. An empty vector, or one holding only
     * the status element, yields an EVDTrans with no fields set.
     */
    private Object parseResponse(Vector vecEnv) {
        EVDTrans trans;

        if (vecEnv.size() > 0) {
            SoapObject soapObj = (SoapObject) vecEnv.get(0);

            // FIRST object in response has status code
            String statusCode = soapObj.getPrimitivePropertySafelyAsString("status");
            if (!statusCode.equalsIgnoreCase("0")) {
                ErrorMessageInfo info = new ErrorMessageInfo();
                info.setStatus(statusCode);
                AppUtils.handleSoapError(info, soapObj, context, statusCode);
                return info;
            } else { // REMOVE the first object in the response
                vecEnv.remove(0);
            }
        }

        trans = new EVDTrans();

        Iterator<SoapObject> it = vecEnv.iterator();
        if (it.hasNext()) {
            SoapObject responseObj = it.next();
            //-- Map response Parameters
            trans.setProduct(responseObj.getPrimitivePropertySafelyAsString("voucher"));
            // Example: the voucher "mix10" starts with MIX when case is ignored, so the product
            // becomes "mix10 + mix10".
            if (trans.getProduct().toUpperCase().startsWith("MIX")) {
                trans.setProduct(trans.getProduct()+ " + "+trans.getProduct());
            }
            trans.setHrn(responseObj.getPrimitivePropertySafelyAsString("pin"));
            // The amount comes from the "id" property and must parse as a long.
            trans.setAmount(Long.parseLong(responseObj.getPrimitivePropertySafelyAsString("id")));
            trans.setSerialNumber(responseObj.getPrimitivePropertySafelyAsString("serialNo"));
            trans.setExpiryDate(responseObj.getPrimitivePropertySafelyAsString("expiryDate"));
            trans.setTransactionId(responseObj.getPrimitivePropertySafelyAsString("transactionId"));
            trans.setRetailerId(responseObj.getPrimitivePropertySafelyAsString("dealerActorId"));
            trans.setPin(responseObj.getPrimitivePropertySafelyAsString("note"));

            // This key is sent with the reply and passed, together with the master-key setting, to
            // DesUtils to decrypt the value stored from "pin".
            String key=responseObj.getPrimitivePropertySafelyAsString("voucherEncKey");

            // The stored value is replaced only after decryption succeeds; any exception instead
            // returns a system error and discards the partly filled transaction.
            try {
                //Set the merchant key as cipherKey
                DesUtils.setKey(Setting.getInstance(context).getMasterKey());
                //Decrypt the HRN using merchant key
                String decryptedHrn = DesUtils.decryptWithKey(key, trans.getHrn(),"AES");
                trans.setHrn(decryptedHrn);
            } catch (Exception exp) {
                exp.printStackTrace();
                ErrorMessageInfo info = new ErrorMessageInfo();
                info.setStatus("2");
                info.setMessage(context.getString(R.string.error_in_system));
                return info;
            }
        }

        return trans;
    }

    /**
     * Builds an ErrorMessageInfo from the status property of a non-list response and lets
     * AppUtils.handleSoapError fill in the rest.
     */
    private Object parseError(SoapObject soapObj) {
        ErrorMessageInfo info;
        String statusCode = soapObj.getPrimitivePropertySafelyAsString("status");

        info = new ErrorMessageInfo();
        info.setStatus(statusCode);
        AppUtils.handleSoapError(info, soapObj, context, statusCode);

        return info;
    }

    /**
     * Each ServiceRequest becomes one PropertyInfo with its name, type and value, added in list
     * order under the namespace and operation name.
     */
    public SoapObject buildRequest() {
        //Create a new SOAP request Object with the operation namespace and service operation name
        SoapObject request = new SoapObject(namespace, methodName);

        //add all request (input) parameters to the call
        for (ServiceRequest entry : params) {
            PropertyInfo propertyInfo = new PropertyInfo();
            propertyInfo.name = entry.getName();
            propertyInfo.type = entry.getType();
            propertyInfo.setValue(entry.getValue());

            request.addProperty(propertyInfo);
        }
        return request;
    }

    @Override
    protected Object doInBackground(Object... params) {
        // The first execute argument must be a Context; it is kept for the string resources and
        // preferences used later by invoke and the parsers.
        context = (Context) params[0];

        if (params.length > 1) {
            this.params = (ArrayList<ServiceRequest>) params[1];
        }
        // Must run before invoke, which reads the static endpoint; it also resets any https or
        // backup rewrite left by an earlier task.
        updateEndpoint();

        // Check internet connection is available or not
        if (!AppUtils.isNetworkAvailable(context)) {
            ErrorMessageInfo errorInfo = new ErrorMessageInfo();
            errorInfo.setStatus("2");
            errorInfo.setMessage(context.getString(R.string.internet_not_available));
            return errorInfo;
        }

        return invoke();
    }

    @Override
    protected void onPostExecute(Object result) {
        // A null result, such as an ignored primitive response, is dropped without notifying the
        // listener.
        if (result != null) {
            if (result instanceof ErrorMessageInfo) {
                listener.onError((ErrorMessageInfo) result);
            } else {
                listener.onSuccess(result, requestCode);
            }
        }
    }
}
