/*
 * Checks the locate and holiday calendar screens that FeatureActivity opens before login. An
 * injected last-known GPS position must be shown with five decimals, above a list of the three
 * locations from the server. The calendar fills its location spinner from the server and lists the
 * holidays of the chosen location; when the server has only one location, that one is preselected.
 */
package com.fenvaro.start;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.actionbarsherlock.internal.widget.IcsSpinner;
import com.fenvaro.pclbiz.FeatureActivity;
import com.fenvaro.pclbiz.HCActivity;
import com.fenvaro.pclbiz.LocationActivity;
import com.fenvaro.pclbiz.R;

import org.json.JSONArray;
import org.junit.Test;

/** The two screens FeatureActivity offers before login. */
public class StartLocationsTest extends StartTestCase {

	/**
	 * The row is built fresh with no recycled view. An id of 0 means the row view is itself the
	 * TextView.
	 */
	private static String row(ListView list, int i, int id) {
		View v = list.getAdapter().getView(i, null, list);
		return ((TextView) (id == 0 ? v : v.findViewById(id))).getText().toString();
	}

	@Test
	public void locateShowsThePositionAndTheApprovedLocations() {
		Location here = new Location(LocationManager.GPS_PROVIDER);
		// The position is shown with five decimals, so 18.5204 must appear as 18.52040.
		here.setLatitude(18.5204);
		here.setLongitude(73.8567);
		here.setTime(System.currentTimeMillis());
		shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE))
				.setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
		FeatureActivity feature = startApp();
		click(feature, R.id.locate_button);
		LocationActivity locations = next(feature, LocationActivity.class);
		assertEquals("Your location: 18.52040, 73.85670", text(locations, R.id.txtCurrentLocation));
		ListView list = (ListView) locations.findViewById(R.id.lstLocations);
		// The adapter is set only once the server's locations arrive, so null means they have not
		// loaded yet.
		waitUntil(() -> list.getAdapter() != null);
		assertEquals(3, list.getAdapter().getCount());
		assertEquals("Mumbai\n2nd Floor, Link Road, Andheri (E), Mumbai 400069", row(list, 1, R.id.text1));
	}

	@Test
	public void theHolidayCalendarListsTheHolidaysOfTheChosenLocation() {
		FeatureActivity feature = startApp();
		click(feature, R.id.calender_button);
		HCActivity calendar = next(feature, HCActivity.class);
		IcsSpinner spinner = (IcsSpinner) calendar.findViewById(R.id.spnLocation);
		// The count reaches 3 once the locations have loaded; only then is position 2 picked.
		waitUntil(() -> spinner.getCount() == 3);
		spinner.setSelection(2);
		settle();
		click(calendar, R.id.btnGetList);
		ListView list = (ListView) calendar.findViewById(R.id.lstHolidayList);
		waitUntil(() -> list.getAdapter() != null);
		ListAdapter rows = list.getAdapter();
		System.out.println(server.requests());
		assertEquals(6, rows.getCount());
		assertEquals("Nagpur branch foundation day", row(list, 4, R.id.txtHolidayName));
	}

	@Test
	public void theHolidayCalendarDefaultsToTheOnlyLocation() throws Exception {
		JSONArray all = server.records().getJSONArray("Locations");
		// Only the third location record is kept, so the spinner holds one entry and must select
		// it without a tap.
		server.records().put("Locations", new JSONArray().put(all.getJSONObject(2)));
		FeatureActivity feature = startApp();
		click(feature, R.id.calender_button);
		HCActivity calendar = next(feature, HCActivity.class);
		IcsSpinner spinner = (IcsSpinner) calendar.findViewById(R.id.spnLocation);
		waitUntil(() -> spinner.getCount() == 1);
		settle();
		// The only entry is the same location as index 2 in the full list, so the holiday list
		// must match that test: six rows, with the same holiday at row 4.
		assertEquals(0, spinner.getSelectedItemPosition());
		assertEquals("Nagpur", spinner.getSelectedItem());
		click(calendar, R.id.btnGetList);
		ListView list = (ListView) calendar.findViewById(R.id.lstHolidayList);
		waitUntil(() -> list.getAdapter() != null);
		assertEquals(6, list.getAdapter().getCount());
		assertEquals("Nagpur branch foundation day", row(list, 4, R.id.txtHolidayName));
	}
}
