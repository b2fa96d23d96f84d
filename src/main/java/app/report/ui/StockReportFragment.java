/*
 * Lists the product sales summary stored in the local voucher database, with no date range or
 * network request. onCreateView sets the title, binds the list and empty view, and loads the data
 * once per view creation.
 */
package app.report.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.welmevan.quickPay.R;

import app.adapter.LocalStockAdapter;
import app.billing.Voucher;
import app.recycler.AdapterDecorator;
import app.recycler.HeaderAdapterWrapper;
import app.util.ViewStyler;
import voucher.db.VoucherDbHelper;

import java.util.ArrayList;

public class StockReportFragment extends Fragment implements View.OnClickListener, AdapterView.OnItemClickListener {	
	public static final String TAG = StockReportFragment.class.getSimpleName();
	private LocalStockAdapter adapter;
	private RecyclerView stockList; 
	private TextView emptyView;
	private ArrayList<Voucher> stockItems = new ArrayList<>();
	

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Reads the product id of the tapped row; position must be within stockItems.
		stockItems.get(position).getProductId();
	}

	private void bindViews(View v){
		stockList = (RecyclerView) v.findViewById(R.id.rv_products); 

		emptyView = (TextView) v.findViewById(R.id.empty_view);
	}


	private void loadStockItems() {
		// The database is read synchronously on the thread that calls onCreateView, and the false
		// flag is passed to getProductSalesSummary as is.
		stockItems = VoucherDbHelper.getInstance(getActivity()).getProductSalesSummary(false);

		// An empty result hides the list and shows the empty view; otherwise a new layout manager
		// and a new adapter, wrapped in AdapterDecorator then HeaderAdapterWrapper, are set.
		if(stockItems.size() > 0){
			stockList.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
			adapter = new LocalStockAdapter(getActivity(), stockItems, null);
			AdapterDecorator decorator = new AdapterDecorator(adapter);
			stockList.setAdapter(new HeaderAdapterWrapper(decorator));
			adapter.notifyDataSetChanged();	
			emptyView.setVisibility(View.GONE);
			stockList.setVisibility(View.VISIBLE);

		}else{
			emptyView.setVisibility(View.VISIBLE);		
			stockList.setVisibility(View.GONE);
		}

	}

	@Override
	public void onClick(View v) {			
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		View v = inflater.inflate(R.layout.local_stock_report_list_activity, container, false);

		getActivity().setTitle(getString(R.string.stock_report));
		bindViews(v);

  
		// The load runs after bindViews, because it writes to the list and empty-view fields that
		// bindViews sets.
		loadStockItems();		
		ViewStyler.applyThemeRecursively((ViewGroup) v, getActivity());
				
		return v;
		} 

}
