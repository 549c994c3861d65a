package com.fenvaro.business;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.DialogInterface;
import android.os.Looper;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import com.fenvaro.AppTestCase;
import com.fenvaro.businessEntry.FolioDetailsShowActivity;
import com.fenvaro.businessEntry.PaymentConfirmActivity;
import com.fenvaro.businessEntry.PaymentDetailsActivity;
import com.fenvaro.businessEntry.ReciptActivity;
import com.fenvaro.pclbiz.AppFeatureMenuActivity;
import com.fenvaro.pclbiz.R;
import com.fenvaro.settings.BTWrapperActivity41;

import java.io.InputStream;
import java.time.LocalDate;
import java.util.Collections;

import org.json.JSONArray;
import org.json.JSONObject;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowBluetoothSocket;
import org.robolectric.shadows.ShadowDialog;

/** Helpers for the business jobs: home-grid tiles, key-by-key typing, a payment, a paired printer. */
public abstract class BusinessHost extends AppTestCase {

	/** Taps the home grid's tile at this position and creates the screen it starts. */
	protected static <T extends Activity> T tile(AppFeatureMenuActivity menu, int position, Class<T> cls) {
		((GridView) menu.findViewById(R.id.gridView1)).performItemClick(null, position, position);
		return next(menu, cls);
	}

	/** Types the text one key at a time, as the folio formatter sees it. */
	protected static void keys(Activity a, int id, String text) {
		EditText e = (EditText) a.findViewById(id);
		for (char c : text.toCharArray()) {
			e.append(String.valueOf(c));
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Looks the folio up on the entry form (typed as digits) until its details are shown. */
	protected static void lookUp(FolioDetailsShowActivity folio, String digits) {
		keys(folio, R.id.editTextFolioNo, digits);
		click(folio, R.id.buttonApply);
		waitUntil(() -> folio.findViewById(R.id.nxtButton).isEnabled());
	}

	/** From the form with a folio looked up: Next, the first valid amount from the list, OK. */
	protected static PaymentDetailsActivity pickFirstAmount(FolioDetailsShowActivity folio) {
		click(folio, R.id.nxtButton);
		PaymentDetailsActivity details = next(folio, PaymentDetailsActivity.class);
		click(details, R.id.totalpaidamount_EditText);
		AlertDialog amounts = ShadowAlertDialog.getLatestAlertDialog();
		amounts.getListView().performItemClick(null, 0, 0);
		settle();
		return details;
	}

	/** Pays the folio's first valid amount from the entry tile and returns the receipt screen. */
	protected static ReciptActivity pay(AppFeatureMenuActivity menu, String digits) {
		FolioDetailsShowActivity folio = tile(menu, 0, FolioDetailsShowActivity.class);
		lookUp(folio, digits);
		PaymentDetailsActivity details = pickFirstAmount(folio);
		click(details, R.id.ok_Button);
		PaymentConfirmActivity confirm = next(details, PaymentConfirmActivity.class);
		click(confirm, R.id.yes_Button);
		return next(confirm, ReciptActivity.class);
	}

	/** The stand-in's last receipt (the payment just made). */
	protected JSONObject lastReceipt() throws Exception {
		JSONArray r = server.records().getJSONArray("Receipts");
		return r.getJSONObject(r.length() - 1);
	}

	/** Picks a date in the date picker the button opens. */
	protected static void pickDate(Activity a, int button, LocalDate d) {
		click(a, button);
		DatePickerDialog p = (DatePickerDialog) ShadowDialog.getLatestDialog();
		p.updateDate(d.getYear(), d.getMonthValue() - 1, d.getDayOfMonth());
		p.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		settle();
	}

	/** The rows of a list screen, joined. */
	protected static String rows(ListView l) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < l.getAdapter().getCount(); i++) {
			sb.append(l.getAdapter().getItem(i)).append('\n');
		}
		return sb.toString();
	}

	/** Bluetooth on, with one paired printer. */
	protected void pairPrinter() {
		shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT);
		BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
		shadowOf(adapter).setEnabled(true);
		BluetoothDevice printer = adapter.getRemoteDevice("00:11:22:33:44:55");
		shadowOf(printer).setName("Receipt printer");
		shadowOf(adapter).setBondedDevices(Collections.singleton(printer));
	}

	/** The user picks the paired printer in the picker that {@code from} started for a result. */
	protected static void pickPrinter(Activity from) {
		BTWrapperActivity41 picker = next(from, BTWrapperActivity41.class);
		((ListView) picker.findViewById(R.id.lstDevices)).performItemClick(null, 0, 0);
		waitUntil(picker::isFinishing);
		shadowOf(from).receiveResult(picker.getIntent(), Activity.RESULT_OK, null);
		settle();
	}

	/** What reached the printer since the last call. */
	protected static String printed() throws Exception {
		assertTrue(BTWrapperActivity41.getSocket() != null);
		InputStream sink = ((ShadowBluetoothSocket) Shadow.extract(BTWrapperActivity41.getSocket())).getOutputStreamSink();
		byte[] b = new byte[sink.available()];
		sink.read(b);
		return new String(b, "ISO-8859-1");
	}
}
