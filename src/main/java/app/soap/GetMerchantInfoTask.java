/*
 * Calls the getSelectedMerchantInfo SOAP operation on a background thread and reports the outcome
 * to a TaskCallback. doInBackground stores the Context and any parameters, then builds the primary
 * URL. callService wraps the output of buildRequestBody in a SOAP 1.1 envelope and sends it, with
 * retries and a backup server. It maps the reply to a MerchantInfo or an ErrorMessageInfo, and
 * onPostExecute routes that to onSuccess or onError. serviceUrl is static, so all instances share
 * and rewrite one value.
 */
package app.soap;

import android.content.Context;
import android.os.AsyncTask;

import com.welmevan.quickPay.R;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Vector;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.SoapFault;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

import app.billing.ErrorMessageInfo;
import app.billing.MerchantInfo;
import app.billing.Preferences;
import app.billing.ServiceRequest;
import app.billing.Setting;
import app.crypto.ErrorResponses;
import app.callback.TaskCallback;
import app.util.AppUtils;
import app.util.SslHelper;
import app.util.StringUtils;

public class GetMerchantInfoTask extends
		 AsyncTask<Object, Void, Object> {
	
	@SuppressWarnings("unused")
	private static final String TAG = GetMerchantInfoTask.class.getSimpleName();

	private static String namespace = "http://services.vendor.example/";
	private static String methodName = "getSelectedMerchantInfo";
	private static String serviceUrl;

	private TaskCallback listener;
	/**
	 * Defaults to empty, so a task started with only a Context sends a request with no parameters.
	 */
	private ArrayList<ServiceRequest> requestProperties = new ArrayList<ServiceRequest>();
	private Context context;
	private int requestId;

    public GetMerchantInfoTask(TaskCallback listener, int requestId) {
        this.listener = listener;
        this.requestId = requestId;
    }


	/**
	 * A zero timeout or a failed connection yields an ErrorMessageInfo with status "2". A SOAP
	 * fault or an unexpected body goes through ErrorResponses. A normal body is parsed according
	 * to the shape of envelope.getResponse().
	 */
	private Object callService() {

		SoapObject request = null;
		SoapSerializationEnvelope envelope = null;

		envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
		request = buildRequestBody();
		envelope.setOutputSoapObject(request);

		// get the timeout in milliseconds
		int timeout = Setting.getInstance(context).getSessionTimeoutDefault() * 1000;

		// a zero timeout is rejected
		if (timeout == 0) {
			// The setting is in seconds, so 30 becomes 30000 ms; only a setting of 0 reaches this
			// branch, before any network call.
			ErrorMessageInfo errorMessageInfo = new ErrorMessageInfo();
			errorMessageInfo.setStatus("2");
			errorMessageInfo.setMessage(context.getString(R.string.valid_timeout));
			return errorMessageInfo;
		}

		HttpTransportSE httpTransport = null;
		Object responseInquiry = null;
		// Stays a plain Object after a successful call and holds the latest ErrorMessageInfo after
		// a failure; only the instanceof check after the loop reads it.
		Object returnedObj = new Object();
		boolean setUserNameAndPass = true;
		boolean useHTTPS = Preferences.getInstance(context).getHttps();

		// Passes 0 and 1 both use the primary URL. If pass 1 fails and a backup IP and port are
		// both set, the URL is switched and cCounter is reset to 0. The increment turns that back
		// into 1, which gives one backup attempt before the loop ends, so at most three calls are
		// made in all.
		for (int cCounter = 0; cCounter < 2; cCounter++) {
			try {
				if( useHTTPS ) {
					// SSL setup runs before every HTTPS attempt; the scheme is rewritten only when
					// the URL doesn't already contain https:.
					SslHelper.configureSsl();
					if( !serviceUrl.contains("https:")) {
						serviceUrl = serviceUrl.replaceFirst("http:","https:");
					}
				}
				
				httpTransport = new HttpTransportSE(serviceUrl, timeout);
				httpTransport.debug = false;
				httpTransport.call(namespace + methodName, envelope);
				returnedObj = new Object();
				break;
			} catch (Exception e) {			
				ErrorMessageInfo errorMessageInfo = new ErrorMessageInfo();
				errorMessageInfo.setStatus("2");
				errorMessageInfo.setMessage(context.getString(R.string.error_in_connect));
				returnedObj = errorMessageInfo;
				if(setUserNameAndPass && cCounter == 1) {
					if (StringUtils.isNotEmpty(Preferences.getInstance(context).getBackupServerIp()) 
							&&  StringUtils.isNotEmpty(Preferences.getInstance(context).getBackupPort()) ) {
						serviceUrl = "http://" + Preferences.getInstance(context).getBackupServerIp()
								   + ":" + Preferences.getInstance(context).getBackupPort() + "/uPay/services/dranoto?wsdl";
						// one more attempt with the fallback address
						cCounter = 0;
						// Clearing the flag stops a second switch, so a failed backup attempt ends
						// the loop with the connection error.
						setUserNameAndPass = false;
						useHTTPS = Preferences.getInstance(context).getBackupHttps();
					}
				}
			}
		}
		
		if (returnedObj instanceof ErrorMessageInfo) {
			ErrorMessageInfo errorMessageInfo = (ErrorMessageInfo) returnedObj;
			return errorMessageInfo;
		}
		
		// Get response
		responseInquiry = envelope.bodyIn;

		if (responseInquiry instanceof SoapObject) {

			try {
				if (envelope.getResponse() instanceof SoapPrimitive) {
					// A primitive reply yields null, and onPostExecute then makes no callback at
					// all.
					responseInquiry = null;
				} else if (envelope.getResponse() instanceof Vector<?>) {
					Vector<?> responseList = (Vector<?>) envelope.getResponse();
					if (responseList != null)
						responseInquiry = parseResponseList(responseList);
				} else {
					responseInquiry = parseSingleResponse((SoapObject) envelope
							.getResponse());
				}
			} catch (SoapFault e) {
				e.printStackTrace();
				responseInquiry = ErrorResponses.buildConnectionError(context,
						1);
				
			}

		} else if (responseInquiry instanceof SoapFault) {

			responseInquiry = ErrorResponses.buildConnectionError(context,
					1);

		} else {

			responseInquiry = ErrorResponses
					.buildNonFaultError(context, 1);

		}

		return responseInquiry;
	}


	/**
	 * The first element is a header, and a status other than "0" becomes an ErrorMessageInfo via
	 * AppUtils.handleSoapError. Otherwise the header is removed from the vector itself. Every
	 * remaining record is copied into the same MerchantInfo, so the last record's values win, and
	 * a header with no records still yields an empty MerchantInfo.
	 */
	private Object parseResponseList(Vector<?> responseList) {
		Object responseInquiry;
		Iterator<?> iterator;
		ErrorMessageInfo errorMessageInfo;
		MerchantInfo inquiryResponse = null;
		if (responseList.size() > 0) {
			SoapObject firObject = (SoapObject) responseList.get(0);

			String Status = firObject.getPrimitivePropertySafelyAsString("status");
			if (!Status.equalsIgnoreCase("0")) {
				errorMessageInfo = new ErrorMessageInfo();
				errorMessageInfo.setStatus(Status);
				AppUtils.handleSoapError(errorMessageInfo, firObject, context, Status);
				return errorMessageInfo;
			}
			responseList.remove(0);
		}

		inquiryResponse = new MerchantInfo();
		for (iterator = responseList.iterator(); iterator.hasNext();) {
			SoapObject detailsList = (SoapObject) iterator.next();

			inquiryResponse.setPhoneNumber(detailsList.getPrimitivePropertySafelyAsString("processId"));
			inquiryResponse.setSeq(detailsList.getPrimitivePropertySafelyAsString("seq"));
			inquiryResponse.setTime(detailsList.getPrimitivePropertySafelyAsString("message"));
			inquiryResponse.setId(detailsList.getPrimitivePropertySafelyAsString("date"));
			inquiryResponse.setStatus(detailsList.getPrimitivePropertySafelyAsString("status"));
			inquiryResponse.setLatinName(detailsList.getPrimitivePropertySafelyAsString("latinName"));
			inquiryResponse.setMerchantId(detailsList.getPrimitivePropertySafelyAsString("merchantId"));
			inquiryResponse.setAddress(detailsList.getPrimitivePropertySafelyAsString("mobileNo"));
		}
		responseInquiry = inquiryResponse;
		return responseInquiry;
	}

	/**
	 * Returns an ErrorMessageInfo for any status, so a single-object reply always reaches
	 * listener.onError.
	 */
	private Object parseSingleResponse(SoapObject obj) {
		SoapObject firObject;
		ErrorMessageInfo errorMessageInfo;	

		firObject = obj;
		String Status = firObject.getPrimitivePropertySafelyAsString("status");
		errorMessageInfo = new ErrorMessageInfo();
		errorMessageInfo.setStatus(Status);
		AppUtils.handleSoapError(errorMessageInfo, firObject, context, Status);
		return errorMessageInfo;
	}

	/**
	 * Adds one PropertyInfo per ServiceRequest in list order, copying its name, type and value; an
	 * empty list gives a request element with no children.
	 */
	public SoapObject buildRequestBody() {
		SoapObject request = new SoapObject(namespace, methodName);
		PropertyInfo pro = null;
		Iterator<ServiceRequest> it = requestProperties.iterator();
		while (it.hasNext()) {
			ServiceRequest request_property = (ServiceRequest) it.next();
			pro = new PropertyInfo();
			pro.name = request_property.getName();
			pro.type = request_property.getType();
			pro.setValue(request_property.getValue());
			request.addProperty(pro);
		}
		return request;
	}

	@SuppressWarnings("unchecked")
	@Override
	protected Object doInBackground(Object... params) {
		// params[0] must be a Context and params[1], when present, an ArrayList of ServiceRequest,
		// or the casts throw ClassCastException.
		context = (Context) params[0];
		Preferences preferences = Preferences.getInstance(context);
		serviceUrl = "http://" + preferences.getServerIp() + ":" + preferences.getPort() 
				+ "/uPay/services/dranoto?wsdl";

		if (params.length > 1) {
			requestProperties = (ArrayList<ServiceRequest>) params[1];
		}
		
		return callService();
	}

	@Override
	protected void onPostExecute(Object result) {
		// Runs on the UI thread; a null result leads to no callback, and errors reach onError
		// without the requestId.
		if (result != null) {
			if (result instanceof ErrorMessageInfo) {
				listener.onError((ErrorMessageInfo) result);
			} else {
				listener.onSuccess(result, this.requestId);
			}
		}

	}

}
