/*
 * Loads a product catalogue from a web service and lets the user pick quantities and place a
 * pre-order. onCreate wires the views, then starts AsynClass, which fetches and parses the product
 * list off the main thread and builds one row per product with an image, name, price and quantity
 * picker. Every picker change re-reads all rows into myList and recalculates the total. The order
 * button turns the rows into parallel string lists for OrderNowActivity. Tapping a row stores that
 * product's image URLs in a static field and opens a full-screen viewer. Row index, product_list
 * index and myList key all refer to the same product.
 */
package com.fenvaro.pclbiz.ace;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralsavan.horizontalnumberpicker.HorizontalNumberPicker;
import com.ralsavan.horizontalnumberpicker.HorizontalNumberPickerListener;
import com.fenvaro.common.CommonEnviornment;
import com.fenvaro.common.CommonMethods;
import com.fenvaro.pclbiz.AppFeatureMenuActivity;
import com.fenvaro.pclbiz.R;
import com.fenvaro.pclbiz.notifications.FullScreenViewActivity;
import com.fenvaro.utils.PCLError;
import com.fenvaro.utils.Utils;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class PreOrderActivity extends Activity implements View.OnClickListener,
		HorizontalNumberPickerListener {
	Button exit_Button;
	private Button btnOrderNow;
	private Context mContext;
	RelativeLayout main_RelativeLayout, header_RelativeLayout;
	String status_String, message_String = "";
	private TextView txtTotalPrice;
	int quantity = 0;
	String ProductImages[];
	LinearLayout inventory_main_LL;
	/**
	 * Static, so the full-screen viewer started from a row tap can reach the tapped product's
	 * image URLs without intent extras.
	 */
	public static String[] product_images;
	ArrayList<Product> product_list = new ArrayList<Product>();
	ArrayList<String> arrayListNo;
	/**
	 * Maps a row index to that row's picker value; it is filled for every row on each picker
	 * change.
	 */
	HashMap<Integer, Integer> myList = new HashMap<Integer, Integer>();
	int total = 0;
	/**
	 * Parallel lists rebuilt on each order; index i in all four describes product i.
	 */
	ArrayList<String> ProductIDs = new ArrayList<String>();
	ArrayList<String> Qty = new ArrayList<String>();
	ArrayList<String> ProductRates = new ArrayList<String>();
	ArrayList<String> ProductTotalPrice = new ArrayList<String>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pre_order);
		// Must run before setTheme and the online check, because it assigns mContext and the views
		// those steps use.
		findViews();
		setTheme();
		if (Utils.isOnline(mContext)) {
			new AsynClass(mContext).execute();
		} else {
			Utils.getToast(mContext, "Check Internet Connection");

		}
	}

	/**
	 * Sums price times quantity over all products, e.g. prices 50 and 120 with quantities 2 and 1
	 * give 100 + 120 = 220. It needs a myList entry for every product index, which
	 * onHorizontalNumberPickerChanged provides.
	 */
	private void calculateTotal() {
		total = 0;
		int size = myList.size();

		// total is reset first so each call recomputes from scratch rather than adding to the
		// previous sum.
		for (int i = 0; i < product_list.size(); i++) {
			int price = product_list.get(i).getProduct_price();
			int qty = myList.get(i);
			total = total + (qty * price);

		}

		txtTotalPrice.setText(new StringBuilder(String.valueOf(total))
				.toString());
	}

	private void findViews() {
		mContext = this;
		main_RelativeLayout = (RelativeLayout) findViewById(R.id.main_relative);
		header_RelativeLayout = (RelativeLayout) findViewById(R.id.header_include);

		exit_Button = (Button) findViewById(R.id.exitButton);
		exit_Button.setOnClickListener(this);

		txtTotalPrice = (TextView) findViewById(R.id.txt_total_price);

		btnOrderNow = (Button) findViewById(R.id.btn_order_now);

		inventory_main_LL = (LinearLayout) findViewById(R.id.inventory_rt_items);
		inventory_main_LL.removeAllViews();

		btnOrderNow.setOnClickListener(this);

	}

	private void setTheme() {
		// The stored theme name is matched case-insensitively; a name that matches no branch
		// leaves the layout's own colours.
		if (CommonMethods.readThemeFile().equalsIgnoreCase("Green")) {
			main_RelativeLayout.setBackgroundResource(R.color.themeGreenLight);
			header_RelativeLayout.setBackgroundResource(R.color.themeGreenDark);
			btnOrderNow.setBackgroundResource(R.color.themeGreenDark);
		} else if (CommonMethods.readThemeFile().equalsIgnoreCase("Orange")) {
			main_RelativeLayout.setBackgroundResource(R.color.themeOrangeLight);
			header_RelativeLayout
					.setBackgroundResource(R.color.themeOrangeDark);
			btnOrderNow.setBackgroundResource(R.color.themeOrangeDark);
		} else if (CommonMethods.readThemeFile().equalsIgnoreCase("Blue")) {
			main_RelativeLayout.setBackgroundResource(R.color.themeBlueLight);
			header_RelativeLayout.setBackgroundResource(R.color.themeBlueDark);
			btnOrderNow.setBackgroundResource(R.color.themeBlueDark);
		} else if (CommonMethods.readThemeFile().equalsIgnoreCase("Sky Blue")) {
			main_RelativeLayout
					.setBackgroundResource(R.color.themeSkyBlueLight);
			header_RelativeLayout
					.setBackgroundResource(R.color.themeSkyBlueDark);
			btnOrderNow.setBackgroundResource(R.color.themeSkyBlueDark);
		} else if (CommonMethods.readThemeFile().equalsIgnoreCase("Gray")) {
			main_RelativeLayout
					.setBackgroundResource(R.color.themeBlackLight);
			header_RelativeLayout.setBackgroundResource(R.color.themeBlackDark);
			btnOrderNow.setBackgroundResource(R.color.themeBlackDark);
		} else if (CommonMethods.readThemeFile().equalsIgnoreCase("Yellow")) {
			main_RelativeLayout
					.setBackgroundResource(R.color.themeYellowLight);
			header_RelativeLayout
					.setBackgroundResource(R.color.themeYellowDark);
			btnOrderNow.setBackgroundResource(R.color.themeYellowDark);

		} else if (CommonMethods.readThemeFile().equalsIgnoreCase("Brown")) {
			main_RelativeLayout
					.setBackgroundResource(R.color.themeBrownLight);
			header_RelativeLayout.setBackgroundResource(R.color.themeBrownDark);
			btnOrderNow.setBackgroundResource(R.color.themeBrownDark);

		} else if (CommonMethods.readThemeFile().equalsIgnoreCase("Purple")) {
			main_RelativeLayout
					.setBackgroundResource(R.color.themePurpleLight);
			header_RelativeLayout
					.setBackgroundResource(R.color.themePurpleDark);
			btnOrderNow.setBackgroundResource(R.color.themePurpleDark);

		} else if (CommonMethods.readThemeFile().equalsIgnoreCase("Pink")) {
			main_RelativeLayout.setBackgroundResource(R.color.themePinkLight);
			header_RelativeLayout.setBackgroundResource(R.color.themePinkDark);
			btnOrderNow.setBackgroundResource(R.color.themePinkDark);

		} else if (CommonMethods.readThemeFile().equalsIgnoreCase("Red")) {
			main_RelativeLayout.setBackgroundResource(R.color.themeRedLight);
			header_RelativeLayout.setBackgroundResource(R.color.themeRedDark);
			btnOrderNow.setBackgroundResource(R.color.themeRedDark);
		}
	}

	@Override
	public void onClick(View v) {

		if (v == btnOrderNow) {
			// total only becomes positive after a picker change has filled myList for every row,
			// so the loop below can read every index.
			if (total > 0) {

				// Clearing stops a second order from the same screen from appending to the lists
				// of the first.
				if (!ProductIDs.isEmpty()) {
					ProductIDs.clear();
					Qty.clear();
					ProductRates.clear();
					ProductTotalPrice.clear();
				}

				for (int i = 0; i < product_list.size(); i++) {
					ProductIDs.add(String.valueOf(product_list.get(i)
							.getProduct_id()));
					Qty.add(myList.get(i).toString());
					ProductRates.add(String.valueOf(product_list.get(i)
							.getProduct_price()));
					int qty = myList.get(i);
					// Line total is rate times quantity, e.g. rate 120 and quantity 2 give "240".
					ProductTotalPrice.add(String.valueOf(product_list.get(i)
							.getProduct_price() * qty));
				}

				Intent i = new Intent(mContext, OrderNowActivity.class);
				i.putStringArrayListExtra("ProductIDs", ProductIDs);
				i.putStringArrayListExtra("Qty", Qty);
				i.putStringArrayListExtra("ProductRates", ProductRates);
				i.putStringArrayListExtra("ProductTotalPrice", ProductTotalPrice);
				// The grand total travels as an int extra, while the per-product values travel as
				// strings.
				i.putExtra("total", total);
				startActivity(i);
				overridePendingTransition(R.anim.slide_out_right,
						R.anim.slide_out_left);
			} else {
				Utils.getToast(mContext, "Select at least one product");
			}
		} else if (v == exit_Button) {
			try {
				finish();
				overridePendingTransition(R.anim.slide_in_left,
						R.anim.slide_out_right);
			} catch (Exception exception) {
				PCLError.log("AvailableBalanceActivity", "onClick",
						CommonEnviornment.MPCODE, exception.toString());
			}
		}
	}

	@Override
	protected void onResume() {

		super.onResume();
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		try {
			overridePendingTransition(R.anim.slide_in_left,
					R.anim.slide_out_right);

		} catch (Exception exception) {
			exception.printStackTrace();
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater menuinflater = new MenuInflater(getApplication());

		menuinflater.inflate(R.menu.homeexit, menu);

		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem menuitem) {

		boolean flag = true;

		if (menuitem.getItemId() == R.id.homemenu) {
			try {

				Intent i = new Intent(this, AppFeatureMenuActivity.class);
				startActivity(i);
				overridePendingTransition(R.anim.slide_in_left,
						R.anim.slide_out_right);
				finish();

			} catch (Exception exception) {
				PCLError.log("AvailableBalanceActivity",
						"onOptionsItemSelected", CommonEnviornment.MPCODE,
						exception.toString());
			}
		} else if (menuitem.getItemId() == R.id.exitmenu) {
			// Shows the sign-out message when no sign-out file exists and the device is online;
			// otherwise it ends the activity and the process.
			if (!CommonEnviornment.SIGNOUT_FILE.exists()
					&& CommonMethods.isOnline(this)) {

				CommonMethods.displaySignoutMessage(this);

			} else {

				try {
					this.finish();
					System.exit(0);
					moveTaskToBack(true);
				} catch (Exception e) {

					e.printStackTrace();
				}
			}

		} else {
			flag = super.onOptionsItemSelected(menuitem);
		}

		return flag;
	}

	/**
	 * Runs the product request off the UI thread and builds the product rows on it, showing a
	 * progress indicator in between.
	 */
	public class AsynClass extends AsyncTask<Void, Integer, Integer> {

		String temp = "";
		Context mContext;
		String response = "";

		public AsynClass(Context context) {
			mContext = context;
		}

		/**
		 * Filled on the background thread and handed to product_list only in onPostExecute.
		 */
		private ArrayList<Product> list = new ArrayList<Product>();

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			Utils.showProgress(mContext);
		}

		@Override
		protected Integer doInBackground(Void... params) {
			try {

				// Index 0 of the returned list is sent as IMSI and index 1 as IMEI.
				arrayListNo = CommonMethods.callIMEI(mContext);

				response = Utils.fetchInBackground(Utils.PCLLive_WebServices
						+ Utils.PRODUCT_METHOD + "?" + "IMSI=" + arrayListNo.get(0) + "&IMEI=" + arrayListNo.get(1));

				// An empty response leaves the list empty, so no rows are built.
				if (!response.equals("")) {
					JSONArray jArray = new JSONArray(response);
					for (int i = 0; i < jArray.length(); i++) {

						JSONObject obj = jArray.getJSONObject(i);

						// Every other image URL comes from one comma-separated field, so each
						// product gets an array of URLs.
						String[] img_list = obj.getString("ProductImages")
								.split(",");

						Product product = new Product(obj.getInt("ProductID"),
								obj.getString("Name"), obj.getInt("Price"),
								obj.getString("ProductImage"),img_list);
						list.add(product);

					}

				}
			} catch (Exception e) {

				// Any parsing or network exception ends parsing early, keeping only the products
				// already added.
				e.printStackTrace();
			}

			return null;
		}

		@Override
		protected void onPostExecute(Integer result) {

			super.onPostExecute(result);
			try {
				// From here, product_list, the child views of inventory_main_LL and myList all
				// share the same index order.
				product_list = list;
				for (int i = 0; i < list.size(); i++) {
					View view = LayoutInflater.from(mContext).inflate(
							R.layout.product_item_layout, null, false);
					view.setTag(String.valueOf(i));
					ImageView productImg = (ImageView) view
							.findViewById(R.id.product_img);
					TextView txtProductName = (TextView) view
							.findViewById(R.id.txt_product_name);
					HorizontalNumberPicker edtQuantity = (HorizontalNumberPicker) view
							.findViewById(R.id.horizontal_number_picker);
					// Quantities per product range from 0 to 10.
					edtQuantity.setMaxValue(10);
					// Every picker reports to the activity, which handles all rows at once.
					edtQuantity.setListener(PreOrderActivity.this);
					edtQuantity.setTag(String.valueOf(i));
					TextView txtPrice = (TextView) view
							.findViewById(R.id.txt_price);
					txtProductName.setText(list.get(i).getProduct_name()
							.toString());
					txtPrice.setText(new StringBuilder(String.valueOf(list
							.get(i).getProduct_price())).toString());
					Picasso.with(mContext).load(list.get(i).getProduct_url())
							.into(productImg);
					ProductImages = list.get(i).getProduct_imgs();
					view.setOnClickListener(new ClickListener(i));
					inventory_main_LL.addView(view);
				}
			} catch (Exception e) {

				e.printStackTrace();
			} finally {
				// In finally, so the progress indicator is removed even when building a row
				// throws.
				Utils.dismissProgress();
			}

		}

	}

	/**
	 * Holds the row index so the tap opens that product's images.
	 */
	private class ClickListener implements View.OnClickListener {

		int position;

		public ClickListener(int position) {
			if (position == 0) {
				this.position = position;
			} else {
				this.position = position;
			}
		}

		@Override
		public void onClick(View v) {

			product_images = new String[product_list.size()];
			// The tapped product's image URLs are published through the static field before the
			// viewer starts.
			product_images = product_list.get(position).getProduct_imgs();

			Intent intent = new Intent(PreOrderActivity.this,FullScreenViewActivity.class);
			
			startActivity(intent);

			overridePendingTransition(R.anim.slide_out_right,
                    R.anim.slide_out_left);

		}

	}

	@Override
	public void onHorizontalNumberPickerChanged(
			HorizontalNumberPicker horizontalNumberPicker, int value) {
		// Only pickers with the row picker id are handled; others are ignored.
		switch (horizontalNumberPicker.getId()) {
		case R.id.horizontal_number_picker:

			if (value == 0) {
				quantity = 0;
			} else {
				quantity = value;
			}

			// The changed picker's own index isn't used; every row is re-read instead. With three
			// rows and the second set to 3, myList becomes {0: 0, 1: 3, 2: 0}.
			for (int i = 0; i < inventory_main_LL.getChildCount();i++) {

				View view = inventory_main_LL.getChildAt(i);
				HorizontalNumberPicker np = (HorizontalNumberPicker) view
						.findViewById(R.id.horizontal_number_picker);
				

				// Keys are child positions, which match product_list indexes because rows were
				// added in list order.
				myList.put(i, np.getValue());

			}

			calculateTotal();
			break;
		}
	}
}
