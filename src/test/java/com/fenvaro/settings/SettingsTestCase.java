package com.fenvaro.settings;

import android.app.Activity;
import android.app.ListActivity;
import android.graphics.drawable.ColorDrawable;
import android.widget.GridView;

import com.fenvaro.AppTestCase;
import com.fenvaro.pclbiz.AppFeatureMenuActivity;
import com.fenvaro.pclbiz.R;

import org.robolectric.shadows.ShadowDialog;

/** Walks to the settings screens: home grid tile 8, then a row of a settings list. */
public abstract class SettingsTestCase extends AppTestCase {

	/** The home grid that settings were opened from. */
	protected AppFeatureMenuActivity home;

	protected SettingClick settings() {
		return settings(home());
	}

	protected SettingClick settings(AppFeatureMenuActivity home) {
		this.home = home;
		((GridView) home.findViewById(R.id.gridView1)).performItemClick(null, 8, 8);
		return next(home, SettingClick.class);
	}

	/** Taps a row of a settings list and creates the screen it starts. */
	protected static <T extends Activity> T open(ListActivity list, int row, Class<T> cls) {
		list.getListView().performItemClick(list.getListView().getChildAt(row), row, row);
		return next(list, cls);
	}

	protected static int background(Activity a) {
		return ((ColorDrawable) a.findViewById(R.id.main_relative).getBackground()).getColor();
	}

	/** The newest request to the server for this method. */
	protected String last(String method) {
		String found = null;
		for (String r : server.requests()) {
			if (r.startsWith(method + "?")) {
				found = r;
			}
		}
		return found;
	}

	/** OK on the newest app dialog. */
	protected static void ok() {
		ShadowDialog.getLatestDialog().findViewById(R.id.dialogokbtn).performClick();
	}
}
