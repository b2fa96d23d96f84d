/*
 * Fetches the product catalogue through the getProductsList SOAP operation in the background and
 * delivers a list of Product objects or an ErrorMessageInfo. doInBackground sets the Context, the
 * optional parameters and the primary endpoint, then checks the network. invoke derives its
 * timeout from the session setting, retries with one switch to the backup server, and checks for
 * cancellation before each attempt. parseProducts maps every data row after the status row.
 * onPostExecute forwards non-null results to the listener with the request code.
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
import app.billing.Product;
import app.billing.ServiceRequest;
import app.billing.SessionPreferences;
import app.billing.Setting;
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
* Execute getProductsList web service operation
*/

public class ProductsListTask extends AsyncTask<Object, Void, Object> {
    private static String namespace = "http://webServices.dranoto.example/";
    private static String methodName = "getProductsList";
    /**
     * Shared by all instances because it is static; updateEndpoint resets it on each run, and
     * invoke may switch it to https or the backup server.
     */
    private static String endpoint;

    private int requestCode;
    private TaskCallback listener;
    private Context context;
    private ArrayList<ServiceRequest> params = new ArrayList<ServiceRequest>();


    /**
     * Unlike the other tasks here there is no delay flag, so the call starts right away.
     */
    public ProductsListTask(TaskCallback listener ,int requestCode) {
        super();
        this.listener = listener;
        this.requestCode=requestCode;
    }

    private Object invoke() {
        Object errorMsg=null;

        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
        envelope.setOutputSoapObject(buildRequest());

        // The session timeout setting is in seconds; 30 gives 30000 ms. A setting of 0 gives 0 and
        // the task returns an error before any network call.
        int timeout=Setting.getInstance(context).getSessionTimeoutDefault()*1000;
        if(timeout==0){
            ErrorMessageInfo info = new ErrorMessageInfo();
            info.setStatus("2");
            info.setMessage(context.getString(R.string.valid_timeout));
            return info;
        }

        // The primary https flag applies until the fallback swaps in the backup flag.
        boolean useHttps = SessionPreferences.getInstance(context).getHttps();
        boolean isOpenfire=true;
        // Trace: attempt i=0 fails and i=1 fails, then the fallback resets i to 0, and the
        // increment gives 1 for one backup attempt. That makes two primary tries and one backup
        // try.
        for(int i = 0 ; i< 2 ; i++) {
            try {
                // Checked before every attempt, so a cancelled task stops between retries and
                // returns null, which triggers no callback.
                if (isCancelled()) return null;
                if(useHttps) {
                    // Switch to https when logged in
                    SslHelper.initDefaultSsl();
                    if(!endpoint.contains("https:")){
                        endpoint=endpoint.replaceFirst("http:","https:");
                    }
                }
                // The computed timeout, not a fixed minute, bounds each call.
                HttpTransportSE ht = new HttpTransportSE(endpoint,timeout);
                ht.debug = false;
                ht.call(namespace + methodName , envelope);
                errorMsg=new Object();
                break;
            }  catch (Exception e) {
                errorMsg=new ErrorMessageInfo();
                ((ErrorMessageInfo)errorMsg).setStatus("2");
                ((ErrorMessageInfo)errorMsg).setMessage(context.getString(R.string.error_in_connect));
                // Retry once on the fallback server
                if(isOpenfire && i== 1 && StringUtils.isNotEmpty(SessionPreferences.getInstance(context).getBackupServerIp()) && StringUtils.isNotEmpty(SessionPreferences.getInstance(context).getBackupPort())) {
                    endpoint= "http://"+ SessionPreferences.getInstance(context).getBackupServerIp()+":"+SessionPreferences.getInstance(context).getBackupPort()+"/uPay/services/EVDOperation?WSDL";
                    useHttps = SessionPreferences.getInstance(context).getBackupHttps();
                    i=0;
                    isOpenfire=false;
                }
            }
        }

        // Reached only when every attempt failed; the last connection error is returned.
        if(errorMsg instanceof  ErrorMessageInfo){
            return (ErrorMessageInfo)errorMsg;
        }

        try {
            if (envelope.bodyIn instanceof SoapObject) {
                // Process the output value here
                if (envelope.getResponse() instanceof SoapPrimitive) {
                    // do Nothing
                } else if (envelope.getResponse() instanceof Vector) {
                    Vector resultData = (Vector) envelope.getResponse();
                    // Process the output value here
                    if (resultData != null)
                        return parseProducts(resultData);
                } else {
                    return parseError((SoapObject) envelope.getResponse());
                }
            } else if (envelope.bodyIn instanceof SoapFault) {
                // The error builders here receive the constant 1, not requestCode.
                return ErrorResponses.buildConnectionError(context, 1);
            } else {
                return ErrorResponses.buildNonFaultError(context, 1);
            }
        } catch (SoapFault e) {
            // A SoapFault from getResponse is logged, and the method returns null.
            Log.d("TAG", e.getMessage());
            e.printStackTrace();
        }
        return null;
    }

    private void updateEndpoint() {
        SessionPreferences pref = SessionPreferences.getInstance(context);
        endpoint = "http://"+pref.getServerIp()+":"+pref.getPort()+"/uPay/services/EVDOperation?WSDL";
    }

    /**
     * The leading status row must read "0"; otherwise an ErrorMessageInfo filled by
     * handleSoapError is returned. After the status row is removed, every remaining row becomes
     * one Product, in reply order. A reply with only a status row yields an empty list.
     */
    private Object parseProducts(Vector vecEnv) {
        Product product;
        ArrayList<Product> products;

        if(vecEnv.size() > 0) {
            SoapObject soapObj = (SoapObject) vecEnv.get(0);

            String statusCode = soapObj.getPrimitivePropertySafelyAsString("status");
            if (!statusCode.equalsIgnoreCase("0")) {
                ErrorMessageInfo info = new ErrorMessageInfo();
                info.setStatus(statusCode);
                AppUtils.handleSoapError(info, soapObj, context, statusCode);
                return info;
            } else {
                // REMOVE the first object in the response
                vecEnv.remove(0);
            }
        }

        products=new ArrayList<>();
        Iterator<SoapObject> it = vecEnv.iterator();
        while(it.hasNext()) {
            SoapObject responseObj = it.next();
            product = new Product();
            // Integer.parseInt on "productId" sits outside any try, so a non-numeric id ends the
            // parse with an exception.
            product.setProductId(Integer.parseInt(responseObj.getPrimitivePropertySafelyAsString("productId")));
            product.setProductLatinDesc(responseObj.getPrimitivePropertySafelyAsString("latinName"));
            product.setVendorId(responseObj.getPrimitivePropertySafelyAsString("vendorId"));
            product.setTicketText1(	 responseObj.getPrimitivePropertySafelyAsString("ticketText1"));
            product.setTicketText2(responseObj.getPrimitivePropertySafelyAsString("ticketText2"));
            product.setTicketText3(responseObj.getPrimitivePropertySafelyAsString("ticketText3"));
            // These fields share one try. An exception part-way leaves the later fields of that
            // product unset, but the product is still added.
            try{
                product.setVendorLocalName(responseObj.getPrimitivePropertySafelyAsString("vendorLocalName"));
                product.setVendorLatinName(responseObj.getPrimitivePropertySafelyAsString("vendorLatinName"));
                product.setTicketText10(responseObj.getPrimitivePropertySafelyAsString("ticketText10"));
                product.setTicketText4(responseObj.getPrimitivePropertySafelyAsString("ticketText4"));
                product.setTicketText5(responseObj.getPrimitivePropertySafelyAsString("ticketText5"));
                product.setTicketText6(responseObj.getPrimitivePropertySafelyAsString("ticketText6"));
                product.setTicketText7(responseObj.getPrimitivePropertySafelyAsString("ticketText7"));
                product.setTicketText8(responseObj.getPrimitivePropertySafelyAsString("ticketText8"));
                product.setTicketText9(responseObj.getPrimitivePropertySafelyAsString("ticketText9"));
                product.setLogUrl(responseObj.getPrimitivePropertySafelyAsString("logoFile"));
                product.setPrinterLogoUrl(responseObj.getPrimitivePropertySafelyAsString("printerLogoFile"));
                product.setVendorLogo(responseObj.getPrimitivePropertySafelyAsString("vendorLogoFile"));
                product.setHasDenomination(responseObj.getPrimitivePropertySafelyAsString("hasDenomination"));
            }catch(Exception ex){
                Log.d("Print Exception", ex.getMessage());
            }
            // A missing or non-numeric cardLimit falls back to 1, so every product gets a usable
            // limit.
            try {
                product.setCardLimit(Integer.parseInt(responseObj.getPrimitivePropertySafelyAsString("cardLimit")));
            }catch(Exception ex){
                Log.d("Print Exception", ex.getMessage());
                product.setCardLimit(1);
            }
            products.add(product);
        }
        return products;
    }

    private Object parseError(SoapObject soapObj) {
        ErrorMessageInfo info;

        String statusCode = soapObj.getPrimitivePropertySafelyAsString("status");
        info = new ErrorMessageInfo();
        info.setStatus(statusCode);
        AppUtils.handleSoapError(info,soapObj, context, statusCode);
        return info;
    }

    /**
     * One PropertyInfo is added per ServiceRequest, keeping the list order.
     */
    public SoapObject buildRequest() {
        //Create a new SOAP request Object with the operation namespace and service operation name
        SoapObject request = new SoapObject(namespace, methodName);


        //add all request (input) parameters to the call
        for(ServiceRequest entry:params){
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
        // params[0] must be the Context used for preferences, settings and strings; params[1], if
        // present, must be the ServiceRequest list.
        context = (Context) params[0];

        if (params.length > 1)
            this.params = (ArrayList<ServiceRequest>) params[1];
        // Resetting here discards any backup address left by a previous run before invoke starts.
        this.updateEndpoint();


        // Check internet connection is available or not
        if (!AppUtils.isNetworkAvailable(context)){
            ErrorMessageInfo info = new ErrorMessageInfo();
            info.setStatus("2");
            info.setMessage(context.getString(R.string.internet_not_available));
            return info;
        }

        return invoke();
    }

    @Override
    protected void onPostExecute(Object result) {
        // Null results, from cancellation, a primitive reply or a caught fault, reach neither
        // callback.
        if (result != null){
            if (result instanceof ErrorMessageInfo)
                listener.onError((ErrorMessageInfo) result);
            else
                listener.onSuccess(result, requestCode);
        }
    }
}
