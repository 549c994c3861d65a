package com.fenvaro.utils;

import android.app.ProgressDialog;
import android.content.Context;
import android.view.ViewGroup.LayoutParams;
import android.widget.Toast;

import com.fenvaro.common.CommonEnviornment;
import com.fenvaro.common.CommonMethods;
import com.fenvaro.pclbiz.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Utils {

	/**
	 * Base address of the web service; a method name and "?k=v&..." are appended to it, so it
	 * ends with "/". It is a setting: the system property pclbiz.webservices gives it, otherwise
	 * a service on this machine is used. It may be reassigned at run time.
	 */
	public static String PCLLive_WebServices = withSlash(System.getProperty(
			"pclbiz.webservices", "http://localhost:8080/"));

	/*
	 * Server method names used by the pre-order, order and room-night booking screens.
	 */
	// ?IMSI=&IMEI= -> [{ProductID, Name, Price, ProductImage, ProductImages}]
	public static final String PRODUCT_METHOD = "GetProducts";
	// ?MPCODE=&IMEI=&IMSI= -> [{status, message, ChequeName}]
	public static final String MPCODE_METHOD = "GetMPChequeName";
	// ?Mpcode= -> [{status, Message, mpname}]
	public static final String MPCODE_DETAILS_METHOD = "GetMPCodeDetails";
	// ?foliono= -> [{status, Message, payeename, RN_balance}]
	public static final String FOLIO_DETAILS_METHOD = "GetFolioRoomNights";
	// ?JsonForBooking=<Base64 URL-safe of the makJsonObject booking JSON> -> [{status, message, bookingID}]
	public static final String ROOM_BOOKING_METHOD = "RoomNightBooking";

	public static final String EMAIL_REGEX = "[A-Za-z0-9._%+-]+@[A-Za-z0-9.-]+\\.[A-Za-z]{2,}";

	private static final String DATE_FORMAT = "dd-MM-yyyy";

	// The one progress dialog of showProgress, closed by dismissProgress.
	private static ProgressDialog progressDialog;

	private static String withSlash(String url) {
		return url.endsWith("/") ? url : url + "/";
	}

	public static void getToast(Context ctx, String message) {
		Toast.makeText(ctx, message, Toast.LENGTH_LONG).show();
	}

	public static void showToast(Context ctx, String message) {
		Toast.makeText(ctx, message, Toast.LENGTH_SHORT).show();
	}

	/**
	 * Shows the app's full-screen loading dialog; a dialog still open from an earlier call is
	 * closed first.
	 */
	public static void showProgress(Context ctx) {
		try {
			dismissProgress();
			progressDialog = new ProgressDialog(ctx);
			progressDialog.show();
			// Set after show so the custom layout replaces the one the dialog builds when shown.
			progressDialog.setContentView(R.layout.loading_progress_dialog);
			progressDialog.getWindow().setLayout(LayoutParams.MATCH_PARENT,
					LayoutParams.MATCH_PARENT);
			progressDialog.setCanceledOnTouchOutside(false);
		} catch (Exception e) {
			PCLError.log("Utils", "showProgress", CommonEnviornment.MPCODE, e.toString());
		}
	}

	public static void dismissProgress() {
		try {
			if (progressDialog != null && progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
		} catch (Exception e) {
			PCLError.log("Utils", "dismissProgress", CommonEnviornment.MPCODE, e.toString());
		}
		progressDialog = null;
	}

	/**
	 * Blocking GET of url (see CommonMethods.fetchInBackground); "" when the request failed.
	 */
	public static String fetchInBackground(String url) {
		String response = CommonMethods.fetchInBackground(url);
		if (response.equals("Exception")) {
			return "";
		}
		return response;
	}

	public static boolean isOnline(Context ctx) {
		return CommonMethods.isOnline(ctx);
	}

	// A date as dd-MM-yyyy.
	public static String formatDate(Date date) {
		return new SimpleDateFormat(DATE_FORMAT, Locale.ENGLISH).format(date);
	}

	public static String getTodaysDate() {
		return formatDate(new Date());
	}

	/**
	 * The ACE order sent by OrderNowActivity as JsonForPostOrder. The four arrays run in
	 * parallel, one entry per product.
	 */
	public static JSONObject makJsonObject(String[] productIds, String[] qtys, String[] rates,
			String[] totalPrices, String mpCode, String mpName, String customerName,
			String shippingAddress, int pincode, String mobile, String delivery)
			throws JSONException {
		JSONArray products = new JSONArray();
		for (int i = 0; i < productIds.length; i++) {
			JSONObject product = new JSONObject();
			product.put("ProductID", productIds[i]);
			product.put("Qty", qtys[i]);
			product.put("Rate", rates[i]);
			product.put("TotalPrice", totalPrices[i]);
			products.put(product);
		}
		JSONObject order = new JSONObject();
		order.put("MPCode", mpCode);
		order.put("MPName", mpName);
		order.put("CustomerName", customerName);
		order.put("ShippingAddress", shippingAddress);
		order.put("Pincode", pincode);
		order.put("MobileNo", mobile);
		order.put("Delivery", delivery);
		order.put("Products", products);
		return order;
	}

	/**
	 * The room-night booking sent by RoomNightBookingActivity as JsonForBooking. The facility
	 * maps hold "true"/"false" per item; the folio map holds FolioNo, ApplicantName and
	 * BalanceRoomNight (empty when no folio was looked up).
	 */
	public static JSONObject makJsonObject(String destination, String checkIn, String checkOut,
			String rooms, String adults, String childrenAbove5, String childrenBelow5,
			String name, String mobile, String email, String accommodation,
			String interestedInSpecialOffers, HashMap<String, String> vehicle,
			HashMap<String, String> tourPackage, HashMap<String, String> mice,
			HashMap<String, String> folio, String mpCode) throws JSONException {
		JSONObject booking = new JSONObject();
		booking.put("Destination", destination);
		booking.put("CheckInDate", checkIn);
		booking.put("CheckOutDate", checkOut);
		booking.put("Rooms", rooms);
		booking.put("Adults", adults);
		booking.put("ChildrenAbove5", childrenAbove5);
		booking.put("ChildrenBelow5", childrenBelow5);
		booking.put("Name", name);
		booking.put("MobileNo", mobile);
		booking.put("Email", email);
		booking.put("Accommodation", accommodation);
		booking.put("InterestedInSpecialOffers", interestedInSpecialOffers);
		booking.put("Vehicle", new JSONObject(vehicle));
		booking.put("TourPackage", new JSONObject(tourPackage));
		booking.put("MICE", new JSONObject(mice));
		booking.put("Folio", new JSONObject(folio));
		booking.put("MPCode", mpCode);
		return booking;
	}
}
