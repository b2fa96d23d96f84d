/*
 * Runs one SOAP call to getTerminalInfoForMobileRegistration off the UI thread and hands the
 * outcome to a TaskCallback. doInBackground takes a Context and an optional list of ServiceRequest
 * parameters, builds the host URL, checks the network and then calls callService. When Dranoto is
 * disabled and Evd is enabled, host, port and https settings come from SessionPreferences;
 * otherwise they come from Preferences. The result is an ErrorMessageInfo, a SettingBase whose
 * title holds the returned processId, or null, and onPostExecute routes it to the callback.
 */
package app.soap;

import android.content.Context;
import android.os.AsyncTask;

import com.welmevan.quickPay.R;

import java.util.ArrayList;
import java.util.Vector;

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
import app.billing.SessionPreferences;
import app.billing.SettingBase;
import app.callback.TaskCallback;
import app.crypto.ErrorResponses;
import app.util.AppUtils;
import app.util.SslHelper;
import app.util.StringUtils;

public class TerminalInfoTask2 extends AsyncTask<Object, Void, Object> {
	private static String namespace = "http://webServices.dranoto.welmevan.com/";
	private static String methodName = "getTerminalInfoForMobileRegistration";
	/**
	 * Static, so all instances share it; buildUrl resets it on each run, and the https and backup
	 * switches rewrite it.
	 */
	private static String serviceUrl;

	private TaskCallback callback;
	private int requestType;
	private Context context;
	/**
	 * Starts empty, so the request carries no properties unless a list is passed as the second
	 * argument.
	 */
	private ArrayList<ServiceRequest> params = new ArrayList<>();

	/**
	 * requestType is handed back to onSuccess and to the ErrorResponses builders.
	 */
	public TerminalInfoTask2(TaskCallback callback, int requestType) {
		this.callback = callback;
		this.requestType = requestType;
	}

	private Object callService() {
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapSerializationEnvelope.VER11);
		envelope.setOutputSoapObject(buildRequest());

		// Converts seconds to milliseconds, so 30 becomes 30000; a zero setting returns status "2"
		// before any connection is tried.
		int sessionTimeout = Setting.getInstance(context).getSessionTimeoutDefault() * 1000;
		if(sessionTimeout == 0) {
			ErrorMessageInfo emi = new ErrorMessageInfo();
			emi.setStatus("2");
			emi.setMessage(context.getString(R.string.valid_timeout));
			return emi;
		}
		boolean secureRequest = false;
		if(!Setting.getInstance(context).getDranotoEnabled() && Setting.getInstance(context).getEvdEnabled()) {
			secureRequest = SessionPreferences.getInstance(context).getHttps();
		}else{
			secureRequest = Preferences.getInstance(context).getHttps();
		}

		// On success obj stays a plain Object, and only an ErrorMessageInfo here marks that every
		// attempt failed.
		Object obj = new Object();
		boolean IP = true;
		Preferences preferences = Preferences.getInstance(context);
		SessionPreferences sessionPreferences = SessionPreferences.getInstance(context);
		// Two attempts on the primary host; after the second failure, switch once to the backup host and try again.
		for(int i=0; i<2; i++){
			try{
				if(secureRequest){
					SslHelper.configure();
					// The contains check keeps an already https URL from being rewritten again.
					if(!serviceUrl.contains("https:")){
						serviceUrl = serviceUrl.replaceFirst("http:", "https:");
					}
				}

				HttpTransportSE androidHttpTransport = new HttpTransportSE(serviceUrl, sessionTimeout);
				androidHttpTransport.debug = true;
				androidHttpTransport.call(namespace+methodName, envelope);
				obj = new Object();
				break;
			} catch(Exception ex){
				ErrorMessageInfo emi = new ErrorMessageInfo();
				emi.setStatus("2");

				obj = emi;
				emi.setMessage(context.getString(R.string.error_in_connect));

				if(!Setting.getInstance(context).getDranotoEnabled() && Setting.getInstance(context).getEvdEnabled()) {
					// A failure with i == 1 is the second one on the primary host. If a backup IP
					// and port are both set, the URL and https flag switch to the backup and i
					// becomes 0, which the loop increment turns into 1, giving the backup exactly
					// one attempt. IP = false prevents a second switch. Without a backup, the loop
					// ends with the connection error.
					if (IP == true) {
						if (i == 1 && StringUtils.isNotEmpty(sessionPreferences.getBackupServerIp()) && StringUtils.isNotEmpty(sessionPreferences.getBackupPort())) {
							updateServiceUrl(context);
							secureRequest = sessionPreferences.getBackupHttps();
							i = 0;
							IP = false;
						}
					}
				}else{
					if (IP == true) {
						if (i == 1 && StringUtils.isNotEmpty(preferences.getBackupServerIp()) && StringUtils.isNotEmpty(preferences.getBackupPort())) {
							updateServiceUrlPrimary(context);
							secureRequest = preferences.getBackupHttps();
							i = 0;
							IP = false;
						}
					}
				}
			}
		}

		// A failed call returns the connection error here before bodyIn is read.
		if (ErrorMessageInfo.class.isInstance(obj)) {
			return obj;
		}

		// A SoapPrimitive response leaves result null, and a SoapFault thrown by getResponse is
		// only printed, so both reach the callback as nothing.
		if(SoapObject.class.isInstance(envelope.bodyIn)) {
			Object result = null;
			try {
				if(!(envelope.getResponse() instanceof SoapPrimitive)){
					if(!(envelope.getResponse() instanceof Vector)){
						result = parseResponse((SoapObject) envelope.getResponse());
					}else{
						Vector<SoapObject> vector = (Vector<SoapObject>) envelope.getResponse();
						if (vector != null) {
							result = parseVector(vector);
						}
					}
				}
			} catch (SoapFault e) {
				e.printStackTrace();
			}
			return result;
		}
		else if (SoapFault.class.isInstance(envelope.bodyIn)) {
			return ErrorResponses.buildConnectionError(context, requestType);
		}
		else{
			return ErrorResponses.buildNonFaultError(context, requestType);
		}
	}

	/**
	 * Uses the same preference-store rule as callService; the URL always starts as http and
	 * callService upgrades it when https is set.
	 */
	private void buildUrl() {
		String primaryURL;
		if(!Setting.getInstance(context).getDranotoEnabled() && Setting.getInstance(context).getEvdEnabled()) {
			SessionPreferences sessionPreferences = SessionPreferences.getInstance(context);
			primaryURL = "http://" + sessionPreferences.getServerIp() + ":" + sessionPreferences.getPort() + "/uPay/services/setting?wsdl";
		}else{
			Preferences preferences = Preferences.getInstance(context);
			primaryURL = "http://" + preferences.getServerIp() + ":" + preferences.getPort() + "/uPay/services/setting?wsdl";
		}
		serviceUrl = primaryURL;
	}

	/**
	 * Builds the backup URL from SessionPreferences. The matching https flag is applied separately
	 * in callService.
	 */
	private void updateServiceUrl(Context context) {
		SessionPreferences sessionPreferences = SessionPreferences.getInstance(context);
		String primaryURL = "http://" + sessionPreferences.getBackupServerIp() + ":" + sessionPreferences.getBackupPort() + "/uPay/services/setting?wsdl";
		serviceUrl = primaryURL;
	}

	/**
	 * Builds the backup URL from Preferences, in the same way as updateServiceUrl.
	 */
	private void updateServiceUrlPrimary(Context context) {
		Preferences preferences = Preferences.getInstance(context);
		String primaryURL = "http://" + preferences.getBackupServerIp() + ":" + preferences.getBackupPort() + "/uPay/services/setting?wsdl";
		serviceUrl = primaryURL;
	}

	/**
	 * Reads only the first element. An empty vector yields null.
	 */
	private Object parseVector(Vector<SoapObject> list) {
		if (list.size() > 0) {
			SoapObject header = (SoapObject) list.get(0);
			String status = header.getPrimitivePropertySafelyAsString("status");
			// Only status "0" counts as success; any other value becomes an ErrorMessageInfo that
			// AppUtils.handleSoapError fills from the same header.
			if(!status.equalsIgnoreCase("0")) {
				ErrorMessageInfo emi = new ErrorMessageInfo();
				emi.setStatus(status);
				AppUtils.handleSoapError(emi, header, context, status);
				return emi;
			}else{
				SettingBase settingBase = new SettingBase();
				settingBase.setTitle(header.getPrimitivePropertySafelyAsString("processId"));
				return settingBase;
			}
		}
		return null;
	}

	// Used when the response is a single SoapObject rather than a vector
	private Object parseResponse(SoapObject so) {
		String status = so.getPrimitivePropertySafelyAsString("status");
		if(!status.equalsIgnoreCase("0")) {
			ErrorMessageInfo emi = new ErrorMessageInfo();
			emi.setStatus(status);
			AppUtils.handleSoapError(emi, so, context, status);
			return emi;
		}else{
			SettingBase settingBase = new SettingBase();
			settingBase.setTitle(so.getPrimitivePropertySafelyAsString("processId"));
			return settingBase;
		}
	}

	/**
	 * Adds each ServiceRequest as a property in list order, using its name, type and value.
	 */
	public SoapObject buildRequest() {
		SoapObject request = new SoapObject(namespace, methodName);

		for (ServiceRequest param : params) {
			PropertyInfo paramInfo = new PropertyInfo();
			paramInfo.name = param.getName();
			paramInfo.type = param.getType();
			paramInfo.setValue(param.getValue());

			request.addProperty(paramInfo);
		}

		return request;
	}

	@Override
	protected Object doInBackground(Object... arg) {
		// arg[0] must be a Context; arg[1], if present, must be an ArrayList of ServiceRequest.
		context = (Context) arg[0];
		if(arg.length > 1){
			params = (ArrayList<ServiceRequest>) arg[1];
		}

		buildUrl();

		if(!AppUtils.isNetworkAvailable(context)){
			ErrorMessageInfo emi = new ErrorMessageInfo();
			emi.setStatus("2");
			emi.setMessage(context.getString(R.string.internet_not_available));
			return emi;
		}

		return callService();
	}

	@Override
	protected void onPostExecute(Object result) {
		// A null result produces no callback at all.
		if(result != null){
			if (ErrorMessageInfo.class.isInstance(result)) {
				callback.onError((ErrorMessageInfo) result);
			} else {
				callback.onSuccess(result, requestType);
			}
		}
	}
}
