package com.fenvaro.common;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.StrictMode;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.TextView;

import com.fenvaro.pclbiz.R;
import com.fenvaro.pclbiz.Signout;
import com.fenvaro.utils.PCLError;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Static helpers shared by every screen: the small state files of CommonEnviornment, preferences,
 * the server GET, device ids, the themed message dialogs, fonts and the chart page.
 */
public class CommonMethods {

	/**
	 * What fetchInBackground returns when the request fails. Callers parse it as JSON, which
	 * throws, and their catch shows the time-out message.
	 */
	private static final String FETCH_FAILED = "Exception";

	private static final int CONNECT_TIMEOUT = 15000;
	private static final int READ_TIMEOUT = 30000;

	/*
	 * State files
	 */

	// Saved theme name, one of the CommonEnviornment.THEME_* values ("" when none is saved).
	public static String readThemeFile() {
		return readLastLine(CommonEnviornment.selectThemeFile);
	}

	// Saved language: "English", "Hindi" or "Marathi" ("" when none is saved).
	public static String readlanguageFile() {
		return readLastLine(CommonEnviornment.SELECT_LANG_FILE);
	}

	/**
	 * The login response file holds "MPCode~Amount~Name"; the MP code of the logged-in user is
	 * its first field.
	 */
	public static String readloginresponseFile() {
		String data = readLastLine(CommonEnviornment.LOGIN_RESPONSE_FILE);
		if (data.equals("")) {
			return "";
		}
		return data.split("~")[0];
	}

	// The MP code this device is registered to.
	public static String getMPCode() {
		return readLastLine(CommonEnviornment.REGMPCODE_FILE);
	}

	// {"SetPicPath":"<path>"} as saved by ProfileActivity, "" when no photo is saved.
	public static String readProfilePicFile() {
		return readLastLine(CommonEnviornment.profilePicFile);
	}

	// "MPCode~Balance~Name~Mobile~RankCode~Branch" as saved by MPDetails and CurrencyActivity.
	public static String readProfileDetailFile() {
		return readLastLine(CommonEnviornment.mpLoginInfoFile);
	}

	// The chosen RNB denomination (currency name).
	public static String getRNBDenomination() {
		return readLastLine(CommonEnviornment.mpCurrency);
	}

	/**
	 * Replaces the content of the file with data, creating the file and its folders when they
	 * are missing. A write failure is logged and otherwise ignored.
	 */
	public static void FileWrite(File file, String data) {
		OutputStreamWriter writer = null;
		try {
			File parent = file.getAbsoluteFile().getParentFile();
			if (parent != null && !parent.exists()) {
				parent.mkdirs();
			}
			writer = new OutputStreamWriter(new FileOutputStream(file, false), "UTF-8");
			writer.write(data == null ? "" : data);
			writer.flush();
		} catch (Exception e) {
			PCLError.log("CommonMethods", "FileWrite", CommonEnviornment.MPCODE, e.toString());
		} finally {
			try {
				if (writer != null) {
					writer.close();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Last line of a state file, as the screens' own readers keep it. A missing or unreadable
	 * file gives "".
	 */
	private static String readLastLine(File file) {
		if (!file.exists()) {
			return "";
		}
		String last = "";
		BufferedReader br = null;
		try {
			br = new BufferedReader(new InputStreamReader(new FileInputStream(file), "UTF-8"));
			String line;
			while ((line = br.readLine()) != null) {
				last = line;
			}
		} catch (Exception e) {
			PCLError.log("CommonMethods", "readLastLine", CommonEnviornment.MPCODE, e.toString());
		} finally {
			try {
				if (br != null) {
					br.close();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return last;
	}

	/*
	 * Preferences
	 */

	// A saved string preference, "" when it was never saved.
	public static String getPreferences(Context ctx, String key) {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(ctx);
		return prefs.getString(key, "");
	}

	public static void savePreferences(Context ctx, String key, String value) {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(ctx);
		prefs.edit().putString(key, value).commit();
	}

	/*
	 * Network and device
	 */

	public static boolean isOnline(Context ctx) {
		try {
			ConnectivityManager cm = (ConnectivityManager) ctx
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo info = cm.getActiveNetworkInfo();
			return info != null && info.isConnected();
		} catch (Exception e) {
			PCLError.log("CommonMethods", "isOnline", CommonEnviornment.MPCODE, e.toString());
			return false;
		}
	}

	/**
	 * Blocking HTTP GET of url; returns the response body (the server answers a JSON array).
	 * On any failure (no connection, time-out, HTTP error) it returns "Exception" and never
	 * throws. Characters a URL may not carry in its query (spaces, non-ASCII text typed by the
	 * user ...) are percent-encoded; escapes the caller already made are kept.
	 * Failures are not sent to PCLError, which itself uploads through this method.
	 */
	public static String fetchInBackground(String url) {
		HttpURLConnection connection = null;
		InputStream in = null;
		try {
			connection = (HttpURLConnection) new URL(encodeUrl(url)).openConnection();
			connection.setRequestMethod("GET");
			connection.setConnectTimeout(CONNECT_TIMEOUT);
			connection.setReadTimeout(READ_TIMEOUT);
			connection.setUseCaches(false);
			if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return FETCH_FAILED;
			}
			in = connection.getInputStream();
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int count;
			while ((count = in.read(buffer)) != -1) {
				body.write(buffer, 0, count);
			}
			return new String(body.toByteArray(), "UTF-8");
		} catch (Exception e) {
			return FETCH_FAILED;
		} finally {
			try {
				if (in != null) {
					in.close();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			if (connection != null) {
				connection.disconnect();
			}
		}
	}

	/**
	 * Percent-encodes, in the part after the first '?', every character that is not allowed in a
	 * URL query; '%' followed by two hex digits is an escape already made and stays as it is.
	 */
	private static String encodeUrl(String url) throws Exception {
		int q = url.indexOf('?');
		if (q < 0) {
			return url.replace(" ", "%20");
		}
		StringBuilder sb = new StringBuilder(url.substring(0, q + 1).replace(" ", "%20"));
		String query = url.substring(q + 1);
		String allowed = "-._~!$&'()*+,;=:@/?";
		for (int i = 0; i < query.length();) {
			int cp = query.codePointAt(i);
			int n = Character.charCount(cp);
			if (cp == '%' && i + 2 < query.length() && isHex(query.charAt(i + 1))
					&& isHex(query.charAt(i + 2))) {
				sb.append('%');
			} else if (cp < 128 && (Character.isLetterOrDigit(cp) || allowed.indexOf(cp) >= 0)) {
				sb.append((char) cp);
			} else {
				byte[] bytes = new String(Character.toChars(cp)).getBytes("UTF-8");
				for (byte b : bytes) {
					sb.append('%');
					sb.append(Character.toUpperCase(Character.forDigit((b >> 4) & 0xF, 16)));
					sb.append(Character.toUpperCase(Character.forDigit(b & 0xF, 16)));
				}
			}
			i += n;
		}
		return sb.toString();
	}

	private static boolean isHex(char c) {
		return Character.digit(c, 16) >= 0;
	}

	/**
	 * Device ids: index 0 the IMSI (subscriber id), index 1 the IMEI (device id). An id the
	 * phone does not give is "".
	 */
	public static ArrayList<String> callIMEI(Context ctx) {
		ArrayList<String> ids = new ArrayList<String>();
		String imsi = "";
		String imei = "";
		try {
			TelephonyManager tm = (TelephonyManager) ctx
					.getSystemService(Context.TELEPHONY_SERVICE);
			// Each id is asked for on its own, so a phone that refuses one still gives the
			// other; a refused id stays "".
			try {
				imsi = tm.getSubscriberId();
			} catch (SecurityException e) {
				imsi = "";
			}
			try {
				imei = tm.getDeviceId();
			} catch (SecurityException e) {
				imei = "";
			}
		} catch (Exception e) {
			PCLError.log("CommonMethods", "callIMEI", CommonEnviornment.MPCODE, e.toString());
		}
		ids.add(imsi == null ? "" : imsi);
		ids.add(imei == null ? "" : imei);
		return ids;
	}

	// Lets network I/O run on the calling thread.
	public static void strictModeEnable() {
		if (Build.VERSION.SDK_INT > 8) {
			StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
					.permitAll().build();
			StrictMode.setThreadPolicy(policy);
		}
	}

	public static void hideSoftKeyboard(View view, Context ctx) {
		InputMethodManager imm = (InputMethodManager) ctx
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
	}

	/*
	 * Messages: the themed one-button dialog on dailoglayout
	 */

	// A message the caller has already put in the user's language.
	public static void inputMessage(Context ctx, String message) {
		showMessage(ctx, message);
	}

	// The "message" text the server returned.
	public static void displayServerMessage(Context ctx, String message) {
		showMessage(ctx, message);
	}

	public static void noNetwork(Context ctx) {
		showMessage(ctx, setLanguageToResource(ctx, R.string.nointernet_txt_hindi,
				R.string.nointernet_txt_marathi, R.string.nointernet_txt_english));
	}

	public static void connectionTimeout(Context ctx) {
		showMessage(ctx, setLanguageToResource(ctx, R.string.tmeout_txt_H,
				R.string.tmeout_txt_M, R.string.tmeout_txt_english));
	}

	/**
	 * Asks whether to sign out; Yes runs the server sign-out of Signout (which shows its own
	 * progress and result dialogs), No only closes the question.
	 */
	public static void displaySignoutMessage(Context ctx) {
		try {
			new SignoutConfirmDialog(ctx).show();
		} catch (Exception e) {
			PCLError.log("CommonMethods", "displaySignoutMessage", CommonEnviornment.MPCODE, e.toString());
		}
	}

	// The string for the saved language: Hindi, Marathi, otherwise English.
	public static String setLanguageToResource(Context ctx, int hindiResId, int marathiResId,
			int englishResId) {
		String language = readlanguageFile();
		if (language.equals(CommonEnviornment.LANG_HINDI)) {
			return ctx.getString(hindiResId);
		} else if (language.equals(CommonEnviornment.LANG_MARATHI)) {
			return ctx.getString(marathiResId);
		}
		return ctx.getString(englishResId);
	}

	private static void showMessage(Context ctx, String message) {
		try {
			new MessageDialog(ctx, message).show();
		} catch (Exception e) {
			PCLError.log("CommonMethods", "showMessage", CommonEnviornment.MPCODE, e.toString());
		}
	}

	/**
	 * Colours a screen or dialog with the saved theme: the light colour behind it, the dark one on
	 * its header and buttons, as the screens' own setTheme does. "Gray" uses the Black colours; a
	 * theme name that matches none keeps the layout's colours.
	 */
	public static void applyTheme(View main, View header, Button... buttons) {
		String theme = readThemeFile();
		int light = 0;
		int dark = 0;
		if (theme.equalsIgnoreCase(CommonEnviornment.THEME_GREEN)) {
			light = R.color.themeGreenLight;
			dark = R.color.themeGreenDark;
		} else if (theme.equalsIgnoreCase(CommonEnviornment.THEME_ORANGE)) {
			light = R.color.themeOrangeLight;
			dark = R.color.themeOrangeDark;
		} else if (theme.equalsIgnoreCase(CommonEnviornment.THEME_BLUE)) {
			light = R.color.themeBlueLight;
			dark = R.color.themeBlueDark;
		} else if (theme.equalsIgnoreCase(CommonEnviornment.THEME_SKY_BLUE)) {
			light = R.color.themeSkyBlueLight;
			dark = R.color.themeSkyBlueDark;
		} else if (theme.equalsIgnoreCase(CommonEnviornment.THEME_GRAY)) {
			light = R.color.themeBlackLight;
			dark = R.color.themeBlackDark;
		} else if (theme.equalsIgnoreCase(CommonEnviornment.THEME_YELLOW)) {
			light = R.color.themeYellowLight;
			dark = R.color.themeYellowDark;
		} else if (theme.equalsIgnoreCase(CommonEnviornment.THEME_BROWN)) {
			light = R.color.themeBrownLight;
			dark = R.color.themeBrownDark;
		} else if (theme.equalsIgnoreCase(CommonEnviornment.THEME_PURPLE)) {
			light = R.color.themePurpleLight;
			dark = R.color.themePurpleDark;
		} else if (theme.equalsIgnoreCase(CommonEnviornment.THEME_PINK)) {
			light = R.color.themePinkLight;
			dark = R.color.themePinkDark;
		} else if (theme.equalsIgnoreCase(CommonEnviornment.THEME_RED)) {
			light = R.color.themeRedLight;
			dark = R.color.themeRedDark;
		}
		if (light == 0) {
			return;
		}
		main.setBackgroundResource(light);
		header.setBackgroundResource(dark);
		for (Button button : buttons) {
			button.setBackgroundResource(dark);
		}
	}

	/**
	 * One-button message dialog; OK closes it.
	 */
	private static class MessageDialog extends Dialog implements View.OnClickListener {
		private Button okButton;

		MessageDialog(Context context, String message) {
			super(context);
			requestWindowFeature(Window.FEATURE_NO_TITLE);
			setContentView(R.layout.dailoglayout);
			TextView messageView = (TextView) findViewById(R.id.user_textView);
			okButton = (Button) findViewById(R.id.dialogokbtn);
			okButton.setOnClickListener(this);
			String language = readlanguageFile();
			if (language.equals(CommonEnviornment.LANG_HINDI)
					|| language.equals(CommonEnviornment.LANG_MARATHI)) {
				okButton.setText(R.string.okbutton_h_m);
			}
			applyTheme(findViewById(R.id.main_relative),
					findViewById(R.id.inner_header_relative), okButton);
			setFontMedium(context, messageView);
			messageView.setText(message);
			messageView.setTextColor(context.getResources().getColor(R.color.Black));
		}

		@Override
		public void onClick(View v) {
			if (v == okButton) {
				dismiss();
			}
		}
	}

	/**
	 * Sign-out question on dailoglayoutcontinue, worded and themed like the screens' own.
	 */
	private static class SignoutConfirmDialog extends Dialog implements View.OnClickListener {
		private Context context;
		private Button yesButton;
		private Button noButton;

		SignoutConfirmDialog(Context context) {
			super(context);
			this.context = context;
			requestWindowFeature(Window.FEATURE_NO_TITLE);
			setContentView(R.layout.dailoglayoutcontinue);
			TextView messageView = (TextView) findViewById(R.id.user_textView);
			yesButton = (Button) findViewById(R.id.dialogokbtn);
			noButton = (Button) findViewById(R.id.dialogcancelbtn);
			yesButton.setOnClickListener(this);
			noButton.setOnClickListener(this);
			applyTheme(findViewById(R.id.main_relative),
					findViewById(R.id.inner_header_relative), yesButton, noButton);
			String language = readlanguageFile();
			if (language.equals(CommonEnviornment.LANG_HINDI)) {
				messageView.setText(R.string.signout_confirm_h);
				yesButton.setText(R.string.yesbutton_hindi);
				noButton.setText(R.string.nobutton_hindi);
			} else if (language.equals(CommonEnviornment.LANG_MARATHI)) {
				messageView.setText(R.string.signout_confirm_m);
				yesButton.setText(R.string.yesbutton_marathi);
				noButton.setText(R.string.nobutton_marathi);
			} else {
				messageView.setText(R.string.signout_confirm_e);
			}
			setFontMedium(context, messageView);
		}

		@Override
		public void onClick(View v) {
			if (v == yesButton) {
				dismiss();
				new Signout(context).new SignOutTask().execute();
			} else if (v == noButton) {
				dismiss();
			}
		}
	}

	/*
	 * Fonts: no font file is shipped, so the platform faces are used.
	 */

	public static void setFontMedium(Context ctx, TextView view) {
		// A screen may pass a view it never looked up; it is passed over.
		if (view != null)
			view.setTypeface(Typeface.create("sans-serif-medium", Typeface.NORMAL));
	}

	public static void setFontBold(Context ctx, TextView view) {
		view.setTypeface(Typeface.DEFAULT_BOLD);
	}

	/*
	 * Charts
	 */

	/**
	 * The page a chart WebView loads. The input is either the server's raw response (a JSON
	 * array whose first object carries the chart page in "data") or that "data" value itself.
	 * A whole HTML document is returned as it is; a fragment is put in a page of its own.
	 */
	public static String getHTML(String chartResponse) {
		String html = chartResponse == null ? "" : chartResponse;
		String trimmed = html.trim();
		if (trimmed.startsWith("[")) {
			try {
				JSONArray jsonArray = new JSONArray(trimmed);
				JSONObject objJson = jsonArray.getJSONObject(0);
				html = objJson.optString("data", "");
			} catch (Exception e) {
				// Not a JSON array: the text is taken as the chart markup itself.
			}
		}
		if (html.toLowerCase().contains("<html")) {
			return html;
		}
		return "<!DOCTYPE html><html><head><meta charset=\"utf-8\">"
				+ "<meta name=\"viewport\" content=\"width=device-width, initial-scale=1\">"
				+ "</head><body>" + html + "</body></html>";
	}

	/**
	 * The JSON array of a chart response with any HTML around it removed: the text from the
	 * first '[' to the last ']', "" when there is none.
	 */
	public static String getChartJsonWithoutHTML(String response) {
		if (response == null) {
			return "";
		}
		int start = response.indexOf('[');
		int end = response.lastIndexOf(']');
		if (start < 0 || end < start) {
			return "";
		}
		return response.substring(start, end + 1);
	}
}
