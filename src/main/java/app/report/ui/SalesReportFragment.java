/*
 * Produces a summary sales report for a user-chosen date range and lists the returned
 * ParcelableStrings rows. onCreateView sets a fixed title, calls bindViews and then applies the
 * theme to the inflated tree. bindViews wires the read-only date fields to onTouch and fills them
 * with yesterday and today. Picking a date goes through a DatePickerFragment back to setDateText.
 * The search button validates both fields, swaps the inquiry panel for the progress layout and
 * runs a SalesReportSummaryTask, whose onSuccess (type 2) or onError restores the panel and feeds
 * showResults.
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
import app.soap.SalesReportSummaryTask;
import app.util.MessageUtil;
import app.util.StringUtils;
import app.util.ViewStyler;

import java.util.ArrayList;
import java.util.Date;

public class SalesReportFragment extends Fragment implements View.OnClickListener, AdapterView.OnItemClickListener, View.OnTouchListener, TaskCallback {
	public static final String TAG = SalesReportFragment.class.getSimpleName();
	private RecyclerView salesList; 
	private SalesReportAdapter adapter;
	private EditText fromDateInput;
	private EditText toDateInput;
	private ImageButton searchButton;
	private ViewGroup inquiryPanel;
	private SalesReportSummaryTask reportTask;
	private FrameLayout progressLayout; 
	private TextView emptyView;
	/**
	 * Starts empty and is replaced by each showResults call; onSaveInstanceState stores whatever
	 * it holds under LIST.
	 */
	private ArrayList<ParcelableStrings> salesItems = new ArrayList<>();


	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
	}


	private void bindViews(View v){
		salesList = (RecyclerView) v.findViewById(R.id.rv_products); 
		fromDateInput = (EditText) v.findViewById(R.id.txt_from_date);
		toDateInput = (EditText) v.findViewById(R.id.txt_to_date);
		// Both date fields refuse focus and clicks, so changing a date needs the picker from
		// onTouch.
		fromDateInput.setOnTouchListener(this);	
		fromDateInput.setClickable(false);
		fromDateInput.setFocusable(false);
		fromDateInput.setFocusableInTouchMode(false);		
		toDateInput.setOnTouchListener(this);	
		toDateInput.setClickable(false);
		toDateInput.setFocusable(false);
		toDateInput.setFocusableInTouchMode(false);

		searchButton = (ImageButton)v.findViewById(R.id.btn_search);
		searchButton.setOnClickListener(this);
		     
		inquiryPanel = (ViewGroup)v.findViewById(R.id.panel_inquiry);
		progressLayout = (FrameLayout)v.findViewById(R.id.progress_layout);

		emptyView = (TextView) v.findViewById(R.id.empty_view);

		// Default range: yesterday to today
		Date date = new Date();
		// Fills the to date from today: getMonth is zero-based and getYear counts from 1900, so
		// both are adjusted, and the parts are joined unpadded as day/month/year.
		toDateInput.setText(date.getDate()+"/"+((date.getMonth()+1))+"/"+(date.getYear()+1900));
		// One day is 86,400,000 ms, which still fits in an int, so the from date is this moment
		// minus a day.
		date = new Date(date.getTime() - (1000*60*60*24*1));
		fromDateInput.setText(date.getDate()+"/"+((date.getMonth()+1))+"/"+(date.getYear()+1900));				
		reportTask = new SalesReportSummaryTask(this, 2);
	}


	/**
	 * Rows present: a new layout manager and a new SalesReportAdapter are created, wrapped in
	 * AdapterDecorator and HeaderAdapterWrapper, and set on the list. No rows: only the empty view
	 * shows.
	 */
	private void showResults(ArrayList<ParcelableStrings> salesReports) {
		salesItems = salesReports;	

		if(salesItems.size() > 0){
			salesList.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
			adapter = new SalesReportAdapter(getActivity(), salesItems, null);
			AdapterDecorator decorator = new AdapterDecorator(adapter);
			salesList.setAdapter(new HeaderAdapterWrapper(decorator));
			adapter.notifyDataSetChanged();	
			emptyView.setVisibility(View.GONE);
			salesList.setVisibility(View.VISIBLE);

		}else{
			emptyView.setVisibility(View.VISIBLE);		
			salesList.setVisibility(View.GONE);
		}


	}

	/**
	 * The from field is checked before the to field, and the check stops at the first empty one.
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
			// The progress layout covers the inquiry panel until a callback swaps them back.
			progressLayout.setVisibility(View.VISIBLE);
			inquiryPanel.setVisibility(View.GONE); 		
			// Each search builds its own task, replacing the one created in bindViews. The type 2
			// given here is the only type onSuccess acts on.
			reportTask = new SalesReportSummaryTask(this, 2);			
			// Runs on the thread pool executor rather than the serial default. The date range
			// request carries both date strings and the locale override, and no vendor.
			reportTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, getActivity(), PaymentRequestFactory.buildDateRangeRequest(fromDateInput.getText().toString(), toDateInput.getText().toString(), ErrorResponses.getLocaleOverride(getActivity())));
		}
	}


	/**
	 * 1 targets the from field and 2 the to field; other values are ignored.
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
		// Results that arrive after the fragment has left its fragment manager are discarded
		// before any view is touched.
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
		// The error text is the message with the status in brackets after it, for example
		// Denied(5).
		MessageUtil.showMessage(salesList, errorInfo.getMessage()+"("+errorInfo.getStatus()+")", 0);
		// Clears the previous rows and shows the empty view.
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
		View v = inflater.inflate(R.layout.sales_report_list_activity, container, false);


		// The title is fixed, unlike the transfer screen, which chooses its title from arguments.
		getActivity().setTitle(getString(R.string.sales_report_report));
		bindViews(v);
				
		// The theme is applied after bindViews, so it covers the whole view tree with the default
		// dates already filled.
		ViewStyler.applyThemeRecursively((ViewGroup) v, getActivity());
		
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

		// A picker opens only on ACTION_DOWN; a view other than the two date fields gets type 0,
		// which setDateText ignores.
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
		// The event is not consumed, so normal view handling continues.
		return false;
	}

}
