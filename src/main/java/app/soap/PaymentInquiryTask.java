/*
 * Runs the paymentInquiry SOAP operation on a background thread and reports the outcome to a
 * TaskCallback. doInBackground stores the Context and any parameters, then builds the primary URL.
 * callService sends the output of buildRequestBody, with one possible backup retry, and maps the
 * reply to an EBillingPaymentInquiry2 or an ErrorMessageInfo. onPostExecute stamps errors with the
 * requestId before routing the result to onError or onSuccess. serviceUrl is static, so all
 * instances share and rewrite one value.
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

import app.billing.EBillingPaymentInquiry2;
import app.billing.ErrorMessageInfo;
import app.billing.Preferences;
import app.billing.ServiceRequest;
import app.billing.Setting;
import app.crypto.ErrorResponses;
import app.callback.TaskCallback;
import app.util.AppUtils;
import app.util.SslHelper;
import app.util.StringUtils;

public class PaymentInquiryTask extends
		 AsyncTask<Object, Void, Object> {
	
	@SuppressWarnings("unused")
	private static final String TAG = PaymentInquiryTask.class.getSimpleName();

	private static String namespace = "http://services.vendor.example/";
	private static String methodName = "paymentInquiry";
	private static String serviceUrl;

	private TaskCallback listener;
	/**
	 * Defaults to empty, so a task started with only a Context sends a request with no parameters.
	 */
	private ArrayList<ServiceRequest> requestProperties = new ArrayList<>();
	private Context context;
	private int requestId;

    public PaymentInquiryTask(TaskCallback listener, int requestId) {
        this.listener = listener;
        this.requestId = requestId;

    }


	/**
	 * A zero timeout or a failed connection gives an ErrorMessageInfo with status "2". A SOAP
	 * fault, a fault thrown by getResponse, or an unexpected body goes through ErrorResponses. A
	 * normal body is parsed according to the shape of envelope.getResponse().
	 */
	private Object callService() {

		SoapObject request;
		SoapSerializationEnvelope envelope;

		envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
		request = buildRequestBody();
		envelope.setOutputSoapObject(request);

		// get the timeout in milliseconds
		int timeout = Setting.getInstance(context).getSessionTimeoutDefault() * 1000;

		// a zero timeout is rejected
		if (timeout == 0) {
			// The setting is in seconds, so 60 becomes 60000 ms; only a setting of 0 reaches this
			// branch, before any network call.
			ErrorMessageInfo errorMessageInfo = new ErrorMessageInfo();
			errorMessageInfo.setStatus("2");
			errorMessageInfo.setMessage(context.getString(R.string.valid_timeout));
			return errorMessageInfo;
		}

		HttpTransportSE httpTransport;
		Object responseInquiry;
		// Stays a plain Object after a successful call and holds the latest ErrorMessageInfo after
		// a failure; only the check after the loop reads it.
		Object returnedObj = new Object();
		boolean setUserNameAndPass = true;
		boolean useHTTPS = Preferences.getInstance(context).getHttps();

		// Only pass 0 runs by default. When it fails and a backup IP and port are both set, the
		// URL is switched and cCounter is set to -1. The increment turns that into 0, so exactly
		// one more pass runs against the backup, for at most two calls.
		for (int cCounter = 0; cCounter < 1; cCounter++) {
			try {
				if( useHTTPS ) {
					// SSL setup runs before each HTTPS attempt, including the backup pass when
					// getBackupHttps is true; the scheme is rewritten only if https: is absent.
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
				if(setUserNameAndPass && cCounter == 0) {
					if (StringUtils.isNotEmpty(Preferences.getInstance(context).getBackupServerIp()) 
							&&  StringUtils.isNotEmpty(Preferences.getInstance(context).getBackupPort()) ) {
						serviceUrl = "http://" + Preferences.getInstance(context).getBackupServerIp()
								   + ":" + Preferences.getInstance(context).getBackupPort() + "/uPay/services/dranoto?wsdl";
						// retry once with the fallback address
						cCounter = -1;
						useHTTPS = Preferences.getInstance(context).getBackupHttps();
						// Clearing the flag means a failed backup pass ends the loop with the
						// connection error rather than switching again.
						setUserNameAndPass = false;
					}
				}
			}
		}
		if(returnedObj instanceof ErrorMessageInfo) {
			return returnedObj;
	    }
		// Get response
		responseInquiry = envelope.bodyIn;

		if (responseInquiry instanceof SoapObject) {

			try {
				if (envelope.getResponse() instanceof SoapPrimitive) {
					// A primitive reply yields null, and onPostExecute then makes no callback.
					responseInquiry = null;
				} else if (envelope.getResponse() instanceof Vector<?>) {
					Vector<?> responseList = (Vector<?>) envelope.getResponse();
					if (responseList != null)
						responseInquiry = parseInquiryList(responseList);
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


	@SuppressWarnings("unchecked")
	private Object parseInquiryList(Vector<?> responseList) {
		Object responseInquiry;
		Iterator<?> iterator;
		String Status = "";
		String localized_msg = "";
		ErrorMessageInfo errorMessageInfo;
		EBillingPaymentInquiry2 inquiryResponse = null;
		if (responseList.size() > 0) {
			SoapObject firObject = (SoapObject) responseList.get(0);

			Status = firObject.getPrimitivePropertySafelyAsString("status");
			localized_msg = firObject.getPrimitivePropertySafelyAsString("message");
			if (!Status.equalsIgnoreCase("0")) {
				errorMessageInfo = new ErrorMessageInfo();
				errorMessageInfo.setStatus(Status);
				AppUtils.handleSoapError(errorMessageInfo, firObject, context, Status);
				return errorMessageInfo;
			}
			responseList.remove(0);
		}

		inquiryResponse = new EBillingPaymentInquiry2();
		// only the first record is read
		iterator = responseList.iterator();
		if (iterator.hasNext()) {
			SoapObject detailsList = (SoapObject) iterator.next();

			inquiryResponse.setSequence(detailsList.getPrimitivePropertySafelyAsString("seq"));

			inquiryResponse.setTime(localized_msg);
			inquiryResponse.setId(detailsList.getPrimitivePropertySafelyAsString("date"));
			inquiryResponse.setStatus(Status);

			inquiryResponse.setTraceNo(detailsList.getPrimitivePropertySafelyAsString("agentFeeAmount"));
			inquiryResponse.setBatchNo(detailsList.getPrimitivePropertySafelyAsString("referenceId"));

			inquiryResponse.setRemarks(detailsList.getPrimitivePropertySafelyAsString("allowPartPayment"));
			inquiryResponse.setAmount(detailsList.getPrimitivePropertySafelyAsString("amount"));
			
			inquiryResponse.setCardNo(detailsList.getPrimitivePropertySafelyAsString("dueDate"));
			inquiryResponse.setCardholderName(detailsList.getPrimitivePropertySafelyAsString("efwateerFeeAmount"));
			inquiryResponse.setFeesAmount(detailsList.getPrimitivePropertySafelyAsString("feesAmount"));
			inquiryResponse.setAuthCode(detailsList.getPrimitivePropertySafelyAsString("isueDate"));
			inquiryResponse.setResponseCode(detailsList.getPrimitivePropertySafelyAsString("maxAmount"));

			inquiryResponse.setCurrencyCode(detailsList.getPrimitivePropertySafelyAsString("minAmount"));
			inquiryResponse.setTransactionDate(detailsList.getPrimitivePropertySafelyAsString("presentmentRequest"));
			inquiryResponse.setSignature(detailsList.getPrimitivePropertySafelyAsString("taxAmount"));
			inquiryResponse.setTerminal(detailsList.getPrimitivePropertySafelyAsString("terminal"));
			inquiryResponse.setReferenceNo(detailsList.getPrimitivePropertySafelyAsString("trustFeeAmount"));

			inquiryResponse.setTransactionTime(detailsList.getPrimitivePropertySafelyAsString("productId"));
			inquiryResponse.setMerchant(detailsList.getPrimitivePropertySafelyAsString("merchant"));
			inquiryResponse.setBankName(detailsList.getPrimitivePropertySafelyAsString("expiryDate"));
			inquiryResponse.setReceiptNo(detailsList.getPrimitivePropertySafelyAsString("openDate"));
			inquiryResponse.setBankCode(detailsList.getPrimitivePropertySafelyAsString("closeDate"));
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
	 * empty list gives a request with no children.
	 */
	public SoapObject buildRequestBody() {
		SoapObject request = new SoapObject(namespace, methodName);
		PropertyInfo pro;
		Iterator<ServiceRequest> it = requestProperties.iterator();
		while (it.hasNext()) {
			ServiceRequest request_property = it.next();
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
		// Runs on the UI thread; a null result produces no callback, and errors get the requestId
		// as process id before onError.
		if (result != null) {
			if (result instanceof ErrorMessageInfo) {
				ErrorMessageInfo errorMessageInfo = (ErrorMessageInfo) result;
				errorMessageInfo
						.setProcessId(this.requestId);
				listener.onError(errorMessageInfo);
			} else {
				listener.onSuccess(result, this.requestId);
			}
		}

	}

}
