/*
 * Fetches the product list from a SOAP service on an AsyncTask worker thread and delivers it to a
 * TaskCallback on the UI thread. doInBackground saves the Context and the parameters, rebuilds the
 * static URL and checks connectivity. It then calls callService, which sends the request built
 * from those parameters, retrying and optionally switching to a backup address. A list reply goes
 * through parseProducts, which checks the leading status element and maps each remaining element
 * to a Product; a single object goes through parseStatus. onPostExecute sends ErrorMessageInfo
 * results to onError and a product list to onSuccess with resultMode.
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

import app.billing.ErrorMessageInfo;
import app.billing.Preferences;
import app.billing.Product;
import app.billing.ServiceRequest;
import app.billing.Setting;
import app.callback.TaskCallback;
import app.crypto.ErrorResponses;
import app.util.AppUtils;
import app.util.SslHelper;
import app.util.StringUtils;

/**
 * Each instance handles one execution; the Object result carries either an ErrorMessageInfo or an
 * ArrayList of Product.
 */
public class ProductListTask extends AsyncTask<Object, Void, Object> {

    /**
     * Empty by default, so a run without a second execute argument sends a request with no
     * properties.
     */
    private ArrayList<ServiceRequest> requestParams = new ArrayList<>();
    /**
     * Assigned in doInBackground before buildUrl, callService or the parsers read it.
     */
    private Context context;

    /**
     * Static and shared by all instances. buildUrl resets it on every run, discarding an https
     * rewrite or backup address from an earlier run.
     */
    private static String serviceUrl;
    /**
     * namespace and methodName name the request element in buildRequest, and joined together they
     * form the SOAP action in callService, so one edit keeps the two in step.
     */
    private static String namespace = "http://webServices.dranoto.example/";
    private static String methodName = "getProductsList";

    private TaskCallback listener;
    /**
     * Passed unchanged to onSuccess; the ErrorResponses builders in callService get a fixed 1
     * instead.
     */
    private int resultMode;

    public ProductListTask( TaskCallback listener, int resultMode) {
        this.listener = listener;
        this.resultMode = resultMode;
    }

    /**
     * Returns an ErrorMessageInfo for a missing timeout, a connection failure or a server status.
     * Returns a product list on success. Returns null if cancelled, if the reply is a primitive,
     * or if getResponse throws a SoapFault.
     */
    private Object callService() {
        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
        envelope.setOutputSoapObject(buildRequest());

        HttpTransportSE transport;

        // Configured in seconds, with 0 meaning unset; for example, 20 becomes 20000 ms below.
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

        // Null only after a successful call; each failed attempt replaces it, so it ends up
        // holding the last failure.
        Object error = null;

        // Read once; a backup switch replaces it with the backup's https flag.
        boolean useHttps = Preferences.getInstance(context).getHttps();

        // Allows at most three attempts. After the first failure loopCnt is 1. On the second
        // failure, if both backup fields are set, loopCnt is reset to 0 and incremented to 1, and
        // canSwitchUrl becomes false. That gives the backup one attempt before loopCnt reaches 2.
        boolean canSwitchUrl = true;
        int loopCnt = 0;
        int maxLoops = 2;

        while (loopCnt < maxLoops) {
            try {
                // If task is cancelled, skip sending request
                if (isCancelled()) {
                    return null;
                }

                // Use TLS protocol if set
                if (useHttps) {
                    SslHelper.setupSsl();

                    // The backup URL is built with http, so this is also where a backup marked for
                    // https gets its scheme.
                    if (!serviceUrl.contains("https:"))
                        serviceUrl = serviceUrl.replaceFirst("http:", "https:");
                }

                // A fresh transport per attempt sees any change to serviceUrl; the envelope is
                // reused across attempts.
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
                if (canSwitchUrl && loopCnt == 1 && StringUtils.isNotEmpty(Preferences.getInstance(context).getBackupServerIp())
                        && StringUtils.isNotEmpty(Preferences.getInstance(context).getBackupPort())) {
                    // Keeps the same service path as buildUrl, so only the host and port differ.
                    serviceUrl = "http://" + Preferences.getInstance(context).getBackupServerIp() + ":" + Preferences.getInstance(context).getBackupPort()  +"/uPay/services/setting?wsdl";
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

        // A fixed value handed to the ErrorResponses builders below in place of resultMode.
        int errorCode = 1;

        // If received response, parse results
        Object result = null;

        // A SoapObject means a normal reply, a SoapFault means a server fault, and anything else
        // gets the generic non-fault error.
        if (envelope.bodyIn instanceof SoapObject) {
            try {
                // A primitive reply leaves result null, so no listener method is called.
                if (envelope.getResponse() instanceof SoapPrimitive) ;
                else if (envelope.getResponse() instanceof Vector) {
                    Vector<SoapObject> responseList = (Vector<SoapObject>) envelope.getResponse();
                    if (responseList != null) {
                        result = parseProducts(responseList);
                    }
                } else {
                    // A single object is treated as a status-only reply and always becomes an
                    // ErrorMessageInfo, whatever its status.
                    result = parseStatus((SoapObject) envelope.getResponse());
                }
            } catch (SoapFault e) {
                e.printStackTrace();
            }
        } else if (envelope.bodyIn instanceof SoapFault) {
            result = ErrorResponses.buildConnectionError(context, errorCode);
        } else {
            result = ErrorResponses.buildNonFaultError(context, errorCode);
        }

        return result;
    }

    /**
     * Runs at the start of every doInBackground; callService assumes serviceUrl is already set.
     */
    private void buildUrl() {
        // Build service URL
        Preferences prefs = Preferences.getInstance(context);

        serviceUrl = "http://";

            serviceUrl += prefs.getServerIp()
                    + ":"
                    + prefs.getPort();


        serviceUrl = serviceUrl + "/uPay/services/setting?wsdl";
    }

    /**
     * Parse products
     */
    private Object parseProducts(Vector<SoapObject> result) {
        Product prod;
        SoapObject obj;

        // Parse error/details
        if (result.size() > 0) {
            // Only the first element carries the status. A value other than "0" (ignoring case)
            // returns an error that AppUtils.handleSoapError fills in.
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
                // Removing the status element leaves only product elements for the loop; an empty
                // Vector skips this block and yields an empty list.
                result.remove(index);
            }
        }

        ArrayList<Product> productList = new ArrayList<>();
        // Each remaining element becomes one Product, in reply order.
        for (SoapObject temp : result) {
            prod = new Product();

            // productId must be numeric: it is parsed outside the try blocks, and callService
            // catches only SoapFault.
            prod.setProductId(Integer.parseInt(temp.getPrimitivePropertySafelyAsString("productId")));
            prod.setProductLatinDesc((temp.getPrimitivePropertySafelyAsString("latinName") ));
            prod.setPinNo((temp.getPrimitivePropertySafelyAsString("pinNo") ));

            prod.setTicketText1(temp.getPrimitivePropertySafelyAsString("ticketText1") );
            prod.setTicketText2(temp.getPrimitivePropertySafelyAsString("ticketText2") );
            prod.setTicketText3(temp.getPrimitivePropertySafelyAsString("ticketText3") );
            // All fields in this block share one try. An exception in any of them skips the rest
            // of the block, but the partly filled Product is still added below.
            try {
                prod.setVendorLocalName(temp.getPrimitivePropertySafelyAsString("vendorLocalName") );
                prod.setVendorLatinName(temp.getPrimitivePropertySafelyAsString("vendorLatinName") );
                prod.setTicketText10(temp.getPrimitivePropertySafelyAsString("ticketText10") );
                prod.setTicketText4(temp.getPrimitivePropertySafelyAsString("ticketText4") );

                prod.setTicketText5(temp.getPrimitivePropertySafelyAsString("ticketText5") );

                prod.setTicketText6(temp.getPrimitivePropertySafelyAsString("ticketText6") );
                prod.setTicketText7(temp.getPrimitivePropertySafelyAsString("ticketText7") );
                prod.setTicketText8(temp.getPrimitivePropertySafelyAsString("ticketText8") );

                prod.setTicketText9(temp.getPrimitivePropertySafelyAsString("ticketText9") );

                prod.setEncType(temp.getPrimitivePropertySafelyAsString("encryptionType") );
                prod.setLogUrl(temp.getPrimitivePropertySafelyAsString("logoFile") );
                prod.setPrinterLogoUrl(temp.getPrimitivePropertySafelyAsString("printerLogoFile") );
                prod.setVendorLogo(temp.getPrimitivePropertySafelyAsString("vendorLogoFile") );

                prod.setByEmail(temp.getPrimitivePropertySafelyAsString("allowEmailVoucher"));

                prod.setBySms(temp.getPrimitivePropertySafelyAsString("allowSMSVoucher"));
                prod.setOnPrinter(temp.getPrimitivePropertySafelyAsString("allowPrintVoucher"));
                prod.setProductType(temp.getPrimitivePropertySafelyAsString("productType"));
                prod.setVendorPrinterLogo(temp.getPrimitivePropertySafelyAsString("vendorPrinterLogoFile"));

                prod.setProductCategoryId(temp.getPrimitivePropertySafelyAsString("productCategoryId"));
                prod.setProductCategoryLatinName(temp.getPrimitivePropertySafelyAsString("productCategoryLatinName"));
                prod.setProductCategoryLocalName(temp.getPrimitivePropertySafelyAsString("productCategoryLocalName"));
                prod.setProductCategoryLogoFile(temp.getPrimitivePropertySafelyAsString("productCategoryLogoFile"));

                prod.setBannerUrl(temp.getPrimitivePropertySafelyAsString("billingNoReq"));

                prod.setHasDenomination(temp.getPrimitivePropertySafelyAsString("hasDenomination"));

                prod.setAllowDirectRecharge(temp.getPrimitivePropertySafelyAsString("allowDirectCharging"));

                prod.setProductType(temp.getPrimitivePropertySafelyAsString("productType"));

                prod.setAllowPartPayment(temp.getPrimitivePropertySafelyAsString("allowPartPayment"));

                prod.setIntegrationService(temp.getPrimitivePropertySafelyAsString("integrationService"));
                prod.setProductPaymentType(temp.getPrimitivePropertySafelyAsString("productPaymentType"));


            } catch (Exception e) {

                e.printStackTrace();
            }

            try {
                // A missing or non-numeric cardLimit falls back to 1; for example, an empty string
                // makes parseInt throw, so the limit becomes 1.
                prod.setCardLimit(Integer.parseInt(temp.getPrimitivePropertySafelyAsString("cardLimit")));
            } catch (Exception ee) {
                Log.d("Exception", ee.getMessage());
                prod.setCardLimit(1);
            }
            // Set outside both try blocks, so it is filled even when the block above stopped
            // early.
            prod.setVendorId(temp.getPrimitivePropertySafelyAsString("vendorId"));


            productList.add(prod);
        }

        return productList;
    }

    /**
     * Parse status
     */
    private Object parseStatus(SoapObject temp) {

        // Does not compare the status with 0, so every reply routed here becomes an
        // ErrorMessageInfo.
        String errorCode = temp.getPrimitivePropertySafelyAsString("status");

        // Set error message
        ErrorMessageInfo error = new ErrorMessageInfo();
        error.setStatus(errorCode);
        AppUtils.handleSoapError(error, temp, context, errorCode);

        return error;
    }

    public SoapObject buildRequest() {
        // Each ServiceRequest adds one property, with its name, type and value, in list order.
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
        // params[0] must be a Context, or the cast throws.
        context = (Context) params[0];
        // An optional second argument must be an ArrayList<ServiceRequest>; otherwise the empty
        // default is kept.
        if (params.length > 1) {
            requestParams = (ArrayList<ServiceRequest>) params[1];
        }

        buildUrl();

        // Checked before any request, so an offline device gets the local status "2" message
        // instead of a connection error.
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
        // A null result, for example from a primitive reply, triggers no callback.
        if (result != null) {
            if (result instanceof ErrorMessageInfo) {
                    listener.onError((ErrorMessageInfo) result);
            } else {
                listener.onSuccess(result, resultMode);
            }
        }
    }

}
