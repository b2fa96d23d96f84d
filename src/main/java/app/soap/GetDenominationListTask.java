/*
 * Fetches the denomination list from a SOAP service on a background thread and passes a
 * Denomination list, or an ErrorMessageInfo, to a TaskCallback. doInBackground stores the Context
 * and optional parameters, and resolveEndpoint builds a URL from SessionPreferences. callService
 * then sends the envelope from buildRequest with two attempts on the primary server and one on a
 * configured backup. A list reply goes to parseDenominations and a single object to
 * parseErrorResponse. onPostExecute turns errors whose message signals success into an empty list
 * before calling the callback.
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

import app.billing.Denomination;
import app.billing.ErrorMessageInfo;
import app.billing.ServiceRequest;
import app.billing.Setting;
import app.billing.SessionPreferences;
import app.callback.TaskCallback;
import app.crypto.ErrorResponses;
import app.util.AppUtils;
import app.util.SslHelper;

public class GetDenominationListTask extends AsyncTask<Object, Void, Object> {

	private static final String TAG = GetDenominationListTask.class
			.getSimpleName();

	/**
	 * Holds the request parameters that buildRequest sends, not Denomination objects. It stays
	 * empty unless doInBackground gets a second argument.
	 */
	private ArrayList<ServiceRequest> denominations = new ArrayList<ServiceRequest>();
	private TaskCallback callback;
	private Context context;
	private int requestCode;
	private static String namespace = "http://webServices.dranoto.welmevan.com/";
	private static String methodName = "getDenominationList";
	/**
	 * Static and shared by all instances. resolveEndpoint resets it on each run, and callService
	 * may rewrite it to https or to the backup server.
	 */
	private static String endpointUrl;

	public GetDenominationListTask(TaskCallback listener, int requestCode) {
		super();
		this.callback = listener;
		this.requestCode = requestCode;
	}

	/**
	 * Returns null if cancelled before an attempt, an ErrorMessageInfo for a zero timeout, a
	 * connection failure or a server status, and otherwise the parsed denominations.
	 */
	private Object callService() {

		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
				SoapEnvelope.VER11);

		envelope.setOutputSoapObject(buildRequest());

		Object result=null;
		Object response = null;
		int defaultTimeout = Setting.getInstance(context).getSessionTimeoutDefault();
		// Seconds are converted to milliseconds, so 20 becomes 20000. Zero is rejected with a
		// status 2 error and no network call.
		defaultTimeout = defaultTimeout * 1000;
		if(defaultTimeout==0){
			ErrorMessageInfo error = new ErrorMessageInfo();
			error.setStatus("2");
			error.setMessage(context.getString(R.string.valid_timeout));
			response = error;
		}else{
			int siteUse = 1;
			boolean useHttps = SessionPreferences.getInstance(context).getHttps();
			// The primary server is tried at i=0 and i=1. After the second failure, the catch
			// resets i to 0 and the increment makes it 1, giving one backup attempt. siteUse is
			// then 0, so the loop ends on the next failure.
			for (int i = 0; i < 2; i++) {
				try {
					if (isCancelled())
						return null;
					if (useHttps) {

						SslHelper.init();
						if (!endpointUrl.contains("https:"))
							endpointUrl = endpointUrl.replaceFirst("http:",
									"https:");
						// The transport is local to each attempt, so no reference to it is kept
						// after callService returns.
						HttpTransportSE androidHttpTranport = new HttpTransportSE(
								endpointUrl, defaultTimeout);
						androidHttpTranport.debug = false;
						androidHttpTranport.call(namespace + methodName,
								envelope);
					} else {
						HttpTransportSE androidHttpTranport = new HttpTransportSE(
								endpointUrl, defaultTimeout);
						androidHttpTranport.debug = false;
						androidHttpTranport.call(namespace + methodName,
								envelope);
					}
					// A plain Object marks that the call completed. The reply itself is read from
					// envelope below.
					result = new Object();
					break;
				} catch (Exception e) {
					ErrorMessageInfo error = new ErrorMessageInfo();
					result = error;
					error.setStatus("2");
					error.setMessage(context.getString(R.string.error_in_connect));

					// after the second failure on the primary server, retry once on the backup server
					if (siteUse == 1 && i == 1
							&& app.util.StringUtils.isNotEmpty(SessionPreferences
							.getInstance(context).getBackupServerIp())
							&& app.util.StringUtils.isNotEmpty(SessionPreferences
							.getInstance(context).getBackupPort())) {
						// The backup URL uses http and the same service path. getBackupHttps
						// decides whether the next pass upgrades it.
						endpointUrl = "http://"
								+ SessionPreferences.getInstance(context).getBackupServerIp() + ":"
								+ SessionPreferences.getInstance(context).getBackupPort()
								+ "/uPay/services/EVDOperation?WSDL";
						useHttps = SessionPreferences.getInstance(context).getBackupHttps();
						siteUse = 0;
						i = 0;
					}
				}
			}

			if (result instanceof ErrorMessageInfo) {
				response = (ErrorMessageInfo) result;
			} else {
				Object resultLocalVoucherList = new Vector<SoapObject>();
				if (envelope.bodyIn instanceof SoapObject) {
					try {

						// A SoapPrimitive reply matches neither branch and leaves response null. A
						// single SoapObject is read as a server error and a Vector as status plus
						// rows.
						if (!(envelope.getResponse() instanceof SoapPrimitive))
							if (!(envelope.getResponse() instanceof Vector))
								response = parseErrorResponse((SoapObject) envelope.getResponse());
							else {
								resultLocalVoucherList = (Vector<SoapObject>) envelope.getResponse();
								if (resultLocalVoucherList != null)
									response = parseDenominations((Vector<SoapObject>) resultLocalVoucherList);
							}
					} catch (SoapFault e1) {
						e1.printStackTrace();
						// The error builders here always receive 1 rather than requestCode.
						response = ErrorResponses.buildConnectionError(context, 1);
					}
				} else if (envelope.bodyIn instanceof SoapFault) {
					response = ErrorResponses.buildConnectionError(context, 1);
				} else {
					response = ErrorResponses.buildNonFaultError(context, 1);
				}
			}
		}
		return response;
	}

	/**
	 * Element 0 is a status header. A status other than 0 returns an ErrorMessageInfo from
	 * AppUtils.handleSoapError, and a 0 header is removed from the vector before the rows are
	 * read. An empty vector gives an empty list.
	 */
	@SuppressWarnings("unchecked")
	private Object parseDenominations(Vector<SoapObject> result) {

		if (result.size() > 0) {
			SoapObject soapObject = (SoapObject) result.get(0);
			String status = soapObject.getPrimitivePropertySafelyAsString("status");
			if (!status.equalsIgnoreCase("0")) {
				ErrorMessageInfo error = new ErrorMessageInfo();
				error.setStatus(status);
				AppUtils.handleSoapError(error, soapObject, context, status);
				return error;
			}
			result.remove(0);
		}
		ArrayList<Denomination> denominations = new ArrayList<Denomination>();
		// The try wraps the whole loop, so the first bad row stops parsing and the rows read
		// before it are still returned. For example, a non-numeric productId on the third row
		// yields two denominations.
		try{
			for (SoapObject soapObject : result) {
				Denomination denomination = new Denomination();
				denomination.setProductId(Integer.parseInt(soapObject.getPrimitivePropertySafelyAsString("productId")));
				denomination.setId(Integer.parseInt(soapObject.getPrimitivePropertySafelyAsString("denominationId")));
				denomination.setValue(Double.parseDouble(soapObject.getPrimitivePropertySafelyAsString("productValue")));
				denomination.setSellingPrice(Double.parseDouble(soapObject.getPrimitivePropertySafelyAsString("sellingPrice")));
				denomination.setLogo(soapObject.getPrimitivePropertySafelyAsString("logo"));
				denominations.add(denomination);
			}
		}catch (Exception e){
			e.printStackTrace();
		}
		return denominations;
	}

	/**
	 * Handles a reply that is a single SoapObject. It copies its status and lets handleSoapError
	 * complete the ErrorMessageInfo.
	 */
	private Object parseErrorResponse(SoapObject soapObject) {
		String status = soapObject
				.getPrimitivePropertySafelyAsString("status");
		ErrorMessageInfo error = new ErrorMessageInfo();
		error.setStatus(status);
		AppUtils.handleSoapError(error, soapObject, context, status);
		return error;
	}

	/**
	 * Copies each ServiceRequest's name, type and value into a PropertyInfo in list order.
	 */
	public SoapObject buildRequest() {
		SoapObject request = new SoapObject(namespace, methodName);
		for (ServiceRequest sr : denominations) {
			PropertyInfo pi = new PropertyInfo();
			pi.setName(sr.getName());
			pi.setType(sr.getType());
			pi.setValue(sr.getValue());
			request.addProperty(pi);
		}
		return request;
	}

	@Override
	protected Object doInBackground(Object... params) {
		// params[0] must be a Context. Whenever a second argument is present, the second check
		// assigns it as the parameter list whatever its type.
		context = (Context) params[0];
		if (params.length > 1 && params[1] instanceof ArrayList)
			denominations = (ArrayList<ServiceRequest>) params[1];
		if (params.length > 1)
			denominations = (ArrayList<ServiceRequest>) params[1];
		// Must run before callService, which reads endpointUrl.
		resolveEndpoint();
		if (!AppUtils.isNetworkAvailable(context)) {
			// No network
			ErrorMessageInfo error = new ErrorMessageInfo();
			error.setStatus("2");
			error.setMessage(context.getString(R.string.internet_not_available));
			return error;
		} else {
			return callService();
		}
	}

	private void resolveEndpoint() {
		SessionPreferences pHelper = SessionPreferences.getInstance(context);
		// Rebuilt from SessionPreferences on each run, which discards a backup or https URL left
		// by an earlier run.
		endpointUrl = "http://"
				+ pHelper.getServerIp() + ":"
				+ pHelper.getPort()
				+ "/uPay/services/EVDOperation?WSDL";
	}

	@Override
	protected void onPostExecute(Object result) {

		if (result != null) {
			if (result instanceof ErrorMessageInfo){
				// The substring test is applied to every ErrorMessageInfo, including the
				// no-network and timeout errors. A server error whose message holds any of the
				// listed markers is therefore passed to onSuccess.
				ErrorMessageInfo error = (ErrorMessageInfo) result;
				// a "success" message is reported as an empty list
				if (error.getMessage().contains("success") || error.getMessage().contains("Success")
						|| error.getMessage().contains("بنجاح"))
					callback.onSuccess(new ArrayList<Denomination>(), requestCode);
				else
					callback.onError(
							(ErrorMessageInfo) result);
			}
			else
				callback.onSuccess(result, requestCode);
		}
	}
}
