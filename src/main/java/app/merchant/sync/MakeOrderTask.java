/*
 * Sends one merchant-order SOAP request on a background thread and delivers either an Order or an
 * ErrorMessageInfo to a TaskCallback. doInBackground stores the Context and optional parameter
 * list, resets the static endpoint from saved server settings, checks connectivity and calls
 * invoke. invoke builds the envelope with buildRequest, makes the call and parses the body.
 * Statuses "0" and "20" both count as accepted; any other status becomes an error through
 * AppUtils.handleSoapError. onPostExecute then calls onError, or onSuccess with the operation
 * code, and calls nothing when the result is null.
 */
package app.merchant.sync;

import android.content.Context;
import android.os.AsyncTask;

import com.welmevan.quickPay.R;

import app.util.AppUtils;
import app.util.SslHelper;
import app.util.StringUtils;

import java.util.ArrayList;
import java.util.Vector;

import app.billing.ErrorMessageInfo;
import app.billing.Order;
import app.billing.Preferences;
import app.billing.ServiceRequest;
import app.billing.Setting;
import app.crypto.ErrorResponses;

import app.callback.TaskCallback;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.SoapFault;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

public class MakeOrderTask extends AsyncTask<Object, Void, Object>
{
    private static String namespace = "http://webServices.dranoto.vendor.example/";
    private static String methodName = "makeIxnozoMerchantOrder";
    /**
     * Static, so every MakeOrderTask shares it; updateEndpoint overwrites it at the start of each
     * run, and the https rewrite in invoke changes it for all instances.
     */
    private static String endpointUrl;
    private TaskCallback listener;
    /**
     * Empty by default; doInBackground swaps in the list passed as the second argument.
     */
    private ArrayList<ServiceRequest> properties = new ArrayList<>();
    /**
     * Assigned in doInBackground; invoke, the parsers and every preference lookup depend on it
     * being set first.
     */
    private Context context;
    /**
     * Returned with onSuccess and handed to the ErrorResponses builders, so the listener knows
     * which request finished.
     */
    private int operation;

    public MakeOrderTask(TaskCallback listener, int operation)
    {
        this.listener = listener;
        this.operation = operation;
    }

    /**
     * Returns an ErrorMessageInfo for a zero timeout or a failed call, an Order or
     * ErrorMessageInfo from the parsers, an ErrorResponses error for fault or unknown bodies, or
     * null when the reply is primitive or getResponse throws.
     */
    private Object invoke()
    {
        SoapSerializationEnvelope soapEnvelop = new SoapSerializationEnvelope(SoapEnvelope.VER11);
        SoapObject request = buildRequest();
        soapEnvelop.setOutputSoapObject(request);
        
        // A stored value of 20 gives 20000 for the transport; 0 aborts with the valid_timeout
        // message before any connection.
        int timeout = Setting.getInstance(context).getSessionTimeoutDefault()*1000;
        
        if(timeout == 0)
        {
        	ErrorMessageInfo errorObject = new ErrorMessageInfo();
        	errorObject.setStatus("2");
        	errorObject.setMessage(context.getString(R.string.valid_timeout));
        	
        	return errorObject;
        }

        boolean isSSL = Preferences.getInstance(context).getHttps();
        Object result = new Object();

        boolean isStop = true;
        boolean isfallback = true;

        // isStop is always true, so the body runs once and exactly one call is made per execution,
        // whether it succeeds or fails.
        for (int i = 0; i < 1; i++)
        {
            try
            {
                // When isSSL is set, the first "http:" in the URL becomes "https:" unless "https:"
                // is already there.
                if (isSSL)
                {
                    SslHelper.enableHttps();
                    // make sure the endpoint uses https
                    if(!endpointUrl.contains("https:"))
                        endpointUrl = endpointUrl.replaceFirst("http:","https:");
                }
                HttpTransportSE httpTransportSE = new HttpTransportSE(endpointUrl, timeout);
                httpTransportSE.debug = false;
                httpTransportSE.call(namespace + methodName, soapEnvelop);

                // A fresh Object marks success; the check after the loop returns early only for an
                // ErrorMessageInfo.
                result = new Object();
            }
            catch (Exception e)
            {
                // Any exception from the call becomes a local connection error with status "2".
                ErrorMessageInfo errorObject = new ErrorMessageInfo();
                result = errorObject;
                errorObject.setStatus("2");
                errorObject.setMessage(context.getString(R.string.error_in_connect));

                if(isfallback && i == 0 && StringUtils.isNotEmpty(Preferences.getInstance(context).getBackupServerIp()) && StringUtils.isNotEmpty(Preferences.getInstance(context).getBackupPort()))
                {
                    endpointUrl = "http://" + Preferences.getInstance(context).getBackupServerIp() + ":"
                            + Preferences.getInstance(context).getBackupPort() + "/uPay/services/dranoto?wsdl";
                    isSSL = Preferences.getInstance(context).getBackupHttps();
                    i = -1;
                    isfallback = false;
                }
            }
            if (isStop)
                break;
        }

        if (result instanceof ErrorMessageInfo)
            return result;

        // A SoapFault body goes to buildConnectionError and any other non-SoapObject body to
        // buildNonFaultError, both given the operation code.
        if (soapEnvelop.bodyIn instanceof SoapObject)
        {
            Object resultAfterParse = null;

            try
            {
                // A primitive reply leaves resultAfterParse null, as does a SoapFault thrown by
                // getResponse; a Vector goes to parseVectorResponse and a lone SoapObject to
                // parseSoapResponse.
                if (!(soapEnvelop.getResponse() instanceof SoapPrimitive))
                {
                    if (!(soapEnvelop.getResponse() instanceof Vector))
                        resultAfterParse = parseSoapResponse((SoapObject) soapEnvelop.getResponse());
                    else
                    {
                        Vector<SoapObject> response = (Vector<SoapObject>) soapEnvelop.getResponse();
                        if (response != null)
                            resultAfterParse = parseVectorResponse(response);
                    }
                }
            }
            catch (SoapFault e)
            {
                e.printStackTrace();
            }
            return resultAfterParse;
        }
        else if (soapEnvelop.bodyIn instanceof SoapFault)
            return ErrorResponses.buildConnectionError(context, operation);
        else
            return ErrorResponses.buildNonFaultError(context, operation);
    }

    /**
     * Always builds a plain http URL from the primary server IP and port; the https upgrade
     * happens in invoke.
     */
    private void updateEndpoint()
    {
        Preferences preferences = Preferences.getInstance(context);

        endpointUrl = "http://" + preferences.getServerIp() + ":"
                + preferences.getPort() + "/uPay/services/dranoto?wsdl";
    }


    /**
     * The first element is a status header. A status other than "0" or "20" returns an
     * ErrorMessageInfo; otherwise the header is removed from the vector and every remaining
     * element is copied into one Order, each overwriting the fields of the one before, so the last
     * element wins.
     */
    private Object parseVectorResponse(Vector<SoapObject> response)
    {
        if (response.size() > 0) // first response should be error or info
        {
            SoapObject infoData = response.get(0);
            String status = infoData.getPrimitivePropertySafelyAsString("status");

            if (!status.equalsIgnoreCase("0")
            		&& !status.equalsIgnoreCase("20"))
            {
                ErrorMessageInfo errorMsg = new ErrorMessageInfo();
                errorMsg.setStatus(status);
                AppUtils.handleSoapError(errorMsg, infoData, context, status);

                return errorMsg;
            }
            else 
            {
                response.remove(0);
            }
        }

        // For example, [header "20", {message "ok", processId "7", status "0"}] yields an Order
        // with message "ok", processId "7" and status "0"; a vector holding only the header yields
        // an Order whose setters were never called.
        Order order = new Order();

        for (SoapObject res : response)
        {
            order.setMessage(res.getPrimitivePropertySafelyAsString("message"));
            order.setProcessId(res.getPrimitivePropertySafelyAsString("processId"));
            order.setStatus(res.getPrimitivePropertySafelyAsString("status"));
        }

        return order;
    }

    /**
     * Uses the same status rule as the vector form: "0" or "20" builds an Order from message and
     * processId, carrying the reply's own status, and any other status becomes an
     * ErrorMessageInfo.
     */
    private Object parseSoapResponse(SoapObject response)
    {
        String status = response.getPrimitivePropertySafelyAsString("status");

        if (!status.equalsIgnoreCase("0")
        		&& !status.equalsIgnoreCase("20"))
        {
            ErrorMessageInfo errorMsg = new ErrorMessageInfo();
            errorMsg.setStatus(status);
            AppUtils.handleSoapError(errorMsg, response, context, status);

            return errorMsg;
        }

        Order order = new Order();

        order.setMessage(response.getPrimitivePropertySafelyAsString("message"));
        order.setProcessId(response.getPrimitivePropertySafelyAsString("processId"));
        order.setStatus(status);

        return order;
    }

    /**
     * Builds one PropertyInfo per ServiceRequest, in list order, with its name, type and value; an
     * empty list sends the method with no parameters.
     */
    public SoapObject buildRequest()
    {
        SoapObject request = new SoapObject(namespace, methodName);
        for (ServiceRequest field : properties)
        {
            PropertyInfo property = new PropertyInfo();
            property.setName(field.getName());
            property.setType(field.getType());
            property.setValue(field.getValue());

            request.addProperty(property);
        }
        return request;
    }

    @Override
    protected Object doInBackground(Object... params)
    {
        // params[0] must be the Context; params[1], when present, must be the ServiceRequest list.
        context = (Context) params[0];

        if(params.length > 1)
            properties = (ArrayList<ServiceRequest>) params[1];

        // Resets the endpoint before the connectivity test, so a URL left by an earlier run never
        // carries over.
        updateEndpoint();

        if (!AppUtils.isNetworkAvailable(context))
        {
            ErrorMessageInfo errorObject = new ErrorMessageInfo();
            errorObject.setStatus("2");
            errorObject.setMessage(context.getString(R.string.internet_not_available));
            return errorObject;
        }
        else
        {
        	return invoke();
        }
    }

    @Override
    protected void onPostExecute(Object result)
    {
        // Runs on the UI thread; every result that is not an ErrorMessageInfo, an Order included,
        // goes to onSuccess with the operation code.
        if (result != null)
        {
            if (result instanceof ErrorMessageInfo)
            {
                listener.onError((ErrorMessageInfo) result);
            }
            else
            {
                listener.onSuccess(result, operation);
            }
        }
    }
}
