/*
 * Fetches a list of orders from the dranoto SOAP service in the background and reports it to a
 * TaskCallback on the UI thread, either as an ArrayList of MerchantProfile or as an
 * ErrorMessageInfo. doInBackground takes a Context and an optional ServiceRequest list, builds the
 * primary URL from Preferences, checks connectivity and then calls callService. callService sends
 * the request, tries the primary server twice and then a backup server once, and passes the
 * envelope body to parseList or parseError. onPostExecute sends errors to onError and any other
 * non-null result to onSuccess along with the requestType.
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
import app.billing.MerchantProfile;
import app.billing.Preferences;
import app.billing.ServiceRequest;
import app.billing.Setting;
import app.crypto.ErrorResponses;
import app.util.AppUtils;
import app.util.SslHelper;
import app.util.StringUtils;
import app.callback.TaskCallback;

public class OrdersListTask extends AsyncTask<Object, Void, Object> {

	/**
	 * Request parameters read by buildRequest; this stays an empty list unless doInBackground
	 * receives a second argument, which then replaces it.
	 */
	private ArrayList<ServiceRequest> params = new ArrayList<ServiceRequest>();
	private static String namespace = "http://webServices.dranoto.welmevan.com/";
	private static String methodName = "getOrdersList";
	
	private Context context;
	private TaskCallback listener;
	private int requestType;
	/**
	 * Static, so it is shared by every OrdersListTask; resolveServiceUrl resets it on each run,
	 * and callService may rewrite it to HTTPS or to the backup server.
	 */
	private static String serviceUrl;

	public OrdersListTask(TaskCallback listener, int requestType) {
		this.listener = listener;
		this.requestType = requestType;
	}
	
	/**
	 * Returns an ErrorMessageInfo or the order list from parseList; it returns null for a
	 * primitive response or when getResponse throws a SoapFault.
	 */
	private Object callService() {
		
		SoapObject request = null;
		
		SoapSerializationEnvelope envolope = new SoapSerializationEnvelope(SoapSerializationEnvelope.VER11);
		request = this.buildRequest();
		envolope.setOutputSoapObject(request);
		
		Object response = new Object();

		// The setting is converted from seconds to milliseconds for HttpTransportSE; zero is
		// rejected before any network call is made.
		int timeout = Setting.getInstance(context).getSessionTimeoutDefault() * 1000;
		ErrorMessageInfo errorMessage = new ErrorMessageInfo();
		if (timeout == 0){			
			errorMessage.setStatus("2");
			errorMessage.setMessage(context.getString(R.string.valid_timeout));
			return errorMessage;
		}
		
		// Both the primary and the backup settings come from Preferences.getInstance, which is
		// called again at each use below.
		boolean useHttps = Preferences.getInstance(context).getHttps();
			
		boolean isPrimary = true;
		// The primary server gets tries at i = 0 and i = 1. After the second failure, if a backup
		// IP and port exist, i is set to 0 and the continue raises it to 1, so the backup gets one
		// try. Success breaks out immediately.
		for(int i = 0; i< 2; i++){
			try {
				
				if (useHttps) {
				
					SslHelper.init();
					// The HTTPS form is written back into the static URL, so it persists for later
					// attempts in this run.
					if(!serviceUrl.contains("https:")) {
						serviceUrl = serviceUrl.replaceFirst("http:", "https:");
					}
				}
				
				HttpTransportSE httpTransport = new HttpTransportSE(serviceUrl, timeout);
				httpTransport.debug = false;
				httpTransport.call(namespace+methodName, envolope);
				// A plain Object marks success; the response itself is taken from envolope.bodyIn
				// after the loop.
				response = new Object();
			}
			catch (Exception ex) {
				// Every failure overwrites the previous error, so only the last attempt's message
				// is returned.
				errorMessage = new ErrorMessageInfo();
				response = errorMessage;
				errorMessage.setStatus("2");
				errorMessage.setMessage(context.getString(R.string.error_in_connect));
				
				// after the second failure switch once to the fallback server and try it one more time
				if(isPrimary && i== 1 && StringUtils.isNotEmpty(Preferences.getInstance(context).getBackupServerIp()) && StringUtils.isNotEmpty(Preferences.getInstance(context).getBackupPort())){
					// The backup URL starts as http; if the backup HTTPS flag is set, the next
					// iteration rewrites it before calling.
					serviceUrl = "http://" + Preferences.getInstance(context).getBackupServerIp() + ":" + Preferences.getInstance(context).getBackupPort() + "/uPay/services/"+"dranoto?wsdl";
					useHttps = Preferences.getInstance(context).getBackupHttps();
					isPrimary = false;
					i=0;
				}
				continue;
			}
			break;
		}
			
		if(response instanceof ErrorMessageInfo) {
			return (ErrorMessageInfo)response;
		}
		else {
			response = envolope.bodyIn;
			
			// A SoapObject body is dispatched on getResponse: a Vector goes to parseList, a
			// primitive falls through to return null, and anything else is cast to SoapObject for
			// parseError.
			if(response instanceof SoapObject) {				
	        	try {
	        		if(envolope.getResponse() instanceof SoapPrimitive) {
	        			// primitive responses are not handled
        			}
        			else if(envolope.getResponse() instanceof Vector<?>) {
        				response =  (Vector<SoapObject>) envolope.getResponse();
        				if(response != null)
        					return parseList((Vector<SoapObject>) response);
        			}
        			else {
        				return this.parseError((SoapObject)envolope.getResponse());
        			}
	        	} catch (SoapFault e) {	        		
					e.printStackTrace();
				}
			}
			else if(response instanceof SoapFault) {
				return ErrorResponses.buildConnectionError(context, requestType);
			}
			else {
				return ErrorResponses.buildNonFaultError(context, requestType);
			}
			
			return null;
		}
	}
	
	private void resolveServiceUrl(){
		
		Preferences merchantSettings = Preferences.getInstance(context);
		// Host and port come from Preferences, and the path is fixed to the dranoto service's WSDL
		// endpoint.
		serviceUrl = "http://" + merchantSettings.getServerIp() + ":" + merchantSettings.getPort() + "/uPay/services/"+"dranoto?wsdl";
	}
	
	/**
	 * Element 0 is a status header. A status other than 0, compared ignoring case, yields an
	 * ErrorMessageInfo built by AppUtils.handleSoapError; otherwise the header is removed and
	 * every remaining element becomes one order.
	 */
	private Object parseList(Vector<SoapObject> resultsRequestSOAP) {
		
		SoapObject resobj = null;
		
		if(resultsRequestSOAP.size() > 0) {
			resobj = (SoapObject)resultsRequestSOAP.get(0);
							
			String status = resobj.getPrimitivePropertySafelyAsString("status");
						
			if(!status.equalsIgnoreCase("0")) {
				ErrorMessageInfo errorMessageInfo = new ErrorMessageInfo();
				errorMessageInfo.setStatus(status);
				AppUtils.handleSoapError(errorMessageInfo, resobj, context, status);
				return errorMessageInfo;
			}
			else
				resultsRequestSOAP.remove(0);
		}
		
		// SOAP parsing
		ArrayList<MerchantProfile> orders = new ArrayList<MerchantProfile>();
		
		MerchantProfile order = null;
		
		for(SoapObject soFar : resultsRequestSOAP) {
			
			// A new MerchantProfile is made for each remaining element. Order fields go into
			// setters with other names, for example transId into setTerminalId, amount into
			// setMerchantId and orderId into setDeviceSerial, so code reading the list must use
			// the same mapping.
			order = new MerchantProfile();
			
			order.setTerminalId(soFar.getPrimitivePropertySafelyAsString("transId"));
			order.setMerchantId(soFar.getPrimitivePropertySafelyAsString("amount"));
			order.setDeviceSerial(soFar.getPrimitivePropertySafelyAsString("orderId"));
			order.setReceiptFooter(soFar.getPrimitivePropertySafelyAsString("info"));
			order.setRegion(soFar.getPrimitivePropertySafelyAsString("orderStatus"));
			order.setTitle( soFar.getPrimitivePropertySafelyAsString("productType"));
			order.setAddress(soFar.getPrimitivePropertySafelyAsString("orderType"));
			order.setTellerName(soFar.getPrimitivePropertySafelyAsString("transType"));
			order.setHeaderText(soFar.getPrimitivePropertySafelyAsString("denominationId"));
			order.setLabelAr(soFar.getPrimitivePropertySafelyAsString("denominationLocalName"));
			order.setLabelEn(soFar.getPrimitivePropertySafelyAsString("denominationLatinName"));
			order.setBankName(soFar.getPrimitivePropertySafelyAsString("productId"));
			// Boolean.parseBoolean returns true only for the text true in any letter case; every
			// other value gives false.
			order.setEnabled(Boolean.parseBoolean(soFar.getPrimitivePropertySafelyAsString("printable")));
			order.setBatchNo(soFar.getPrimitivePropertySafelyAsString("dateCreated"));
			// If reading the mobile number throws, the exception is printed and the order is still
			// added, with its operator id left unset.
			try {
				order.setOperatorId(soFar.getPrimitivePropertySafelyAsString("merchantMobileNo"));
			}catch (Exception ex) {
				ex.printStackTrace();
			}

			orders.add(order);
			
		}
		
		return orders;
	}
	
	/*****
	 * Parsing error response from SOAP object
	 */
	private Object parseError(SoapObject soapObject) {
		
		String status = soapObject.getPrimitivePropertySafelyAsString("status");
		
		ErrorMessageInfo errorMessageInfo = new ErrorMessageInfo();
		errorMessageInfo.setStatus(status);
		AppUtils.handleSoapError(errorMessageInfo, soapObject, context, status);
		
		return errorMessageInfo;
	}
	
	/*****
	 * Create SOAP request
	 */
	public SoapObject buildRequest() {
		
		// Each ServiceRequest becomes a property with its name, type and value, added in list
		// order; with no parameters the request carries no properties.
		SoapObject request = new SoapObject(namespace, methodName);
	
		for(ServiceRequest param :  params) {
			
			PropertyInfo propertyInfo=new PropertyInfo();
			propertyInfo.name = param.getName();
			propertyInfo.type = param.getType();
			propertyInfo.setValue(param.getValue());
			
			request.addProperty(propertyInfo);	
		}
		
		return request;
	}
	
	@Override
	protected Object doInBackground(Object... params) {
		// params[0] must be a Context. An optional params[1] must be an ArrayList of
		// ServiceRequest and replaces the default list before buildRequest runs.
		context = (Context)params[0];
		
		if(params.length > 1)
			this.params = (ArrayList<ServiceRequest>)params[1];
		
		// The URL is rebuilt on every run because the static field may still hold an HTTPS or
		// backup URL left by an earlier task.
		this.resolveServiceUrl();
		
		if(!AppUtils.isNetworkAvailable(context)) {
			ErrorMessageInfo errorMessage=new ErrorMessageInfo();
			errorMessage.setStatus("2");
			errorMessage.setMessage(context.getString(R.string.internet_not_available));
			return errorMessage;
		}
		else
			return this.callService();
	}
	
	@Override
	protected void onPostExecute(Object result) {		
		// A null result from callService causes no callback, so the listener hears nothing in that
		// case.
		if(result != null) {
			if(result instanceof ErrorMessageInfo) {
				listener.onError((ErrorMessageInfo)result);
			}
			else
				listener.onSuccess((Object)result, requestType);
		}
	}
}
