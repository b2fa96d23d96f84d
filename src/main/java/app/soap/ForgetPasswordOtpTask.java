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

import app.billing.ErrorMessageInfo;
import app.billing.Preferences;
import app.billing.ServiceRequest;
import app.billing.SessionPreferences;
import app.billing.Setting;
import app.billing.SettingBase;
import app.crypto.ErrorResponses;
import app.util.AppUtils;
import app.util.SslHelper;
import app.util.StringUtils;
import app.callback.TaskCallback;

public class ForgetPasswordOtpTask extends AsyncTask<Object, Void, Object> {
    // Namespace of the Webservice - can be found in WSDL
    private static String namespace = "http://webServices.dranoto.example/";
    private static String serviceUrl;
    private static String operationName = "requestForgetPasswordOTP";
    private ArrayList<ServiceRequest> properties = new ArrayList<>();
    private Context context;
    private TaskCallback callback;
    private int requestType;

    public ForgetPasswordOtpTask(TaskCallback callback, int requestType) {
        this.callback = callback;
        this.requestType = requestType;
    }

    private Object invokeService() {
        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
        envelope.setOutputSoapObject(buildRequest());

        int sessionTimeout = Setting.getInstance(context).getSessionTimeoutDefault()*1000;
        if (sessionTimeout == 0) {
            ErrorMessageInfo errorMessageInfo = new ErrorMessageInfo();
            errorMessageInfo.setStatus("2");
            errorMessageInfo.setMessage(context.getString(R.string.valid_timeout));
            return errorMessageInfo;
        }

        boolean useHttps;
        if (!Setting.getInstance(context).getDranotoEnabled() && Setting.getInstance(context).getEvdEnabled()) {
            useHttps = SessionPreferences.getInstance(context).getHttps();
        } else {
            useHttps = Preferences.getInstance(context).getHttps();
        }

        Object object = new Object();
        boolean canRetryWithCachedCredentials = true;
        for (int attempt = 0; attempt < 2; attempt++) {
            try {
                if (useHttps) {
                    SslHelper.setup();
                    if (!serviceUrl.contains("https:")) {
                        serviceUrl = serviceUrl.replaceFirst("http:", "https:");
                    }
                }
                HttpTransportSE androidHttpTransport = new HttpTransportSE(serviceUrl, sessionTimeout);
                androidHttpTransport.debug = true;
                androidHttpTransport.call(namespace + operationName, envelope);
                object = new Object();
            } catch (Exception exception) {
                ErrorMessageInfo errorMessageInfo = new ErrorMessageInfo();
                object = errorMessageInfo;
                errorMessageInfo.setStatus("2");
                errorMessageInfo.setMessage(context.getString(R.string.error_in_connect));

                // after the second failed attempt, switch once to the fallback host and retry
                if (!Setting.getInstance(context).getDranotoEnabled() && Setting.getInstance(context).getEvdEnabled()) {
                    if (canRetryWithCachedCredentials && attempt == 1 && StringUtils.isNotEmpty(SessionPreferences.getInstance(context).getBackupServerIp()) && StringUtils.isNotEmpty(SessionPreferences.getInstance(context).getBackupPort())) {
                        serviceUrl = "http://" + SessionPreferences.getInstance(context).getBackupServerIp() + ":" + SessionPreferences.getInstance(context).getBackupPort() + "/uPay/services/setting?wsdl";
                        useHttps = SessionPreferences.getInstance(context).getBackupHttps();
                        attempt = 0;
                        canRetryWithCachedCredentials = false;
                    }
                } else if (canRetryWithCachedCredentials && attempt == 1 && StringUtils.isNotEmpty(Preferences.getInstance(context).getBackupServerIp()) && StringUtils.isNotEmpty(Preferences.getInstance(context).getBackupPort())) {
                    serviceUrl = "http://" + Preferences.getInstance(context).getBackupServerIp() + ":" + Preferences.getInstance(context).getBackupPort() + "/uPay/services/setting?wsdl";
                    useHttps = Preferences.getInstance(context).getBackupHttps();
                    attempt = 0;
                    canRetryWithCachedCredentials = false;
                }
                continue;
            }
            break;
        }

        if (object instanceof ErrorMessageInfo)
            return object;

        if (envelope.bodyIn instanceof SoapObject) {
            Object result = null;
            try {
                if (envelope.getResponse() instanceof SoapPrimitive) {

                } else if (envelope.getResponse() instanceof Vector) {
                    Vector<?> soapObjects = (Vector<?>) envelope.getResponse();
                    if (soapObjects != null)
                        result = parseListResponse(soapObjects);
                } else
                    result = parseStatusResponse((SoapObject) (envelope.getResponse()));

            } catch (SoapFault e) {
                e.printStackTrace();
            }
            return result;
        } else if (envelope.bodyIn instanceof org.ksoap2.SoapFault) {
            return ErrorResponses.buildConnectionError(context, requestType);
        } else {
            return ErrorResponses.buildNonFaultError(context, requestType);
        }
    }

    private void buildServiceUrl() {
        if (!Setting.getInstance(context).getDranotoEnabled() && Setting.getInstance(context).getEvdEnabled()) {
            SessionPreferences sessionPreferences = SessionPreferences.getInstance(context);
            serviceUrl = "http://" + sessionPreferences.getServerIp() + ":" + sessionPreferences.getPort() + "/uPay/services/setting?wsdl";
        } else {
            Preferences preferences = Preferences.getInstance(context);
            serviceUrl = "http://" + preferences.getServerIp() + ":" + preferences.getPort() + "/uPay/services/setting?wsdl";
        }
    }

    private Object parseListResponse(Vector<?> soapObjects) {
        if (soapObjects.size() > 0) {
            SoapObject soapObject = (SoapObject) soapObjects.get(0);
            String status = soapObject.getPrimitivePropertySafelyAsString("status");
            if (!status.equalsIgnoreCase("0")) {
                ErrorMessageInfo errorMessageInfo = new ErrorMessageInfo();
                errorMessageInfo.setStatus(status);
                AppUtils.handleSoapError(errorMessageInfo, soapObject, context, status);
                return errorMessageInfo;
            } else {
                SettingBase settingBase = new SettingBase();
                settingBase.setTitle(soapObject.getPrimitivePropertySafelyAsString("processId"));
                return settingBase;
            }
        } else
            return null;
    }

    private Object parseStatusResponse(SoapObject soapObject) {
        String status = soapObject.getPrimitivePropertySafelyAsString("status");
        if (!status.equalsIgnoreCase("0")) {
            ErrorMessageInfo errorMessageInfo = new ErrorMessageInfo();
            errorMessageInfo.setStatus(status);
            AppUtils.handleSoapError(errorMessageInfo, soapObject, context, status);
            return errorMessageInfo;
        } else {
            SettingBase settingBase = new SettingBase();
            settingBase.setTitle(soapObject.getPrimitivePropertySafelyAsString("processId"));
            return settingBase;
        }
    }

    public SoapObject buildRequest() {
        SoapObject request = new SoapObject(namespace, operationName);
        for (ServiceRequest property : properties) {
            PropertyInfo info = new PropertyInfo();
            info.setName(property.getName());
            info.setType(property.getType());
            info.setValue(property.getValue());
            request.addProperty(info);

        }
        return request;
    }

    @Override
    protected Object doInBackground(Object... args) {
        // get the object (Pram)
        context = (Context) args[0];
        if (args.length > 1)
            properties = (ArrayList<ServiceRequest>) args[1];

        // first step to check network connection
        buildServiceUrl();
        if (!AppUtils.isNetworkAvailable(context)) {
            ErrorMessageInfo errorMessageInfo = new ErrorMessageInfo();
            errorMessageInfo.setStatus("2");
            errorMessageInfo.setMessage(context.getString(R.string.internet_not_available));
            return errorMessageInfo;
        } else {
            return invokeService();
        }
    }

    @Override
    protected void onPostExecute(Object object) {
        if (object != null)
            if (object instanceof ErrorMessageInfo)
                callback.onError((ErrorMessageInfo) object);
            else
                callback.onSuccess(object, requestType);
    }
}
