/*
 * Shows detailed voucher sales for one vendor over a date range the user picks. The vendor comes
 * from the fragment arguments: VOCUHER_SELECTED_VENDOR_NAME is used for the screen title and
 * VOCUHER_SELECTED_VENDOR for the request. bindViews makes the date fields read-only, fills them
 * with yesterday and today, and sends touches to onTouch, which opens a DatePickerFragment that
 * writes back through setDateText. search validates both dates, puts up the progress layout and
 * starts a VoucherSalesReportDetailsTask with this fragment as callback. onSuccess (type 2) or
 * onError hides the progress layout and passes a ParcelableStrings list to showResults.
 */
package app.report.ui;

import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.welmevan.quickPay.R;

import app.adapter.DatePickerFragment;
import app.adapter.SalesReportAdapter;
import app.billing.ErrorMessageInfo;
import app.billing.ParcelableStrings;
import app.callback.TaskCallback;
import app.crypto.ErrorResponses;
import app.recycler.AdapterDecorator;
import app.recycler.HeaderAdapterWrapper;
import app.soap.PaymentRequestFactory;
import app.soap.VoucherSalesReportDetailsTask;
import app.util.MessageUtil;
import app.util.StringUtils;

import java.util.ArrayList;
import java.util.Date;

public class SalesDetailsReportFragment extends Fragment implements View.OnClickListener, AdapterView.OnItemClickListener, View.OnTouchListener, TaskCallback {
	public static final String TAG = SalesDetailsReportFragment.class.getSimpleName();
	private RecyclerView detailsList; 
	private SalesReportAdapter adapter;
	private EditText fromDateInput;
	private EditText toDateInput;
	private ImageButton searchButton;
	private ViewGroup inquiryPanel;
	private VoucherSalesReportDetailsTask reportTask;
	private FrameLayout progressLayout; 
	private TextView emptyView;
	/**
	 * Replaced on every showResults call; this is the list onSaveInstanceState writes under LIST.
	 */
	private ArrayList<ParcelableStrings> salesItems = new ArrayList<>();


	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
	}


	private void bindViews(View v){
		detailsList = (RecyclerView) v.findViewById(R.id.rv_products); 
		fromDateInput = (EditText) v.findViewById(R.id.txt_from_date);
		toDateInput = (EditText) v.findViewById(R.id.txt_to_date);
		// With clicks and focus turned off the fields never open a keyboard, so dates only change
		// through the picker.
		fromDateInput.setOnTouchListener(this);	
		fromDateInput.setClickable(false);
		fromDateInput.setFocusable(false);
		fromDateInput.setFocusableInTouchMode(false);
		toDateInput.setOnTouchListener(this);	
		toDateInput.setClickable(false);
		toDateInput.setFocusable(false);
		toDateInput.setFocusableInTouchMode(false);

		emptyView = (TextView) v.findViewById(R.id.empty_view);
		TextView title =  (TextView)v.findViewById(R.id.screenTitle);
		// getArguments() must be non-null here; the title is the fixed report name, a dash, and
		// the vendor name argument.
		title.setText(getString(R.string.sales_details_report)+ " - "+getArguments().getString("VOCUHER_SELECTED_VENDOR_NAME"));
		searchButton = (ImageButton)v.findViewById(R.id.btn_search);
		searchButton.setOnClickListener(this);

		// Default range: yesterday to today
		Date date = new Date();
		// Date months start at zero and years at 1900, so both are corrected. The parts are joined
		// with slashes and no padding, for example 7/11/ followed by the year.
		toDateInput.setText(date.getDate()+"/"+((date.getMonth()+1))+"/"+(date.getYear()+1900));
		// Subtracting 86,400,000 ms (one day, within int range) from now gives the default from
		// date.
		date = new Date(date.getTime() - (1000*60*60*24*1));
		fromDateInput.setText(date.getDate()+"/"+((date.getMonth()+1))+"/"+(date.getYear()+1900));


		inquiryPanel = (ViewGroup)v.findViewById(R.id.panel_inquiry);
		progressLayout = (FrameLayout)v.findViewById(R.id.progress_layout);
	}


	/**
	 * An empty list swaps the RecyclerView for the empty view. Otherwise a fresh layout manager
	 * and adapter chain (SalesReportAdapter, then AdapterDecorator, then HeaderAdapterWrapper) is
	 * set on each call.
	 */
	private void showResults(ArrayList<ParcelableStrings> salesReports) {
		salesItems = salesReports;	

		if(salesItems.size() > 0){
			detailsList.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
			adapter = new SalesReportAdapter(getActivity(), salesItems, null);
			AdapterDecorator decorator = new AdapterDecorator(adapter);
			detailsList.setAdapter(new HeaderAdapterWrapper(decorator));
			adapter.notifyDataSetChanged();	
			emptyView.setVisibility(View.GONE);
			detailsList.setVisibility(View.VISIBLE);

		}else{
			emptyView.setVisibility(View.VISIBLE);		
			detailsList.setVisibility(View.GONE);
		}


	}

	/**
	 * Returns false at the first empty field, checking from before to, so only one message is
	 * raised per attempt.
	 */
	private boolean validateDates() {
		if( !StringUtils.checkNotEmpty(fromDateInput, this.getString(R.string.date_not_available) ) ) {
			return false; 
		}
		if( !StringUtils.checkNotEmpty(toDateInput, this.getString(R.string.date_not_available) ) ) {
			return false; 
		}
		return true;
	}

	private void search() {
		if(validateDates()) 
		{
			// The inquiry panel stays hidden until onSuccess with type 2 or onError makes it
			// visible again.
			progressLayout.setVisibility(View.VISIBLE);
			inquiryPanel.setVisibility(View.GONE); 		
			try {
				// Type 2 has to match the value onSuccess checks, or the results are ignored.
				reportTask = new VoucherSalesReportDetailsTask(this, 2);				
				// THREAD_POOL_EXECUTOR lets the task run alongside other AsyncTasks instead of
				// waiting in the default serial queue. The request carries both date strings as
				// shown, the locale override and the vendor id from the arguments.
				reportTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, getContext(), PaymentRequestFactory.buildStatementRequest(fromDateInput.getText().toString(), toDateInput.getText().toString(), ErrorResponses.getLocaleOverride(getActivity()), getArguments().getString("VOCUHER_SELECTED_VENDOR")));
			} catch (Exception e) {
				// Exceptions thrown while building or starting the request stop here after being
				// printed, so they never reach onClick.
				e.printStackTrace();
			}

		}
	}


	/**
	 * Maps type 1 to the from field and type 2 to the to field; any other value returns without
	 * changing either field.
	 */
	private void setDateText(String date, int type)  {
		EditText dateText = null;
		if(type == 1) {
			dateText = fromDateInput;
		}else if(type == 2 ) {
			dateText = toDateInput;
		}else {
			return;
		}
		dateText.setText(date);				
	}

	@Override
	public void onSuccess(Object results, int type) {

		// The log call comes before the attachment check, so results are logged even when they are
		// then dropped.
		Log.d(TAG, " onServiceSuccess------>" + results);
		// A null fragment manager means the fragment is detached, so the views are not updated.
		if(getFragmentManager() == null) { return; }

		if(type == 2){
			showResults((ArrayList<ParcelableStrings>)results);
			progressLayout.setVisibility(View.GONE);
			inquiryPanel.setVisibility(View.VISIBLE); 
		}
	}


	@Override
	public void onError(ErrorMessageInfo errorInfo) {
		Log.d(TAG, " ErrorMessageInfo------>" + errorInfo);
		if(getFragmentManager() == null) { return; }
		progressLayout.setVisibility(View.GONE);
		inquiryPanel.setVisibility(View.VISIBLE); 
		// The message and the status in brackets are shown on the list view, for example
		// Failed(2).
		MessageUtil.showMessage(detailsList, errorInfo.getMessage()+"("+errorInfo.getStatus()+")", 0);
		// The empty list clears the stored results and brings up the empty view.
		showResults(new ArrayList<ParcelableStrings>());
	}


	@Override
	public void onClick(View v) {
		if(v.getId() == R.id.btn_search ) {
			search();
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);		
		View v = inflater.inflate(R.layout.sales_report_details_list_activity2, container, false);

		bindViews(v);
		
		return v;
	} 

 

	@Override
	public void onSaveInstanceState(Bundle outState) {	
		super.onSaveInstanceState(outState);	
		outState.putString("FROM_DATE", this.fromDateInput.getText().toString());
		outState.putString("TO_DATE", this.toDateInput.getText().toString());
		outState.putParcelableArrayList("LIST", salesItems);
	}


	private DatePickerFragment.DatePickerListener datePickerListener = new DatePickerFragment.DatePickerListener(){

		@Override
		public void onDateSelected(String date, int dateType) {
			setDateText(date, dateType);		
		}	
	};


	@Override
	public boolean onTouch(View v, MotionEvent event) {

		// Only the down event opens a picker, so one tap gives one dialog.
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			final int dateType;
			if( v.getId() == R.id.txt_from_date) {
				dateType = 1;
			}else if(v.getId() == R.id.txt_to_date ){
				dateType = 2;
			}else {
				dateType = 0;
			}	

			DatePickerFragment datePickerFragment = new DatePickerFragment();
			datePickerFragment.setListener(datePickerListener);
			datePickerFragment.setDateType(dateType);

			datePickerFragment.show((getActivity()).getFragmentManager(), "datePicker");
		}		
		// Returning false does not consume the touch.
		return false;
	}

}
