/*
 * Drives the business-entry screens end to end through their views: folio lookup on the entry
 * form, choosing an amount, confirming, the receipt, and then the balance, the receipt records
 * kept by the server, or the folio file written on Next. The home(), login(), tile(), lookUp(),
 * pickFirstAmount() and pay() helpers chain the screens, each returning the next activity. Tests
 * that edit the server's records do so before opening the screen that reads them. Many checks use
 * waitUntil because the screens fill their fields only after a server reply.
 */
package com.fenvaro.business;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.MotionEvent;
import android.widget.EditText;

import com.actionbarsherlock.internal.widget.IcsSpinner;
import com.fenvaro.availableBalance.AvailableBalanceActivity;
import com.fenvaro.businessEntry.FolioDetailsShowActivity;
import com.fenvaro.businessEntry.ListFolioTransactionHistoryActivity;
import com.fenvaro.businessEntry.PaymentConfirmActivity;
import com.fenvaro.businessEntry.PaymentDetailsActivity;
import com.fenvaro.businessEntry.ReciptActivity;
import com.fenvaro.common.CommonEnviornment;
import com.fenvaro.help.BusinessEntryHelpActivity;
import com.fenvaro.pclbiz.AppFeatureMenuActivity;
import com.fenvaro.pclbiz.MPDetails;
import com.fenvaro.pclbiz.R;

import java.nio.file.Files;

import org.json.JSONObject;
import org.junit.Test;

public class BusinessEntryTest extends BusinessHost {

	/**
	 * Balance is grid tile 5; the wait is needed because the balance field is still empty when the
	 * screen is created and fills only after its request returns.
	 */
	private static AvailableBalanceActivity balance(AppFeatureMenuActivity menu) {
		AvailableBalanceActivity b = tile(menu, 5, AvailableBalanceActivity.class);
		waitUntil(() -> text(b, R.id.editTextAvailableBalance).length() > 0);
		return b;
	}

	@Test
	public void aFolioPaymentEndsInItsReceiptAndTheBalanceDropsByTheAmount() throws Exception {
		AppFeatureMenuActivity menu = home();
		FolioDetailsShowActivity folio = tile(menu, 0, FolioDetailsShowActivity.class);
		// Typing key by key lets the formatter insert dashes, so "210115" shows as "2101-15-" and
		// lookUp then only has to add the last four digits.
		keys(folio, R.id.editTextFolioNo, "210115");
		assertEquals("2101-15-", text(folio, R.id.editTextFolioNo));
		// Appends "0002" to the formatted prefix, so the folio looked up is 2101-15-0002.
		lookUp(folio, "0002");
		assertEquals("Priya Deshpande", text(folio, R.id.name_EditText));
		click(folio, R.id.radioButtonSelf);
		PaymentDetailsActivity details = pickFirstAmount(folio);
		assertEquals(MP, text(details, R.id.folioMPCode_EditText));
		assertEquals("Rajesh Patil", text(details, R.id.folioMPName_EditText));
		// Both values are parsed as plain integers, and the expected balance text is "Rs. " +
		// (before - amount); for example 5000 and 2000 give "Rs. 3000".
		int before = Integer.parseInt(text(details, R.id.totalbalance_tv));
		int amount = Integer.parseInt(text(details, R.id.totalpaidamount_EditText));

		click(details, R.id.ok_Button);
		PaymentConfirmActivity confirm = next(details, PaymentConfirmActivity.class);
		click(confirm, R.id.yes_Button);
		ReciptActivity receipt = next(confirm, ReciptActivity.class);
		// The newest entry in the server's Receipts array is the one this payment added, so its
		// TransactionID must appear on the receipt screen.
		JSONObject paid = lastReceipt();
		assertTrue(text(receipt, R.id.recipt_text).contains(paid.getString("TransactionID")));
		// The trailing space stops a longer amount that starts with the same digits from matching.
		assertTrue(text(receipt, R.id.recipt_text).contains("Rs. " + amount + " "));
		click(receipt, R.id.exitButton);
		// Exit returns to the menu, and the balance tile is opened again so the figure is fetched
		// after the payment.
		assertEquals("Rs. " + (before - amount), text(balance(next(receipt, AppFeatureMenuActivity.class)), R.id.editTextAvailableBalance));
	}

	@Test
	public void payingAsSelfWorksWhenTheMpsNameIsOneWord() throws Exception {
		// The one-word name must be set before home() so that the folio form reads it; the check
		// on the details screen trims it because padding may surround a single word.
		server.records().getJSONArray("MPs").getJSONObject(0).put("MPName", "Rajesh");
		FolioDetailsShowActivity folio = tile(home(), 0, FolioDetailsShowActivity.class);
		lookUp(folio, "2101150002");
		click(folio, R.id.radioButtonSelf);
		click(folio, R.id.nxtButton);
		PaymentDetailsActivity details = next(folio, PaymentDetailsActivity.class);
		assertEquals(MP, text(details, R.id.folioMPCode_EditText));
		assertEquals("Rajesh", text(details, R.id.folioMPName_EditText).trim());
	}

	@Test
	public void anEditedMobileNumberIsKeptWithTheFolio() throws Exception {
		FolioDetailsShowActivity folio = tile(home(), 0, FolioDetailsShowActivity.class);
		lookUp(folio, "2101150002");
		((EditText) folio.findViewById(R.id.mobile_EditText)).setText("9890099999");
		click(folio, R.id.nxtButton);
		// The folio file is read back as UTF-8 text with fields separated by "~"; index 2 must
		// hold the edited number, which proves Next wrote it.
		String line = new String(Files.readAllBytes(CommonEnviornment.foliodetailsFile.toPath()), "UTF-8");
		assertEquals("9890099999", line.split("~")[2]);
	}

	@Test
	public void aReferredMpPaysFromItsOwnBalance() throws Exception {
		MPDetails details = login();
		IcsSpinner mps = (IcsSpinner) details.findViewById(R.id.spnMPName);
		// The spinner fills only after loading, so this waits for at least two entries before
		// selecting index 1.
		waitUntil(() -> mps.getCount() > 1);
		mps.setSelection(1);
		// Waiting for the code field to show MHPN-01-1010 confirms that the selection took effect
		// before signing out to the menu.
		waitUntil(() -> text(details, R.id.txtMPCode).equals("MHPN-01-1010"));
		click(details, R.id.imgSignOut);
		AppFeatureMenuActivity menu = next(details, AppFeatureMenuActivity.class);

		pay(menu, "2106200013");
		// The receipt credits MHPN-01-1011 while naming the selected MP, MHPN-01-1010, as
		// collector, so the credited MP and the collector are kept apart.
		assertEquals("MHPN-01-1011", lastReceipt().getString("CreditMP"));
		assertEquals("MHPN-01-1010", lastReceipt().getString("Collector"));
		AvailableBalanceActivity b = balance(menu);
		assertEquals("Rs. 11000", text(b, R.id.editTextAvailableBalance));

		// This gesture moves from x=100 to x=101 on the same row, a one-pixel drift, so it must
		// count as a tap and leave the screen open.
		b.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, 300, 0));
		b.onTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_UP, 101, 300, 0));
		assertFalse("a tap whose finger drifts a pixel closed the balance", b.isFinishing());
		b.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, 300, 0));
		// This gesture moves 300 pixels to the right (100 to 400), which closes the balance
		// screen.
		b.onTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_UP, 400, 300, 0));
		assertTrue(b.isFinishing());
	}

	@Test
	public void theFolioAndAmountAreCheckedAndTheServersRefusalShown() {
		AppFeatureMenuActivity menu = home();
		FolioDetailsShowActivity folio = tile(menu, 0, FolioDetailsShowActivity.class);
		// With the folio field empty, Apply shows the local prompt at once, so no wait is needed
		// here.
		click(folio, R.id.buttonApply);
		assertEquals(folio.getString(R.string.enterfolionotxt_english), dialogText());
		keys(folio, R.id.editTextFolioNo, "9999999999");
		click(folio, R.id.buttonApply);
		// An unknown folio is refused by the server, and its text arrives only after the request,
		// hence the wait.
		waitUntil(() -> "Invalid Folio Number.".equals(dialogText()));

		// The field is cleared first because keys appends, so the new digits would otherwise
		// follow the rejected number.
		folio.<android.widget.EditText>findViewById(R.id.editTextFolioNo).setText("");
		lookUp(folio, "2101150002");
		click(folio, R.id.nxtButton);
		PaymentDetailsActivity details = next(folio, PaymentDetailsActivity.class);
		click(details, R.id.ok_Button);
		assertEquals(details.getString(R.string.enteramttxt_english), dialogText());
		// The amount 1500 passes the local empty check but is refused by the server with the
		// message awaited below.
		type(details, R.id.totalpaidamount_EditText, "1500");
		click(details, R.id.ok_Button);
		waitUntil(() -> String.valueOf(dialogText()).startsWith("The amount is not valid for this folio."));
	}

	@Test
	public void aFolioPaidTodayShowsItsTransactionsFirst() {
		AppFeatureMenuActivity menu = home();
		FolioDetailsShowActivity folio = tile(menu, 0, FolioDetailsShowActivity.class);
		keys(folio, R.id.editTextFolioNo, "2101150001");
		click(folio, R.id.buttonApply);
		// Folio 2101150001 has a transaction today, so Apply opens its history list before the
		// form shows the details.
		ListFolioTransactionHistoryActivity today = next(folio, ListFolioTransactionHistoryActivity.class);
		assertTrue(rows(today.getListView()).contains("TX100003"));
		// No returns to a new entry form whose folio field is empty.
		click(today, R.id.no_Button);
		FolioDetailsShowActivity fresh = next(today, FolioDetailsShowActivity.class);
		assertEquals("", text(fresh, R.id.editTextFolioNo));

		keys(fresh, R.id.editTextFolioNo, "2101150001");
		click(fresh, R.id.buttonApply);
		ListFolioTransactionHistoryActivity again = next(fresh, ListFolioTransactionHistoryActivity.class);
		// Yes closes the history list, and the form then finishes the lookup; waiting for Next to
		// be enabled ensures the name has loaded.
		click(again, R.id.yes_Button);
		assertTrue(again.isFinishing());
		waitUntil(() -> fresh.findViewById(R.id.nxtButton).isEnabled());
		assertEquals("Sanjay Bhosale", text(fresh, R.id.name_EditText));
	}

	@Test
	public void inHindiTheEntryFormIsLabelledAndItsHelpOpens() throws Exception {
		// With the MP's language set to Hindi before opening, the form uses the _h_m labels and
		// starts its help screen on first entry.
		server.records().getJSONArray("MPs").getJSONObject(0).put("Language", "Hindi");
		FolioDetailsShowActivity folio = tile(home(), 0, FolioDetailsShowActivity.class);
		assertEquals(folio.getString(R.string.emailtxt_h_m), text(folio, R.id.email_TextView));
		assertEquals(BusinessEntryHelpActivity.class.getName(),
				shadowOf(folio).getNextStartedActivity().getComponent().getClassName());
	}
}
