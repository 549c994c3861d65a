/*
 * Drives the room-night booking form end to end under Robolectric. form logs in, waits for
 * MPDetails' popups, opens the form from the room-night button and fills it. stay picks the dates
 * in the check-in calendar popup, and tapDay walks a month view to tap one cell. The tests then
 * submit the form and check either the booking the test server recorded or the toast a failed
 * check shows. Each test builds on form, so the folio lookup it waits for is already done. Records
 * are read while holding the lock on server.records(), the same object other tests lock before
 * they change records.
 */
package com.fenvaro.pclbiz.rnbooking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.PopupWindow;

import com.fenvaro.AppTestCase;
import com.fenvaro.pclbiz.MPDetails;
import com.fenvaro.pclbiz.R;
import com.fenvaro.utils.Utils;
import com.squareup.timessquare.CalendarCellView;
import com.squareup.timessquare.CalendarPickerView;

import java.lang.reflect.Method;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class RoomNightBookingTest extends AppTestCase {

	/** Taps the calendar cell of that day, searching a month view. */
	private static boolean tapDay(View v, Date day) throws Exception {
		// Searches depth-first. A cell matches when its tag's getDate and the wanted day give the
		// same Utils.formatDate text, so the time of day does not matter. The first match is
		// clicked and its performClick result is passed back up; false means nothing in the tree
		// matched.
		if (v instanceof CalendarCellView && v.getTag() != null) {
			// getDate is found by reflection on the tag's runtime class, so the tag's type is
			// never named here.
			Method date = v.getTag().getClass().getMethod("getDate");
			date.setAccessible(true);
			if (Utils.formatDate((Date) date.invoke(v.getTag())).equals(Utils.formatDate(day))) {
				return v.performClick();
			}
		}
		// The loop condition also tests instanceof, so a leaf view ends the search without
		// visiting any children.
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			if (tapDay(((ViewGroup) v).getChildAt(i), day)) {
				return true;
			}
		}
		return false;
	}

	/** Picks on the check-in calendar a stay from today (picked at the start) to four days ahead. */
	private Calendar stay(RoomNightBookingActivity form) throws Exception {
		click(form, R.id.edt_check_in);
		PopupWindow popup = shadowOf(app).getLatestPopupWindow();
		CalendarPickerView cal = (CalendarPickerView) popup.getContentView().findViewById(R.id.calendar_view);
		// Four days ahead can fall in the next month. For example, from the 29th of a 30-day month
		// it lands on the 3rd. So month 0 is searched, then month 1, and the || stops at the first
		// month that has the cell.
		Calendar out = Calendar.getInstance();
		out.add(Calendar.DAY_OF_YEAR, 4);
		ListAdapter months = cal.getAdapter();
		assertTrue(tapDay(months.getView(0, null, cal), out.getTime()) || tapDay(months.getView(1, null, cal), out.getTime()));
		// OK closes the picker. The returned Calendar lets callers check the check-out text.
		popup.getContentView().findViewById(R.id.popup_btn_ok).performClick();
		return out;
	}

	/**
	 * MPDetails' room-night button, then the form: Goa, today to four days ahead (the calendar starts
	 * with today picked; one tap ends the range), two adults, the guest, and folio 2101-15-0001
	 * looked up (6 room nights).
	 */
	private RoomNightBookingActivity form() throws Exception {
		MPDetails details = login();
		// The first load ends with MPDetails' pre-order popup; the calendar's popup comes after it.
		waitUntil(() -> shadowOf(app).getLatestPopupWindow() != null);
		waitUntil(() -> details.findViewById(R.id.rn_book_button) != null);
		click(details, R.id.rn_book_button);
		RoomNightBookingActivity form = next(details, RoomNightBookingActivity.class);
		type(form, R.id.edt_destination, "Goa");
		Calendar out = stay(form);
		// Check-in stays at today, since the calendar opens with today picked. Check-out is the
		// tapped day in Utils.formatDate's form.
		assertEquals(Utils.getTodaysDate(), text(form, R.id.edt_check_in));
		assertEquals(Utils.formatDate(out.getTime()), text(form, R.id.edt_check_out));
		form.findViewById(R.id.horizontal_number_picker_adults).findViewById(R.id.button_plus).performClick();
		type(form, R.id.edt_name, "Sanjay Bhosale");
		type(form, R.id.edt_mobile, "9890012001");
		type(form, R.id.edt_email, "sanjay.b@example.com");
		// Focus enters the folio field before typing and then moves away. The fill of available
		// room nights and the MP name is awaited only after focus has left.
		form.findViewById(R.id.edt_folio1).requestFocus();
		type(form, R.id.edt_folio1, "2101-15-0001");
		form.findViewById(R.id.edt_name).requestFocus();
		waitUntil(() -> text(form, R.id.edt_available_room_nights).equals("6"));
		assertEquals("Sanjay Bhosale", text(form, R.id.edt_mp_name));
		return form;
	}

	@Test
	public void bookingWithFolioMPCodeAndFacilitiesIsSentAndItsIdShown() throws Exception {
		RoomNightBookingActivity form = form();
		// Uses the same focus-in, type, focus-out pattern as the folio field, this time resolving
		// the MP code to a name.
		form.findViewById(R.id.edt_mpcode).requestFocus();
		type(form, R.id.edt_mpcode, MP);
		form.findViewById(R.id.edt_name).requestFocus();
		waitUntil(() -> text(form, R.id.edt_mpname).equals("Rajesh Patil"));
		click(form, R.id.chk_other_facilities);
		Dialog facilities = ShadowDialog.getLatestDialog();
		// Child 1 of layout_vehicle is tapped. The check below expects that vehicle under the name
		// vehicle_array[0] in the Vehicle object.
		facilities.findViewById(R.id.chk_accommodation).performClick();
		((ViewGroup) facilities.findViewById(R.id.layout_vehicle)).getChildAt(1).findViewById(R.id.check_box).performClick();
		facilities.findViewById(R.id.btn_done).performClick();
		click(form, R.id.chk_spl_offer);

		click(form, R.id.btn_submit);
		// The dialog ends with the id given to the first booking. Waiting for it means the request
		// is recorded before the lock below is taken.
		waitUntil(() -> dialogText() != null && dialogText().endsWith("is received.\n Booking Id : RNB5001"));
		JSONObject booking;
		synchronized (server.records()) {
			booking = server.records().getJSONArray("Bookings").getJSONObject(0).getJSONObject("Booking");
		}
		assertEquals("2", booking.getString("Adults"));
		assertEquals("true", booking.getString("Accommodation"));
		assertEquals("true", booking.getString("InterestedInSpecialOffers"));
		assertEquals("true", booking.getJSONObject("Vehicle").getString(app.getResources().getStringArray(R.array.vehicle_array)[0]));
		assertEquals("2101-15-0001", booking.getJSONObject("Folio").getString("FolioNo"));
		assertEquals(MP, booking.getString("MPCode"));
		// Dismissing the success dialog finishes the form.
		ShadowDialog.getLatestDialog().findViewById(R.id.dialogokbtn).performClick();
		assertTrue(form.isFinishing());
	}

	@Test
	public void clearDropsTheLookedUpFolioFromTheNextBooking() throws Exception {
		RoomNightBookingActivity form = form();
		// Clear empties the fields, so the destination, dates and guest are entered again. The
		// folio is not re-entered, and the recorded FolioNo must be empty rather than the earlier
		// lookup.
		click(form, R.id.btn_clear);
		type(form, R.id.edt_destination, "Goa");
		stay(form);
		type(form, R.id.edt_name, "Sanjay Bhosale");
		type(form, R.id.edt_mobile, "9890012001");
		type(form, R.id.edt_email, "sanjay.b@example.com");

		click(form, R.id.btn_submit);
		waitUntil(() -> dialogText() != null && dialogText().endsWith("is received.\n Booking Id : RNB5001"));
		JSONObject booking;
		synchronized (server.records()) {
			booking = server.records().getJSONArray("Bookings").getJSONObject(0).getJSONObject("Booking");
		}
		assertEquals("", booking.getJSONObject("Folio").getString("FolioNo"));
	}

	@Test
	public void mobileEmailAndRoomNightChecksShowTheirMessages() throws Exception {
		RoomNightBookingActivity form = form();
		// Eight digits fail the mobile check. The email from form is still valid at this point, so
		// only the mobile message can appear.
		type(form, R.id.edt_mobile, "98900120");
		click(form, R.id.btn_submit);
		assertEquals("Please enter valid mobile no.", ShadowToast.getTextOfLatestToast());
		type(form, R.id.edt_mobile, "9890012001");
		// A domain with no dot fails the email check.
		type(form, R.id.edt_email, "sanjay.b@example");
		click(form, R.id.btn_submit);
		assertEquals("Please enter valid E-mail", ShadowToast.getTextOfLatestToast());

		type(form, R.id.edt_email, "sanjay.b@example.com");
		// One plus tap makes two rooms. Over the four nights from stay that needs 8 room nights
		// against the folio's 6, so the booking is refused and the form stays open.
		form.findViewById(R.id.horizontal_number_picker_rooms).findViewById(R.id.button_plus).performClick();
		click(form, R.id.btn_submit);
		waitUntil(() -> "The folio has 6 room nights; this booking needs 8.".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(form.isFinishing());
	}
}
