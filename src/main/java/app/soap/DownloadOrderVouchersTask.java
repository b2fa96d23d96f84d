/*
 * Downloads the vouchers of a terminal order from a SOAP service on a background thread and passes
 * a Voucher list, or an ErrorMessageInfo, to a TaskCallback. doInBackground stores the Context and
 * optional parameters and calls resolveEndpoint. callService then sends the envelope from
 * buildRequest, making two attempts on the primary server and one on a configured backup. A
 * successful reply is read by parseVouchers or parseErrorResponse. onPostExecute disconnects the
 * transport and sends errors to onError and other non-null results to onSuccess.
 */
package app.soap;

import android.content.Context;
import android.os.AsyncTask;

import com.welmevan.quickPay.R;

import java.util.ArrayList;
import java.util.Calendar;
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
import app.billing.Voucher;
import app.callback.TaskCallback;
import app.crypto.ErrorResponses;
import app.util.AppUtils;
import app.util.SslHelper;
import app.util.StringUtils;

public class DownloadOrderVouchersTask extends AsyncTask<Object, Void, Object> {
	
	/**
	 * A field so that onCancelled and onPostExecute can reach the connection of the last attempt.
	 */
	HttpTransportSE transport;
	
	private Context context;
	private int requestCode;
	/**
	 * Sent by buildRequest in list order. The list is empty unless doInBackground receives a
	 * second argument.
	 */
	private ArrayList<ServiceRequest> properties = new ArrayList<ServiceRequest>();
	private TaskCallback callback;

	private static String namespace = "http://webServices.dranoto.welmevan.com/";
	private static String methodName = "downloadTerminalOrderVouchers";
	/**
	 * Static and shared by all instances. Each run resets it through resolveEndpoint before
	 * callService may rewrite it to https or to the backup server.
	 */
	private static String endpointUrl;

	public DownloadOrderVouchersTask(TaskCallback callback, int requestCode) {
		super();
		this.callback = callback;
		this.requestCode = requestCode;
	}

	/**
	 * Returns null when cancelled before an attempt, when the reply is a SoapPrimitive, or when
	 * getResponse throws a SoapFault. Otherwise it returns an ErrorMessageInfo or the voucher
	 * list.
	 */
	private Object callService() {

		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
		envelope.setOutputSoapObject(buildRequest());
		Object result=null;
		Object response = null;
		int defaultTimeout = Setting.getInstance(context).getSessionTimeoutDefault();
		// Converts seconds to the milliseconds HttpTransportSE expects, so 45 becomes 45000. A
		// zero setting produces a status 2 error without any network call.
		defaultTimeout = defaultTimeout*1000;
		if(defaultTimeout==0){
			ErrorMessageInfo error = new ErrorMessageInfo();
			error.setStatus("2");
			error.setMessage(context.getString(R.string.valid_timeout));
			response = error;
		}else{
			int siteUse = 1;
			boolean useHttps = Preferences.getInstance(context).getHttps();
			// The loop index runs through 0 and 1 on the primary. After the second failure, the
			// catch sets i to 0 and the increment makes it 1, giving one attempt on the backup.
			// siteUse becomes 0, so no second switch can happen.
			for (int i = 0; i < 2; i++) {
				try {
					if (isCancelled())
						return null;
					if (useHttps) {
						

						SslHelper.init();
						if (!endpointUrl.contains("https:"))
							endpointUrl = endpointUrl.replaceFirst("http:",
									"https:");
						transport = new HttpTransportSE(endpointUrl,
								defaultTimeout);
					} else {
						transport = new HttpTransportSE(endpointUrl,
								defaultTimeout);
					}
					transport.debug = false;
					
					transport.call(namespace + methodName, envelope);
					// Any non-error object marks success. The reply data lives in envelope.bodyIn,
					// not in result.
					result = new Object();
					break;
				} catch (Exception e) {
					ErrorMessageInfo error = new ErrorMessageInfo();
					// Overwritten on every failed attempt, so after the loop it holds the last
					// attempt's error.
					result = error;
					error.setStatus("2");
					error.setMessage(context.getString(R.string.error_in_connect));

					// after the second failure on the primary server, retry once on the backup server
					if (siteUse == 1 && i == 1
							&& app.util.StringUtils.isNotEmpty(Preferences.getInstance(context).getBackupServerIp())
							&& app.util.StringUtils.isNotEmpty(Preferences.getInstance(context).getBackupPort())) {
						// The backup URL is built with http and the same path. Whether it is
						// upgraded to https on the next pass depends on getBackupHttps.
						endpointUrl = "http://"
								+ Preferences.getInstance(context).getBackupServerIp() + ":"
								+ Preferences.getInstance(context).getBackupPort()
								+ "/uPay/services/dranoto?wsdl";
						useHttps = Preferences.getInstance(context).getBackupHttps();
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

						// A SoapPrimitive reply matches no branch here and leaves response null,
						// so neither callback runs. A single SoapObject is read as a server error
						// and a Vector as the voucher list.
						if (!(envelope.getResponse() instanceof SoapPrimitive)){
							if (!(envelope.getResponse() instanceof Vector))
								response = parseErrorResponse((SoapObject) envelope.getResponse());
							else {
								resultLocalVoucherList = (Vector<SoapObject>) envelope.getResponse();
								if (resultLocalVoucherList != null)
									response = parseVouchers((Vector<SoapObject>) resultLocalVoucherList);
							}
						}
					} catch (SoapFault e1) {
						// A SoapFault while reading the reply is only logged, and response stays
						// null.
						e1.printStackTrace();
					}
				} else if (envelope.bodyIn instanceof SoapFault) {
					response = ErrorResponses.buildConnectionError(context, requestCode);
				} else {
					response = ErrorResponses.buildNonFaultError(context, requestCode);
				}
			}
		}
		return response;
	}
	
	private void resolveEndpoint() {
		Preferences pHelper = Preferences.getInstance(context);
		// Rebuilt from the stored primary server address and port on every run, which clears a
		// backup or https URL left by an earlier run.
		endpointUrl = "http://"
				+ pHelper.getServerIp() + ":"
				+ pHelper.getPort()
				+ "/uPay/services/dranoto?wsdl";
	}

	/**
	 * Element 0 is a status header. A status other than 0 returns an ErrorMessageInfo filled by
	 * AppUtils.handleSoapError. A 0 header is removed from the passed vector so only voucher rows
	 * are looped over. An empty vector returns an empty list.
	 */
	@SuppressWarnings("unchecked")
	private Object parseVouchers(Vector<SoapObject> result) {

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
		ArrayList<Voucher> vouchers = new ArrayList<Voucher>();
		for (SoapObject soapObject : result) {
			Voucher voucher = new Voucher();
			// Any exception in a row, including a bad transaction date, discards every voucher
			// parsed so far and returns a non-fault error for the whole reply.
			try {
				voucher.setProductId(Integer.parseInt(soapObject.getPrimitivePropertySafelyAsString("productId")));
				voucher.setProductValue(Double.parseDouble(soapObject.getPrimitivePropertySafelyAsString("productValue")));
				String expireDate = soapObject.getPrimitivePropertySafelyAsString("voucherExpieredDate");
				if(app.util.StringUtils.isNotEmpty(expireDate)){
					// Only a four-character value is read. The last two characters prefixed with
					// 20 form the year, and the first two minus one form the zero-based Calendar
					// month, so a leading 11 gives month index 10. The day is set to 1 and the
					// time of day stays the current time.
					if(expireDate.length()==4){
						Calendar cal = Calendar.getInstance();
						cal.set(Calendar.YEAR, Integer.valueOf("20"+expireDate.substring(2)));
						cal.set(Calendar.MONTH, Integer.valueOf(expireDate.substring(0, 2))-1);
						cal.set(Calendar.DAY_OF_MONTH, 1);
						voucher.setExpireDate(cal.getTime());
					}
				}
				voucher.setPin1(soapObject.getPrimitivePropertySafelyAsString("voucherPin1"));
				voucher.setSerial(soapObject.getPrimitivePropertySafelyAsString("voucherSerialNo"));
				voucher.setEncryptionKey(soapObject.getPrimitivePropertySafelyAsString("encryptionKey"));
				// REDOWNLOAD, compared without case, gives status 2, and any other value gives 4.
				voucher.setStatus(soapObject.getPrimitivePropertySafelyAsString("voucherStatus").
						equalsIgnoreCase("REDOWNLOAD") ? 2 : 4);
				voucher.setTransDate(StringUtils.parseDate(soapObject.getPrimitivePropertySafelyAsString("voucherTransDate")));
				vouchers.add(voucher);
			} catch (Exception e) {
				e.printStackTrace();
				return ErrorResponses.buildNonFaultError(context, requestCode);
			}
		}
		return vouchers;
	}

	
	/**
	 * Handles a reply that is a single SoapObject. It copies the status and lets handleSoapError
	 * fill in the rest of the ErrorMessageInfo.
	 */
	private Object parseErrorResponse(SoapObject soapObject) {
		String status = soapObject.getPrimitivePropertySafelyAsString("status");
		ErrorMessageInfo error = new ErrorMessageInfo();
		error.setStatus(status);
		AppUtils.handleSoapError(error, soapObject, context, status);
		return error;
	}

	/**
	 * Each ServiceRequest becomes one PropertyInfo with its name, type and value, added in list
	 * order.
	 */
	public SoapObject buildRequest() {
		SoapObject request = new SoapObject(namespace, methodName);
		for (ServiceRequest sr : properties) {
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
		// params[0] must be a Context, and params[1] is the optional parameter list.
		context = (Context) params[0];
		if (params.length > 1)
			properties = (ArrayList<ServiceRequest>) params[1];
		// Sets endpointUrl, which callService needs before its first attempt.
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
	
	@Override
	protected void onCancelled(Object result) {
		super.onCancelled(result);
		try{
			// Closes the last attempt's connection to abort an in-flight call. A failure here is
			// only logged.
			if(transport != null && transport.getServiceConnection() != null)
				transport.getServiceConnection().disconnect();
			}catch(Exception e){
				e.printStackTrace();
			}
	}

	@Override
	protected void onPostExecute(Object result) {
		
		try{
			if(transport != null && transport.getServiceConnection() != null)
				transport.getServiceConnection().disconnect();
			}catch(Exception e){
				e.printStackTrace();
			}
		// A null result, from a SoapPrimitive reply or a SoapFault, calls no callback.
		if (result != null) {
			if (result instanceof ErrorMessageInfo)
				callback.onError(
						(ErrorMessageInfo) result);
			else
				callback.onSuccess(result, requestCode);
		}
	}

}
