/*
 * Stand-in for the methods of the app's web service (Utils.PCLLive_WebServices + <method> + "?k=v&..."):
 * every method the app calls (WebAPIMethodNames, the Utils.*_METHOD names and "PostOrder"), each
 * answering a JSON array of objects with the keys and status conventions the app's parsers read,
 * selected or computed from the records by the request's parameters.
 */
package pclstub;

import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class Methods {

	private static final String[] LANGUAGES = { "English", "Hindi", "Marathi" };

	private final Records rec;
	private final String base;

	Methods(Records rec, String baseUrl) {
		this.rec = rec;
		this.base = baseUrl;
	}

	/** The answer of a method, or null when there is no such method. */
	JSONArray call(String method, StandInServer.Query q) throws Exception {
		switch (method) {
		// start, registration, sign-in
		case "ValidateDeviceRegister": return validateDevice(q);
		case "InsertRegisteredMPDetail": return register(q);
		case "ValidateSecurityCode": return validateSecurityCode(q);
		case "ChangePIN": return changePin(q);
		case "Validate_MP": return login(q);
		case "UpdateMPLoginLanguageStatus": return updateLanguage(q);
		case "SignOut": return signOut(q);
		case "GetServices": return services(q);
		case "erroLogInSQLTable": return errorLog(q);
		// MP home, settings, ACE order, room nights
		case "mpbusinessdtls": return mpBusinessDetails(q);
		case "getLocationList": return locations();
		case "getHolidayList": return holidays(q);
		case "GetCurrencyTypes": return currencies();
		case "UpdateConversionType": return updateCurrency(q);
		case "Theme": return theme(q);
		case "GetProducts": return products();
		case "GetMPChequeName": return chequeName(q);
		case "PostOrder": return postOrder(q);
		case "GetMPCodeDetails": return mpCodeDetails(q);
		case "GetFolioRoomNights": return folioRoomNights(q);
		case "RoomNightBooking": return roomNightBooking(q);
		// business entry, receipts, balances, histories
		case "CheckAvailableBalance": return balance(q);
		case "GetTodayMPCODEFolioDetails": return todayFolioTransactions(q);
		case "GetFolioDetails": return folioDetails(q);
		case "ValidateAmount": return validateAmount(q);
		case "UpdateFolioAmount_OnServer1": return pay(q);
		case "GetReceipt": return receipt(q);
		case "UpdateReceipt": return reprint(q);
		case "BussinessSummary": return businessSummary(q);
		case "BussinessDetails": return businessDetails(q);
		case "GetMPRechargeDetails": return recharges(q);
		// reports
		case "getMPBonusTargetDetails": return bonusTarget(q);
		case "getSRFolioDetails": return srFolioDetails(q);
		case "getPieChart": return pieChart(q);
		case "getBarchart": return commissionChart(q, 6, "MP Commission Details");
		case "GetLinechart": return commissionChart(q, 12, "Commission Trend");
		case "getMPBusinessDetails": return mpBusinessReport(q);
		case "getPerformanceMPBusinessDetails": return monthlyBusiness(q);
		case "getBarchartNew": return topBottomFive(q);
		case "getTeamRNBSubmitted": return teamRnbSubmitted(q);
		case "getVoucherData": return vouchers(q);
		case "getCircularDetails": return circulars(q);
		case "getSRDueDateDetails": return dueDates(q);
		case "getpendinginstallments": return pendingInstallments(q);
		case "getTeamStength": return teamStrength(q, false);
		case "getTeamStength_LocationWise": return teamStrength(q, true);
		case "DirectMPTeamPerformance": return teamPerformance(q);
		case "getMPListForPerformance": return mpSearch(q);
		case "getBranchList": return branches();
		case "getChequeCityList": return chequeCities();
		case "getCriteria": return criteria();
		case "GetTopRecords": return topRecords(q);
		case "getRankCodeRange": return rankRange(q);
		// messaging
		case "SendMessageDirectChain": return sendToChain(q);
		case "SendMessageIndividual": return sendToIndividuals(q);
		case "GetSentMessages": return sentMessages(q);
		case "GetInboxMessages": return inboxMessages(q);
		case "GetSetMessage": return getSetMessage(q);
		default: return null;
		}
	}

	// ---- answer helpers --------------------------------------------------------------------

	static JSONObject obj(Object... kv) throws JSONException {
		JSONObject o = new JSONObject();
		for (int i = 0; i + 1 < kv.length; i += 2) {
			o.put((String) kv[i], kv[i + 1]);
		}
		return o;
	}

	static JSONArray arr(JSONObject... rows) {
		JSONArray a = new JSONArray();
		for (JSONObject r : rows) {
			a.put(r);
		}
		return a;
	}

	static JSONArray arr(List<JSONObject> rows) {
		JSONArray a = new JSONArray();
		for (JSONObject r : rows) {
			a.put(r);
		}
		return a;
	}

	/** The failure answer read through "status" and "message". */
	static JSONArray fail(String message) throws JSONException {
		return arr(obj("status", "0", "message", message));
	}

	/** The failure answer of the methods whose parsers read "Message" with a capital M. */
	static JSONArray failM(String message) throws JSONException {
		return arr(obj("status", "0", "Message", message));
	}

	/** The failure answer of the chart methods (they may read asondate and data as well). */
	static JSONArray failChart(String message) throws JSONException {
		return arr(obj("status", "0", "message", message, "asondate", "", "data", ""));
	}

	private static String money(double v) {
		return Records.money(v);
	}

	private static String code(JSONObject mp) {
		return mp.optString("MPCode");
	}

	private static List<JSONObject> one(JSONObject mp) {
		List<JSONObject> l = new ArrayList<JSONObject>();
		l.add(mp);
		return l;
	}

	private static String digits(String s) {
		String d = s == null ? "" : s.replaceAll("[^0-9]", "");
		return d.length() > 10 ? d.substring(d.length() - 10) : d;
	}

	/**
	 * Why the device that sent the request may not act for the MP (null when it may): the MP must
	 * exist, and a request that carries device ids must come from a registered device whose owner
	 * reaches the MP (himself, his referred MPs and their teams).
	 */
	private String refuse(StandInServer.Query q, String mpCode) {
		if (rec.mp(mpCode) == null) {
			return "Invalid MP Code.";
		}
		if (!q.has("IMEI") && !q.has("IMSI")) {
			return null;
		}
		JSONObject device = rec.deviceByAnyId(q.get("IMEI"), q.get("IMSI"));
		if (device == null) {
			return "This device is not registered.";
		}
		if (!rec.reach(device).contains(mpCode.trim().toUpperCase(Locale.ENGLISH))) {
			return "This MP is not linked to this device.";
		}
		return null;
	}

	private static LocalDate today() {
		return LocalDate.now();
	}

	/** The date a report is asked for, today when the request has none. */
	private static LocalDate asOn(String s) {
		LocalDate d = Records.parseDate(s);
		return d == null ? today() : d;
	}

	private static LocalDate lastMonthEnd() {
		return today().withDayOfMonth(1).minusDays(1);
	}

	private static LocalDate processedDate() {
		return lastMonthEnd().withDayOfMonth(1).minusDays(1);
	}

	private static String monthName(LocalDate d) {
		return d.format(DateTimeFormatter.ofPattern("MMM-yyyy", Locale.ENGLISH));
	}

	// ---- start, registration, sign-in ------------------------------------------------------

	private JSONArray validateDevice(StandInServer.Query q) throws JSONException {
		JSONObject device = rec.device(q.get("IMEI"), q.get("IMSI"));
		if (device == null) {
			return fail("Device and SIM is not registered.");
		}
		device.put("GCMID", q.get("PCLLiveGCMID"));
		device.put("Version", q.get("PCLLiveGCMVersion"));
		return arr(obj("status", "1", "message", "Device and SIM are registered.", "MPCode", device.optString("MPCode")));
	}

	private JSONArray register(StandInServer.Query q) throws JSONException {
		JSONObject mp = rec.mp(q.get("MPCode"));
		if (mp == null) {
			return fail("Invalid MP Code.");
		}
		if (!digits(q.get("MobileNumber")).equals(digits(mp.optString("Mobile")))) {
			return fail("The mobile number does not match the MP's registered mobile number.");
		}
		if (q.get("IMEI").trim().isEmpty() || q.get("IMSI").trim().isEmpty()) {
			return fail("The device and SIM details are missing.");
		}
		String txn = rec.nextId("Registrations", "TxnID", "TXN", 100001);
		rec.list("Registrations").put(obj("TxnID", txn, "MPCode", code(mp), "Mobile", q.get("MobileNumber"),
				"MobileInfo", q.get("MobileInfo"), "IMEI", q.get("IMEI").trim(), "IMSI", q.get("IMSI").trim(),
				"State", "pending", "GCMID", "", "Version", ""));
		return arr(obj("status", "1", "message", "Registration received. The security code is sent to your registered mobile number.",
				"TxnNumber", txn));
	}

	private JSONArray validateSecurityCode(StandInServer.Query q) throws JSONException {
		JSONObject reg = rec.find("Registrations", "TxnID", q.get("TxnID"));
		if (reg == null) {
			return fail("Invalid registration. Please register again.");
		}
		if (!Records.same(reg.optString("MPCode"), q.get("MPCode"))) {
			return fail("The MP Code does not match the registration.");
		}
		if (!Records.same(reg.optString("IMEI"), q.get("IMEI"))) {
			return fail("This registration was made from another device.");
		}
		JSONObject mp = rec.mp(reg.optString("MPCode"));
		if (!mp.optString("SecurityCode").equals(q.get("SecurityCode").trim())) {
			return fail("Invalid security code.");
		}
		if ("pending".equals(reg.optString("State"))) {
			reg.put("State", "verified");
		}
		return arr(obj("status", "1", "message", "Security code verified. Please set your M-PIN."));
	}

	private JSONArray changePin(StandInServer.Query q) throws JSONException {
		String newPin = q.get("newPin").trim();
		String oldPin = q.get("oldPin").trim();
		if (!newPin.matches("\\d{6}")) {
			return fail("The M-PIN must be 6 digits.");
		}
		JSONObject reg = rec.find("Registrations", "TxnID", q.get("TxnID"));
		if (reg == null || "replaced".equals(reg.optString("State"))) {
			reg = rec.deviceByAnyId(q.get("IMEI"), "");
		}
		if (reg == null || !Records.same(reg.optString("IMEI"), q.get("IMEI"))) {
			return fail("This device is not registered.");
		}
		JSONObject mp = rec.mp(reg.optString("MPCode"));
		String state = reg.optString("State");
		if (oldPin.isEmpty()) {
			if ("pending".equals(state)) {
				return fail("Please verify the security code first.");
			}
			if ("active".equals(state)) {
				return fail("Please enter your old M-PIN.");
			}
			for (JSONObject other : rec.objects("Registrations")) {
				if (other != reg && "active".equals(other.optString("State"))
						&& Records.same(other.optString("IMEI"), reg.optString("IMEI"))) {
					other.put("State", "replaced");
				}
			}
			reg.put("State", "active");
			mp.put("MPIN", newPin);
			mp.put("IsNewLogin", "1");
			return arr(obj("status", "1", "message", "Your M-PIN is set. Please login with your new M-PIN."));
		}
		if (!"active".equals(state)) {
			return fail("This device is not registered.");
		}
		if (!oldPin.equals(mp.optString("MPIN"))) {
			return fail("The old M-PIN is incorrect.");
		}
		if (oldPin.equals(newPin)) {
			return fail("The new M-PIN must differ from the old M-PIN.");
		}
		mp.put("MPIN", newPin);
		return arr(obj("status", "1", "message", "Your M-PIN is changed. Please login with your new M-PIN."));
	}

	/** Login; an empty MPCode (the app has not kept one yet) means the MP the device is registered to. */
	private JSONArray login(StandInServer.Query q) throws JSONException {
		JSONObject device = rec.device(q.get("IMEI"), q.get("IMSI"));
		String asked = q.get("MPCode").trim();
		if (asked.isEmpty() && device != null) {
			asked = device.optString("MPCode");
		}
		JSONObject mp = rec.mp(asked);
		if (mp == null) {
			return arr(obj("Result", "false", "message", "Invalid MP Code."));
		}
		if (device == null) {
			return arr(obj("Result", "false", "message", "Device and SIM is not registered."));
		}
		JSONObject owner = rec.mp(device.optString("MPCode"));
		boolean own = owner == mp;
		boolean referred = false;
		for (String ref : rec.refMPs(owner)) {
			referred |= Records.same(ref, code(mp));
		}
		if (!own && !referred) {
			return arr(obj("Result", "false", "message", "This MP Code is not registered on this device."));
		}
		String pin = q.get("MPPassword").trim();
		boolean ok = (!mp.optString("MPIN").isEmpty() && pin.equals(mp.optString("MPIN")))
				|| (referred && pin.equals(owner.optString("MPIN")));
		if (!ok) {
			return arr(obj("Result", "false", "message", "Invalid M-PIN."));
		}
		mp.put("LoggedIn", true);
		return arr(obj("Result", "true", "message", "Login successful.", "MPCode", code(mp), "MPName", mp.optString("MPName"),
				"Amount", money(mp.optDouble("Balance")), "DEFAULTLANGAUGE", mp.optString("Language"),
				"ISNEWLOGIN", mp.optString("IsNewLogin", "0")));
	}

	private JSONArray updateLanguage(StandInServer.Query q) throws JSONException {
		String why = refuse(q, q.get("MPCode"));
		if (why != null) {
			return fail(why);
		}
		for (String l : LANGUAGES) {
			if (l.equalsIgnoreCase(q.get("Language").trim())) {
				JSONObject mp = rec.mp(q.get("MPCode"));
				mp.put("Language", l);
				mp.put("IsNewLogin", "0");
				return arr(obj("status", "1", "message", "Your language is set to " + l + "."));
			}
		}
		return fail("Please select a language.");
	}

	private JSONArray signOut(StandInServer.Query q) throws JSONException {
		String why = refuse(q, q.get("MPCode"));
		if (why != null) {
			return fail(why);
		}
		rec.mp(q.get("MPCode")).put("LoggedIn", false);
		return arr(obj("status", "1", "message", "You have signed out successfully."));
	}

	private JSONArray services(StandInServer.Query q) throws JSONException {
		String why = refuse(q, q.get("MPCODE"));
		if (why != null) {
			return arr(obj("status", "0", "message", why, "messages", ""));
		}
		if (!"Ticker".equalsIgnoreCase(q.get("ServiceType").trim())) {
			return arr(obj("status", "0", "message", "Unknown service type.", "messages", ""));
		}
		JSONObject mp = rec.mp(q.get("MPCODE"));
		StringBuilder sb = new StringBuilder("Welcome ").append(mp.optString("MPName")).append(".");
		JSONArray tickers = rec.list("Tickers");
		for (int i = 0; i < tickers.length(); i++) {
			sb.append("  ").append(tickers.optString(i));
		}
		return arr(obj("status", "1", "message", "Success", "messages", sb.toString()));
	}

	private JSONArray errorLog(StandInServer.Query q) throws JSONException {
		rec.list("ErrorLogs").put(obj("erroLog", q.get("erroLog"), "erroLogLoc", q.get("erroLogLoc"),
				"At", LocalDateTime.now().withNano(0).toString()));
		return arr(obj("status", "1", "message", "Error logged."));
	}

	// ---- MP home, settings, ACE order, room nights ----------------------------------------

	/** The MPs that share one login: an MP with referred MPs, and those referred MPs ("code~name,..."). */
	private String referredGroup(JSONObject mp, StandInServer.Query q) {
		JSONObject head = null;
		if (!rec.refMPs(mp).isEmpty()) {
			head = mp;
		} else {
			JSONObject device = rec.deviceByAnyId(q.get("IMEI"), q.get("IMSI"));
			JSONObject owner = device == null ? null : rec.mp(device.optString("MPCode"));
			List<JSONObject> candidates = new ArrayList<JSONObject>();
			if (owner != null) {
				candidates.add(owner);
			}
			candidates.addAll(rec.objects("MPs"));
			for (JSONObject c : candidates) {
				for (String ref : rec.refMPs(c)) {
					if (head == null && Records.same(ref, code(mp))) {
						head = c;
					}
				}
			}
		}
		if (head == null) {
			return "";
		}
		StringBuilder sb = new StringBuilder(code(head)).append('~').append(head.optString("MPName"));
		for (String ref : rec.refMPs(head)) {
			JSONObject r = rec.mp(ref);
			if (r != null) {
				sb.append(',').append(code(r)).append('~').append(r.optString("MPName"));
			}
		}
		return sb.toString();
	}

	private JSONArray mpBusinessDetails(StandInServer.Query q) throws JSONException {
		String why = refuse(q, q.get("MPCode"));
		if (why != null) {
			return fail(why);
		}
		JSONObject mp = rec.mp(q.get("MPCode"));
		JSONObject currency = rec.find("Currencies", "Name", mp.optString("Currency"));
		double rate = currency == null ? 1 : currency.optDouble("Rate", 1);
		LocalDate today = today();
		LocalDate monthStart = today.withDayOfMonth(1);
		List<JSONObject> self = one(mp);
		List<JSONObject> sub = rec.subtree(mp);
		return arr(obj("status", "1", "message", "Success",
				"RefMPs", referredGroup(mp, q),
				"mpname", mp.optString("MPName"),
				"balanceamount", money(mp.optDouble("Balance") / rate),
				"Business", money(rec.business(self, monthStart, today) / rate),
				"ClearAmt", money(rec.part(self, monthStart, today, "Clear") / rate),
				"UnClearAmt", money(rec.part(self, monthStart, today, "Unclear") / rate),
				"ChqBounce", money(rec.part(self, monthStart, today, "Bounce") / rate),
				"Mobileno", mp.optString("Mobile"),
				"RankCode", rec.rankCode(mp),
				"Branch", mp.optString("Branch"),
				"CurrencyConversionType", mp.optString("Currency"),
				"AsOndate", Records.dmy(today),
				"LastMonthasondate", Records.dmy(lastMonthEnd()),
				"ProcessedDate", Records.dmy(processedDate()),
				"Rebusiness", money(rec.part(self, monthStart, today, "Rebusiness") / rate),
				"TodayTeamcash", money(rec.part(sub, today, today, "Cash") / rate),
				"TodayTeamcheque", money(rec.part(sub, today, today, "Cheque") / rate),
				"TodayTeamRebusiness", money(rec.part(sub, today, today, "Rebusiness") / rate)));
	}

	private JSONArray locations() throws JSONException {
		List<JSONObject> rows = new ArrayList<JSONObject>();
		for (JSONObject l : rec.objects("Locations")) {
			rows.add(obj("name", l.optString("name"), "branchid", l.optString("branchid"), "Address", l.optString("Address"),
					"Latitude", l.optString("Latitude"), "Longitude", l.optString("Longitude")));
		}
		return arr(rows);
	}

	/** The holidays of a location, with the ones every location keeps; all of them when no location is picked yet. */
	private JSONArray holidays(StandInServer.Query q) throws JSONException {
		String id = q.get("locationid").trim();
		if (!id.isEmpty() && rec.find("Locations", "branchid", id) == null) {
			return new JSONArray();
		}
		List<JSONObject> hs = rec.objects("Holidays");
		hs.sort((a, b) -> a.optString("On").compareTo(b.optString("On")));
		List<JSONObject> rows = new ArrayList<JSONObject>();
		for (JSONObject h : hs) {
			String loc = h.optString("locationid");
			if (loc.isEmpty() || id.isEmpty() || loc.equals(id)) {
				LocalDate d = Records.date(h, "On");
				JSONObject place = rec.find("Locations", "branchid", loc);
				rows.add(obj("HolidayDate", Records.dmy(d), "HolidayName", h.optString("HolidayName"),
						"Day", d.getDayOfWeek().getDisplayName(java.time.format.TextStyle.FULL, Locale.ENGLISH),
						"locationid", loc, "LocationName", place == null ? "All locations" : place.optString("name")));
			}
		}
		return arr(rows);
	}

	private JSONArray currencies() throws JSONException {
		List<JSONObject> rows = new ArrayList<JSONObject>();
		for (JSONObject c : rec.objects("Currencies")) {
			rows.add(obj("Name", c.optString("Name"), "Number", c.optString("Number")));
		}
		return arr(rows);
	}

	private JSONArray updateCurrency(StandInServer.Query q) throws JSONException {
		String why = refuse(q, q.get("MPCODE"));
		if (why != null) {
			return fail(why);
		}
		JSONObject c = rec.find("Currencies", "Name", q.get("CurrencyConversionType"));
		if (c == null) {
			return fail("Please select a valid currency.");
		}
		rec.mp(q.get("MPCODE")).put("Currency", c.optString("Name"));
		return arr(obj("status", "1", "message", "Your figures are now shown in " + c.optString("Name") + "."));
	}

	private JSONArray theme(StandInServer.Query q) throws JSONException {
		String why = refuse(q, q.get("MpCode"));
		if (why != null) {
			return fail(why);
		}
		if (q.get("Theme").trim().isEmpty()) {
			return fail("Please select a theme.");
		}
		rec.mp(q.get("MpCode")).put("Theme", q.get("Theme").trim());
		return arr(obj("status", "1", "message", "Your theme is saved."));
	}

	private JSONArray products() throws JSONException {
		List<JSONObject> rows = new ArrayList<JSONObject>();
		for (JSONObject p : rec.objects("Products")) {
			int id = p.optInt("ProductID");
			String url = base + "files/products/" + id + ".png";
			rows.add(obj("ProductID", id, "Name", p.optString("Name"), "Price", p.optInt("Price"),
					"ProductImage", url,
					"ProductImages", url + "," + base + "files/products/" + id + "-2.png," + base + "files/products/" + id + "-3.png"));
		}
		return arr(rows);
	}

	private JSONArray chequeName(StandInServer.Query q) throws JSONException {
		JSONObject mp = rec.mp(q.get("MPCODE"));
		if (mp == null) {
			return fail("Invalid MP Code.");
		}
		return arr(obj("status", "1", "message", "Success", "ChequeName", mp.optString("ChequeName", mp.optString("MPName"))));
	}

	private static JSONObject decodeJson(String param) {
		String s = param.trim().replace(' ', '+');
		byte[] bytes;
		try {
			bytes = Base64.getUrlDecoder().decode(s);
		} catch (IllegalArgumentException e) {
			try {
				bytes = Base64.getMimeDecoder().decode(s);
			} catch (IllegalArgumentException e2) {
				return null;
			}
		}
		try {
			return new JSONObject(new String(bytes, StandardCharsets.UTF_8));
		} catch (JSONException e) {
			return null;
		}
	}

	private JSONArray postOrder(StandInServer.Query q) throws JSONException {
		JSONObject order = decodeJson(q.get("JsonForPostOrder"));
		if (order == null) {
			return fail("The order could not be read.");
		}
		if (rec.mp(order.optString("MPCode")) == null) {
			return fail("Invalid MP Code.");
		}
		JSONArray items = order.optJSONArray("Products");
		double total = 0;
		int count = 0;
		for (int i = 0; items != null && i < items.length(); i++) {
			JSONObject item = items.optJSONObject(i);
			double qty = Records.number(item.optString("Qty"));
			if (qty > 0) {
				double line = Records.number(item.optString("TotalPrice"));
				total += Double.isNaN(line) ? qty * Records.number(item.optString("Rate")) : line;
				count++;
			}
		}
		if (count == 0) {
			return fail("Please select at least one product.");
		}
		String id = rec.nextId("Orders", "OrderID", "ORD", 1001);
		rec.list("Orders").put(obj("OrderID", id, "MPCode", order.optString("MPCode"), "On", today().toString(),
				"Total", total, "Order", order));
		return arr(obj("status", "1", "message", "Your order " + id + " for " + count + " product(s), Rs. " + money(total)
				+ ", is placed (" + order.optString("Delivery") + ").", "OrderID", id));
	}

	private JSONArray mpCodeDetails(StandInServer.Query q) throws JSONException {
		JSONObject mp = rec.mp(q.get("Mpcode"));
		if (mp == null) {
			return failM("Invalid MP Code.");
		}
		return arr(obj("status", "1", "Message", "Success", "mpname", mp.optString("MPName")));
	}

	private JSONArray folioRoomNights(StandInServer.Query q) throws JSONException {
		JSONObject f = rec.folio(q.get("foliono"));
		if (f == null) {
			return failM("Invalid Folio Number.");
		}
		return arr(obj("status", "1", "Message", "Success", "payeename", f.optString("ApplicantName"),
				"RN_balance", String.valueOf(f.optInt("RoomNights"))));
	}

	private JSONArray roomNightBooking(StandInServer.Query q) throws JSONException {
		JSONObject b = decodeJson(q.get("JsonForBooking"));
		if (b == null) {
			return fail("The booking could not be read.");
		}
		if (!b.optString("MPCode").trim().isEmpty() && rec.mp(b.optString("MPCode")) == null) {
			return fail("Invalid MP Code.");
		}
		LocalDate in = Records.parseDate(b.optString("CheckInDate"));
		LocalDate out = Records.parseDate(b.optString("CheckOutDate"));
		if (in == null || out == null || !out.isAfter(in)) {
			return fail("Please select valid check-in and check-out dates.");
		}
		int rooms = Math.max(1, (int) Records.number(b.optString("Rooms", "1")));
		long nights = ChronoUnit.DAYS.between(in, out) * rooms;
		JSONObject folioMap = b.optJSONObject("Folio");
		String folioNo = folioMap == null ? "" : folioMap.optString("FolioNo").trim();
		JSONObject folio = null;
		if (!folioNo.isEmpty()) {
			folio = rec.folio(folioNo);
			if (folio == null) {
				return fail("Invalid Folio Number.");
			}
			if (folio.optInt("RoomNights") < nights) {
				return fail("The folio has " + folio.optInt("RoomNights") + " room nights; this booking needs " + nights + ".");
			}
			folio.put("RoomNights", folio.optInt("RoomNights") - (int) nights);
		}
		String id = rec.nextId("Bookings", "bookingID", "RNB", 5001);
		rec.list("Bookings").put(obj("bookingID", id, "FolioNo", folioNo, "RoomNights", nights, "On", today().toString(), "Booking", b));
		return arr(obj("status", "1", "message", "Your booking for " + b.optString("Destination") + ", " + Records.dmy(in)
				+ " to " + Records.dmy(out) + ", is received.", "bookingID", id));
	}

	// ---- business entry, receipts, balances, histories -------------------------------------

	private JSONArray balance(StandInServer.Query q) throws JSONException {
		if (refuse(q, q.get("MPCode")) != null) {
			return new JSONArray();
		}
		return arr(obj("status", "1", "message", "Success", "BalanceAmount", money(rec.mp(q.get("MPCode")).optDouble("Balance"))));
	}

	private static String folioParam(StandInServer.Query q) {
		return q.has("FolioNumber") ? q.get("FolioNumber") : q.get("FolioNo");
	}

	private JSONArray todayFolioTransactions(StandInServer.Query q) throws JSONException {
		String why = refuse(q, q.get("MPCode"));
		if (why != null) {
			return failM(why);
		}
		JSONObject f = rec.folio(folioParam(q));
		if (f == null) {
			return failM("Invalid Folio Number.");
		}
		List<JSONObject> rows = new ArrayList<JSONObject>();
		for (JSONObject r : rec.folioReceipts(f)) {
			if (Records.date(r, "On").equals(today())) {
				rows.add(obj("status", "1", "Message", "This folio has transactions today.", "TXN_ID", r.optString("TransactionID"),
						"amountpaid", money(r.optDouble("Amount")), "transactiontime", transactionTime(r)));
			}
		}
		if (rows.isEmpty()) {
			return failM("No transaction on this folio today.");
		}
		return arr(rows);
	}

	private static String transactionTime(JSONObject r) {
		return Records.dmy(Records.date(r, "On")) + " " + r.optString("Time");
	}

	private JSONArray folioDetails(StandInServer.Query q) throws JSONException {
		String why = refuse(q, q.get("MPCode"));
		if (why != null) {
			return fail(why);
		}
		JSONObject f = rec.folio(folioParam(q));
		if (f == null) {
			return fail("Invalid Folio Number.");
		}
		List<Double> valid = rec.validAmounts(f);
		if (valid.isEmpty()) {
			return fail("This folio is fully paid.");
		}
		StringBuilder amounts = new StringBuilder();
		for (Double v : valid) {
			amounts.append(amounts.length() == 0 ? "" : ",").append(money(v));
		}
		LocalDate today = today();
		double due = rec.dueAmount(f, today);
		double penalty = rec.penalty(f, today);
		JSONObject owner = rec.mp(f.optString("MPCode"));
		return arr(obj("status", "1", "message", "Success",
				"FolioNo", f.optString("FolioNo"),
				"Name", f.optString("ApplicantName"),
				"MobileNo", f.optString("Mobile"),
				"HolidayOption", f.optString("HolidayOption"),
				"FirstInstallment", money(f.optDouble("Installment")),
				"TotalamountPaid", money(rec.paid(f, null)),
				"DueAmount", money(due),
				"Penalty", money(penalty),
				"TotalPayableAmount", money(due + penalty),
				"ValidAmounts", amounts.toString(),
				"BalanceAmount", money(rec.mp(q.get("MPCode")).optDouble("Balance")),
				"FolioMPCode", f.optString("MPCode"),
				"MpName", owner == null ? "" : owner.optString("MPName"),
				"Email", f.optString("Email")));
	}

	/** Why a payment of the amount on the folio, credited to one MP and paid from another's balance, is refused (null when it is not). */
	private String refusePayment(JSONObject folio, JSONObject credit, JSONObject payer, String amountText) {
		if (folio == null) {
			return "Invalid Folio Number.";
		}
		if (credit == null || payer == null) {
			return "Invalid MP Code.";
		}
		double amount = Records.number(amountText);
		if (Double.isNaN(amount) || amount <= 0) {
			return "Please enter a valid amount.";
		}
		boolean listed = false;
		for (Double v : rec.validAmounts(folio)) {
			listed |= Math.abs(v - amount) < 0.005;
		}
		if (!listed) {
			return "The amount is not valid for this folio. Please pick one of the listed amounts.";
		}
		if (amount > payer.optDouble("Balance") + 1e-9) {
			return "Insufficient balance. Your available balance is " + money(payer.optDouble("Balance")) + ".";
		}
		return null;
	}

	private JSONArray validateAmount(StandInServer.Query q) throws JSONException {
		String payerCode = q.has("LoginMPCode") ? q.get("LoginMPCode") : q.get("MPCode");
		String why = refuse(q, payerCode);
		if (why == null) {
			why = refusePayment(rec.folio(q.get("FolioNumber")), rec.mp(q.get("MPCode")), rec.mp(payerCode), q.get("Amount"));
		}
		if (why != null) {
			return arr(obj("ResultValue", "0", "ResultMessage", why));
		}
		return arr(obj("ResultValue", "1", "ResultMessage", "The amount is valid."));
	}

	/**
	 * Records a payment: MPCode (first) is the MP the business is credited to, LoginMPCode the MP
	 * whose balance pays it.
	 */
	private JSONArray pay(StandInServer.Query q) throws JSONException {
		List<String> codes = q.all("MPCode");
		String creditCode = codes.isEmpty() ? "" : codes.get(0);
		String payerCode = q.get("LoginMPCode");
		String why = refuse(q, payerCode);
		JSONObject folio = rec.folio(q.get("FolioNumber"));
		JSONObject credit = rec.mp(creditCode);
		if (credit == null && folio != null && (creditCode.trim().isEmpty() || "null".equals(creditCode))) {
			credit = rec.mp(folio.optString("MPCode"));
		}
		JSONObject payer = rec.mp(payerCode);
		if (why == null) {
			why = refusePayment(folio, credit, payer, q.get("Amount"));
		}
		if (why != null) {
			return fail(why);
		}
		double amount = Records.number(q.get("Amount"));
		LocalDateTime now = LocalDateTime.now();
		String txn = rec.nextId("Receipts", "TransactionID", "TX", 100001);
		JSONObject receipt = obj("TransactionID", txn, "FolioNo", folio.optString("FolioNo"), "On", now.toLocalDate().toString(),
				"Time", now.toLocalTime().format(Records.TIME), "Amount", amount, "Mode", "Cash", "ChequeStatus", "Clear",
				"PrintCount", 1, "Collector", code(payer), "CreditMP", code(credit));
		rec.list("Receipts").put(receipt);
		payer.put("Balance", payer.optDouble("Balance") - amount);
		String email = q.get("email").trim();
		if (!email.isEmpty()) {
			folio.put("Email", email);
		}
		return arr(obj("status", "1", "message", "The payment is recorded.", "ResultMessage", txn,
				"AmountPaid", money(amount), "TotalAmountPaid", money(rec.paid(folio, null)),
				"BalanceAmount", money(payer.optDouble("Balance"))));
	}

	private JSONArray receipt(StandInServer.Query q) throws JSONException {
		String why = refuse(q, q.get("MPCode"));
		if (why != null) {
			return fail(why);
		}
		JSONObject f = rec.folio(q.get("FolioNumber"));
		if (f == null) {
			return fail("Invalid Folio Number.");
		}
		JSONObject last = null;
		for (JSONObject r : rec.folioReceipts(f)) {
			if (Records.same(rec.collector(r), q.get("MPCode")) || Records.same(rec.creditMP(r), q.get("MPCode"))) {
				last = r;
			}
		}
		if (last == null) {
			return fail("No receipt found for this folio.");
		}
		return arr(obj("status", "1", "message", "Success", "transactiontime", transactionTime(last),
				"amountPaidwithPenalty", money(last.optDouble("Amount")), "Folono", f.optString("FolioNo"),
				"TransactionID", last.optString("TransactionID"), "TotalIntallmentPaid", money(rec.paid(f, last)),
				"ReceiptPrintCount", String.valueOf(last.optInt("PrintCount"))));
	}

	private JSONArray reprint(StandInServer.Query q) throws JSONException {
		String why = refuse(q, q.get("MPCode"));
		if (why != null) {
			return fail(why);
		}
		JSONObject r = rec.find("Receipts", "TransactionID", q.get("TransactionID"));
		if (r == null || !Records.same(r.optString("FolioNo"), q.get("folionumber"))) {
			return fail("Receipt not found.");
		}
		r.put("PrintCount", r.optInt("PrintCount") + 1);
		return arr(obj("status", "1", "message", "The reprint is recorded.", "ReceiptPrintCount", String.valueOf(r.optInt("PrintCount"))));
	}

	private JSONArray businessSummary(StandInServer.Query q) throws JSONException {
		String why = refuse(q, q.get("MPCode"));
		if (why != null) {
			return fail(why);
		}
		LocalDate from = Records.parseDate(q.get("FromDate"));
		LocalDate to = Records.parseDate(q.get("ToDate"));
		if (from == null || to == null || from.isAfter(to)) {
			return fail("Please select a valid date range.");
		}
		JSONObject mp = rec.mp(q.get("MPCode"));
		Map<LocalDate, List<JSONObject>> days = new LinkedHashMap<LocalDate, List<JSONObject>>();
		for (JSONObject r : rec.receipts()) {
			LocalDate d = Records.date(r, "On");
			if (Records.same(rec.collector(r), code(mp)) && Records.within(d, from, to)) {
				days.computeIfAbsent(d, k -> new ArrayList<JSONObject>()).add(r);
			}
		}
		if (days.isEmpty()) {
			return fail("No business between " + Records.dmy(from) + " and " + Records.dmy(to) + ".");
		}
		List<JSONObject> rows = new ArrayList<JSONObject>();
		int n = 0;
		for (Map.Entry<LocalDate, List<JSONObject>> e : days.entrySet()) {
			java.util.Set<String> folios = new java.util.HashSet<String>();
			double sum = 0;
			for (JSONObject r : e.getValue()) {
				folios.add(r.optString("FolioNo"));
				sum += r.optDouble("Amount");
			}
			rows.add(obj("status", "1", "message", "Success", "Serial No.", String.valueOf(++n), "Date", Records.dmy(e.getKey()),
					"FolioCount", String.valueOf(folios.size()), "TotalAmountPaid", money(sum),
					"balanceamount", money(rec.balanceAt(mp, e.getKey()))));
		}
		return arr(rows);
	}

	private JSONArray businessDetails(StandInServer.Query q) throws JSONException {
		String why = refuse(q, q.get("MPCode"));
		if (why != null) {
			return fail(why);
		}
		LocalDate day = Records.parseDate(q.get("Date"));
		if (day == null) {
			return fail("Please select a valid date.");
		}
		List<JSONObject> rows = new ArrayList<JSONObject>();
		int n = 0;
		for (JSONObject r : rec.receipts()) {
			if (Records.same(rec.collector(r), q.get("MPCode")) && day.equals(Records.date(r, "On"))) {
				rows.add(obj("status", "1", "message", "Success", "Serial No.", String.valueOf(++n), "FolioNo", r.optString("FolioNo"),
						"amountPaid", money(r.optDouble("Amount")), "TransactionNo", r.optString("TransactionID")));
			}
		}
		if (rows.isEmpty()) {
			return fail("No business on " + Records.dmy(day) + ".");
		}
		return arr(rows);
	}

	private JSONArray recharges(StandInServer.Query q) throws JSONException {
		String why = refuse(q, q.get("MPCode"));
		if (why != null) {
			return fail(why);
		}
		LocalDate from = Records.parseDate(q.get("FromDate"));
		LocalDate to = Records.parseDate(q.get("ToDate"));
		if (from == null || to == null || from.isAfter(to)) {
			return fail("Please select a valid date range.");
		}
		List<JSONObject> rs = rec.objects("Recharges");
		rs.sort((a, b) -> (a.optString("On") + a.optString("Time")).compareTo(b.optString("On") + b.optString("Time")));
		List<JSONObject> rows = new ArrayList<JSONObject>();
		for (JSONObject r : rs) {
			if (Records.same(r.optString("MPCode"), q.get("MPCode")) && Records.within(Records.date(r, "On"), from, to)) {
				rows.add(obj("status", "1", "message", "Success", "MPCode", r.optString("MPCode"),
						"RechargeAmount", money(r.optDouble("Amount")), "CreatedDate", transactionTime(r)));
			}
		}
		if (rows.isEmpty()) {
			return fail("No recharge between " + Records.dmy(from) + " and " + Records.dmy(to) + ".");
		}
		return arr(rows);
	}

	// ---- reports ---------------------------------------------------------------------------

	private JSONArray chartAnswer(LocalDate asOn, String html, Object... extra) throws JSONException {
		JSONObject o = obj("status", "1", "message", "Success", "asondate", Records.dmy(asOn), "data", html);
		for (int i = 0; i + 1 < extra.length; i += 2) {
			o.put((String) extra[i], extra[i + 1]);
		}
		return arr(o);
	}

	private JSONArray bonusTarget(StandInServer.Query q) throws JSONException {
		String why = refuse(q, q.get("MPCode"));
		if (why != null) {
			return failChart(why);
		}
		JSONObject mp = rec.mp(q.get("MPCode"));
		LocalDate d = asOn(q.get("dateFromFrontend"));
		LocalDate from = d.withDayOfMonth(1);
		double target = mp.optDouble("MonthlyTarget");
		double own = rec.business(one(mp), from, d);
		double team = rec.business(rec.team(code(mp)), from, d);
		List<String[]> rows = Pages.rows();
		rows.add(Pages.row("Target", money(target)));
		rows.add(Pages.row("Own business", money(own)));
		rows.add(Pages.row("Team business", money(team)));
		rows.add(Pages.row("Achieved", money(own + team)));
		long pct = target <= 0 ? 0 : Math.round((own + team) * 100 / target);
		String html = Pages.chart("Bonus target vs achieved - " + mp.optString("MPName"),
				"As on " + Records.dmy(d) + ": " + pct + "% of the target achieved", new String[] { "", "Amount" }, rows, 1);
		return chartAnswer(d, html);
	}

	private double paidUpTo(JSONObject folio, LocalDate d) {
		double sum = folio.optDouble("PaidBefore", 0);
		for (JSONObject r : rec.folioReceipts(folio)) {
			if (!Records.bounced(r) && !Records.date(r, "On").isAfter(d)) {
				sum += r.optDouble("Amount");
			}
		}
		return sum;
	}

	private JSONArray srFolioDetails(StandInServer.Query q) throws JSONException {
		String why = refuse(q, q.get("MPCode"));
		if (why != null) {
			return fail(why);
		}
		LocalDate d = asOn(q.get("dateFromFrontend"));
		List<JSONObject> rows = new ArrayList<JSONObject>();
		for (JSONObject f : rec.objects("Folios")) {
			if (Records.same(f.optString("MPCode"), q.get("MPCode")) && !Records.date(f, "Start").isAfter(d)) {
				rows.add(obj("status", "1", "message", "Success", "AsOnDate", Records.dmy(d), "FolioNo", f.optString("FolioNo"),
						"ApplicantName", f.optString("ApplicantName"), "opc", money(paidUpTo(f, d)), "asondate1", Records.dmy(d)));
			}
		}
		if (rows.isEmpty()) {
			return fail("No direct folio as on " + Records.dmy(d) + ".");
		}
		return arr(rows);
	}

	private JSONArray pieChart(StandInServer.Query q) throws JSONException {
		String why = refuse(q, q.get("MPCode"));
		if (why != null) {
			return failChart(why);
		}
		JSONObject mp = rec.mp(q.get("MPCode"));
		String report = q.get("reportName").trim();
		if ("SR Cheque Clearance Report".equalsIgnoreCase(report)) {
			LocalDate d = asOn(q.get("dateFromFrontend"));
			LocalDate from = d.withDayOfMonth(1);
			List<JSONObject> self = one(mp);
			double clear = rec.part(self, from, d, "Clear");
			double unclear = rec.part(self, from, d, "Unclear");
			double bounce = rec.part(self, from, d, "Bounce");
			double all = clear + unclear + bounce;
			if (all <= 0) {
				return failChart("No data found.");
			}
			List<String[]> rows = Pages.rows();
			rows.add(Pages.row("Clear", money(clear), Math.round(clear * 100 / all) + "%"));
			rows.add(Pages.row("Unclear", money(unclear), Math.round(unclear * 100 / all) + "%"));
			rows.add(Pages.row("Bounce", money(bounce), Math.round(bounce * 100 / all) + "%"));
			return chartAnswer(d, Pages.chart("Direct folio summary - " + mp.optString("MPName"),
					"From " + Records.dmy(from) + " to " + Records.dmy(d), new String[] { "Status", "Amount", "Share" }, rows, 1));
		}
		if ("Performance MP Commission Details".equalsIgnoreCase(report)) {
			LocalDate d = processedDate();
			LocalDate from = d.withDayOfMonth(1);
			List<JSONObject> self = one(mp);
			double own = (rec.business(self, from, d) - rec.part(self, from, d, "Bounce")) * rec.rule("CommissionPercent") / 100;
			List<JSONObject> team = rec.team(code(mp));
			double override = (rec.business(team, from, d) - rec.part(team, from, d, "Bounce")) * rec.rule("OverridePercent") / 100;
			if (own + override <= 0) {
				return failChart("No data found.");
			}
			List<String[]> rows = Pages.rows();
			rows.add(Pages.row("Own business commission", money(own)));
			rows.add(Pages.row("Team override commission", money(override)));
			rows.add(Pages.row("Total", money(own + override)));
			return chartAnswer(d, Pages.chart("Commission with figures - " + mp.optString("MPName"), monthName(d),
					new String[] { "Commission", "Amount" }, rows, 1));
		}
		return failChart("Unknown report.");
	}

	/** Commission per month over the given number of months, ending with the last processed month. */
	private JSONArray commissionChart(StandInServer.Query q, int months, String title) throws JSONException {
		String why = refuse(q, q.get("MPCode"));
		if (why != null) {
			return failChart(why);
		}
		JSONObject mp = rec.mp(q.get("MPCode"));
		LocalDate end = processedDate();
		List<String[]> rows = Pages.rows();
		double sum = 0;
		for (int i = months - 1; i >= 0; i--) {
			LocalDate from = end.withDayOfMonth(1).minusMonths(i);
			LocalDate to = from.withDayOfMonth(from.lengthOfMonth());
			double c = rec.commission(mp, from, to);
			sum += c;
			rows.add(Pages.row(monthName(from), money(c)));
		}
		if (sum <= 0) {
			return failChart("No data found.");
		}
		return chartAnswer(end, Pages.chart(title + " - " + mp.optString("MPName"),
				monthName(end.withDayOfMonth(1).minusMonths(months - 1)) + " to " + monthName(end),
				new String[] { "Month", "Commission" }, rows, 1));
	}

	/** One criterion for a group of MPs over a period. */
	private double measure(String criteria, List<JSONObject> mps, LocalDate from, LocalDate to) {
		switch (criteria.trim().toLowerCase(Locale.ENGLISH)) {
		case "noofcases": return rec.cases(mps, from, to);
		case "enrollments": return rec.enrollments(mps, from, to);
		case "promotedsr": return rec.promoted(mps, from, to);
		case "recruitments": return rec.recruitments(mps, from, to);
		default: return rec.business(mps, from, to);
		}
	}

	private static String shown(String criteria, double v) {
		return "business".equalsIgnoreCase(criteria.trim()) || criteria.trim().isEmpty() ? money(v) : String.valueOf((long) v);
	}

	private JSONArray mpBusinessReport(StandInServer.Query q) throws JSONException {
		String why = refuse(q, q.get("MPCode"));
		JSONObject mp = rec.mp(q.get("MPCode"));
		if ("1".equals(q.get("SRTodayBusiness").trim())) {
			if (why != null) {
				return failM(why);
			}
			LocalDate today = today();
			List<JSONObject> rows = new ArrayList<JSONObject>();
			List<JSONObject> mps = one(mp);
			mps.addAll(rec.directs(code(mp)));
			for (JSONObject m : mps) {
				for (JSONObject r : rec.credited(code(m), today, today)) {
					JSONObject f = rec.folio(r.optString("FolioNo"));
					boolean cheque = "Cheque".equalsIgnoreCase(r.optString("Mode"));
					rows.add(obj("status", "1", "Message", "Success", "FolioNo", r.optString("FolioNo"),
							"membershipfee", money(r.optDouble("Amount")), "Mode", r.optString("Mode"),
							"Status1", today.equals(Records.date(f, "Start")) ? "New" : "Renewal",
							"ChequeStatus", cheque ? r.optString("ChequeStatus") : "NA",
							"MPCode", code(m), "MPName", m.optString("MPName")));
				}
			}
			if (rows.isEmpty()) {
				return failM("No business today.");
			}
			return arr(rows);
		}
		if (why != null) {
			return failChart(why);
		}
		String criteria = q.has("Criteria") ? q.get("Criteria") : "Business";
		LocalDate d = asOn(q.get("dateFromFrontend"));
		LocalDate from = d.withDayOfMonth(1);
		List<String[]> rows = Pages.rows();
		double sum = 0;
		double own = measure(criteria, one(mp), from, d);
		sum += own;
		rows.add(Pages.row(mp.optString("MPName") + " (self)", code(mp), shown(criteria, own)));
		for (JSONObject m : rec.directs(code(mp))) {
			double v = measure(criteria, rec.subtree(m), from, d);
			sum += v;
			rows.add(Pages.row(m.optString("MPName"), code(m), shown(criteria, v)));
		}
		if (sum <= 0) {
			return failChart("No data found.");
		}
		String type = rec.rankId("SR") == mp.optInt("RankId") ? "SR" : "NonSR";
		return chartAnswer(d, Pages.chart(criteria + " of the direct team - " + mp.optString("MPName"),
				"From " + Records.dmy(from) + " to " + Records.dmy(d), new String[] { "MP Name", "MP Code", criteria }, rows, 2),
				"ReportType", type);
	}

	private JSONArray monthlyBusiness(StandInServer.Query q) throws JSONException {
		String why = refuse(q, q.get("MPCode"));
		if (why != null) {
			return failChart(why);
		}
		JSONObject mp = rec.mp(q.get("MPCode"));
		String criteria = q.has("Criteria") ? q.get("Criteria") : "Business";
		LocalDate today = today();
		List<String[]> rows = Pages.rows();
		double sum = 0;
		for (int i = 5; i >= 0; i--) {
			LocalDate from = today.withDayOfMonth(1).minusMonths(i);
			LocalDate to = i == 0 ? today : from.withDayOfMonth(from.lengthOfMonth());
			double v = measure(criteria, rec.subtree(mp), from, to);
			sum += v;
			rows.add(Pages.row(monthName(from), shown(criteria, v)));
		}
		if (sum <= 0) {
			return failChart("No data found.");
		}
		return chartAnswer(today, Pages.chart("Monthly " + criteria + " - " + mp.optString("MPName") + " and team",
				"The last six months", new String[] { "Month", criteria }, rows, 1));
	}

	private JSONArray topBottomFive(StandInServer.Query q) throws JSONException {
		String why = refuse(q, q.get("MPCode"));
		if (why != null) {
			return failChart(why);
		}
		JSONObject mp = rec.mp(q.get("MPCode"));
		String criteria = q.has("criteria") ? q.get("criteria") : "Business";
		boolean bottom = "Bottom".equalsIgnoreCase(q.get("ReportType").trim());
		LocalDate d = asOn(q.get("dateFromFrontend"));
		LocalDate from = d.withDayOfMonth(1);
		int rank = rec.rankId(q.get("rankCode"));
		List<JSONObject> pool = new ArrayList<JSONObject>();
		for (JSONObject m : rec.team(code(mp))) {
			if (rank < 0 || m.optInt("RankId") == rank) {
				pool.add(m);
			}
		}
		if (pool.isEmpty()) {
			return failChart("No data found.");
		}
		final Map<JSONObject, Double> value = new java.util.HashMap<JSONObject, Double>();
		for (JSONObject m : pool) {
			value.put(m, measure(criteria, one(m), from, d));
		}
		pool.sort((a, b) -> bottom ? Double.compare(value.get(a), value.get(b)) : Double.compare(value.get(b), value.get(a)));
		List<String[]> rows = Pages.rows();
		for (int i = 0; i < pool.size() && i < 5; i++) {
			JSONObject m = pool.get(i);
			rows.add(Pages.row(String.valueOf(i + 1), m.optString("MPName"), code(m), rec.rankCode(m), shown(criteria, value.get(m))));
		}
		return chartAnswer(d, Pages.chart((bottom ? "Bottom" : "Top") + " 5 by " + criteria
				+ (rank < 0 ? "" : " - " + q.get("rankCode").trim()), "From " + Records.dmy(from) + " to " + Records.dmy(d),
				new String[] { "No.", "MP Name", "MP Code", "Rank", criteria }, rows, 4));
	}

	private JSONArray teamRnbSubmitted(StandInServer.Query q) throws JSONException {
		String why = refuse(q, q.get("MPCode"));
		if (why != null) {
			return fail(why);
		}
		LocalDate d = asOn(q.get("dateFromFrontend"));
		LocalDate from = d.withDayOfMonth(1);
		List<JSONObject> rows = new ArrayList<JSONObject>();
		for (JSONObject m : rec.directs(q.get("MPCode"))) {
			List<JSONObject> sub = rec.subtree(m);
			double clear = rec.part(sub, from, d, "Clear");
			double unclear = rec.part(sub, from, d, "Unclear");
			rows.add(obj("status", "1", "message", "Success", "MPName", m.optString("MPName"), "MPCode", code(m),
					"RNB", money(rec.business(sub, from, d)), "ClearAmount", money(clear), "UnClearAmount", money(unclear),
					"BounceAmount", money(rec.part(sub, from, d, "Bounce")),
					"Recruitments", String.valueOf(rec.recruitments(sub, from, d)),
					"RNBSubmitted", money(clear + unclear), "asondate", Records.dmy(d),
					"Rebusiness", money(rec.part(sub, from, d, "Rebusiness"))));
		}
		if (rows.isEmpty()) {
			return fail("No team under this MP.");
		}
		return arr(rows);
	}

	private JSONArray vouchers(StandInServer.Query q) throws JSONException {
		String why = refuse(q, q.get("MPCode"));
		if (why != null) {
			return fail(why);
		}
		List<JSONObject> vs = rec.objects("Vouchers");
		vs.sort((a, b) -> b.optString("On").compareTo(a.optString("On")));
		List<JSONObject> rows = new ArrayList<JSONObject>();
		for (JSONObject v : vs) {
			if (Records.same(v.optString("MPCode"), q.get("MPCode"))) {
				rows.add(obj("status", "1", "message", "Success", "voucherdate", Records.dmy(Records.date(v, "On")),
						"MPNetPayable", money(v.optDouble("MPNetPayable")), "chequeno", v.optString("chequeno"),
						"asondate", Records.dmy(today())));
			}
		}
		if (rows.isEmpty()) {
			return fail("No voucher found.");
		}
		return arr(rows);
	}

	private JSONArray circulars(StandInServer.Query q) throws JSONException {
		String why = refuse(q, q.get("MPCode"));
		if (why != null) {
			return fail(why);
		}
		List<JSONObject> cs = rec.objects("Circulars");
		cs.sort((a, b) -> b.optString("On").compareTo(a.optString("On")));
		List<JSONObject> rows = new ArrayList<JSONObject>();
		for (JSONObject c : cs) {
			rows.add(obj("status", "1", "message", "Success", "CircularNo", c.optString("CircularNo"),
					"FilePath", base + "files/circulars/" + c.optString("CircularNo") + ".pdf",
					"Period", monthName(Records.date(c, "On")), "Title", c.optString("Title")));
		}
		if (rows.isEmpty()) {
			return fail("No circular found.");
		}
		return arr(rows);
	}

	/** The installments of the MP's folios falling due between the two dates (no status key: an empty array means none). */
	private JSONArray dueDates(StandInServer.Query q) throws JSONException {
		if (refuse(q, q.get("MPCode")) != null) {
			return new JSONArray();
		}
		LocalDate from = Records.parseDate(q.get("fromDate"));
		LocalDate to = Records.parseDate(q.get("toDate"));
		if (from == null || to == null) {
			return new JSONArray();
		}
		List<JSONObject> rows = new ArrayList<JSONObject>();
		for (JSONObject f : rec.objects("Folios")) {
			if (Records.same(f.optString("MPCode"), q.get("MPCode"))) {
				for (LocalDate d : rec.dueDates(f)) {
					if (Records.within(d, from, to)) {
						rows.add(obj("LedgerNo", f.optString("LedgerNo"), "Ledgerfoliono", f.optString("FolioNo"),
								"ApplicantName", f.optString("ApplicantName"), "duedate", Records.dmy(d), "_on", d.toString()));
					}
				}
			}
		}
		rows.sort((a, b) -> a.optString("_on").compareTo(b.optString("_on")));
		for (JSONObject r : rows) {
			r.remove("_on");
		}
		return arr(rows);
	}

	private JSONArray pendingInstallments(StandInServer.Query q) throws JSONException {
		String why = refuse(q, q.get("MPCode"));
		if (why != null) {
			return fail(why);
		}
		LocalDate today = today();
		List<JSONObject> rows = new ArrayList<JSONObject>();
		for (JSONObject f : rec.objects("Folios")) {
			int pending = rec.pendingInstallments(f, today);
			if (Records.same(f.optString("MPCode"), q.get("MPCode")) && pending > 0) {
				JSONObject last = rec.lastReceipt(f);
				rows.add(obj("status", "1", "message", "Success", "ApplicantName", f.optString("ApplicantName"),
						"Folio", f.optString("FolioNo"), "Firstinstallment", money(f.optDouble("Installment")),
						"LastReceiptDate", last == null ? "" : Records.dmy(Records.date(last, "On")),
						"PendingInstallments", String.valueOf(pending),
						"FolioLastDueDate", Records.dmy(rec.lastDueDate(f, today))));
			}
		}
		if (rows.isEmpty()) {
			return fail("No pending installment.");
		}
		return arr(rows);
	}

	/** Team strength, by rank (RankCode) or by location (branchname); summary=2 lists the PB or MFA/DB achievers of one group. */
	private JSONArray teamStrength(StandInServer.Query q, boolean byLocation) throws JSONException {
		String why = refuse(q, q.get("mpcode"));
		if (why != null) {
			return fail(why);
		}
		LocalDate d = Records.parseDate(q.get("asondate"));
		if (d == null) {
			d = processedDate();
		}
		LocalDate from = d.withDayOfMonth(1);
		Map<String, List<JSONObject>> groups = new LinkedHashMap<String, List<JSONObject>>();
		List<JSONObject> team = rec.team(q.get("mpcode"));
		if (!byLocation) {
			team.sort((a, b) -> Integer.compare(a.optInt("RankId"), b.optInt("RankId")));
		}
		for (JSONObject m : team) {
			String key = byLocation ? m.optString("Branch") : rec.rankCode(m);
			groups.computeIfAbsent(key, k -> new ArrayList<JSONObject>()).add(m);
		}
		if (groups.isEmpty()) {
			return fail("No team under this MP.");
		}
		String groupKey = byLocation ? "branchname" : "RankCode";
		if ("2".equals(q.get("summary").trim())) {
			String group = byLocation ? q.get("detailsLocationRequest") : q.get("detailsrankrequest");
			String request = q.get("detailsrequest").trim();
			boolean pb = "PB".equalsIgnoreCase(request);
			if (!pb && !"MFA/DB".equalsIgnoreCase(request)) {
				return fail("Please choose the PB or MFA/DB achievers.");
			}
			List<JSONObject> rows = new ArrayList<JSONObject>();
			for (Map.Entry<String, List<JSONObject>> e : groups.entrySet()) {
				if (!Records.same(e.getKey(), group)) {
					continue;
				}
				for (JSONObject m : e.getValue()) {
					double v = pb ? rec.business(one(m), from, d) : rec.business(rec.subtree(m), from, d);
					if (v >= rec.rule(pb ? "PBTarget" : "MFADBTarget")) {
						rows.add(obj("status", "1", "message", "Success", "MPName", m.optString("MPName"), "MPCode", code(m),
								"Business", money(v)));
					}
				}
			}
			if (rows.isEmpty()) {
				return fail("No achiever found.");
			}
			return arr(rows);
		}
		List<JSONObject> rows = new ArrayList<JSONObject>();
		for (Map.Entry<String, List<JSONObject>> e : groups.entrySet()) {
			int active = 0, pbs = 0, mfas = 0;
			double sum = 0;
			for (JSONObject m : e.getValue()) {
				double own = rec.business(one(m), from, d);
				sum += own;
				active += own > 0 ? 1 : 0;
				pbs += own >= rec.rule("PBTarget") ? 1 : 0;
				mfas += rec.business(rec.subtree(m), from, d) >= rec.rule("MFADBTarget") ? 1 : 0;
			}
			rows.add(obj("status", "1", "message", "Success", groupKey, e.getKey(), "TotalTeam", String.valueOf(e.getValue().size()),
					"PBAchiever", String.valueOf(pbs), "ActiveTeam", String.valueOf(active), "MFADBAchiever", String.valueOf(mfas),
					"AverageBusiness", money(sum / e.getValue().size())));
		}
		return arr(rows);
	}

	private static final String[] PERFORMANCE_KEYS = { "ActiveSR", "PromotedSR", "LakhpatiSR", "ActiveRFO", "AgroupRFO",
			"ProspectiveAgroupRFO", "ActiveSFO", "AgroupSFO", "ProspectiveAgroupSFO" };

	/** The business a performance metric looks at for one MP, or NaN when he does not count under it. */
	private double performance(String key, JSONObject m, LocalDate from, LocalDate to) {
		String rank = rec.rankCode(m);
		double own = rec.business(one(m), from, to);
		double team = rec.business(rec.subtree(m), from, to);
		double agroup = rec.rule("AgroupTarget");
		switch (key) {
		case "ActiveSR": return "SR".equals(rank) && own > 0 ? own : Double.NaN;
		case "PromotedSR": return Records.within(Records.date(m, "Promoted"), from, to) ? own : Double.NaN;
		case "LakhpatiSR":
			double all = rec.cumulative(code(m), to);
			return "SR".equals(rank) && all >= rec.rule("LakhpatiAmount") ? all : Double.NaN;
		case "ActiveRFO": return "RFO".equals(rank) && own > 0 ? own : Double.NaN;
		case "AgroupRFO": return "RFO".equals(rank) && team >= agroup ? team : Double.NaN;
		case "ProspectiveAgroupRFO": return "RFO".equals(rank) && team >= agroup / 2 && team < agroup ? team : Double.NaN;
		case "ActiveSFO": return "SFO".equals(rank) && own > 0 ? own : Double.NaN;
		case "AgroupSFO": return "SFO".equals(rank) && team >= agroup ? team : Double.NaN;
		case "ProspectiveAgroupSFO": return "SFO".equals(rank) && team >= agroup / 2 && team < agroup ? team : Double.NaN;
		default: return Double.NaN;
		}
	}

	/**
	 * Team performance: summary=1 gives one row per direct MP (IsDirect=1) or per MP of the whole
	 * team (IsDirect=2), each counting his own group; summary=2 lists the MPs under one metric
	 * (detailsrequest) in the group of mpcode.
	 */
	private JSONArray teamPerformance(StandInServer.Query q) throws JSONException {
		String why = refuse(q, q.get("mpcode"));
		if (why != null) {
			return fail(why);
		}
		JSONObject mp = rec.mp(q.get("mpcode"));
		LocalDate d = Records.parseDate(q.get("asondate"));
		if (d == null) {
			d = processedDate();
		}
		LocalDate from = d.withDayOfMonth(1);
		if ("2".equals(q.get("summary").trim())) {
			String key = null;
			for (String k : PERFORMANCE_KEYS) {
				if (k.equalsIgnoreCase(q.get("detailsrequest").trim())) {
					key = k;
				}
			}
			if (key == null) {
				return fail("Please choose a figure to see its MPs.");
			}
			List<JSONObject> rows = new ArrayList<JSONObject>();
			for (JSONObject m : rec.subtree(mp)) {
				double v = performance(key, m, from, d);
				if (!Double.isNaN(v)) {
					rows.add(obj("status", "1", "message", "Success", "MPName", m.optString("MPName"), "MPCode", code(m),
							"Business", money(v)));
				}
			}
			if (rows.isEmpty()) {
				return fail("No MP found.");
			}
			return arr(rows);
		}
		List<JSONObject> members = "2".equals(q.get("IsDirect").trim()) ? rec.team(code(mp)) : rec.directs(code(mp));
		List<JSONObject> rows = new ArrayList<JSONObject>();
		for (JSONObject m : members) {
			JSONObject row = obj("status", "1", "message", "Success", "mpname", m.optString("MPName"), "rank", rec.rankCode(m),
					"mpcode", code(m));
			List<JSONObject> sub = rec.subtree(m);
			for (String k : PERFORMANCE_KEYS) {
				int n = 0;
				for (JSONObject s : sub) {
					n += Double.isNaN(performance(k, s, from, d)) ? 0 : 1;
				}
				row.put(k, String.valueOf(n));
			}
			rows.add(row);
		}
		if (rows.isEmpty()) {
			return fail("No direct MP under this MP.");
		}
		return arr(rows);
	}

	private JSONArray mpSearch(StandInServer.Query q) throws JSONException {
		String why = refuse(q, q.get("MPCode"));
		if (why != null) {
			return fail(why);
		}
		String text = q.get("condition").trim().toLowerCase(Locale.ENGLISH);
		List<JSONObject> rows = new ArrayList<JSONObject>();
		for (JSONObject m : rec.team(q.get("MPCode"))) {
			if (m.optString("MPName").toLowerCase(Locale.ENGLISH).contains(text)
					|| code(m).toLowerCase(Locale.ENGLISH).contains(text)) {
				rows.add(obj("status", "1", "message", "Success", "MPName", m.optString("MPName"), "MPCode", code(m)));
			}
		}
		if (rows.isEmpty()) {
			return fail("No team member matches \"" + q.get("condition").trim() + "\".");
		}
		return arr(rows);
	}

	private JSONArray branches() throws JSONException {
		List<JSONObject> rows = new ArrayList<JSONObject>();
		for (JSONObject b : rec.objects("Branches")) {
			rows.add(obj("name", b.optString("name"), "branchid", b.optString("branchid")));
		}
		return arr(rows);
	}

	private JSONArray chequeCities() throws JSONException {
		List<JSONObject> rows = new ArrayList<JSONObject>();
		for (JSONObject c : rec.objects("ChequeCities")) {
			rows.add(obj("chequecityname", c.optString("chequecityname"), "chequecityid", c.optString("chequecityid")));
		}
		return arr(rows);
	}

	private JSONArray criteria() throws JSONException {
		List<JSONObject> rows = new ArrayList<JSONObject>();
		JSONArray c = rec.list("Criteria");
		for (int i = 0; i < c.length(); i++) {
			rows.add(obj("Criteria", c.optString(i)));
		}
		return arr(rows);
	}

	/**
	 * Top-N MPs by collection: RPTTYPE 1 all MPs, 4 one branch, 2 one cheque city, 3 the asking
	 * MP's team; rankid narrows to one rank; BusinessType Monthly counts the month of asondate,
	 * Cumulative everything up to its end.
	 */
	private JSONArray topRecords(StandInServer.Query q) throws JSONException {
		String why = refuse(q, q.get("MPCODE"));
		if (why != null) {
			return fail(why);
		}
		LocalDate month = Records.parseDate(q.get("asondate"));
		if (month == null) {
			return fail("Please select a month.");
		}
		LocalDate from = month.withDayOfMonth(1);
		LocalDate to = from.withDayOfMonth(from.lengthOfMonth());
		boolean cumulative = "Cumulative".equalsIgnoreCase(q.get("BusinessType").trim());
		String type = q.get("RPTTYPE").trim();
		int rank = (int) Records.number(q.get("rankid"));
		List<JSONObject> pool = new ArrayList<JSONObject>();
		List<JSONObject> candidates = "3".equals(type) ? rec.team(q.get("MPCODE")) : rec.objects("MPs");
		for (JSONObject m : candidates) {
			boolean in = true;
			if ("4".equals(type)) {
				in = Records.same(m.optString("Branch"), q.get("Branch"));
			} else if ("2".equals(type)) {
				in = Records.same(m.optString("ChequeCity"), q.get("ChequeCity"));
			}
			if (rank > 0 && m.optInt("RankId") != rank) {
				in = false;
			}
			if (in) {
				pool.add(m);
			}
		}
		final Map<JSONObject, Double> value = new java.util.HashMap<JSONObject, Double>();
		for (JSONObject m : pool) {
			value.put(m, cumulative ? rec.cumulative(code(m), to) : rec.business(code(m), from, to));
		}
		pool.sort((a, b) -> Double.compare(value.get(b), value.get(a)));
		int top = (int) Records.number(q.get("TopRecords"));
		if (top <= 0) {
			top = 5;
		}
		List<JSONObject> rows = new ArrayList<JSONObject>();
		for (int i = 0; i < pool.size() && rows.size() < top; i++) {
			JSONObject m = pool.get(i);
			if (value.get(m) <= 0) {
				continue;
			}
			List<JSONObject> sub = rec.subtree(m);
			rows.add(obj("status", "1", "message", "Success", "SrNo", String.valueOf(rows.size() + 1), "mpcode", code(m),
					"mpname", m.optString("MPName"), "monthlycollection", money(value.get(m)), "Branch", m.optString("Branch"),
					"rank", rec.rankCode(m), "PromotedSR", String.valueOf(rec.promoted(sub, from, to)),
					"Enrollments", String.valueOf(rec.enrollments(one(m), from, to))));
		}
		if (rows.isEmpty()) {
			return fail(" No data Found");
		}
		return arr(rows);
	}

	/** The ranks from FromRankID up to the MP's own rank. */
	private JSONArray rankRange(StandInServer.Query q) throws JSONException {
		String why = refuse(q, q.get("MPCODE"));
		if (why != null) {
			return failM(why);
		}
		int own = rec.mp(q.get("MPCODE")).optInt("RankId");
		int from = Math.max(1, (int) Records.number(q.get("FromRankID").isEmpty() ? "0" : q.get("FromRankID")));
		List<JSONObject> rows = new ArrayList<JSONObject>();
		for (JSONObject r : rec.objects("Ranks")) {
			int id = r.optInt("rankid");
			if (id >= from && id <= own) {
				rows.add(obj("status", "1", "Message", "Success", "Rank", r.optString("Rank"), "rankid", String.valueOf(id)));
			}
		}
		if (rows.isEmpty()) {
			return failM("No rank found.");
		}
		return arr(rows);
	}

	// ---- messaging -------------------------------------------------------------------------

	private static int intParam(String s) {
		double v = Records.number(s);
		return Double.isNaN(v) ? 0 : (int) v;
	}

	private void send(JSONObject from, String type, String text, List<JSONObject> to) throws JSONException {
		int id = 0, did = 0;
		for (JSONObject m : rec.objects("Messages")) {
			id = Math.max(id, m.optInt("MPMessageID"));
			JSONArray ds = m.optJSONArray("To");
			for (int i = 0; ds != null && i < ds.length(); i++) {
				did = Math.max(did, ds.optJSONObject(i).optInt("MPMessageDID"));
			}
		}
		JSONArray deliveries = new JSONArray();
		for (JSONObject r : to) {
			deliveries.put(obj("MPMessageDID", ++did, "MPCode", code(r), "Read", false));
		}
		LocalDateTime now = LocalDateTime.now();
		rec.list("Messages").put(obj("MPMessageID", id + 1, "From", code(from), "Type", type, "On", now.toLocalDate().toString(),
				"Time", now.toLocalTime().format(Records.TIME), "Text", text, "To", deliveries));
	}

	private JSONArray sendToChain(StandInServer.Query q) throws JSONException {
		String why = refuse(q, q.get("fromAgentCode"));
		if (why != null) {
			return failM(why);
		}
		JSONObject from = rec.mp(q.get("fromAgentCode"));
		String text = q.get("message").trim();
		if (text.isEmpty()) {
			return failM("Please enter a message.");
		}
		List<JSONObject> to = new ArrayList<JSONObject>();
		String type;
		if ("2".equals(q.get("messageTypeID").trim())) {
			int low = rec.rankId(q.get("FromRankCode"));
			int high = rec.rankId(q.get("UptoRankCode"));
			if (low < 0 || high < 0 || low > high) {
				return failM("Range of From and To Rank is inValid.");
			}
			for (JSONObject m : rec.team(code(from))) {
				if (m.optInt("RankId") >= low && m.optInt("RankId") <= high) {
					to.add(m);
				}
			}
			type = "Team";
		} else {
			to.addAll(rec.directs(code(from)));
			type = "Direct";
		}
		if (to.isEmpty()) {
			return failM("No MP found to send the message to.");
		}
		send(from, type, text, to);
		return arr(obj("status", "1", "Message", "Message Sent successfully."));
	}

	private JSONArray sendToIndividuals(StandInServer.Query q) throws JSONException {
		String why = refuse(q, q.get("fromAgentCode"));
		if (why != null) {
			return failM(why);
		}
		JSONObject from = rec.mp(q.get("fromAgentCode"));
		if ("0".equals(q.get("callType").trim())) {
			List<JSONObject> rows = new ArrayList<JSONObject>();
			List<JSONObject> mps = rec.uplines(from);
			mps.addAll(rec.team(code(from)));
			for (JSONObject m : mps) {
				rows.add(obj("status", "1", "Message", "Success", "MPCode", code(m), "MPName", m.optString("MPName")));
			}
			if (rows.isEmpty()) {
				return failM("No MP found.");
			}
			return arr(rows);
		}
		String text = q.get("message").trim();
		if (text.isEmpty()) {
			return failM("Please enter a message.");
		}
		List<JSONObject> to = new ArrayList<JSONObject>();
		for (String c : q.get("DirectChainMPList").split(",")) {
			if (c.trim().isEmpty()) {
				continue;
			}
			JSONObject m = rec.mp(c);
			if (m == null) {
				return failM("Invalid MP Code " + c.trim() + ".");
			}
			if (!to.contains(m)) {
				to.add(m);
			}
		}
		if (to.isEmpty()) {
			return failM("Please select at least one MP.");
		}
		send(from, "Individual", text, to);
		return arr(obj("status", "1", "Message", "Message Sent successfully."));
	}

	private JSONArray sentMessages(StandInServer.Query q) throws JSONException {
		String why = refuse(q, q.get("MPCODE"));
		if (why != null) {
			return failM(why);
		}
		int after = intParam(q.get("MPMessageID"));
		List<JSONObject> rows = new ArrayList<JSONObject>();
		for (JSONObject m : rec.objects("Messages")) {
			if (Records.same(m.optString("From"), q.get("MPCODE")) && m.optInt("MPMessageID") > after) {
				LocalDateTime at = Records.date(m, "On").atTime(LocalTime.parse(m.optString("Time")));
				rows.add(obj("status", "1", "Message", "Success", "MPMessageID", String.valueOf(m.optInt("MPMessageID")),
						"Message Type", m.optString("Type"), "MPMessage", m.optString("Text"),
						"MessageSentDate", Records.dmy(at.toLocalDate()), "MessageSentTime", at.format(Records.CLOCK)));
			}
		}
		return arr(rows);
	}

	/** The deliveries to an MP, with their messages: after the given id, or only the unread ones. */
	private List<JSONObject> inbox(String mpCode, int after, boolean unreadOnly) throws JSONException {
		List<JSONObject> rows = new ArrayList<JSONObject>();
		for (JSONObject m : rec.objects("Messages")) {
			JSONArray ds = m.optJSONArray("To");
			for (int i = 0; ds != null && i < ds.length(); i++) {
				JSONObject d = ds.optJSONObject(i);
				if (!Records.same(d.optString("MPCode"), mpCode) || d.optInt("MPMessageDID") <= after
						|| (unreadOnly && d.optBoolean("Read"))) {
					continue;
				}
				JSONObject sender = rec.mp(m.optString("From"));
				LocalDateTime at = Records.date(m, "On").atTime(LocalTime.parse(m.optString("Time")));
				rows.add(obj("status", "1", "Message", "Success", "MPMessageDID", String.valueOf(d.optInt("MPMessageDID")),
						"SentAt", Records.dmy(at.toLocalDate()) + " " + at.format(Records.TIME), "MPMessage", m.optString("Text"),
						"FromMpCode", m.optString("From"), "MessageStatus", d.optBoolean("Read") ? "Read" : "Unread",
						"MPName", sender == null ? "" : sender.optString("MPName"),
						"MPRank", sender == null ? "" : rec.rankCode(sender),
						"MessageDate", Records.dmy(at.toLocalDate()), "MessageDate1", at.format(Records.CLOCK)));
			}
		}
		rows.sort((a, b) -> Integer.compare(intParam(a.optString("MPMessageDID")), intParam(b.optString("MPMessageDID"))));
		return rows;
	}

	private JSONArray inboxMessages(StandInServer.Query q) throws JSONException {
		String why = refuse(q, q.get("MPCODE"));
		if (why != null) {
			return failM(why);
		}
		return arr(inbox(q.get("MPCODE"), intParam(q.get("MPMessageID")), false));
	}

	/** GetSetFlag=0: the unread messages of AgentCode; GetSetFlag=1: marks MPMessageDID read. */
	private JSONArray getSetMessage(StandInServer.Query q) throws JSONException {
		String why = refuse(q, q.get("AgentCode"));
		if (why != null) {
			return failM(why);
		}
		if ("1".equals(q.get("GetSetFlag").trim())) {
			int did = intParam(q.get("MPMessageDID"));
			for (JSONObject m : rec.objects("Messages")) {
				JSONArray ds = m.optJSONArray("To");
				for (int i = 0; ds != null && i < ds.length(); i++) {
					JSONObject d = ds.optJSONObject(i);
					if (d.optInt("MPMessageDID") == did && Records.same(d.optString("MPCode"), q.get("AgentCode"))) {
						d.put("Read", true);
						return arr(obj("status", "1", "Message", "The message is marked as read."));
					}
				}
			}
			return failM("Message not found.");
		}
		List<JSONObject> rows = inbox(q.get("AgentCode"), 0, true);
		if (rows.isEmpty()) {
			return failM("No new message.");
		}
		return arr(rows);
	}
}
