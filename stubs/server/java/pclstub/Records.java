/*
 * Stand-in for the records of the app's web service (the server behind Utils.PCLLive_WebServices):
 * MPs and their teams, registered devices, folios, receipts, recharges, messages and the lists the
 * app shows. Loaded from stubs/server/data.json, kept in memory, changed by what the app writes.
 */
package pclstub;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The records and the figures computed from them. Dates are kept as ISO text (yyyy-MM-dd); the
 * answers show them as dd/MM/yyyy, the form the app's date buttons send.
 */
final class Records {

	static final DateTimeFormatter DMY = DateTimeFormatter.ofPattern("dd/MM/yyyy", Locale.ENGLISH);
	static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("HH:mm:ss", Locale.ENGLISH);
	static final DateTimeFormatter CLOCK = DateTimeFormatter.ofPattern("hh:mm a", Locale.ENGLISH);

	private static final Pattern DATE_SPEC = Pattern
			.compile("^(?:D([+-]\\d+)|M-(\\d+)/(\\d+)|Y/(\\d\\d)-(\\d\\d))$");

	final JSONObject root;

	private Records(JSONObject root) {
		this.root = root;
	}

	/** Reads the data file and turns its relative dates into dates counted from today. */
	static Records load(Path file) throws Exception {
		String text = new String(Files.readAllBytes(file), StandardCharsets.UTF_8);
		JSONObject root = new JSONObject(text);
		resolveDates(root, LocalDate.now());
		return new Records(root);
	}

	private static void resolveDates(Object node, LocalDate today) throws JSONException {
		if (node instanceof JSONObject) {
			JSONObject o = (JSONObject) node;
			List<String> keys = new ArrayList<String>();
			for (Iterator<String> it = o.keys(); it.hasNext();) {
				keys.add(it.next());
			}
			for (String k : keys) {
				Object v = o.get(k);
				if (v instanceof String) {
					LocalDate d = dateSpec((String) v, today);
					if (d != null) {
						o.put(k, d.toString());
					}
				} else {
					resolveDates(v, today);
				}
			}
		} else if (node instanceof JSONArray) {
			JSONArray a = (JSONArray) node;
			for (int i = 0; i < a.length(); i++) {
				resolveDates(a.get(i), today);
			}
		}
	}

	private static LocalDate dateSpec(String s, LocalDate today) {
		Matcher m = DATE_SPEC.matcher(s);
		if (!m.matches()) {
			return null;
		}
		if (m.group(1) != null) {
			return today.plusDays(Integer.parseInt(m.group(1)));
		}
		if (m.group(2) != null) {
			LocalDate month = today.withDayOfMonth(1).minusMonths(Integer.parseInt(m.group(2)));
			int day = Math.min(Integer.parseInt(m.group(3)), month.lengthOfMonth());
			LocalDate d = month.withDayOfMonth(day);
			return d.isAfter(today) ? today : d;
		}
		return LocalDate.of(today.getYear(), Integer.parseInt(m.group(4)), Integer.parseInt(m.group(5)));
	}

	// ---- plain access ----------------------------------------------------------------------

	JSONArray list(String name) {
		JSONArray a = root.optJSONArray(name);
		if (a == null) {
			a = new JSONArray();
			try {
				root.put(name, a);
			} catch (JSONException e) {
				throw new IllegalStateException(e);
			}
		}
		return a;
	}

	List<JSONObject> objects(String name) {
		JSONArray a = list(name);
		List<JSONObject> out = new ArrayList<JSONObject>();
		for (int i = 0; i < a.length(); i++) {
			out.add(a.optJSONObject(i));
		}
		return out;
	}

	double rule(String name) {
		return root.optJSONObject("Rules").optDouble(name, 0);
	}

	static boolean same(String a, String b) {
		return a != null && b != null && a.trim().equalsIgnoreCase(b.trim());
	}

	JSONObject find(String list, String key, String value) {
		if (value == null || value.trim().isEmpty()) {
			return null;
		}
		for (JSONObject o : objects(list)) {
			if (same(o.optString(key), value)) {
				return o;
			}
		}
		return null;
	}

	JSONObject mp(String code) {
		return find("MPs", "MPCode", code);
	}

	JSONObject folio(String no) {
		return find("Folios", "FolioNo", no);
	}

	JSONObject rankById(int id) {
		for (JSONObject r : objects("Ranks")) {
			if (r.optInt("rankid") == id) {
				return r;
			}
		}
		return null;
	}

	JSONObject rankByCode(String code) {
		return find("Ranks", "Rank", code);
	}

	String rankCode(JSONObject mp) {
		JSONObject r = rankById(mp.optInt("RankId"));
		return r == null ? "" : r.optString("Rank");
	}

	int rankId(String code) {
		JSONObject r = rankByCode(code);
		return r == null ? -1 : r.optInt("rankid");
	}

	static LocalDate date(JSONObject o, String key) {
		String s = o.optString(key, "");
		return s.isEmpty() ? null : LocalDate.parse(s);
	}

	static boolean within(LocalDate d, LocalDate from, LocalDate to) {
		return d != null && !d.isBefore(from) && !d.isAfter(to);
	}

	/** A date as the app writes it (dd/MM/yyyy, also d/M/yyyy or dd-MM-yyyy); null if none. */
	static LocalDate parseDate(String s) {
		if (s == null) {
			return null;
		}
		String t = s.trim();
		String[] patterns = { "d/M/yyyy", "d-M-yyyy", "yyyy-M-d", "d/M/yy", "d-MMM-yyyy", "d MMM yyyy", "d.M.yyyy" };
		for (String p : patterns) {
			try {
				return LocalDate.parse(t, DateTimeFormatter.ofPattern(p, Locale.ENGLISH));
			} catch (Exception e) {
				// try the next form
			}
		}
		return null;
	}

	static String dmy(LocalDate d) {
		return d == null ? "" : d.format(DMY);
	}

	/** An amount as the app shows it: whole rupees without decimals, otherwise two decimals. */
	static String money(double v) {
		double r = Math.round(v * 100) / 100.0;
		if (r == Math.rint(r)) {
			return String.valueOf((long) r);
		}
		return String.format(Locale.ENGLISH, "%.2f", r);
	}

	static double number(String s) {
		try {
			return Double.parseDouble(s.replace(",", "").trim());
		} catch (Exception e) {
			return Double.NaN;
		}
	}

	// ---- team ------------------------------------------------------------------------------

	List<JSONObject> directs(String code) {
		List<JSONObject> out = new ArrayList<JSONObject>();
		for (JSONObject m : objects("MPs")) {
			if (same(m.optString("Upline"), code)) {
				out.add(m);
			}
		}
		return out;
	}

	/** Every MP below the given one, nearest first. */
	List<JSONObject> team(String code) {
		List<JSONObject> out = new ArrayList<JSONObject>();
		List<String> queue = new ArrayList<String>();
		queue.add(code);
		for (int i = 0; i < queue.size(); i++) {
			for (JSONObject m : directs(queue.get(i))) {
				if (!out.contains(m)) {
					out.add(m);
					queue.add(m.optString("MPCode"));
				}
			}
		}
		return out;
	}

	/** The MP and every MP below. */
	List<JSONObject> subtree(JSONObject mp) {
		List<JSONObject> out = new ArrayList<JSONObject>();
		out.add(mp);
		out.addAll(team(mp.optString("MPCode")));
		return out;
	}

	List<JSONObject> uplines(JSONObject mp) {
		List<JSONObject> out = new ArrayList<JSONObject>();
		JSONObject up = mp(mp.optString("Upline"));
		while (up != null && !out.contains(up)) {
			out.add(up);
			up = mp(up.optString("Upline"));
		}
		return out;
	}

	List<String> refMPs(JSONObject mp) {
		List<String> out = new ArrayList<String>();
		JSONArray refs = mp.optJSONArray("RefMPs");
		for (int i = 0; refs != null && i < refs.length(); i++) {
			out.add(refs.optString(i));
		}
		return out;
	}

	// ---- devices ---------------------------------------------------------------------------

	/** The active registration of exactly this IMEI and IMSI. */
	JSONObject device(String imei, String imsi) {
		for (JSONObject r : objects("Registrations")) {
			if ("active".equals(r.optString("State")) && same(r.optString("IMEI"), imei)
					&& same(r.optString("IMSI"), imsi)) {
				return r;
			}
		}
		return null;
	}

	/** The active registration whose IMEI is either id the request sent. */
	JSONObject deviceByAnyId(String imei, String imsi) {
		for (JSONObject r : objects("Registrations")) {
			if ("active".equals(r.optString("State"))
					&& (same(r.optString("IMEI"), imei) || same(r.optString("IMEI"), imsi))) {
				return r;
			}
		}
		return null;
	}

	/** The MPs a device's owner acts for: himself, his referred MPs, and the teams of those. */
	Set<String> reach(JSONObject device) {
		Set<String> out = new LinkedHashSet<String>();
		JSONObject owner = mp(device.optString("MPCode"));
		if (owner == null) {
			return out;
		}
		List<JSONObject> heads = new ArrayList<JSONObject>();
		heads.add(owner);
		for (String ref : refMPs(owner)) {
			JSONObject r = mp(ref);
			if (r != null) {
				heads.add(r);
			}
		}
		for (JSONObject h : heads) {
			for (JSONObject m : subtree(h)) {
				out.add(m.optString("MPCode").toUpperCase(Locale.ENGLISH));
			}
		}
		return out;
	}

	String nextId(String list, String key, String prefix, int first) {
		int max = first - 1;
		for (JSONObject o : objects(list)) {
			String v = o.optString(key, "");
			if (v.startsWith(prefix)) {
				try {
					max = Math.max(max, Integer.parseInt(v.substring(prefix.length())));
				} catch (NumberFormatException e) {
					// not one of ours
				}
			}
		}
		return prefix + (max + 1);
	}

	// ---- receipts and business -------------------------------------------------------------

	String creditMP(JSONObject receipt) {
		String c = receipt.optString("CreditMP", "");
		if (!c.isEmpty()) {
			return c;
		}
		JSONObject f = folio(receipt.optString("FolioNo"));
		return f == null ? "" : f.optString("MPCode");
	}

	String collector(JSONObject receipt) {
		String c = receipt.optString("Collector", "");
		return c.isEmpty() ? creditMP(receipt) : c;
	}

	static boolean bounced(JSONObject receipt) {
		return "Bounce".equalsIgnoreCase(receipt.optString("ChequeStatus"));
	}

	/** Receipts in the order they were taken: by day, and within a day as they were recorded. */
	List<JSONObject> receipts() {
		List<JSONObject> out = objects("Receipts");
		out.sort((a, b) -> a.optString("On").compareTo(b.optString("On")));
		return out;
	}

	List<JSONObject> credited(String code, LocalDate from, LocalDate to) {
		List<JSONObject> out = new ArrayList<JSONObject>();
		for (JSONObject r : receipts()) {
			if (same(creditMP(r), code) && within(date(r, "On"), from, to)) {
				out.add(r);
			}
		}
		return out;
	}

	/** Business of one MP: the receipts of his folios (bounced cheques included). */
	double business(String code, LocalDate from, LocalDate to) {
		double sum = 0;
		for (JSONObject r : credited(code, from, to)) {
			sum += r.optDouble("Amount");
		}
		return sum;
	}

	double business(List<JSONObject> mps, LocalDate from, LocalDate to) {
		double sum = 0;
		for (JSONObject m : mps) {
			sum += business(m.optString("MPCode"), from, to);
		}
		return sum;
	}

	/** Sum of the receipts of the given MPs taken in the given way: Clear, Unclear, Bounce, Cash, Cheque, Rebusiness. */
	double part(List<JSONObject> mps, LocalDate from, LocalDate to, String kind) {
		double sum = 0;
		for (JSONObject m : mps) {
			for (JSONObject r : credited(m.optString("MPCode"), from, to)) {
				boolean take;
				if ("Clear".equals(kind)) {
					take = "Cash".equalsIgnoreCase(r.optString("Mode")) || "Clear".equalsIgnoreCase(r.optString("ChequeStatus"));
				} else if ("Unclear".equals(kind) || "Bounce".equals(kind)) {
					take = "Cheque".equalsIgnoreCase(r.optString("Mode")) && kind.equalsIgnoreCase(r.optString("ChequeStatus"));
				} else if ("Rebusiness".equals(kind)) {
					take = r.optBoolean("Rebusiness");
				} else {
					take = kind.equalsIgnoreCase(r.optString("Mode"));
				}
				if (take) {
					sum += r.optDouble("Amount");
				}
			}
		}
		return sum;
	}

	/** All-time business of an MP: what was paid on his folios before the receipts on record, and those receipts. */
	double cumulative(String code, LocalDate to) {
		double sum = business(code, LocalDate.MIN, to);
		for (JSONObject f : objects("Folios")) {
			if (same(f.optString("MPCode"), code)) {
				sum += f.optDouble("PaidBefore", 0);
			}
		}
		return sum;
	}

	int cases(List<JSONObject> mps, LocalDate from, LocalDate to) {
		int n = 0;
		for (JSONObject m : mps) {
			n += credited(m.optString("MPCode"), from, to).size();
		}
		return n;
	}

	int enrollments(List<JSONObject> mps, LocalDate from, LocalDate to) {
		int n = 0;
		for (JSONObject f : objects("Folios")) {
			for (JSONObject m : mps) {
				if (same(f.optString("MPCode"), m.optString("MPCode")) && within(date(f, "Start"), from, to)) {
					n++;
				}
			}
		}
		return n;
	}

	/** MPs recruited by the given ones (their direct MPs) who joined in the period. */
	int recruitments(List<JSONObject> mps, LocalDate from, LocalDate to) {
		int n = 0;
		for (JSONObject m : mps) {
			for (JSONObject d : directs(m.optString("MPCode"))) {
				if (within(date(d, "Joined"), from, to)) {
					n++;
				}
			}
		}
		return n;
	}

	int promoted(List<JSONObject> mps, LocalDate from, LocalDate to) {
		int n = 0;
		for (JSONObject m : mps) {
			if (within(date(m, "Promoted"), from, to)) {
				n++;
			}
		}
		return n;
	}

	/** Commission of a month: a share of the MP's own business and a smaller one of his team's, bounced cheques left out. */
	double commission(JSONObject mp, LocalDate from, LocalDate to) {
		List<JSONObject> self = new ArrayList<JSONObject>();
		self.add(mp);
		double own = business(self, from, to) - part(self, from, to, "Bounce");
		List<JSONObject> team = team(mp.optString("MPCode"));
		double teamBiz = business(team, from, to) - part(team, from, to, "Bounce");
		return own * rule("CommissionPercent") / 100 + teamBiz * rule("OverridePercent") / 100;
	}

	/** The MP's balance at the end of a day: today's balance with later payments added back and later recharges taken off. */
	double balanceAt(JSONObject mp, LocalDate day) {
		double b = mp.optDouble("Balance");
		for (JSONObject r : receipts()) {
			if (same(collector(r), mp.optString("MPCode")) && date(r, "On").isAfter(day)) {
				b += r.optDouble("Amount");
			}
		}
		for (JSONObject r : objects("Recharges")) {
			if (same(r.optString("MPCode"), mp.optString("MPCode")) && date(r, "On").isAfter(day)) {
				b -= r.optDouble("Amount");
			}
		}
		return b;
	}

	// ---- folios ----------------------------------------------------------------------------

	List<LocalDate> dueDates(JSONObject folio) {
		List<LocalDate> out = new ArrayList<LocalDate>();
		LocalDate start = date(folio, "Start");
		for (int k = 0; k < folio.optInt("Installments"); k++) {
			out.add(start.plusMonths(k));
		}
		return out;
	}

	List<JSONObject> folioReceipts(JSONObject folio) {
		List<JSONObject> out = new ArrayList<JSONObject>();
		for (JSONObject r : receipts()) {
			if (same(r.optString("FolioNo"), folio.optString("FolioNo"))) {
				out.add(r);
			}
		}
		return out;
	}

	/** Paid on the folio up to and including the given receipt (all receipts when null); bounced cheques do not count. */
	double paid(JSONObject folio, JSONObject upTo) {
		double sum = folio.optDouble("PaidBefore", 0);
		for (JSONObject r : folioReceipts(folio)) {
			if (!bounced(r)) {
				sum += r.optDouble("Amount");
			}
			if (r == upTo) {
				break;
			}
		}
		return sum;
	}

	double total(JSONObject folio) {
		return folio.optDouble("Installment") * folio.optInt("Installments");
	}

	double dueAmount(JSONObject folio, LocalDate today) {
		int due = 0;
		for (LocalDate d : dueDates(folio)) {
			if (!d.isAfter(today)) {
				due++;
			}
		}
		return Math.max(0, due * folio.optDouble("Installment") - paid(folio, null));
	}

	int pendingInstallments(JSONObject folio, LocalDate today) {
		double inst = folio.optDouble("Installment");
		return (int) Math.ceil(dueAmount(folio, today) / inst - 1e-9);
	}

	/** The installment falling due now is not yet late; each earlier unpaid one carries the penalty. */
	double penalty(JSONObject folio, LocalDate today) {
		return Math.max(0, pendingInstallments(folio, today) - 1) * rule("PenaltyPerOverdueInstallment");
	}

	/** The amounts that may be paid: whole installments, as many as are left, up to the rule's count. */
	List<Double> validAmounts(JSONObject folio) {
		List<Double> out = new ArrayList<Double>();
		double inst = folio.optDouble("Installment");
		double left = total(folio) - paid(folio, null);
		int max = (int) rule("MaxValidAmounts");
		for (int k = 1; k <= max && k * inst <= left + 1e-9; k++) {
			out.add(k * inst);
		}
		if (out.isEmpty() && left > 0) {
			out.add(left);
		}
		return out;
	}

	LocalDate lastDueDate(JSONObject folio, LocalDate today) {
		LocalDate last = null;
		for (LocalDate d : dueDates(folio)) {
			if (!d.isAfter(today)) {
				last = d;
			}
		}
		return last;
	}

	JSONObject lastReceipt(JSONObject folio) {
		List<JSONObject> rs = folioReceipts(folio);
		return rs.isEmpty() ? null : rs.get(rs.size() - 1);
	}
}
