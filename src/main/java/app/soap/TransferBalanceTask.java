/*
 * Starts a balance transfer by a salesman through one SOAP call on a background thread and hands
 * the result to a TaskCallback. The flow matches the other SOAP tasks: doInBackground stores the
 * Context and properties, builds the endpoint and checks connectivity, and invokeService posts
 * buildRequest's envelope with one fallback to a backup server. On success the result is only the
 * processId string from the reply. Errors become an ErrorMessageInfo sent to onError.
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

import app.billing.ErrorMessageInfo;
import app.billing.Preferences;
import app.billing.ServiceRequest;
import app.billing.Setting;
import app.callback.TaskCallback;
import app.crypto.ErrorResponses;
import app.util.AppUtils;
import app.util.SslHelper;
import app.util.StringUtils;

public class TransferBalanceTask extends AsyncTask<Object, Void, Object> {

	private static String namespace = "http://webServices.dranoto.provider.example/";
	private static String methodName = "iniatTransferBalanceBySalesman";
	/**
	 * Static and shared by all instances. buildServiceUrl resets it per call, and the https
	 * upgrade and backup fallback rewrite it.
	 */
	private static String serviceUrl;
	
	private TaskCallback resultListener;
	private Context context;

	private ArrayList<ServiceRequest> requestProperties = new ArrayList<ServiceRequest>();
	private int callerId;
	String tag = TransferBalanceTask.class.getSimpleName();

	public TransferBalanceTask(TaskCallback resultListener, int callerId) {
		this.resultListener = resultListener;
		this.callerId = callerId;
	}

	private Object invokeService() {

		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
				SoapEnvelope.VER11);
		envelope.setOutputSoapObject(buildRequest());

		// Seconds converted to milliseconds, e.g. 20 becomes 20000. A setting of 0 returns status
		// "2" before any request is made.
		int timeout = 1000 * Setting.getInstance(context).getSessionTimeoutDefault();
		if (timeout == 0) {
			ErrorMessageInfo errMessage = new ErrorMessageInfo();
			errMessage.setStatus("2");
			errMessage.setMessage(context.getString(R.string.valid_timeout));

			return errMessage;
		}

		int retries;
		boolean retry = true;
		boolean useHttps = false;
		if(Preferences.getInstance(context).getHttps()) {
			useHttps = true;
		}
		Object response = new Object();

		// Runs once unless a failure with backup IP and port configured sets retries to -1. The
		// increment then returns it to 0 for a single backup pass, since retry is cleared.
		for (retries = 0; retries < 1; retries++) {
			
			try {

				if(useHttps) {
					SslHelper.enableSsl();
					if(!serviceUrl.contains("https:")){
						serviceUrl = serviceUrl.replaceFirst("http:", "https:");
					}
				} 
				HttpTransportSE httpTransport = new HttpTransportSE(serviceUrl, timeout);
				httpTransport.debug = false;
			
				httpTransport.call(namespace + methodName, envelope);

				response = new Object();
				break;

			} catch (Exception exception) {
				ErrorMessageInfo errMessage = new ErrorMessageInfo();
				errMessage.setStatus("2");
				errMessage.setMessage(context.getString(R.string.error_in_connect));
				response = errMessage;
				if(retry) {
					// fall back to the alternative server once
					if (retries == 0
							&& StringUtils.isNotEmpty(Preferences.getInstance(context).getBackupServerIp())
							&& StringUtils.isNotEmpty(Preferences.getInstance(context).getBackupPort())){
						// The backup URL starts as http; the backup https preference decides
						// whether the next pass upgrades it.
						serviceUrl = "http://"+Preferences.getInstance(context).getBackupServerIp()+":"+Preferences.getInstance(context).getBackupPort()+"/uPay/services/dranoto?wsdl";
						useHttps = Preferences.getInstance(context).getBackupHttps();
						retry = false;
						retries = -1;
					}
				}
			}
		}

		if (response instanceof ErrorMessageInfo) {
			ErrorMessageInfo errMessage = (ErrorMessageInfo) response;
			return errMessage;
		}

		if (envelope.bodyIn instanceof SoapObject) {
			Object obj = null;
			try {
				// A primitive reply is skipped and null is returned, so onPostExecute notifies no
				// one. Vector replies go to parseResponseList and single objects to parseResponse.
				if (!(envelope.getResponse() instanceof SoapPrimitive)) {
					if (!(envelope.getResponse() instanceof Vector<?>)) {
						obj = parseResponse((SoapObject) envelope.getResponse());
					} else {
						Vector<?> objArrayList = (Vector<?>) envelope.getResponse();
						if (objArrayList != null)
							obj = parseResponseList(objArrayList);
					}
				}
			} catch (SoapFault e) {
				e.printStackTrace();
			}
			return obj;
		} else if (envelope.bodyIn instanceof SoapFault) {
			return ErrorResponses.buildConnectionError(context, callerId);
		}else {
			return ErrorResponses.buildNonFaultError(context, callerId);
		}

	}

	private void buildServiceUrl(){
		Preferences preferences = Preferences.getInstance(context);
		serviceUrl = "http://"+preferences.getServerIp()+":"+preferences.getPort()+
				"/uPay/services/dranoto?wsdl";
	}
	
	/**
	 * Only status "0" counts as success here, so a status such as "18" becomes an
	 * ErrorMessageInfo. On success the processId of the first element is returned and the later
	 * elements are ignored. An empty Vector returns null.
	 */
	private Object parseResponseList(Vector<?> objArrayList) {
		if (objArrayList.size() > 0) {
			SoapObject root = (SoapObject) objArrayList
					.get(0);
			String status = root.getPrimitivePropertySafelyAsString("status");
			if (!status.equalsIgnoreCase("0")) {
				ErrorMessageInfo errMessage = new ErrorMessageInfo();
				errMessage.setStatus(status);
				AppUtils.handleSoapError(errMessage, root, context, status);
				return errMessage;
			} else {
				return root.getPrimitivePropertySafelyAsString("processId");
			}
		}
		
		return null;
	}

	private Object parseResponse(SoapObject response) {		
		// Same status rule as the list case: "0" returns the processId string, and any other
		// status is filled into an error by handleSoapError.
		String status = response.getPrimitivePropertySafelyAsString("status");
		if (!status.equalsIgnoreCase("0")) {
			ErrorMessageInfo errMessage = new ErrorMessageInfo();
			errMessage.setStatus(status);
			AppUtils.handleSoapError(errMessage, response, context, status);
			return errMessage;
		} else {
			return response.getPrimitivePropertySafelyAsString("processId");
		}
	}

	public SoapObject buildRequest() {

		SoapObject request = new SoapObject(namespace, methodName);

		for (ServiceRequest serviceRequest : requestProperties) {
			PropertyInfo info = new PropertyInfo();
			info.setName(serviceRequest.getName());
			info.setType(serviceRequest.getType());
			info.setValue(serviceRequest.getValue());
			request.addProperty(info);
		}

		return request;

	}

	/**
	 * Parameters in the order: Context from which the task call Arguments for
	 * SOAP request
	 */
	@Override
	protected Object doInBackground(Object... args) {
		// args[0] must be a Context. An optional args[1] replaces the empty property list used by
		// buildRequest.
		context = (Context) args[0];
		if (args.length > 1)
			requestProperties = (ArrayList<ServiceRequest>) args[1];
		buildServiceUrl();
		if(!AppUtils.isNetworkAvailable(context)){
			ErrorMessageInfo errMessage = new ErrorMessageInfo();
			errMessage.setStatus("2");
			errMessage.setMessage(context.getString(R.string.internet_not_available));

			return errMessage;
		}
		Object obj = invokeService();
		
		return obj;
	}

	/**
	 * Sends the response received to the component in interest
	 */
	@Override
	protected void onPostExecute(Object result) {
		// Both success and error paths need a non-null result. A processId string goes to
		// onSuccess with callerId.
		if (result != null) {
			if (result instanceof ErrorMessageInfo) {

				ErrorMessageInfo errorMessage = ((ErrorMessageInfo) result);
				resultListener.onError(errorMessage);

			} else {

				resultListener.onSuccess(result, callerId);

			}
		}
	}
}
