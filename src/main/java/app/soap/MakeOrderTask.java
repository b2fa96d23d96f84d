/*
 * Sends a makeOrder SOAP request on a background thread and reports the outcome to a TaskCallback.
 * doInBackground stores the Context and any parameters, builds the primary URL and checks that a
 * network is available. It then calls callService, which sends the output of buildRequestBody,
 * with one possible backup retry. The reply becomes an EBillingPaymentInquiry or an
 * ErrorMessageInfo, and onPostExecute stamps errors with the requestId before routing the result.
 * serviceUrl is static and shared by every instance.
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

import app.billing.EBillingPaymentInquiry;
import app.billing.ErrorMessageInfo;
import app.billing.Preferences;
import app.billing.ServiceRequest;
import app.billing.Setting;
import app.billing.TransactionBase;
import app.crypto.ErrorResponses;
import app.callback.TaskCallback;
import app.util.AppUtils;
import app.util.StringUtils;

public class MakeOrderTask extends
		 AsyncTask<Object, Void, Object> {

	private static String namespace = "http://services.vendor.example/";
	private static String methodName = "makeOrder";
	private static String serviceUrl;

	private TaskCallback listener;
	/**
	 * Defaults to empty, so a task started with only a Context sends a request with no parameters.
	 */
	private ArrayList<ServiceRequest> requestProperties = new ArrayList<ServiceRequest>();
	private Context context;
	private int requestId;

	public MakeOrderTask(TaskCallback listener, int requestId) {
		this.listener = listener;
		this.requestId = requestId;
	}

	/**
	 * A zero timeout or a failed connection gives an ErrorMessageInfo with status "2". A SOAP
	 * fault or an unexpected body is built by ErrorResponses with this task's requestId. A normal
	 * body is parsed according to the shape of envelope.getResponse().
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
			// The setting is in seconds, so 45 becomes 45000 ms; a setting of 0 is refused here
			// before any network call.
			ErrorMessageInfo errorMessageInfo = new ErrorMessageInfo();
			errorMessageInfo.setStatus("2");
			errorMessageInfo.setMessage(context.getString(R.string.valid_timeout));
			return errorMessageInfo;
		}
	
		HttpTransportSE httpTransport = null;
		Object responseInquiry = null;
		// Stays a plain Object after a successful call and holds the latest ErrorMessageInfo after
		// a failure; only the check after the loop reads it.
		Object returnedObj = new Object();
		boolean setUserNameAndPass = true;
		boolean useHTTPS = Preferences.getInstance(context).getHttps();

		// Only pass 0 runs by default. When it fails and a backup IP and port are both set, the
		// URL is switched and cCounter is set to -1. The increment turns that into 0, so the loop
		// runs exactly one more pass against the backup, and at most two calls are made.
		for (int cCounter = 0; cCounter < 1; cCounter++) {
			try {
				// HTTPS here only rewrites the URL scheme from http: to https:; this class makes
				// no SSL setup call.
				if( useHTTPS && !serviceUrl.contains("https:")) {
					serviceUrl = serviceUrl.replaceFirst("http:","https:");
				}
			
				httpTransport = new HttpTransportSE(serviceUrl, timeout);
				httpTransport.debug = false;
				// On success the reply is left in envelope.bodyIn; any exception, including a
				// timeout, falls into the catch.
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
						// Clearing the flag means a failed backup pass leaves the loop with the
						// connection error instead of switching again.
						setUserNameAndPass = false;
					}
				}
			}
		}
		if(returnedObj instanceof ErrorMessageInfo) {
			ErrorMessageInfo errorMessageInfo = (ErrorMessageInfo)returnedObj;
			return errorMessageInfo;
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
						responseInquiry = parseResponseList(responseList);
				} else {
					responseInquiry = parseSingleResponse((SoapObject) envelope
							.getResponse());
				}
			} catch (SoapFault e) {
				e.printStackTrace();
				// A fault thrown while reading the response also leaves null here, so no callback
				// is made for it either.
				responseInquiry = null;
				
			}

		} else if (responseInquiry instanceof SoapFault) {

			responseInquiry = ErrorResponses.buildConnectionError(context,
					requestId);

		} else {

			responseInquiry = ErrorResponses
					.buildNonFaultError(context, requestId);

		}

		return responseInquiry;
	}

	/**
	 * Builds the primary URL from stored preferences as plain http:; callService switches the
	 * scheme later if HTTPS is enabled.
	 */
	private void buildServiceUrl() {
		Preferences preferences = Preferences.getInstance(context);
		serviceUrl = "http://" + preferences.getServerIp() + ":" + preferences.getPort() 
				+ "/uPay/services/dranoto?wsdl";
	}

	/**
	 * Header status "0" and "18" are both accepted; any other value becomes an ErrorMessageInfo
	 * via AppUtils.handleSoapError. For "18" the header is removed and the records are parsed
	 * exactly as for "0". Each remaining record is written into the same EBillingPaymentInquiry,
	 * so the last record wins, and having no records still gives an empty object returned as a
	 * success.
	 */
	private Object parseResponseList(Vector<?> responseList) {
		Object responseInquiry;
		Iterator<?> iterator;
		ErrorMessageInfo errorMessageInfo;
		EBillingPaymentInquiry inquiryResponse = null;
		if (responseList.size() > 0) {
			SoapObject firObject = (SoapObject) responseList.get(0);

			String Status = firObject.getPrimitivePropertySafelyAsString("status");
			if (!Status.equalsIgnoreCase("0") && !Status.equalsIgnoreCase("18")) {
				errorMessageInfo = new ErrorMessageInfo();
				errorMessageInfo.setStatus(Status);
				AppUtils.handleSoapError(errorMessageInfo, firObject, context,
						Status);
				return errorMessageInfo;
			}
			responseList.remove(0);
		}

		inquiryResponse = new EBillingPaymentInquiry();
		for (iterator = responseList.iterator(); iterator.hasNext();) {
			SoapObject detailsList = (SoapObject) iterator.next();

			inquiryResponse.setTime(detailsList.getPrimitivePropertySafelyAsString("message"));

			inquiryResponse.setMessage(detailsList.getPrimitivePropertySafelyAsString("processId"));
			inquiryResponse.setStatus(detailsList.getPrimitivePropertySafelyAsString("status"));
			// An exception from any setter in this block is printed and skips the remaining
			// setters for that record; fields already set keep their values, and the loop moves
			// on.
			try {
				inquiryResponse.setTransAmount(detailsList.getPrimitivePropertySafelyAsString("transAmount"));
				inquiryResponse.setReference(detailsList.getPrimitivePropertySafelyAsString("orderId"));

				inquiryResponse.setTaxAmount(detailsList.getPrimitivePropertySafelyAsString("taxAmount"));
				inquiryResponse.setFeesAmount(detailsList.getPrimitivePropertySafelyAsString("feesAmount"));
				inquiryResponse.setAmount(detailsList.getPrimitivePropertySafelyAsString("amount"));
				inquiryResponse.setDueDate(detailsList.getPrimitivePropertySafelyAsString("orderStatus"));
				inquiryResponse.setCustomerName(detailsList.getPrimitivePropertySafelyAsString("referenceId"));
				inquiryResponse.setCustomerId(detailsList.getPrimitivePropertySafelyAsString("subscriberId"));
				inquiryResponse.setBillerCode(detailsList.getPrimitivePropertySafelyAsString("transDate"));
				inquiryResponse.setInvoiceNumber(detailsList.getPrimitivePropertySafelyAsString("noteLine1"));
				inquiryResponse.setPaymentReference(detailsList.getPrimitivePropertySafelyAsString("noteLine2"));
				inquiryResponse.setPeriod(detailsList.getPrimitivePropertySafelyAsString("productLatinName"));
				inquiryResponse.setAccountNumber(detailsList.getPrimitivePropertySafelyAsString("productLocalName"));

				// Nested so that a failure on the printingType value alone is printed without
				// discarding the fields set above.
				try {
					inquiryResponse.setDueAmount(detailsList.getPrimitivePropertySafelyAsString("printingType"));
					
				} catch (Exception e) {
					e.printStackTrace();
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		responseInquiry = inquiryResponse;
		return responseInquiry;
	}

	/**
	 * Status "0" or "18" yields a minimal EBillingPaymentInquiry that carries only the time,
	 * message and status. Any other status becomes an ErrorMessageInfo, as in parseResponseList.
	 */
	private Object parseSingleResponse(SoapObject obj) {
		SoapObject firObject;
		ErrorMessageInfo errorMessageInfo;
		
		firObject = obj;
		String status = firObject.getPrimitivePropertySafelyAsString("status");
		
		if(!status.equalsIgnoreCase("0") && !status.equalsIgnoreCase("18")) {
			errorMessageInfo = new ErrorMessageInfo();
			errorMessageInfo.setStatus(status);
			AppUtils.handleSoapError(errorMessageInfo, firObject, context, status);
			return errorMessageInfo;
		}
		
		TransactionBase transaction = new EBillingPaymentInquiry();
		transaction.setTime(firObject.getPrimitivePropertySafelyAsString("message"));
		transaction.setMessage(firObject.getPrimitivePropertySafelyAsString("processId"));
		transaction.setStatus(status);
		return transaction;
	}

	/**
	 * Adds one PropertyInfo per ServiceRequest in list order, copying its name, type and value.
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
		context = (Context) params[0];

		if (params.length > 1) {
			requestProperties = (ArrayList<ServiceRequest>) params[1];
		}

		// Build service URL from the stored preferences
		buildServiceUrl();

		// Checked after the URL is built, so an offline device gets internet_not_available with
		// status "2" and no call is attempted.
		if (!AppUtils.isNetworkAvailable(context)) {
			ErrorMessageInfo errorMessageInfo = new ErrorMessageInfo();
			errorMessageInfo.setStatus("2");
			errorMessageInfo.setMessage(context
					.getString(R.string.internet_not_available));
			return errorMessageInfo;
		}

		return callService();
	}

	@Override
	protected void onPostExecute(Object result) {
		if (result != null) {
			if (result instanceof ErrorMessageInfo) {
				ErrorMessageInfo errorMessageInfo = (ErrorMessageInfo) result;
				// The requestId is stored as the error's process id, so the callback can tell
				// which request failed.
				errorMessageInfo
						.setProcessId(this.requestId);
				listener.onError(errorMessageInfo);
			} else {
				listener.onSuccess(result, this.requestId);
			}
		}

	}

}
