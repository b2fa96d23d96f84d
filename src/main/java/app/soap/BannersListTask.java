/*
 * Fetches a banner list from the settings SOAP service on a background thread and hands the
 * outcome to a TaskCallback. doInBackground stores the Context and optional request parameters,
 * builds the endpoint from stored preferences, checks connectivity and then calls sendRequest.
 * sendRequest builds the envelope through buildRequest, makes one call and routes the response to
 * parseBannerVector or parseSingleResult. Every failure becomes an ErrorMessageInfo, which
 * onPostExecute sends to onError, while a list of Banner objects goes to onSuccess with the
 * request code. The transport is kept in a field so that onCancelled can drop its connection.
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

import app.billing.Banner;
import app.billing.ErrorMessageInfo;
import app.billing.Preferences;
import app.billing.ServiceRequest;
import app.billing.Setting;
import app.callback.TaskCallback;
import app.crypto.ErrorResponses;
import app.util.AppUtils;
import app.util.SslHelper;

public class BannersListTask extends AsyncTask<Object, Void, Object> {
    private static String NAMESPACE = "http://webServices.dranoto.example/";
    /**
     * Joined with NAMESPACE to name the request element and to form the SOAP action passed to
     * call.
     */
    private static String METHOD_NAME = "getBannersList";
    /**
     * Static, so every instance of this task shares it; buildEndpointUrl resets it at the start of
     * each run, and sendRequest may rewrite its scheme to HTTPS.
     */
    private static String endpointUrl;
    private TaskCallback listener;
    private Context context;
    private int requestCode;
    private ArrayList<ServiceRequest> properties = new ArrayList<>();
    /**
     * A field rather than a local, so that onCancelled, which runs on the main thread, can reach
     * the connection a running call is using.
     */
    HttpTransportSE transport;

    public BannersListTask(TaskCallback listener, int requestCode) {
        this.listener = listener;
        this.requestCode = requestCode;
    }

    private Object sendRequest() {
        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
        envelope.setOutputSoapObject(buildRequest());

        Object result = null;

        // The setting is in seconds and is multiplied by 1000 to get milliseconds, e.g. 30 gives
        // 30000. A setting of 0 stops the request with a status "2" error before any connection is
        // made.
        int requestTimeout = (Setting.getInstance(context).getSessionTimeoutDefault()) * 1000;
        if (requestTimeout == 0) {
            ErrorMessageInfo errorMessageInfo = new ErrorMessageInfo();
            errorMessageInfo.setStatus("2");
            errorMessageInfo.setMessage(context.getString(R.string.valid_timeout));
            return errorMessageInfo;
        }

        boolean useHttps = Preferences.getInstance(context).getHttps();

        // The loop body runs exactly once; break on success and the catch on failure both leave
        // result set for the check below.
        for (int i = 0; i < 1; i++){
            try {
                // Checked before connecting so that a task cancelled while waiting opens no
                // connection; the null result then goes to onCancelled, which runs instead of
                // onPostExecute.
                if(isCancelled())
                {
                    return null;
                }

                if (useHttps) {
                    SslHelper.setup();
                    if (!endpointUrl.contains("https:")) {
                        endpointUrl = endpointUrl.replaceFirst("http:", "https:");
                    }
                }
                transport = new HttpTransportSE(endpointUrl, requestTimeout);
                transport.debug = false;
                transport.call(NAMESPACE + METHOD_NAME, envelope);
                // A plain Object marks success: anything that is not an ErrorMessageInfo lets the
                // code below read the response out of the envelope.
                result = new Object();
                break;
            } catch (Exception e) {
                ErrorMessageInfo errorMessageInfo = new ErrorMessageInfo();
                errorMessageInfo.setStatus("2");
                errorMessageInfo.setMessage(context.getString(R.string.error_in_connect));
                result = errorMessageInfo;
            }
        }


        if(result instanceof ErrorMessageInfo)
            return result;

        // After call, bodyIn holds the parsed body. A SoapObject is a normal response; a fault or
        // any other body is turned into an error by ErrorResponses.
        if (envelope.bodyIn instanceof SoapObject) {
            Object objects = null;
            try {
                // A primitive response leaves objects null, as does a SoapFault thrown by
                // getResponse. A null result reaches onPostExecute, which then calls neither
                // listener method.
                if (!(envelope.getResponse() instanceof SoapPrimitive)) {
                    if (envelope.getResponse() instanceof Vector)
                        objects = parseBannerVector((Vector<SoapObject>) envelope.getResponse());
                    else
                        objects = parseSingleResult((SoapObject) envelope.getResponse());
                }

            } catch (SoapFault e) {
                e.printStackTrace();
            }

            return objects;
        } else {
            if (envelope.bodyIn instanceof SoapFault)
                return ErrorResponses.buildConnectionError(context, 1);
            else
                return ErrorResponses.buildNonFaultError(context, 1);
        }

    }

    private void buildEndpointUrl() {
        Preferences preferences = Preferences.getInstance(context);
        endpointUrl = "http://" + preferences.getServerIp() + ":" + preferences.getPort() + "/uPay/services/setting?wsdl";
    }

    /**
     * The first element is a status header. Any status other than "0" is turned into an
     * ErrorMessageInfo by AppUtils.handleSoapError; otherwise the header is removed from the
     * response vector and each remaining element becomes a Banner with its logo and latinName. A
     * header plus three rows gives a list of three banners, and an empty vector gives an empty
     * list, which still goes to onSuccess.
     */
    private Object parseBannerVector(Vector<SoapObject> results) {
        String status = "0";
        if (results.size() > 0) {
            SoapObject so = results.get(0);
            status = so.getPrimitivePropertySafelyAsString("status");
            if (!status.equalsIgnoreCase("0")) {
                ErrorMessageInfo errorMessageInfo = new ErrorMessageInfo();
                errorMessageInfo.setStatus(status);
                AppUtils.handleSoapError(errorMessageInfo, so, context, status);
                return errorMessageInfo;
            } else
                results.remove(0);
        }

        ArrayList<Banner> bannerList = new ArrayList<>();

        for (SoapObject so1 : results) {
            Banner banner = new Banner();
            banner.setLogo(so1.getPrimitivePropertySafelyAsString("logo"));
            banner.setLatinName(so1.getPrimitivePropertySafelyAsString("latinName"));

            bannerList.add(banner);
        }
        return bannerList;
    }

    /**
     * Used when the response is a single object rather than a vector. It always returns an
     * ErrorMessageInfo that AppUtils.handleSoapError fills from the object's status, so this path
     * always ends in onError.
     */
    private Object parseSingleResult(SoapObject so) {
        String status = so.getPrimitivePropertySafelyAsString("status");
        ErrorMessageInfo errorMessageInfo = new ErrorMessageInfo();
        errorMessageInfo.setStatus(status);
        AppUtils.handleSoapError(errorMessageInfo, so, context, status);
        return errorMessageInfo;
    }

    /**
     * Adds one PropertyInfo per ServiceRequest in list order, copying name, type and value; with
     * no parameters the request element is sent empty. properties is only filled by
     * doInBackground, so a call made before that uses the empty default list.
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
        // the unchecked casts throw ClassCastException for other types.
        context = (Context) contexts[0];
        if (contexts.length > 1)
            properties = (ArrayList<ServiceRequest>) contexts[1];

        // Rebuilt before the network check so that every run starts from the current server IP and
        // port in preferences.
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
    protected void onCancelled(Object o)
    {
        // Runs instead of onPostExecute once the task is cancelled, so the listener gets no
        // callback. It disconnects the connection that a call in doInBackground may still be
        // using, and any exception from that is only printed.
        super.onCancelled(o);
        try
        {
            if(transport != null && transport.getServiceConnection() != null)
            {
                transport.getServiceConnection().disconnect();
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }


    @Override
    protected void onPostExecute(Object o) {
        // A null result produces no callback at all. An ErrorMessageInfo goes to onError, and
        // anything else goes to onSuccess with the request code given to the constructor.
        if (o != null) {
            if (o instanceof ErrorMessageInfo) {
                listener.onError((ErrorMessageInfo) o);
            } else {
                listener.onSuccess(o, requestCode);
            }
        }
    }
}
