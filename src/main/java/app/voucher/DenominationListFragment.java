/*
 * Shows the denominations of one product as a grid and sends the chosen one on to the next voucher
 * step. onCreateView sets the title from productName, loads the denominations for productId from
 * VoucherDbHelper and builds one MenuItem2 per denomination, with a logo URL on the configured
 * server. A grid click finds the denomination by view id, turns its fields into strings and hands
 * them to openNextScreen. openNextScreen picks the next fragment from flags in the fragment
 * arguments. The argument Bundle is shared: values written into it travel to the next fragment and
 * also stay in this one's arguments.
 */
package app.voucher;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.GridView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import app.adapter.GridAdapter;
import app.adapter.MenuItem2;
import app.brand.BrandConfig;
import com.welmevan.quickPay.R;
import com.welmevan.ubsService.MainActivity;
import voucher.db.VoucherDbHelper;
import app.crypto.ErrorResponses;
import app.billing.Denomination;
import app.billing.Preferences;
import app.billing.Setting;
import app.util.AppUtils;
import app.util.MessageUtil;
import app.util.StringUtils;
import app.util.ViewStyler;

import java.util.ArrayList;

/**
 * Fragment used to allow user to select from a list of denominations.
 */
public class DenominationListFragment extends Fragment implements View.OnClickListener {
	public static final String TAG = DenominationListFragment.class.getSimpleName();
	private FragmentActivity activity;
	private GridView gridView;
	/**
	 * Replaced as a whole by loadDenominations; the click listener searches this list, so it must
	 * hold the same entries the grid shows.
	 */
	private ArrayList<Denomination> denominations = new ArrayList<Denomination>();
	/**
	 * One grid cell per denomination, cleared before each load so that rebuilding the view does
	 * not duplicate cells.
	 */
	private ArrayList<MenuItem2> items = new ArrayList<MenuItem2>();
	
	/**
	 * Matches the clicked view's id against the denomination ids. With no match nothing happens,
	 * and because of the break only the first match is used.
	 */
	View.OnClickListener itemClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			for(Denomination oDenomination : DenominationListFragment.this.denominations) {
				if(oDenomination.getId() != view.getId())
					continue;
				// cardType and denomValue are the same text: a value of 5.0 gives "5.0" for both.
				// cardType is later multiplied by 1000 for the stock lookup.
				String cardType = "" + oDenomination.getValue();
				int denomId = oDenomination.getId();
				String denomName = "" + oDenomination.getLocalizedName(ErrorResponses.getLocaleOverride(DenominationListFragment.this.activity));
				String sellingPrice = "" + oDenomination.getSellingPrice();
				String denomValue = ""+oDenomination.getValue();
				openNextScreen(cardType, denomName, sellingPrice, denomValue,denomId);
				break;
			}
		}
	};

	@Override
	public void onAttach(Activity activity) {
		// Kept for getSystemService, setTitle and the support fragment manager; the cast throws if
		// the host is not a FragmentActivity.
		this.activity = (FragmentActivity) activity;
		super.onAttach(activity);
	}
	
	@Override
	public void onStart() {
	    super.onStart();
		// Runs on every start so that a keyboard left open by the previous screen is closed;
		// without a focused view there is no window token and nothing is hidden.
		hideKeyboard();	    
	}
	
	private void hideKeyboard() {
		InputMethodManager inputManager = (InputMethodManager)
		                                   this.activity.getSystemService(Context.INPUT_METHOD_SERVICE);
		View v = this.activity.getCurrentFocus();
		if (v != null) inputManager.hideSoftInputFromWindow(v.getWindowToken(), 
		                                                    InputMethodManager.HIDE_NOT_ALWAYS);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_title_bar_back: {
			getFragmentManager().popBackStackImmediate();
			}	
			break;
		}
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		View root = inflater.inflate(R.layout.dranoto_denom_list, container, false);
		// productName must be present in the arguments, since toString is called on the result.
		this.activity.setTitle(getArguments().getString("productName").toString());
		bindViews(root);
		// Needs gridView bound first, because the empty-data message is anchored to it.
		loadDenominations();
		ViewStyler.applyThemeRecursively((ViewGroup) root, getActivity().getApplicationContext());
		return root;
	}
	
	private void bindViews(View root) {
		gridView = (GridView) root.findViewById(R.id.dranoto_dashboard_grid);
	}
	
	private void loadDenominations() {
		VoucherDbHelper db = VoucherDbHelper.getInstance(activity);
		denominations = db.getDenominations(getArguments().getString("productId"));
		// No rows means there is nothing to choose, so a message is shown and this screen is
		// popped. popBackStack is only queued, so onCreateView still returns the inflated view.
		if(denominations == null || denominations.size() == 0) {
			MessageUtil.showMessage(gridView, getString(R.string.no_data_found), 0);
			getActivity().getSupportFragmentManager().popBackStack();
			return;
		}
		AppUtils.loadBitmapFromFragment(getArguments().getString("PRODUCT_LOGO",""), "/.products/", this, R.drawable.default_prodcut_icon_60, 180, 180);
		items.clear();
		// The scheme follows the https preference. Each logo URL is scheme + server IP + ":" +
		// port + "/uPay/denominationsImages/" + the denomination's logo name, and the server parts
		// are read from Preferences again for every item.
		String prefix = Preferences.getInstance(getContext()).getHttps() ? "https://" : "http://";
		for(Denomination denomination: denominations) {
			String logoURL = prefix
							+ Preferences.getInstance(getContext()).getServerIp()
							+ ":"
							+ Preferences.getInstance(getContext()).getPort()
							+ "/uPay/denominationsImages/"
							+ denomination.getLogo();
			// Each cell carries the logo URL, the name localized with the locale override, and the
			// denomination id as text.
			items.add(new MenuItem2(
					logoURL, 
					denomination.getLocalizedName(ErrorResponses.getLocaleOverride(activity)), "" + denomination.getId()));
		}
		// The cell layout comes from BrandConfig for the current brand, and every cell click goes
		// to itemClickListener.
		GridAdapter adapter = new GridAdapter(activity, BrandConfig.getDenomItemLayout(getActivity()), items, itemClickListener, false);
		gridView.setAdapter(adapter);
	}
	
	/**
	 * Chooses the next step in this order. First, for ONLINE_ONLY selling with stock on hand, it
	 * hands off to MainActivity. Purchasing goes to the card count screen, the
	 * PRODUCT_CATEGORY_MADFOOATCOM flag to VoucherReferenceFragment, and a BILLING_NUM_REQ of
	 * "true" to MobileNumberFragment. If a viewing method is allowed outside OFFLINE_ONLY,
	 * ViewingMethodFragment opens; otherwise the card count screen opens with printer delivery
	 * preset.
	 */
	private void openNextScreen(String cardType, String denomName, String sellingPrice, String denomValue, int denomId){
		// VOCUHER_OPERATION_TYPE must be set, because equals is called on it directly.
		if(getArguments().getString("VOCUHER_OPERATION_TYPE").equals("E_VOUCHER_SELLING")) {
			try {
				if(Setting.getInstance(getActivity()).getPurchaseMode().equalsIgnoreCase("ONLINE_ONLY")) {
					// A missing productId becomes the text "null" and fails to parse. That
					// exception, like any other in this block, is printed, and the normal
					// navigation below runs instead.
					Integer productId = Integer.valueOf(""+getArguments().getString("productId"));
					// vouchers of this denomination already in stock are opened directly
					Integer valueL = new Integer(VoucherDbHelper.getInstance(activity).countVouchers(""+ productId,
							""+(new Double(cardType)*1000), null, 4));
					// The stock count is keyed by the value times 1000 as text, so a cardType of
					// "5.0" gives "5000.0". The same string is passed to openProductDenomination,
					// which runs only when the count is above zero.
					if(valueL > 0 && (MainActivity)getActivity() != null) {
							((MainActivity)getActivity()).openProductDenomination(""+productId, ""+(new Double(cardType)*1000));
							return;
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			
		}
		Fragment oStepOneFragment;
		String oTag;
		// args is this fragment's own argument Bundle. The keys put below remain here as well, and
		// all earlier keys such as productId, productName and the operation type reach the next
		// screen.
		Bundle  args     		= getArguments();
		args.putString("cardType",cardType);
		args.putString("DENOMINATION_NAME", denomName);
		args.putInt("DENOMINATION_ID", denomId);
		args.putString("SELLING_PRICE", sellingPrice);
		args.putString("DENOM_VALUE", denomValue);
		String fetchMobileNumberFirst = 
								getArguments().getString("BILLING_NUM_REQ");
		
		// Purchasing always goes straight to the card count screen and skips every check below.
		if(getArguments().getString("VOCUHER_OPERATION_TYPE").equals("E_VOUCHER_PURCHASING")) {
			oStepOneFragment = new VoucherCardCountFragment();
			oStepOneFragment.setArguments(args);
			oTag = VoucherCardCountFragment.TAG;
			activity.getSupportFragmentManager()
			.beginTransaction()
			.replace(R.id.content_frame, oStepOneFragment)
			.addToBackStack(oTag)
			.commit();

			return;
		}
		if(getArguments().getBoolean("PRODUCT_CATEGORY_MADFOOATCOM", false)) {
			oStepOneFragment = new VoucherReferenceFragment();
			oStepOneFragment.setArguments(args);
			oTag = VoucherReferenceFragment.TAG;
			activity.getSupportFragmentManager()
					.beginTransaction()
					.replace(R.id.content_frame, oStepOneFragment)
					.addToBackStack(oTag)
					.commit();

		} else {
			// Boolean.parseBoolean accepts only "true", ignoring case, so values such as "yes" or
			// "1" fall through to the viewing-method check.
			if (StringUtils.isNotEmpty(fetchMobileNumberFirst) && Boolean.parseBoolean(fetchMobileNumberFirst)) {
				oStepOneFragment = new MobileNumberFragment();
				oStepOneFragment.setArguments(args);
				oTag = MobileNumberFragment.TAG;
				activity.getSupportFragmentManager()
						.beginTransaction()
						.replace(R.id.content_frame, oStepOneFragment)
						.addToBackStack(oTag)
						.commit();
			} else {
				Setting setting = Setting.getInstance(null);
				boolean viewingMethodSms = StringUtils.isTrue(getArguments().getString("VIEWING_METHOD_SMS"));
				boolean viewingMethodRecharge = StringUtils.isTrue(getArguments().getString("VIEWING_METHOD_ALLOW_DIRECT_RECHARGE"));
				boolean viewingMethodBilling = StringUtils.isTrue(getArguments().getString("VIEWING_METHOD_ALLOW_BILLING"));
				// Any one allowed viewing method opens the chooser, unless the purchase mode is
				// OFFLINE_ONLY, which forces the printer path below.
				if ((viewingMethodSms ||
						viewingMethodRecharge ||
						viewingMethodBilling) && !setting.getPurchaseMode().equalsIgnoreCase("OFFLINE_ONLY")) {
					oStepOneFragment = new ViewingMethodFragment();
					oStepOneFragment.setArguments(args);
					oTag = ViewingMethodFragment.TAG;
					activity.getSupportFragmentManager()
							.beginTransaction()
							.replace(R.id.content_frame, oStepOneFragment)
							.addToBackStack(oTag)
							.commit();
				} else {

					// With no chooser shown, printer delivery is written into the arguments: the
					// flag, the localized label and the code "Printer".
					args.putString("VIEWING_METHOD_PRINTER", "true");
					args.putString("SELECTED_VIEWING_METHOD", getString(R.string.printer1));
					args.putString("SELECTED_VIEWING_METHOD_CODE", "Printer");

					oStepOneFragment = new VoucherCardCountFragment();
					oStepOneFragment.setArguments(args);
					oTag = VoucherCardCountFragment.TAG;
					activity.getSupportFragmentManager()
							.beginTransaction()
							.replace(R.id.content_frame, oStepOneFragment)
							.addToBackStack(oTag)
							.commit();
				}
			}

		}
	}
}
