/*
 * Reads the user's language override and builds ErrorMessageInfo results for failed biller calls.
 * Each result carries a status code, a localized connection message and the biller id.
 */
package app.crypto;

import android.content.Context;

import com.welmevan.quickPay.R;

import app.billing.ErrorMessageInfo;
import app.util.AppConstants;

public class ErrorResponses{

	public static String getLocaleOverride(Context context)
	{
		// Mode 0 means a private preferences file. When no value is stored, the Arabic code is
		// returned.
		return context.getSharedPreferences("com.welmevan.orangeService", 0).getString("lang_locale_override", AppConstants.arabicLanguageCode);
	}
	
	public static ErrorMessageInfo buildNonFaultError(Context context, int billerId){
		ErrorMessageInfo mResp = new ErrorMessageInfo();
		mResp.setStatus("10-2");
		mResp.setMessage("NonFault Error" + " - " + context.getString(R.string.error_in_connect));
		mResp.setProcessId(billerId);
		return mResp;
	}
	
	/**
	 * The return type is Object, so callers must cast the result to ErrorMessageInfo.
	 */
	public static Object buildConnectionError(Context context, int billerId){
		ErrorMessageInfo mResp = new ErrorMessageInfo();
		mResp.setStatus("20-2");
		mResp.setMessage("Connection Error" + " - " + context.getString(R.string.error_in_connect));
		mResp.setProcessId(billerId);
		return mResp;
	}
}
