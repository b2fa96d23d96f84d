/*
 * Lets the user choose a from and to date, asks a web service for transfer balance history in that
 * range, and lists the SalesReport2 rows it returns. onCreateView sets the screen title from the
 * WEBSERVICE_METHOD_NAME argument and calls bindViews, which makes the date fields read-only and
 * fills them with yesterday and today. Touching a date field opens a DatePickerFragment, and the
 * picked date comes back through setDateText. The search button runs validateDates and then
 * search, which starts a TransactionHistoryTask with this fragment as its callback. onSuccess or
 * onError then restores the inquiry panel and hands a list, possibly empty, to showResults.
 */
package app.report.ui;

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
import app.adapter.TransferBalanceAdapter;
import app.billing.ErrorMessageInfo;
import app.billing.SalesReport2;
import app.callback.TaskCallback;
import app.crypto.ErrorResponses;
import app.recycler.AdapterDecorator;
import app.recycler.HeaderAdapterWrapper;
import app.soap.PaymentRequestFactory;
import app.soap.TransactionHistoryTask;
import app.util.MessageUtil;
import app.util.StringUtils;
import app.util.ViewStyler;

import java.util.ArrayList;
import java.util.Date;

public class BalanceTransReportFragment extends Fragment implements View.OnClickListener, AdapterView.OnItemClickListener, View.OnTouchListener, TaskCallback  {
	public static final String TAG = BalanceTransReportFragment.class.getSimpleName();
	private RecyclerView transactionList;
	private TransferBalanceAdapter adapter;
	private EditText fromDateInput;
	private EditText toDateInput;
	private ImageButton searchButton;
	private TransactionHistoryTask reportTask;
	/**
	 * Holds the last list given to showResults and is what onSaveInstanceState stores; after an
	 * error it is the empty list from onError.
	 */
	private ArrayList<SalesReport2> transactions = new ArrayList<>();
	private TextView emptyView;
	private ViewGroup inquiryPanel;
	private FrameLayout progressLayout;


	 @Override
	    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
	    }
	 
	/**
	 * Must run before any search or callback, because those use every view field it sets.
	 */
	private void bindViews(View v) {
		transactionList = (RecyclerView) v.findViewById(R.id.rv_products);
		fromDateInput = (EditText) v.findViewById(R.id.txt_from_date);
		toDateInput = (EditText) v.findViewById(R.id.txt_to_date);
		// No focus and no clicks means no keyboard opens, so the picker opened from onTouch is the
		// only way to change a date.
		fromDateInput.setOnTouchListener(this);	
		fromDateInput.setClickable(false);
		fromDateInput.setFocusable(false);
		fromDateInput.setFocusableInTouchMode(false);
		toDateInput.setOnTouchListener(this);	
		toDateInput.setClickable(false);
		toDateInput.setFocusable(false);
		toDateInput.setFocusableInTouchMode(false);

		emptyView = (TextView) v.findViewById(R.id.empty_view);	
		
		// Default range: yesterday to today
		Date date = new Date();
		// java.util.Date counts months from zero and years from 1900, hence +1 and +1900. No part
		// is zero-padded, so day 5 of the third month is written 5/3/ followed by the four-digit
		// year.
		toDateInput.setText(date.getDate()+"/"+((date.getMonth()+1))+"/"+(date.getYear()+1900));
		// 1000*60*60*24 is 86,400,000 ms (one day) and fits in an int; subtracting it from now
		// gives the default from date.
		date = new Date(date.getTime() - (1000*60*60*24*1));
		fromDateInput.setText(date.getDate()+"/"+((date.getMonth()+1))+"/"+(date.getYear()+1900));

		

		searchButton = (ImageButton)v.findViewById(R.id.btn_search);
		searchButton.setOnClickListener(this);
		     
		inquiryPanel = (ViewGroup)v.findViewById(R.id.panel_inquiry);
		progressLayout = (FrameLayout)v.findViewById(R.id.progress_layout);
	}

	
	/**
	 * Each call with rows builds a new layout manager and a new adapter, wrapped first in
	 * AdapterDecorator and then in HeaderAdapterWrapper. An empty list shows the empty view in
	 * place of the list.
	 */
	private void showResults(ArrayList<SalesReport2> transactions) {
		this.transactions = transactions;
		if(this.transactions.size() > 0){
			transactionList.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
			adapter = new TransferBalanceAdapter(getActivity(), this.transactions, null);
	         AdapterDecorator decorator = new AdapterDecorator(adapter);
		     transactionList.setAdapter(new HeaderAdapterWrapper(decorator));
	        adapter.notifyDataSetChanged();	
			emptyView.setVisibility(View.GONE);
			transactionList.setVisibility(View.VISIBLE);

		}else{
			emptyView.setVisibility(View.VISIBLE);		
			transactionList.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Checks the from field first and stops at the first empty field, so one search raises at most
	 * one date_not_available check. Date format and date order are not checked.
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
			// The progress layout replaces the inquiry panel until onSuccess (type 2) or
			// onError swaps them back.
			progressLayout.setVisibility(View.VISIBLE);
			inquiryPanel.setVisibility(View.GONE); 

			// Type 2 must match the check in onSuccess; results arriving with any other
			// type are ignored. This needs arguments that carry WEBSERVICE_METHOD_NAME.
			reportTask = new TransactionHistoryTask(this, 2, getArguments().getString("WEBSERVICE_METHOD_NAME"));		
			reportTask.execute(getActivity(), PaymentRequestFactory.buildHistoryRequest(fromDateInput.getText().toString(), toDateInput.getText().toString(), ErrorResponses.getLocaleOverride(getActivity())));
		}
	}
	

	/**
	 * Type 1 selects the from field and type 2 the to field, matching onTouch. Any other type,
	 * such as the 0 that onTouch gives for an unknown view, changes nothing.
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
		// getFragmentManager() returns null once the fragment has left its manager, so a late
		// result is dropped before any view is touched.
		if(getFragmentManager() == null) { return; }
		if(type == 2){
			showResults((ArrayList<SalesReport2>)results);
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
		// The text is the message followed by the status in brackets; for example, message Timeout
		// with status 3 shows as Timeout(3).
		MessageUtil.showMessage(transactionList, errorInfo.getMessage()+"("+errorInfo.getStatus()+")", 0);
		// The empty list shows the empty view and replaces the stored list, so rows from an
		// earlier search do not outlive a failed one.
		showResults(new ArrayList<SalesReport2>());		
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
		View v = inflater.inflate(R.layout.balance_trans_report_list_activity, container, false);
		if(getArguments() != null){			
			// Only the exact value receivedTransferBalanceReport gives the received title, and any
			// other name gives the sent title. Without arguments the title is not changed.
			if(getArguments().getString("WEBSERVICE_METHOD_NAME").equals("receivedTransferBalanceReport")){
				getActivity().setTitle(getString(R.string.received_transfers_report));
			}else{
				getActivity().setTitle(getString(R.string.sent_transfers_report));
			}
		}							

		bindViews(v);
		
		ViewStyler.applyThemeRecursively((ViewGroup) v, getActivity());
		return v;
	}

	
	 
	@Override
	public void onSaveInstanceState(Bundle outState) {	
		super.onSaveInstanceState(outState);	
		outState.putString("FROM_DATE", this.fromDateInput.getText().toString());
		outState.putString("TO_DATE", this.toDateInput.getText().toString());
		outState.putParcelableArrayList("LIST", transactions);
	}
	 
	private DatePickerFragment.DatePickerListener datePickerListener = new DatePickerFragment.DatePickerListener(){

		@Override
		public void onDateSelected(String date, int dateType) {
			setDateText(date, dateType);		
		}	
	};

	@Override
	public boolean onTouch(View v, MotionEvent event) {		

	    // The picker opens only on ACTION_DOWN, so one touch gesture opens one dialog rather than
	    // one per move or up event.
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

			// The dialog goes through the activity's platform fragment manager, not this
			// fragment's manager.
			datePickerFragment.show((getActivity()).getFragmentManager(), "datePicker");
	    }		
		// Returning false leaves the event unconsumed, so the view's own touch handling still
		// runs.
		return false;
	}

}
