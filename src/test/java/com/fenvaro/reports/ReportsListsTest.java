/*
 * Checks the voucher and circular lists from reports rows 16 and 18, including a circular download
 * through DownloadManager. After the download, the list is reopened to see the server's current
 * circulars.
 */
package com.fenvaro.reports;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.TextView;

import com.fenvaro.pclbiz.R;

import org.json.JSONArray;
import org.junit.Test;
import org.robolectric.shadows.ShadowEnvironment;

public class ReportsListsTest extends ReportsTestCase {

	/**
	 * Builds a fresh row view from the adapter and reads one text cell, so it works whatever rows
	 * the list has laid out.
	 */
	private static String cell(android.app.ListActivity list, int row, int id) {
		View v = list.getListAdapter().getView(row, null, list.getListView());
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	@Test
	public void voucherDataList() {
		ReportsClickActivityFinal menu = reports();
		row(menu, 16);
		VoucherDataListActivity list = next(menu, VoucherDataListActivity.class);
		assertEquals(3, list.getListAdapter().getCount());
		assertEquals("CHQ204511", cell(list, 0, R.id.svchequeno));
		assertEquals("5400", cell(list, 0, R.id.svmpnetpayable));
	}

	@Test
	public void circularsListDownloadAndRefill() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		ReportsClickActivityFinal menu = reports();
		row(menu, 18);
		CircularListActivity list = next(menu, CircularListActivity.class);
		assertEquals(3, list.getListAdapter().getCount());
		assertEquals("CIR-101", cell(list, 0, R.id.title));

		// Unlike cell, the button is taken from the laid-out child, because the click must hit the
		// row the list is showing.
		View download = list.getListView().getChildAt(1).findViewById(R.id.downloadm_Button);
		download.performClick();
		DownloadManager dm = (DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE);
		// The download id is read from default preferences under DOWNLOAD_ID, with -1 when absent,
		// to find the queued request.
		long id = PreferenceManager.getDefaultSharedPreferences(app).getLong("DOWNLOAD_ID", -1);
		DownloadManager.Request request = shadowOf(dm).getRequest(id);
		assertEquals(server.baseUrl() + "files/circulars/CIR-102.pdf", shadowOf(request).getUri().toString());
		// Marking the request successful and sending the completion broadcast lets the list switch
		// the button to its downloaded background.
		shadowOf(request).setStatus(DownloadManager.STATUS_SUCCESSFUL);
		app.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
		settle();
		assertEquals(R.drawable.downloadbuttover, shadowOf(download.getBackground()).getCreatedFromResId());

		// A later visit lists the circulars the server has then, each with its own period.
		synchronized (server.records()) {
			// Removing the first circular leaves two, so the refill must drop CIR-101 and start at
			// CIR-102.
			server.records().getJSONArray("Circulars").remove(0);
		}
		row(menu, 18);
		list = next(menu, CircularListActivity.class);
		JSONArray rows = answer("getCircularDetails");
		assertEquals(2, list.getListAdapter().getCount());
		assertEquals("CIR-102", cell(list, 0, R.id.title));
		assertEquals(rows.getJSONObject(0).getString("Period"), cell(list, 0, R.id.time));
	}
}
