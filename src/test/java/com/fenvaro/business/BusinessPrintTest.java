package com.fenvaro.business;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.fenvaro.businessEntry.FolioDetailsShowActivity;
import com.fenvaro.businessEntry.ReciptActivity;
import com.fenvaro.lastReceipt.LastReciptActivity;
import com.fenvaro.lastReceipt.LastReciptPrintActivity;
import com.fenvaro.pclbiz.R;

import org.json.JSONObject;
import org.junit.Test;

public class BusinessPrintTest extends BusinessHost {

	@Test
	public void theReceiptPrintsOnThePickedPrinterAndAgainOnTheSameSocket() throws Exception {
		pairPrinter();
		ReciptActivity receipt = pay(home(), "2101150002");
		String txn = lastReceipt().getString("TransactionID");
		click(receipt, R.id.printButton);
		pickPrinter(receipt);
		String out = printed();
		assertTrue(out.startsWith("\u001b!\u0000       Sample Trading Co\n"));
		assertTrue(out.contains("Txn ID:  " + txn + "."));
		assertTrue(out.endsWith("Thank you.\r\r\r\r"));

		click(receipt, R.id.printButton);
		assertEquals(out, printed());
		assertEquals(FolioDetailsShowActivity.class.getName(),
				shadowOf(receipt).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void theLastReceiptIsReprintedAndItsPrintCountRises() throws Exception {
		pairPrinter();
		LastReciptActivity last = tile(home(), 4, LastReciptActivity.class);
		keys(last, R.id.editTextFolioNo, "2101150002");
		click(last, R.id.okButton);
		LastReciptPrintActivity reprint = next(last, LastReciptPrintActivity.class);
		JSONObject receipt = server.records().getJSONArray("Receipts").getJSONObject(5);
		assertTrue(text(reprint, R.id.recipt_text).contains(receipt.getString("TransactionID")));
		assertEquals("Print No.: 2", text(reprint, R.id.printno_title));

		click(reprint, R.id.printButton);
		pickPrinter(reprint);
		String out = printed();
		assertTrue(out, out.contains("Print No.- 2\nReceived Rs. 2000 for folio no. 2101-15-0002"));
		assertEquals(3, receipt.getInt("PrintCount"));
		for (String r : server.requests()) {
			if (r.startsWith("GetReceipt") || r.startsWith("UpdateReceipt")) {
				assertTrue(r, r.contains("&IMSI=" + IMSI + "&"));
			}
		}
	}
}
