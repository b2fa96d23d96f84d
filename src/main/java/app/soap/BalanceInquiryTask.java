/*
 * Runs a balance query against the SOAP service on a background thread and hands the parsed result
 * to a TaskCallback. doInBackground takes the Context and optional request properties, rebuilds
 * the endpoint from Preferences, checks connectivity and calls sendRequest. sendRequest builds the
 * envelope with buildRequest, makes up to two attempts and routes the reply to parseBalances or
 * parseErrorResponse. The result reaches onPostExecute, which sends an ErrorMessageInfo to onError
 * and any other non-null value to onSuccess with the request id. The endpoint lives in a static
 * field, so every instance shares it and each run overwrites it.
 */
package app.soap;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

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

import app.billing.BalanceInquiry;
import app.billing.ErrorMessageInfo;
import app.billing.Preferences;
import app.billing.ServiceRequest;
import app.billing.Setting;
import app.callback.TaskCallback;
import app.crypto.ErrorResponses;
import app.util.AppUtils;
import app.util.SslHelper;

public class BalanceInquiryTask extends AsyncTask<Object, Void, Object> {

    /**
     * The namespace and method name name the request element, and joined together they form the
     * SOAP action passed to call.
     */
    private static String namespace = "http://webServices.dranoto.example/";
    private static String methodName = "balanceInquery";
    /**
     * Static, so it is shared by every instance. updateServiceUrl resets it on each run, and the
     * https rewrite in sendRequest changes it in place.
     */
    private static String serviceUrl;
    /**
     * Request parameters in the order they are sent; the second execute argument replaces this
     * list when one is given.
     */
    private ArrayList<ServiceRequest> properties = new ArrayList<ServiceRequest>();
    private Context context;
    private TaskCallback listener;
    String tag = BalanceInquiryTask.class.getSimpleName();
    private int requestId;
    /**
     * Held in a field rather than a local so that onCancelled can reach the connection of the call
     * in progress.
     */
    HttpTransportSE androidHttpTransport ;

    /**
     * The request id is handed back unchanged with every success, so one listener can tell several
     * tasks apart.
     */
    public BalanceInquiryTask(TaskCallback listener, int requestId) {
        this.listener = listener;
        this.requestId = requestId;
    }

    /**
     * Runs on the background thread and returns a parsed list, an ErrorMessageInfo or null. Null
     * means the task was cancelled or the reply could not be parsed, and onPostExecute then calls
     * no listener.
     */
    private Object sendRequest() {
        SoapSerializationEnvelope soapEnvelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
        soapEnvelope.setOutputSoapObject(buildRequest());
        Object errorObject = new Object();
        // The setting is multiplied into milliseconds: a value of 30 gives 30000 ms. A value of 0
        // stops here with status 2 before any network traffic.
        int timeout = Setting.getInstance(context).getSessionTimeoutDefault() * 1000;
        if (timeout == 0) {
            ErrorMessageInfo errorInfo = new ErrorMessageInfo();
            errorInfo.setStatus("2");
            errorInfo.setMessage(context.getString(R.string.valid_timeout));
            return errorInfo;
        }
        boolean tryHttps = Preferences.getInstance(context).getHttps();
        // retryCount only rises in the catch, and a successful call breaks out, so there are at
        // most two attempts to the same URL. After the loop, errorObject is an ErrorMessageInfo
        // only if the last attempt failed.
        for (int retryCount = 0; retryCount < 2; ) {
            try {
                // Checked before each attempt, so a task cancelled during the first attempt skips
                // the second.
                if (isCancelled()) return null;
                if (tryHttps) {
                    SslHelper.prepareHttps();
                    // This guard keeps the rewrite from running twice, because serviceUrl persists
                    // between attempts and across instances.
                    if (!serviceUrl.contains("https:")) {
                        serviceUrl = serviceUrl.replaceFirst("http:", "https:");
                    }
                }
                androidHttpTransport = new HttpTransportSE(serviceUrl, timeout);
                androidHttpTransport.debug = false;
                androidHttpTransport.call(namespace + methodName, soapEnvelope);
                // A plain Object marks success, so the instanceof test below falls through to the
                // response handling.
                errorObject = new Object();
                break;
            } catch (Exception e) {
                e.printStackTrace();
                errorObject = new ErrorMessageInfo();
                ((ErrorMessageInfo) errorObject).setStatus("2");
                ((ErrorMessageInfo) errorObject).setMessage(context.getString(R.string.error_in_connect));
                Log.d(tag," we are in exception"+e.getMessage());
                retryCount++;
            }
        }

        if (errorObject instanceof ErrorMessageInfo) {
            return errorObject;
        } else if (soapEnvelope.bodyIn instanceof SoapObject) {
            Object resultObject = null;
            try {
                // getResponse is a Vector when the body returns several elements, which is the
                // normal balance list. A single SoapObject is read as an error report, and a
                // primitive leaves the result null.
                if (soapEnvelope.getResponse() instanceof SoapPrimitive) {
                    // a primitive response carries no result
                } else if (soapEnvelope.getResponse() instanceof Vector) {
                    Vector<SoapObject> parameters = (Vector<SoapObject>) soapEnvelope.getResponse();
                    if (parameters != null) {
                        resultObject = parseBalances(parameters);
                    }
                } else {
                    resultObject = parseErrorResponse((SoapObject) soapEnvelope.getResponse());
                }

            } catch (SoapFault e) {
                // A SoapFault thrown by getResponse leaves resultObject null, so no callback
                // fires.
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
     * Always rebuilds a plain http URL from the stored server address and port; sendRequest
     * upgrades it to https when the preference asks for it.
     */
    private void updateServiceUrl() {
        Preferences pref = Preferences.getInstance(context);
        serviceUrl = "http://" + pref.getServerIp() + ":"
                + pref.getPort()
                + "/uPay/services/dranoto?wsdl";
    }

    /**
     * The first element is a status header. Any status other than 0 becomes an ErrorMessageInfo
     * through AppUtils.handleSoapError. Otherwise the header is removed from the vector itself and
     * each remaining element becomes one BalanceInquiry. An empty vector gives an empty list.
     */
    private Object parseBalances(Vector<SoapObject> parameters) {
        ErrorMessageInfo errorMessage = null;
        String status = "";
        if (parameters.size() > 0) {
            SoapObject balanceObject = parameters.get(0);
            status = balanceObject.getPrimitivePropertySafelyAsString("status");
            if (!status.equalsIgnoreCase("0")) {
                errorMessage = new ErrorMessageInfo();
                errorMessage.setStatus(status);
                AppUtils.handleSoapError(errorMessage, balanceObject, context, status);
                return errorMessage;
            }
            parameters.remove(0);
        }

        ArrayList<BalanceInquiry> balances = new ArrayList<>();
        // versions keep their last parsed value across entries
        long productDataVersion = 0;
        long productImageVersion = 0;
        long vendorImageVersion = 0;
        long terminalVersion = 0;
        for (SoapObject balanceObject : parameters) {
            BalanceInquiry balanceInquiry = new BalanceInquiry();
            balanceInquiry.setCurrentBalance(balanceObject
                    .getPrimitivePropertySafelyAsString("currentBalance"));
            balanceInquiry.setAccountType(balanceObject
                    .getPrimitivePropertySafelyAsString("walletType"));
            balanceInquiry.setAccountId(balanceObject
                    .getPrimitivePropertySafelyAsString("walletCode"));
            balanceInquiry.setDate(balanceObject
                    .getPrimitivePropertySafelyAsString("date"));

            // A failure in either of the first two parses skips the rest of this block, so the
            // later versions keep the previous entry's values. For example, an entry whose
            // productDataVersion cannot be parsed, following one with 5, also gets 5; the first
            // entry falls back to 0.
            try {
                productDataVersion = Long.parseLong(balanceObject
                        .getPrimitivePropertySafelyAsString("productDataVersion"));
                productImageVersion = Long.parseLong(balanceObject
                        .getPrimitivePropertySafelyAsString("productImageVersion"));
                // The vendor image and terminal versions have their own handlers and become 1 when
                // they can't be parsed, instead of carrying over.
                try {
                    vendorImageVersion = Long.parseLong(balanceObject
                            .getPrimitivePropertySafelyAsString("vendorImageVersion"));
                } catch (Exception e1) {
                    vendorImageVersion = 1;
                    e1.printStackTrace();
                }

                try {
                    terminalVersion = Long.parseLong(balanceObject
                            .getPrimitivePropertySafelyAsString("terminalInfoVersion"));
                } catch (Exception e1) {
                    terminalVersion = 1;
                    e1.printStackTrace();
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
            // The four versions are stored in the time fields: product data in createTime, product
            // image in requestTime, vendor image in updateTime and terminal in responseTime.
            balanceInquiry.setCreateTime(productDataVersion);
            balanceInquiry.setRequestTime(productImageVersion);
            balanceInquiry.setUpdateTime(vendorImageVersion);
            balanceInquiry.setResponseTime(terminalVersion);

            // mobile goes into receiptNumber and merchantName into referenceNumber.
            try {
                balanceInquiry.setReceiptNumber(balanceObject
                        .getPrimitivePropertySafelyAsString("mobile"));
                balanceInquiry
                        .setReferenceNumber(balanceObject
                                .getPrimitivePropertySafelyAsString("merchantName"));
            } catch (Exception e) {
                e.printStackTrace();
                vendorImageVersion = 1;
            }

            balances.add(balanceInquiry);
        }
        return balances;
    }


    /**
     * Used when the reply is a single object rather than a list. The status is copied and
     * AppUtils.handleSoapError fills the rest, whatever the status value.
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
     * Each ServiceRequest becomes one PropertyInfo carrying its name, type and value, in list
     * order. doInBackground must set properties before this runs, or the request carries no
     * parameters.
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
        // params[0] must be a Context, and params[1], when present, is the property list. The
        // endpoint is rebuilt on every run, so changes to the server preferences take effect on
        // the next execute.
        context = (Context) params[0];
        if (params.length > 1)
            properties = (ArrayList<ServiceRequest>) params[1];
        updateServiceUrl();
        // With no network, the request is skipped and an error with status 2 goes straight to
        // onError.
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
    protected void onCancelled(Object result) {
        super.onCancelled(result);
        try {
            if(androidHttpTransport != null && androidHttpTransport.getServiceConnection() != null) {
                androidHttpTransport.getServiceConnection().disconnect();
            }
        } catch (Exception e) {
            e.printStackTrace();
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
