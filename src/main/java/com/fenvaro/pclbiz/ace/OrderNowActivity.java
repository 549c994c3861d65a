/*
 * Collects delivery details for a product list passed in through the launching intent, checks
 * them, and posts the order to the web service. onCreate fills in the date and total. It also
 * wires up an MP code field that inserts hyphens as the user types and, when the field loses
 * focus, looks the code up in the background to fill in the MP name. Choosing delivery by hand
 * downloads a branch list into three parallel lists; a searchable dialog reads them to set the
 * branch and a locked shipping address, while courier delivery asks for a typed address and pin
 * code instead. Submit validates the form, then SubmitOrder sends every field as Base64-encoded
 * JSON and closes the screen through a dialog when the service reports status "1".
 */
package com.fenvaro.pclbiz.ace;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.Selection;
import android.text.TextWatcher;
import android.util.Base64;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenvaro.common.CommonEnviornment;
import com.fenvaro.common.CommonMethods;
import com.fenvaro.pclbiz.AppFeatureMenuActivity;
import com.fenvaro.pclbiz.R;
import com.fenvaro.pclbiz.materialdialog.MaterialDialog;
import com.fenvaro.utils.PCLError;
import com.fenvaro.utils.Utils;
import com.fenvaro.utils.WebAPIMethodNames;
import com.wrapp.floatlabelededittext.FloatLabeledEditText;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * One onClick serves the two radio buttons, submit, cancel, exit and the branch label, telling
 * them apart by comparing the clicked view with each field.
 */
public class OrderNowActivity extends Activity implements View.OnClickListener {

	RelativeLayout main_RelativeLayout, header_RelativeLayout;
	LinearLayout branch_LL;
	MaterialDialog mMaterialDialog;
	ProgressDialog mDialog;
	Button btnOk;
	ListView workOrderListView;
	Dialog dialog;
	EditText editTextSearchWorkOrder;
	Button exit_Button;
	InputMethodManager inputManager;
	private Context mContext;
	private ValidateMpCode mpAsync;
	/**
	 * Form fields that getData and the submit branch of onClick read into the string fields below.
	 */
	private EditText edtDate, edtMpcode, edtMpname, edtCustomerName,
			edtShippingAddress, edtPinCode, edtMobile, edtTotal;

	private RadioButton radioByHand, radioByCourier;
	private Button btnSubmit, btnCancel;
	Context ctx;
	private TextView branch_TV;

	/**
	 * Results of the background tasks, written in doInBackground and read in onPostExecute: the
	 * mp_ pair comes from ValidateMpCode, and status_String, status_message and response_String
	 * come from SubmitOrder.
	 */
	String mp_status = "", mp_message = "", status_String = "",
			status_message = "", response_String = "";

	private String url = "";
	String MPCode;
	/**
	 * Pincode stays 0 until getData parses a non-empty pin code field; total comes from the intent
	 * and is only displayed.
	 */
	int Pincode, total = 0;
	String Mbno, ShippAdd, CustName;
	private String MPName = "";
	/**
	 * Delivery mode sent with the order; it starts as "By Hand" and the radio button clicks switch
	 * it.
	 */
	String Delivery = "By Hand";
	/**
	 * Parallel lists in which index i of each describes the same product; onCreate replaces these
	 * empty lists with the intent extras, which are null when an extra is missing.
	 */
	ArrayList<String> ProductIDs = new ArrayList<String>();
	ArrayList<String> Qty = new ArrayList<String>();
	ArrayList<String> ProductRates = new ArrayList<String>();
	ArrayList<String> ProductTotalPrice = new ArrayList<String>();
	FloatLabeledEditText FloatLabeledEditText;
	/**
	 * State shared by beforeTextChanged and afterTextChanged of the MP code watcher: a hyphen
	 * delete noticed in the first is completed in the second, and isFormatting stops the watcher's
	 * own edits from re-entering it.
	 */
	private boolean isFormatting;
	private boolean deletingHyphen;
	private int hyphenStart;
	private boolean deletingBackward;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_order_now);
		findViews();
		setTheme();
		ctx = this;
		// The date field is filled once, when the screen is created.
		edtDate.setText(Utils.getTodaysDate());
		Intent i = getIntent();
		ProductIDs = i.getStringArrayListExtra("ProductIDs");
		Qty = i.getStringArrayListExtra("Qty");
		ProductRates = i.getStringArrayListExtra("ProductRates");
		ProductTotalPrice = i.getStringArrayListExtra("ProductTotalPrice");
		// A missing total extra yields 0.
		total = i.getIntExtra("total", 0);

		edtTotal.setText(total + "");

		edtMpcode.addTextChangedListener(new TextWatcher() {
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				// Looks for a single-character delete of a hyphen with no selected range; count 1
				// with after 0 means one character removed and none added.
				if (!isFormatting) {
					int selStart = Selection.getSelectionStart(s);
					int selEnd = Selection.getSelectionEnd(s);

					if (s.length() > 1 && count == 1 && after == 0
							&& s.charAt(start) == '-' && selStart == selEnd) {
						deletingHyphen = true;
						hyphenStart = start;
						// Check if the user is deleting forward or backward.
						if (selStart == start + 1) {
							// The caret sits right after the hyphen, as in "1234-|", so the delete
							// is taken as a backspace; otherwise the delete key removed the hyphen
							// from in front of the caret.
							deletingBackward = true;
						} else {
							deletingBackward = false;
						}
					} else {
						deletingHyphen = false;
					}
				}
			}

			public void afterTextChanged(Editable s) {
				// Make sure we ignore calls to afterTextChanged caused by
				// the
				// code inside this function.
				if (!isFormatting) {
					isFormatting = true;

					// Removes one more character along with the hyphen, so the delete acts on a
					// digit. Backspace in "1234-" leaves "1234", then index 3 goes, giving "123";
					// a forward delete of the hyphen in "1234-56" also drops the "5", giving
					// "12346".
					if (deletingHyphen && hyphenStart > 0) {
						if (deletingBackward) {
							if (hyphenStart - 1 < s.length()) {
								s.delete(hyphenStart - 1, hyphenStart);
							}
						} else {
							if (hyphenStart < s.length()) {
								s.delete(hyphenStart, hyphenStart + 1);
							}
						}
					}

					// Appends a hyphen when the text reaches 4 or 7 characters, so typing 1234567
					// builds "1234-5" and then "1234-56-7".
					if (s.length() == 4 || s.length() == 7) {
						s.append('-');
					}

					// Cleared last so the next user edit is formatted; the deletes and append
					// above re-enter this method while the flag is still set and are ignored.
					isFormatting = false;
				}
			}
		});

		edtMpcode.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// Validation runs only when the field loses focus and holds more than 9
				// characters, such as "1234-56-78"; shorter codes are not sent.
				if (!hasFocus) {

					// Index 1 of callIMEI's list goes out as IMEI and index 0 as IMSI, here and in
					// getBranchList.
					ArrayList<String> arrayListNo = CommonMethods
							.callIMEI(ctx);
					if (edtMpcode.length() > 9) {
						// A new task is created each time because an AsyncTask instance can be
						// executed only once.
						mpAsync = new ValidateMpCode();

						String urlString = Utils.PCLLive_WebServices
								+ Utils.MPCODE_METHOD + "?MPCODE="
								+ edtMpcode.getText().toString().trim()
								+ "&IMEI=" + arrayListNo.get(1) + "&IMSI="
								+ arrayListNo.get(0);
						if (Utils.isOnline(mContext)) {
							CommonMethods.hideSoftKeyboard(v, mContext);
							mpAsync.execute(urlString);
						} else {
							Utils.getToast(mContext, "Check Internet Connection");
						}
					}
				}
			}
		});
	}

	/**
	 * Returns true only when all four product lists arrived and every text read by getData is
	 * non-null and differs from "" under the != comparison; if a list is missing it returns false
	 * without reading the form.
	 */
	private boolean validateData() {
		boolean result = false;
		if ((ProductIDs != null && ProductRates != null
				&& ProductTotalPrice != null && Qty != null)) {
			getData();
			if ((MPCode != null && MPName != null && CustName != null
					&& ShippAdd != null && Mbno != null && Delivery != null)
					&& (MPCode != "" && MPName != "" && CustName != ""
							&& ShippAdd != "" && Mbno != "" && Delivery != ""))
				result = true;
		}
		return result;
	}

	private void getData() {

		try {
			MPCode = edtMpcode.getText().toString();
			MPName = edtMpname.getText().toString();
			CustName = edtCustomerName.getText().toString();
			ShippAdd = edtShippingAddress.getText().toString();
			Mbno = edtMobile.getText().toString();
			// The pin code is parsed only when something was typed; non-numeric text throws, the
			// catch swallows it, and Pincode keeps its earlier value, 0 on first use.
			if (!edtPinCode.getText().toString().equals(""))
				Pincode = Integer.parseInt(edtPinCode.getText().toString());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Also sets mContext, which the listeners and tasks use, so it must run before any of them
	 * fire; the branch row starts hidden until a branch list arrives.
	 */
	private void findViews() {
		mContext = this;
		main_RelativeLayout = (RelativeLayout) findViewById(R.id.main_relative);
		FloatLabeledEditText = (FloatLabeledEditText) findViewById(R.id.FloatLabeledEditText_edt_pin_code);
		header_RelativeLayout = (RelativeLayout) findViewById(R.id.header_include);
		branch_LL = (LinearLayout) findViewById(R.id.branchLL);
		branch_LL.setVisibility(View.GONE);
		exit_Button = (Button) findViewById(R.id.exitButton);
		exit_Button.setOnClickListener(this);
		edtDate = (EditText) findViewById(R.id.edt_date);
		edtMpcode = (EditText) findViewById(R.id.edt_mpcode);
		edtMpname = (EditText) findViewById(R.id.edt_mpname1);
		edtCustomerName = (EditText) findViewById(R.id.edt_customer_name1);
		edtShippingAddress = (EditText) findViewById(R.id.edt_shipping_address);
		edtPinCode = (EditText) findViewById(R.id.edt_pin_code);
		edtMobile = (EditText) findViewById(R.id.edt_mobile);
		radioByHand = (RadioButton) findViewById(R.id.radio_by_hand);
		radioByCourier = (RadioButton) findViewById(R.id.radio_by_courier);
		edtTotal = (EditText) findViewById(R.id.edt_total);
		btnSubmit = (Button) findViewById(R.id.btn_submit);
		btnCancel = (Button) findViewById(R.id.btn_cancel);
		branch_TV = (TextView) findViewById(R.id.branchTV);
		branch_TV.setOnClickListener(this);
		radioByHand.setOnClickListener(this);
		radioByCourier.setOnClickListener(this);
		btnSubmit.setOnClickListener(this);
		btnCancel.setOnClickListener(this);
	}

	private void setTheme() {

		// Each branch reads the theme file again; a name matching none of the ten leaves the
		// layout's own colours. Light shades go on the body, dark shades on the header and both
		// buttons.
		if (CommonMethods.readThemeFile().equalsIgnoreCase("Green")) {

			main_RelativeLayout.setBackgroundResource(R.color.themeGreenLight);
			header_RelativeLayout.setBackgroundResource(R.color.themeGreenDark);
			btnSubmit.setBackgroundResource(R.color.themeGreenDark);
			btnCancel.setBackgroundResource(R.color.themeGreenDark);

		} else if (CommonMethods.readThemeFile().equalsIgnoreCase("Orange")) {
			main_RelativeLayout
					.setBackgroundResource(R.color.themeOrangeLight);
			header_RelativeLayout
					.setBackgroundResource(R.color.themeOrangeDark);
			btnSubmit.setBackgroundResource(R.color.themeOrangeDark);
			btnCancel.setBackgroundResource(R.color.themeOrangeDark);

		} else if (CommonMethods.readThemeFile().equalsIgnoreCase("Blue")) {
			main_RelativeLayout.setBackgroundResource(R.color.themeBlueLight);
			header_RelativeLayout.setBackgroundResource(R.color.themeBlueDark);
			btnSubmit.setBackgroundResource(R.color.themeBlueDark);
			btnCancel.setBackgroundResource(R.color.themeBlueDark);

		} else if (CommonMethods.readThemeFile().equalsIgnoreCase("Sky Blue")) {
			main_RelativeLayout
					.setBackgroundResource(R.color.themeSkyBlueLight);
			header_RelativeLayout
					.setBackgroundResource(R.color.themeSkyBlueDark);
			btnSubmit.setBackgroundResource(R.color.themeSkyBlueDark);
			btnCancel.setBackgroundResource(R.color.themeSkyBlueDark);

		} else if (CommonMethods.readThemeFile().equalsIgnoreCase("Gray")) {
			main_RelativeLayout.setBackgroundResource(R.color.themeBlackLight);
			header_RelativeLayout.setBackgroundResource(R.color.themeBlackDark);

			btnSubmit.setBackgroundResource(R.color.themeBlackDark);
			btnCancel.setBackgroundResource(R.color.themeBlackDark);

		}

		else if (CommonMethods.readThemeFile().equalsIgnoreCase("Yellow")) {
			main_RelativeLayout
					.setBackgroundResource(R.color.themeYellowLight);
			header_RelativeLayout
					.setBackgroundResource(R.color.themeYellowDark);
			btnSubmit.setBackgroundResource(R.color.themeYellowDark);
			btnCancel.setBackgroundResource(R.color.themeYellowDark);

		}

		else if (CommonMethods.readThemeFile().equalsIgnoreCase("Brown")) {
			main_RelativeLayout.setBackgroundResource(R.color.themeBrownLight);
			header_RelativeLayout.setBackgroundResource(R.color.themeBrownDark);
			btnSubmit.setBackgroundResource(R.color.themeBrownDark);
			btnCancel.setBackgroundResource(R.color.themeBrownDark);

		} else if (CommonMethods.readThemeFile().equalsIgnoreCase("Purple")) {
			main_RelativeLayout.setBackgroundResource(R.color.themePurpleLight);
			header_RelativeLayout
					.setBackgroundResource(R.color.themePurpleDark);
			btnSubmit.setBackgroundResource(R.color.themePurpleDark);
			btnCancel.setBackgroundResource(R.color.themePurpleDark);

		} else if (CommonMethods.readThemeFile().equalsIgnoreCase("Pink")) {
			main_RelativeLayout.setBackgroundResource(R.color.themePinkLight);
			header_RelativeLayout.setBackgroundResource(R.color.themePinkDark);
			btnSubmit.setBackgroundResource(R.color.themePinkDark);
			btnCancel.setBackgroundResource(R.color.themePinkDark);

		} else if (CommonMethods.readThemeFile().equalsIgnoreCase("Red")) {
			main_RelativeLayout.setBackgroundResource(R.color.themeRedLight);
			header_RelativeLayout.setBackgroundResource(R.color.themeRedDark);
			btnSubmit.setBackgroundResource(R.color.themeRedDark);
			btnCancel.setBackgroundResource(R.color.themeRedDark);

		}

	}

	@Override
	public void onClick(View v) {

		// By-hand delivery needs the branch list, so it starts only when online; Delivery changes
		// as soon as the task starts, before the list arrives.
		if (v == radioByHand) {
			if (!CommonMethods.isOnline(mContext)) {
				Utils.getToast(mContext, getResources().getString(R.string.nointernet_txt_english));
			} else {
				new getBranchTask().execute();
				Delivery = "By Hand";
			}
		} else if (v == radioByCourier) {
			// Courier delivery undoes the by-hand layout: the branch row is hidden, the address
			// becomes editable and empty, and the pin code fields are shown.
			branch_LL.setVisibility(View.GONE);
			edtShippingAddress.setEnabled(true);
			edtShippingAddress.setText("");
			edtPinCode.setVisibility(View.VISIBLE);
			FloatLabeledEditText.setVisibility(View.VISIBLE);
			Delivery = "By Courier";
		} else if (v == btnSubmit) {
			CommonMethods.hideSoftKeyboard(v, mContext);
			if (!CommonMethods.isOnline(mContext)) {
				Utils.getToast(mContext, getResources().getString(R.string.nointernet_txt_english));
			} else {
				// validateData reads the form into the fields, which are then re-read for checks
				// that run in this order and stop at the first failure with a toast.
				if (validateData()) {
					MPCode = edtMpcode.getText().toString();
					MPName = edtMpname.getText().toString();
					CustName = edtCustomerName.getText().toString();
					ShippAdd = edtShippingAddress.getText().toString();
					Mbno = edtMobile.getText().toString();
					// Submit needs more than 8 characters here, while the MP name lookup on focus
					// loss needs more than 9.
					if (!MPCode.equals("") && MPCode.length() > 8) {
						if (MPName.equals("")) {
							Utils.getToast(mContext, "Please enter MP Name");
						} else if (CustName.equals("")) {
							Utils.getToast(mContext, "Please enter Customer Name");
						} else if (ShippAdd.equals("")) {
							Utils.getToast(mContext, "Please enter Shipping Address");
						} else {
							// Courier delivery also needs a pin code, and delivery by hand a picked
							// branch; "Select Branch" is taken as the unpicked label of branch_TV.
							if (radioByCourier.isChecked()) {
								if (edtPinCode.getText().toString().equals("")) {
									Utils.getToast(mContext,
											"Please enter pin code");
									return;
								}
							} else if (radioByHand.isChecked()) {
								if (branch_TV.getText().toString()
										.equals("Select Branch")) {
									Utils.getToast(mContext,
											"Please select branch");
									return;
								}
							}

							// A mobile number needs at least 10 characters; its content is not
							// checked.
							if (!Mbno.equals("") && Mbno.length() >= 10) {
								SubmitOrder submit = new SubmitOrder();
								submit.execute();
							} else {
								Utils.getToast(mContext, "Please enter valid mobile number");
							}
						}

					} else
						Utils.getToast(mContext, "Enter valid MP Code");

				} else
					Utils.getToast(mContext, "Enter valid information");

			}

		} else if (v == btnCancel) {
			finish();
		} else if (v == exit_Button) {
			try {
				finish();
				overridePendingTransition(R.anim.slide_in_left,
						R.anim.slide_out_right);
			} catch (Exception e) {

			}
		}
		  else if (v == branch_TV) {
			// Builds a new search dialog on each tap. The list starts with every branch name, and
			// each edit of the search text either filters it or, when the trimmed text is blank,
			// restores the full list.
			dialog = new Dialog(this);
			dialog.setTitle("Enter Branch To Search");
			dialog.setContentView(R.layout.dialog_work_order);
			editTextSearchWorkOrder = (EditText) dialog
					.findViewById(R.id.editTextSearchWorkOrder);
			btnOk = (Button) dialog.findViewById(R.id.btnOk);
			workOrderListView = (ListView) dialog
					.findViewById(R.id.workOrderListView);
			Button btnCancel = (Button) dialog.findViewById(R.id.btnCancel);
			editTextSearchWorkOrder.addTextChangedListener(new TextWatcher() {

				@Override
				public void onTextChanged(CharSequence s, int start,
						int before, int count) {

				}

				@Override
				public void beforeTextChanged(CharSequence s, int start,
						int count, int after) {

				}

				@Override
				public void afterTextChanged(Editable s) {
					// The search text is uppercased by properCase before matching.
					if (editTextSearchWorkOrder.getText().toString().trim()
							.length() > 0) {
						String properValue = properCase(editTextSearchWorkOrder
								.getText().toString().trim());
						applySearchfrom(properValue);
					} else {
						ArrayAdapter<String> WorkOrderdataAdapter = new ArrayAdapter<String>(
								OrderNowActivity.this,
								android.R.layout.simple_list_item_1,
								serverBranchNameArray);
						WorkOrderdataAdapter
								.setDropDownViewResource(android.R.layout.simple_list_item_1);
						workOrderListView.setAdapter(WorkOrderdataAdapter);
						WorkOrderdataAdapter.notifyDataSetChanged();
						workOrderListView
								.setOnItemClickListener(new AdapterView.OnItemClickListener() {

									@Override
									public void onItemClick(AdapterView<?> parent,
											View view, int position, long id) {
										// The same position indexes serverBranchNameArray and
										// serverLocationArray, so the displayed name and the
										// address come from the same branch object.
										branch_TV.setText(serverBranchNameArray
												.get(position));
										edtShippingAddress.setText(serverLocationArray.get(position));
										edtShippingAddress.setEnabled(false);
										dialog.dismiss();
										btnOk.setVisibility(View.GONE);
									}

								});
					}

				}
			});
			// Initial adapter over the full branch list, which is empty when no branch list has
			// been loaded.
			ArrayAdapter<String> WorkOrderdataAdapter = new ArrayAdapter<String>(
					this, android.R.layout.simple_list_item_1,
					serverBranchNameArray);
			WorkOrderdataAdapter
					.setDropDownViewResource(android.R.layout.simple_list_item_1);
			workOrderListView.setAdapter(WorkOrderdataAdapter);
			WorkOrderdataAdapter.notifyDataSetChanged();
			workOrderListView
					.setOnItemClickListener(new AdapterView.OnItemClickListener() {

						@Override
						public void onItemClick(AdapterView<?> parent,
								View view, int position, long id) {
							branch_TV.setText(serverBranchNameArray
									.get(position));
							edtShippingAddress.setText(serverLocationArray.get(position));
							edtShippingAddress.setEnabled(false);
							dialog.dismiss();
							btnOk.setVisibility(View.GONE);
						}

					});

			// OK takes the typed search text as the branch name and locks the address field
			// without changing its text.
			btnOk.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					branch_TV.setText(editTextSearchWorkOrder.getText()
							.toString());
					edtShippingAddress.setEnabled(false);
					dialog.dismiss();
				}
			});
			// This is the dialog's own cancel button, declared locally; it only closes the dialog.
			btnCancel.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					dialog.dismiss();
				}
			});
			dialog.show();

		}

	}

	public void onBackPressed() {
		super.onBackPressed();
		try {
			overridePendingTransition(R.anim.slide_in_left,
					R.anim.slide_out_right);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@SuppressWarnings("deprecation")
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater menuInflater = new MenuInflater(getApplication());
		menuInflater.inflate(R.menu.homeexit, menu);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		switch (item.getItemId()) {

		case R.id.homemenu:
			try {
				finish();
				Intent intent = new Intent(this, AppFeatureMenuActivity.class);
				startActivity(intent);
				overridePendingTransition(R.anim.slide_in_left,
						R.anim.slide_out_right);
			} catch (Exception e) {
			}
			return true;

		case R.id.exitmenu:

			// Exit shows the sign-out message when no sign-out file exists and the device is
			// online; otherwise it finishes the activity and ends the process with System.exit(0).
			if (!CommonEnviornment.SIGNOUT_FILE.exists()
					&& CommonMethods.isOnline(OrderNowActivity.this)) {
				CommonMethods.displaySignoutMessage(OrderNowActivity.this);
			} else {
				try {
					finish();
					System.exit(0);
					moveTaskToBack(true);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			return true;

		default:
			return super.onOptionsItemSelected(item);
		}

	}

	/**
	 * Posts the order off the main thread; MPCode through Delivery must already have been filled
	 * by getData and onClick before execute.
	 */
	public class SubmitOrder extends AsyncTask<Void, Integer, Integer> {

		/**
		 * Array copies of the product lists, in the form Utils.makJsonObject takes.
		 */
		String[] id_array, qty_array, rate_array, total_price_array;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			Utils.showProgress(mContext);
		}

		@Override
		protected Integer doInBackground(Void... params) {
			try {
				// All four arrays are sized from ProductIDs; Qty, ProductRates and
				// ProductTotalPrice must hold at least as many entries, or the copy throws, the
				// exception is caught and an error message is set.
				id_array = new String[ProductIDs.size()];
				qty_array = new String[ProductIDs.size()];
				rate_array = new String[ProductIDs.size()];
				total_price_array = new String[ProductIDs.size()];
				for (int i = 0; i < ProductIDs.size(); i++) {
					id_array[i] = ProductIDs.get(i);
					qty_array[i] = Qty.get(i);
					rate_array[i] = ProductRates.get(i);
					total_price_array[i] = ProductTotalPrice.get(i);
				}

				JSONObject jObject = Utils.makJsonObject(id_array, qty_array,
						rate_array, total_price_array, MPCode, MPName,
						CustName, ShippAdd, Pincode, Mbno, Delivery);

				// The JSON goes out as UTF-8 bytes in URL-safe Base64 without line breaks, so it
				// fits in one query parameter; URL-safe output uses - and _ in place of + and /.
				byte[] data = jObject.toString().getBytes("UTF-8");
				String Password = Base64.encodeToString(data, Base64.URL_SAFE
						| Base64.NO_WRAP);

				response_String = Utils.fetchInBackground(Utils.PCLLive_WebServices + "PostOrder"
						+ "?JsonForPostOrder=" + Password);

				// With several objects in the response, the last one's status and message win. An
				// empty response, like any failure, sets the failure message.
				if (!response_String.equals("")) {
					JSONArray jArray = new JSONArray(response_String);
					for (int i = 0; i < jArray.length(); i++) {
						JSONObject obj = jArray.getJSONObject(i);

						status_String = obj.getString("status");
						status_message = obj.getString("message");
					}

				} else {
					status_String = "";
					status_message = "Order could not be submitted. Please try again.";
				}

			} catch (Exception e) {
				e.printStackTrace();
				status_String = "";
				status_message = "Order could not be submitted. Please try again.";
			}
			return null;
		}

		@Override
		protected void onPostExecute(Integer result) {

			super.onPostExecute(result);

			// Status "1" means success: the dialog shows the service's message and then closes the
			// screen. Any other status, including the empty one set on failure, shows the message
			// as a toast.
			if (status_String.equals("1")) {

				showDailog(status_message);

			} else {
				Utils.getToast(mContext, status_message);
			}

			Utils.dismissProgress();

		}

	}

	/**
	 * Looks up an MP code at the URL passed as its single parameter and fills the MP name field on
	 * success.
	 */
	public class ValidateMpCode extends AsyncTask<String, Integer, Integer> {
		String temp = "", response = "";

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			Utils.showProgress(mContext);
		}

		@Override
		protected Integer doInBackground(String... params) {
			try {
				response = Utils.fetchInBackground(params[0]);

				// An empty or non-array response throws here and goes to the catch.
				JSONArray jArray = new JSONArray(response);
				// Same last-wins rule: MPName ends as the last object's ChequeName when its status
				// is "1", otherwise empty. A failed request or parse clears mp_status and sets an
				// error message.
				for (int i = 0; i < jArray.length(); i++) {
					JSONObject obj = jArray.getJSONObject(i);

					mp_status = obj.getString("status");
					mp_message = obj.getString("message");
					if (obj.getString("status").equalsIgnoreCase("1")) {
						MPName = obj.getString("ChequeName");
					} else
						MPName = "";
				}

			} catch (Exception e) {
				e.printStackTrace();
				mp_status = "";
				mp_message = "MP Code could not be validated. Please try again.";
			}
			return null;
		}

		@Override
		protected void onPostExecute(Integer result) {

			super.onPostExecute(result);
			// MPName was set on the background thread; it reaches the view only here, on the main
			// thread.
			if (mp_status.equals("1")) {
				edtMpname.setText(MPName);
			} else {
				Utils.getToast(mContext, mp_message);
			}

			Utils.dismissProgress();

		}

	}

	/**
	 * Shows the message in a dialog that touching outside cannot close; the OK button and any
	 * dismissal both finish the activity. The dialog is also kept in mMaterialDialog.
	 */
	public MaterialDialog showDailog(String message) {
		mMaterialDialog = new MaterialDialog(OrderNowActivity.this);
		if (mMaterialDialog != null) {
			mMaterialDialog
					.setTitle(getResources().getString(R.string.app_name))
					.setMessage(message)
					.setPositiveButton("OK", new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							mMaterialDialog.dismiss();
							try {
								finish();
							} catch (Exception exception) {
							}
						}
					})
					.setCanceledOnTouchOutside(false)
					.setOnDismissListener(new DialogInterface.OnDismissListener() {

						@Override
						public void onDismiss(DialogInterface dialog) {
							mMaterialDialog.dismiss();
							try {
								finish();
							} catch (Exception exception) {
							}

						}
					}).show();
		}

		return mMaterialDialog;
	}

	/***************** ServerCall data for branch Name and Location *******************************************************************************************/

	ArrayList<String> serverBranchNameArray = new ArrayList<String>();
	/**
	 * Together with serverBranchNameArray above, these hold each branch's name, id and address at
	 * the same index, filled by getBranchList.
	 */
	ArrayList<String> serverBranchIdArray = new ArrayList<String>();
	ArrayList<String> serverLocationArray = new ArrayList<String>();

	/**
	 * Runs on the getBranchTask worker thread: it fetches the branch list and refills the three
	 * lists, sending view changes through runOnUiThread because views may be touched only on the
	 * main thread.
	 */
	public void getBranchList() {

		// All three lists are cleared together so their indices stay aligned with the response.
		if (!serverBranchNameArray.isEmpty()) {
			serverBranchNameArray.clear();
			serverBranchIdArray.clear();
			serverLocationArray.clear();
		}
		try {
			// Calling IMEI and IMSI Method
			ArrayList<String> arrayListNo = CommonMethods.callIMEI(OrderNowActivity.this);
			
			String url_string = null;

			if (CommonEnviornment.REF_MPCODE.equals("")) {
				url_string = Utils.PCLLive_WebServices
						+ WebAPIMethodNames.getLocationList_MethodName + "?IMEI="
						+ arrayListNo.get(1) + "&IMSI=" + arrayListNo.get(0);
			} else {
				url_string = Utils.PCLLive_WebServices
						+ WebAPIMethodNames.getLocationList_MethodName + "?IMEI="
						+ arrayListNo.get(1) + "&IMSI=" + arrayListNo.get(0);
			}
			String response = CommonMethods
					.fetchInBackground(url_string);

			// An empty response leaves the lists empty and the layout unchanged.
			if (!response.toString().equals("")) {

				JSONArray jsonArray = new JSONArray(response.toString());

				// Each object must carry name, branchid and Address; a missing key throws, the
				// catch logs it, and entries added before it remain.
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject objJson = jsonArray.getJSONObject(i);

					String rankCodes = objJson.getString("name");
					String rankId = objJson.getString("branchid");
					String address = objJson.getString("Address");

					serverBranchNameArray.add(rankCodes);
					serverBranchIdArray.add(rankId);
					serverLocationArray.add(address);
				}

				// Only a non-empty list reveals the branch row and hides the pin code fields.
				if (jsonArray.length() > 0) {
					runOnUiThread(new Runnable() {

						@Override
						public void run() {
							branch_LL.setVisibility(View.VISIBLE);
							edtPinCode.setVisibility(View.GONE);
							FloatLabeledEditText.setVisibility(View.GONE);

						}
					});

				}
			}

		} catch (Exception e) {

			PCLError.log("TopNActivity", "getBranchList", CommonEnviornment.MPCODE,
							e.toString());
		}
	}

	/********************************** AsyncTask Load Data ******************************************************************************/

	private class getBranchTask extends AsyncTask<Void, Void, Void> {
		@Override
		protected void onPreExecute() {

			// Runs on the main thread before the download; onPostExecute closes the dialog when
			// getBranchList returns, even after a logged failure.
			showDialog();
		}

		@Override
		protected Void doInBackground(Void... params) {
			try {
				getBranchList();
			} catch (Exception e) {
				PCLError.log(
						"TopNActivity",
						"getBranchTask,doInBackground",
						CommonEnviornment.MPCODE,
						e.toString());
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {

			dismissDialog();

		}

	}

	/******************* Show and dismiss the loading dialog ***************************************************************/

	private void showDialog() {
		// Creates the dialog only when none is held, so a second call while one is showing does
		// nothing; dismissDialog clears the field so the next call builds a new one.
		if (mDialog == null) {
			mDialog = new ProgressDialog(mContext);
			mDialog.show();
			mDialog.setCancelable(false);
			mDialog.getWindow().setBackgroundDrawable(
					new ColorDrawable(android.graphics.Color.TRANSPARENT));
			mDialog.setContentView(R.layout.loading_progress_dialog);
			mDialog.getWindow().setLayout(WindowManager.LayoutParams.WRAP_CONTENT,
					WindowManager.LayoutParams.WRAP_CONTENT);
			mDialog.setCanceledOnTouchOutside(false);

		}
	}

	private void dismissDialog() {
		if (mDialog != null && mDialog.isShowing()) {
			mDialog.dismiss();
		}
		mDialog = null;
	}

	// Filters the branch list by the search text
	private void applySearchfrom(String searchStr) {
		// The filtered names and addresses are built in step, so a clicked position maps to the
		// matching address in the item listener below.
		ArrayList<String> workOrederSearchList = new ArrayList<String>();
		ArrayList<String> LOCSearchList = new ArrayList<String>();
		ArrayList<String> boxSavedList = serverBranchNameArray;
		ArrayList<String> locSavedList = serverLocationArray;
		for (int i = 0; i < boxSavedList.size(); i++) {

			// A name is kept when it equals the search text ignoring case or contains it exactly.
			// Because the search text arrives uppercased, "pu" becomes "PU" and matches "PUNE" but
			// not "Pune".
			if (boxSavedList.get(i).equalsIgnoreCase(searchStr.toString())
					|| boxSavedList.get(i).contains(searchStr.toString())) {
				if (boxSavedList.get(i).charAt(0) == searchStr.charAt(0)) {
					workOrederSearchList.add(boxSavedList.get(i).toString());
					LOCSearchList.add(locSavedList.get(i).toString());
				} else {
					workOrederSearchList.add(boxSavedList.get(i).toString());
					LOCSearchList.add(locSavedList.get(i).toString());

				}

			}
		}

		ArrayAdapter<String> WorkOrderdataAdapter = new ArrayAdapter<String>(
				OrderNowActivity.this, android.R.layout.simple_list_item_1,
				workOrederSearchList);
		WorkOrderdataAdapter
				.setDropDownViewResource(android.R.layout.simple_list_item_1);
		workOrderListView.setAdapter(WorkOrderdataAdapter);
		WorkOrderdataAdapter.notifyDataSetChanged();

		workOrderListView
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {

						// Reads the filtered lists captured by this listener, not the full branch
						// lists.
						branch_TV.setText(workOrederSearchList.get(position));
						edtShippingAddress.setText(LOCSearchList.get(position));

						edtShippingAddress.setEnabled(false);
						btnOk.setVisibility(View.GONE);
						dialog.dismiss();
					}

				});
	}

	/**
	 * Returns the whole value uppercased: "ab" gives "AB", and an empty string gives an empty
	 * string.
	 */
	private String properCase(String value) {
		if (value.length() == 0) {
			return "";
		} else {
			if (value.length() == 1) {
				return value.toUpperCase();
			} else {
				return value.substring(0, 1).toUpperCase()
						+ value.substring(1).toUpperCase();
			}
		}
	}
}
