/*
 * Runs the activateTerminalForMobileRegistration SOAP call off the UI thread and turns the reply
 * into a SettingBase or an ErrorMessageInfo for a TaskCallback. doInBackground stores the Context
 * and optional request parameters, builds the endpoint into the static serviceUrl, checks
 * connectivity and then calls invokeSoap. invokeSoap sends the object from buildRequest, tries the
 * primary host and then an optional backup host, and passes a list reply to parseActivationResult
 * and a single-object reply to parseStatusResponse. onPostExecute routes the outcome: an
 * ErrorMessageInfo goes to onError, and any other non-null value goes to onSuccess with the
 * requestId.
 */
package app.soap;

import android.content.Context;
import android.os.AsyncTask;

import app.billing.ErrorMessageInfo;
import app.billing.Preferences;
import app.billing.ServiceRequest;
import app.billing.Setting;
import app.billing.SessionPreferences;
import app.billing.SettingBase;
import app.crypto.ErrorResponses;
import app.util.AppUtils;
import app.util.SslHelper;
import app.util.StringUtils;

import com.welmevan.quickPay.R;

import java.util.ArrayList;
import java.util.Vector;

import app.callback.TaskCallback;

import org.ksoap2.SoapFault;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

/**
 * SOAP call to activateTerminalForMobileRegistration.
 */
public class ActivateTerminalTask extends AsyncTask<Object, Void, Object> {

    /**
     * The SOAP action sent with each call is NAMESPACE followed directly by methodName, with no
     * separator, and the request element uses the same pair.
     */
    private static String methodName = "activateTerminalForMobileRegistration";
    private static String NAMESPACE = "http://webServices.dranoto.example/";
    /**
     * Static, so every instance of this task shares one URL; buildServiceUrl overwrites it at the
     * start of each run, and the https rewrite and backup switch in invokeSoap change it for the
     * rest of that run.
     */
    private static String serviceUrl;
    private TaskCallback listener;
    private Context context;
    /**
     * Handed back through onSuccess and to the ErrorResponses builders; it is never sent to the
     * server.
     */
    private int requestId;
    /**
     * Starts empty, so a run without a second parameter sends the request with no child elements;
     * doInBackground replaces the list when the caller supplies one.
     */
    private ArrayList<ServiceRequest> properties = new ArrayList<ServiceRequest>();


    public ActivateTerminalTask(TaskCallback listener, int requestId) {
        this.listener = listener;
        this.requestId = requestId;
    }

    /**
     * Adds one PropertyInfo per ServiceRequest in list order, copying its name, type and value, so
     * the element order in the SOAP body follows the list.
     */
    public SoapObject buildRequest() {
        SoapObject result = new SoapObject(NAMESPACE, methodName);

        for (ServiceRequest item : properties) {
            PropertyInfo property = new PropertyInfo();
            property.name = item.getName();
            property.type = item.getType();
            Object value = item.getValue();
            property.setValue(value);
            result.addProperty(property);
        }
        return result;
    }

    private Object invokeSoap() {
        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapSerializationEnvelope.VER11);
        envelope.setOutputSoapObject(this.buildRequest());
        Object result = null;
        // The setting is multiplied by 1000, so a setting of 30 gives a transport timeout of
        // 30000; a setting of 0 stops here with status "2" and no connection is tried.
        int timeout = Setting.getInstance(context).getSessionTimeoutDefault() * 1000;
        if (timeout == 0) {
            result = new ErrorMessageInfo();
            ((ErrorMessageInfo) result).setStatus("2");
            ((ErrorMessageInfo) result).setMessage(context.getString(R.string.valid_timeout));
            return result;
        }
        boolean useHttps = false;
        // Uses the same test as buildServiceUrl: SessionPreferences are read only when Dranoto is
        // off and EVD is on, and every other combination reads Preferences.
        if (!Setting.getInstance(context).getDranotoEnabled() && Setting.getInstance(context).getEvdEnabled()) {
            useHttps = SessionPreferences.getInstance(context).getHttps();
        } else {
            useHttps = Preferences.getInstance(context).getHttps();
        }
        boolean useBackup = true;
        // Two attempts; after the second failure the backup host, if configured, gets one more try.
        for (int i = 0; i < 2; i++) {
            // Trace with a backup configured: the attempts at i=0 and i=1 on the primary fail, the
            // catch sets i to 0 and clears useBackup, the loop increment makes i 1, and one backup
            // attempt runs; if that fails, useBackup is false, so i reaches 2 and the loop ends
            // with the error.
            try {

                if (useHttps) {
                    SslHelper.configure();
                    if (!serviceUrl.contains("https:")) {
                        serviceUrl = serviceUrl.replaceFirst("http:", "https:");
                    }
                }


                HttpTransportSE androidHttpTransport = new HttpTransportSE(serviceUrl, timeout);
                androidHttpTransport.debug = false;
                androidHttpTransport.call(NAMESPACE + methodName, envelope);
                // A bare Object marks success: it is not an ErrorMessageInfo, so the check after
                // the loop lets parsing go on, and the break below ends the retries.
                result = new Object();

            } catch (Exception e) {
                // Each failure overwrites result with a connection error, so when no attempt
                // succeeds the caller gets this status "2" message and the exception itself is
                // dropped.
                result = new ErrorMessageInfo();

                ((ErrorMessageInfo) result).setStatus("2");
                ((ErrorMessageInfo) result).setMessage(context.getString(R.string.error_in_connect));
                if (!(Setting.getInstance(context).getDranotoEnabled()) && Setting.getInstance(context).getEvdEnabled()) {
                    if (useBackup && i == 1
                            && StringUtils.isNotEmpty(SessionPreferences.getInstance(context).getBackupServerIp())
                            && StringUtils.isNotEmpty(SessionPreferences.getInstance(context).getBackupPort())) {
                        serviceUrl = "http://" + SessionPreferences.getInstance(context).getBackupServerIp() + ":" + SessionPreferences.getInstance(context).getBackupPort() + "/uPay/services/setting?wsdl";
                        useHttps = SessionPreferences.getInstance(context).getBackupHttps();
                        // Set to 0 rather than 1 because the loop increment runs next, which
                        // leaves exactly one more pass, on the backup host.
                        i = 0;
                        useBackup = false;
                    }
                } else {
                    if (useBackup && i == 1
                            && StringUtils.isNotEmpty(Preferences.getInstance(context).getBackupServerIp())
                            && StringUtils.isNotEmpty(Preferences.getInstance(context).getBackupPort())) {
                        serviceUrl = "http://" + Preferences.getInstance(context).getBackupServerIp() + ":" + Preferences.getInstance(context).getBackupPort() + "/uPay/services/setting?wsdl";
                        useHttps = Preferences.getInstance(context).getBackupHttps();
                        i = 0;
                        useBackup = false;
                    }
                }
                continue;
            }
            break;
        }
        if ((result instanceof ErrorMessageInfo))
            return result;

        // bodyIn decides the outcome: a SoapObject body is parsed, a SoapFault body becomes a
        // connection error, and any other body becomes a non-fault error; both errors are built
        // with requestId.
        if (envelope.bodyIn instanceof SoapObject) {
            result = null;
            try {
                // A primitive response, or a SoapFault thrown by getResponse, leaves result null;
                // onPostExecute then calls neither listener method.
                if (!(envelope.getResponse() instanceof SoapPrimitive)) {
                    if (!(envelope.getResponse() instanceof Vector)) {

                        SoapObject resultObj = (SoapObject) envelope.getResponse();
                        // A single object never counts as success here, because
                        // parseStatusResponse always returns an ErrorMessageInfo.
                        result = parseStatusResponse(resultObj);

                        return result;
                    } else {
                        Vector<SoapObject> soapResult = (Vector<SoapObject>) envelope.getResponse();

                        if (soapResult != null) {
                            result = parseActivationResult(soapResult);
                        }
                    }
                }
            } catch (SoapFault e) {
                e.printStackTrace();
            }
        } else if (envelope.bodyIn instanceof SoapFault) {
            result = ErrorResponses.buildConnectionError(context, requestId);
            return result;
        } else {
            result = ErrorResponses.buildNonFaultError(context, requestId);
        }
        return result;
    }

    /**
     * Reads preferences through context, so it must run after doInBackground stores it. The path
     * is fixed; only host and port come from the chosen preferences, and the scheme starts as
     * plain http.
     */
    private void buildServiceUrl() {
        if (!Setting.getInstance(context).getDranotoEnabled() && Setting.getInstance(context).getEvdEnabled()) {
            serviceUrl = "http://" + SessionPreferences.getInstance(context).getServerIp() + ":" + SessionPreferences.getInstance(context).getPort() + "/uPay/services/setting?wsdl";

        } else {
            serviceUrl = "http://" + Preferences.getInstance(context).getServerIp() + ":" + Preferences.getInstance(context).getPort() + "/uPay/services/setting?wsdl";
        }
    }

    /**
     * Parses the activation result set; the first entry carries the status.
     *
     * @param pResult the response entries
     * @return the terminal settings, or an error when the status is not "0"
     */
    private Object parseActivationResult(Vector<SoapObject> pResult) {
        // The first entry is a status record, not settings. A status other than "0" ends parsing
        // with an error, while "0" removes the record from the caller's vector so that only
        // settings entries remain.
        if (pResult.size() > 0) {
            SoapObject resultObj = (SoapObject) pResult.get(0);
            String status = resultObj.getPrimitivePropertySafelyAsString("status");
            if (!status.equalsIgnoreCase("0")) {
                ErrorMessageInfo errorResult = new ErrorMessageInfo();
                errorResult.setStatus(status);
                AppUtils.handleSoapError(errorResult, resultObj, context, status);
                return errorResult;
            }
            pResult.remove(0);
        }

        // One SettingBase is reused for every entry, so with several entries the values of the
        // last one are returned; an empty vector yields a SettingBase with nothing set.
        SettingBase settingBase = new SettingBase();
        for (SoapObject resultObj : pResult) {
            // Server fields are stored in SettingBase properties with unrelated names (merchantId
            // in status, terminalId in reference, masterKey in mode), so readers of the result
            // must use this same mapping.
            settingBase.setSubtitle(resultObj.getPrimitivePropertySafelyAsString("siteId"));
            settingBase.setStatus(resultObj.getPrimitivePropertySafelyAsString("merchantId"));
            settingBase.setReference(resultObj.getPrimitivePropertySafelyAsString("terminalId"));
            settingBase.setCode(resultObj.getPrimitivePropertySafelyAsString("serialNo"));
            settingBase.setCategory(resultObj.getPrimitivePropertySafelyAsString("address"));
            settingBase.setDescription(resultObj.getPrimitivePropertySafelyAsString("latinName"));
            settingBase.setLabel(resultObj.getPrimitivePropertySafelyAsString("merchantName"));
            settingBase.setType(resultObj.getPrimitivePropertySafelyAsString("mobile"));
            // Boolean.parseBoolean gives true only for "true" in any letter case; "1", "yes" or an
            // empty value all give false.
            settingBase.setEnabledFlag(Boolean.parseBoolean((resultObj.getPrimitivePropertySafelyAsString("isIxnoZo"))));
            settingBase.setKind(resultObj.getPrimitivePropertySafelyAsString("purchaseMode"));
            settingBase.setMode(resultObj.getPrimitivePropertySafelyAsString("masterKey"));
            settingBase.setActiveFlag(Boolean.parseBoolean((resultObj.getPrimitivePropertySafelyAsString("isEVDEnabled"))));
            settingBase.setVisibleFlag(Boolean.parseBoolean((resultObj.getPrimitivePropertySafelyAsString("isSalesMan"))));
            settingBase.setPrintableFlag(Boolean.parseBoolean((resultObj.getPrimitivePropertySafelyAsString("isDranoToEnabled"))));
            settingBase.setEditableFlag(Boolean.parseBoolean((resultObj.getPrimitivePropertySafelyAsString("hasPrinter"))));
            settingBase.setRequiredFlag(Boolean.parseBoolean((resultObj.getPrimitivePropertySafelyAsString("hasMadfoatkom"))));
            settingBase.setNote(resultObj.getPrimitivePropertySafelyAsString("dealerName"));
        }
        return settingBase;
    }

    /**
     * Used when the reply is one object instead of a list; AppUtils.handleSoapError fills the
     * error from that object and its status, whatever the status value is.
     */
    private Object parseStatusResponse(SoapObject pResult) {
        String status = pResult.getPrimitivePropertySafelyAsString("status");
        ErrorMessageInfo errorResult = new ErrorMessageInfo();
        errorResult.setStatus(status);
        AppUtils.handleSoapError(errorResult, pResult, context, status);
        return errorResult;
    }

    @Override
    protected Object doInBackground(Object... params) {
        // params[0] must be a Context. params[1], if present, must be an ArrayList of
        // ServiceRequest, or the unchecked list is read as one later in buildRequest.
        this.context = (Context) params[0];
        if (params.length > 1) {
            properties = (ArrayList<ServiceRequest>) params[1];
        }
        // Runs before the network check, so serviceUrl is rebuilt from current preferences even
        // when this run ends with the offline error.
        this.buildServiceUrl();
        if (AppUtils.isNetworkAvailable(context)) {
            return this.invokeSoap();
        } else {
            ErrorMessageInfo error = new ErrorMessageInfo();
            error.setStatus("2");
            error.setMessage(context.getString(R.string.internet_not_available));
            return error;
        }
    }

    @Override
    protected void onPostExecute(Object result) {
        // Runs on the UI thread after doInBackground. A null result, from a reply that was not
        // parsed, produces no callback at all.
        if (result != null) {
            if (result instanceof ErrorMessageInfo) {
                listener.onError((ErrorMessageInfo) result);
            } else {
                listener.onSuccess(result, requestId);
            }
        }
    }

}
