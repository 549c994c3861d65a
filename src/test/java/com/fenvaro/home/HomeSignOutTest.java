/*
 * Tests signing out from both the home grid and MPDetails, and from the exit menu on the settings
 * screen. Each sign-out asks for confirmation, shows the success text and writes
 * CommonEnviornment.SIGNOUT_FILE. The first test deletes that file between its two screens, so
 * each screen is shown to write it on its own. The server's request log confirms one SignOut call
 * per screen.
 */
package com.fenvaro.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.Context;
import android.widget.GridView;

import com.fenvaro.common.CommonEnviornment;
import com.fenvaro.pclbiz.AppFeatureMenuActivity;
import com.fenvaro.pclbiz.MPDetails;
import com.fenvaro.pclbiz.R;
import com.fenvaro.settings.SettingClick;
import com.fenvaro.start.StartTestCase;

import java.util.Collections;

import org.junit.Test;

/** Signing out and the exit menus. */
public class HomeSignOutTest extends StartTestCase {

	private static final String SIGNED_OUT = "You have signed out successfully.";

	@Test
	public void theHomeGridAndMPDetailsSignOutAfterAConfirmation() {
		AppFeatureMenuActivity home = home();
		click(home, R.id.imgSignOut);
		assertEquals("Do you want to sign out?", shown());
		ok();
		shows(SIGNED_OUT);
		// readLast reads the sign-out file, whose last content is "Success" after the grid signs
		// out.
		assertEquals("Success", readLast(CommonEnviornment.SIGNOUT_FILE));

		// Deleting the file makes the later exists check prove that MPDetails writes it itself.
		CommonEnviornment.SIGNOUT_FILE.delete();
		home.onBackPressed();
		MPDetails details = next(home, MPDetails.class);
		details.onBackPressed();
		ok();
		shows(SIGNED_OUT);
		assertTrue(CommonEnviornment.SIGNOUT_FILE.exists());
		// Two identical SignOut requests with the MP code, IMSI and IMEI, one from the grid and
		// one from MPDetails.
		assertEquals(2, server.requests().stream().filter(r -> r.equals("SignOut?MPCode=" + MP + "&IMSI=" + IMSI + "&IMEI=" + IMEI)).count());
	}

	@Test
	public void anExitMenuAsksToSignOutFirstAndThenCloses() {
		AppFeatureMenuActivity home = home();
		((GridView) home.findViewById(R.id.gridView1)).performItemClick(null, 8, 8);
		SettingClick settings = next(home, SettingClick.class);
		// The phone's task list, with the settings screen on top.
		ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
		task.topActivity = settings.getComponentName();
		// The activity manager is told the settings screen is the top task, which the exit menu's
		// path relies on.
		shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(task));
		shadowOf(settings).clickMenuItem(R.id.exitmenu);
		assertEquals("Do you want to sign out?", shown());
		ok();
		shows(SIGNED_OUT);
		assertTrue(CommonEnviornment.SIGNOUT_FILE.exists());
		// The second OK dismisses the success message, and only after that does the settings
		// screen finish.
		ok();
		assertTrue(settings.isFinishing());
	}
}
