/*
 * Tests the ACE product catalogue that MPDetails opens, and its order form. preOrder logs in,
 * opens the catalogue and waits for its four product rows. orderForm picks two of product 0 and
 * one of product 2, opens the order form, and types an MP code and customer details. The form
 * looks up the MP code, offers a branch list for By Hand delivery, and needs a pin code for
 * courier delivery. placedOrder reads the first order the server stored.
 */
package com.fenvaro.pclbiz.ace;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.fenvaro.AppTestCase;
import com.fenvaro.pclbiz.MPDetails;
import com.fenvaro.pclbiz.R;
import com.fenvaro.pclbiz.notifications.FullScreenViewActivity;

import java.time.Duration;
import java.util.Arrays;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class AceOrderTest extends AppTestCase {

	/** MPDetails' ACE button, then the catalogue once its rows are built. */
	private PreOrderActivity preOrder() {
		MPDetails details = login();
		// The ACE button is waited for because MPDetails adds it only after its figures load.
		waitUntil(() -> details.findViewById(R.id.ace_product_book_button) != null);
		click(details, R.id.ace_product_book_button);
		PreOrderActivity pre = next(details, PreOrderActivity.class);
		// The catalogue's rows are built after the product list arrives, so the test waits for all
		// 4.
		waitUntil(() -> rows(pre).getChildCount() == 4);
		return pre;
	}

	private static LinearLayout rows(PreOrderActivity pre) {
		return (LinearLayout) pre.findViewById(R.id.inventory_rt_items);
	}

	private static void plus(PreOrderActivity pre, int row) {
		// Clicks the plus button inside the given product row, adding one to that product's
		// quantity.
		rows(pre).getChildAt(row).findViewById(R.id.button_plus).performClick();
	}

	/** Two Travel Backpacks (1200) and a Wall Clock (800), ordered; the form's MP code looked up. */
	private OrderNowActivity orderForm(String mpCode) {
		PreOrderActivity pre = preOrder();
		// Two at 1200 and one at 800 give 2 × 1200 + 800 = 3200.
		plus(pre, 0);
		plus(pre, 0);
		plus(pre, 2);
		click(pre, R.id.btn_order_now);
		OrderNowActivity order = next(pre, OrderNowActivity.class);
		order.findViewById(R.id.edt_mpcode).requestFocus();
		type(order, R.id.edt_mpcode, mpCode);
		// Focus leaves the MP code field after typing. The test then waits for the MP name to be
		// filled from the lookup.
		order.findViewById(R.id.edt_customer_name1).requestFocus();
		type(order, R.id.edt_customer_name1, "Amit Joshi");
		type(order, R.id.edt_mobile, "9822099999");
		return order;
	}

	private JSONObject placedOrder() throws Exception {
		synchronized (server.records()) {
			// The first stored order's "Order" object, read under the records' lock.
			return server.records().getJSONArray("Orders").getJSONObject(0).getJSONObject("Order");
		}
	}

	@Test
	public void productsArePickedTotalledAndShownFullScreenThenOrdered() {
		PreOrderActivity pre = preOrder();
		assertTrue(server.requests().contains("GetProducts?IMSI=" + IMSI + "&IMEI=" + IMEI));
		ImageView image = (ImageView) rows(pre).getChildAt(3).findViewById(R.id.product_img);
		waitUntil(() -> {
			// The product image loads in the background, so each check moves the main clock 250 ms
			// to let its result post.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
			return image.getDrawable() != null;
		});
		assertTrue(server.requests().contains("files/products/4.png"));
		click(pre, R.id.btn_order_now);
		// Ordering with no quantity picked only shows a toast.
		assertEquals("Select at least one product", ShadowToast.getTextOfLatestToast());

		plus(pre, 0);
		plus(pre, 0);
		plus(pre, 2);
		assertEquals("3200", text(pre, R.id.txt_total_price));
		// Tapping row 1 opens that product's images full screen. It has three images, the second
		// ending in 2-2.png.
		rows(pre).getChildAt(1).performClick();
		next(pre, FullScreenViewActivity.class);
		assertEquals(3, PreOrderActivity.product_images.length);
		assertTrue(PreOrderActivity.product_images[1].endsWith("files/products/2-2.png"));

		click(pre, R.id.btn_order_now);
		OrderNowActivity order = next(pre, OrderNowActivity.class);
		assertEquals("3200", text(order, R.id.edt_total));
		// One quantity per catalogue row, passed to the form as strings.
		assertEquals(Arrays.asList("2", "0", "1", "0"), order.getIntent().getStringArrayListExtra("Qty"));
	}

	@Test
	public void byHandOrderTakesTheBranchAddressAndIsPlaced() throws Exception {
		OrderNowActivity order = orderForm(MP);
		waitUntil(() -> text(order, R.id.edt_mpname1).equals("RAJESH S PATIL"));
		click(order, R.id.radio_by_hand);
		waitUntil(() -> order.findViewById(R.id.branchLL).getVisibility() == View.VISIBLE);
		click(order, R.id.branchTV);
		// A search that narrows the list to Mumbai alone (at 0), then cleared: the full list is back
		// and a tap on Mumbai (at 1) must pick it from the full lists.
		EditText search = (EditText) ShadowDialog.getLatestDialog().findViewById(R.id.editTextSearchWorkOrder);
		ListView branches = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.workOrderListView);
		search.setText("mumbai");
		// The search keeps only Mumbai.
		assertEquals(1, branches.getCount());
		search.setText("");
		// Clearing the search brings back all 3 branches.
		assertEquals(3, branches.getCount());
		// After the clear, Mumbai is at position 1 of the full list, and its address fills the
		// shipping address.
		branches.performItemClick(null, 1, 1);
		assertEquals("Mumbai", text(order, R.id.branchTV));
		assertEquals("2nd Floor, Link Road, Andheri (E), Mumbai 400069", text(order, R.id.edt_shipping_address));
		click(order, R.id.btn_submit);
		// The dialog counts 2 products, not 3 units: two lines, 2 backpacks and 1 clock, for a
		// total of 3200.
		waitUntil(() -> "Your order ORD1001 for 2 product(s), Rs. 3200, is placed (By Hand).".equals(dialogText()));
		assertTrue(placedOrder().getString("ShippingAddress").endsWith("Mumbai 400069"));
		ShadowDialog.getLatestDialog().findViewById(R.id.dialogokbtn).performClick();
		assertTrue(order.isFinishing());
	}

	@Test
	public void orderChecksShowTheirMessagesAndACourierOrderNeedsOnlyThePinCode() throws Exception {
		OrderNowActivity order = orderForm("MHPN-01-9999");
		// An unknown MP code only raises this toast.
		waitUntil(() -> "Invalid MP Code.".equals(ShadowToast.getTextOfLatestToast()));
		type(order, R.id.edt_mpcode, MP);
		type(order, R.id.edt_mpname1, "RAJESH S PATIL");
		type(order, R.id.edt_shipping_address, "Flat 4, Baner Road, Pune");
		click(order, R.id.radio_by_hand);
		waitUntil(() -> order.findViewById(R.id.branchLL).getVisibility() == View.VISIBLE);
		click(order, R.id.btn_submit);
		// By Hand with no branch chosen is refused.
		assertEquals("Please select branch", ShadowToast.getTextOfLatestToast());

		click(order, R.id.radio_by_courier);
		type(order, R.id.edt_shipping_address, "Flat 4, Baner Road, Pune");
		click(order, R.id.btn_submit);
		// Courier delivery with the address filled still needs the pin code.
		assertEquals("Please enter pin code", ShadowToast.getTextOfLatestToast());
		type(order, R.id.edt_pin_code, "411045");
		click(order, R.id.btn_submit);
		waitUntil(() -> "Your order ORD1001 for 2 product(s), Rs. 3200, is placed (By Courier).".equals(dialogText()));
		// The pin code is stored as a number.
		assertEquals(411045, placedOrder().getInt("Pincode"));
	}
}
