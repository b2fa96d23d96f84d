/*
 * Shows the local product sales summary from the voucher database in a plain ListView. onAttach
 * keeps the host activity, and onCreateView uses it for the title, the adapters and the database
 * lookup. bindViews first attaches an adapter over the initial empty list, then loadStockItems
 * replaces it with one over the loaded rows.
 */
package app.report.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.welmevan.quickPay.R;

import app.billing.Voucher;
import app.list.StockListAdapter;
import voucher.db.VoucherDbHelper;

import java.util.ArrayList;

public class StockReportListFragment extends Fragment implements View.OnClickListener, AdapterView.OnItemClickListener {	
	public static final String TAG = StockReportListFragment.class.getSimpleName();
	private StockListAdapter adapter;
	private ListView listView;
	/**
	 * Set in onAttach; onCreateView, bindViews and loadStockItems all need it to be non-null.
	 */
	private FragmentActivity activity;
	private ArrayList<Voucher> stockItems = new ArrayList<Voucher>();
	

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		stockItems.get(position).getProductId();
	}

	private void bindViews(View v){
		// android.R.id.list is the platform list id, so the layout must contain a ListView with
		// that id.
		listView = (ListView)v.findViewById(android.R.id.list);

		adapter = new StockListAdapter(activity, stockItems);
		listView.setAdapter(adapter);  
	}


	private void loadStockItems() {
		// The query result replaces stockItems, so a new adapter is built instead of reusing the
		// one from bindViews.
		stockItems = VoucherDbHelper.getInstance(activity).getProductSalesSummary(false);
		adapter = new StockListAdapter(activity, stockItems);
		listView.setAdapter(adapter);  		
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onAttach(Activity appAactivity) {
		// The cast requires the host to be a FragmentActivity.
		activity = (FragmentActivity) appAactivity;
		super.onAttach(appAactivity);
	}


	@Override
	public void onClick(View v) {	
		if(v.getId() == R.id.btn_title_bar_back){
			// Pops the back stack of the activity's platform fragment manager, not the support
			// manager that hosts this fragment.
			activity.getFragmentManager().popBackStack();
		}	

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		View v = inflater.inflate(R.layout.local_stock_report_list_activity, container, false);

		activity.setTitle(getString(R.string.stock_report));
		bindViews(v);


		loadStockItems();

		return v;
	} 

}
