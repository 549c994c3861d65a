/*
 * Stand-in for the pages and files of the app's web service: the chart pages (HTML with CSS bars)
 * that its report methods answer in "data", the product images and the circular documents.
 */
package pclstub;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

/**
 * Builds, in memory and without reading files, three kinds of output. One is an HTML chart page
 * from header and row strings, with optional CSS bars scaled so that the largest value in the bar
 * column fills its cell. Another is a small square RGB PNG whose pixels are compressed with
 * Deflater and written as length-prefixed chunks, each ending in a CRC32 of its type and data. The
 * last is a one-page PDF whose cross-reference offsets are counted from the text as it is built.
 */
final class Pages {

	private Pages() {
	}

	/**
	 * A chart page: a table of the rows, the bar column drawn as CSS bars scaled to its largest
	 * value (barColumn -1 draws none).
	 */
	static String chart(String title, String subtitle, String[] headers, List<String[]> rows, int barColumn) {
		double max = 0;
		if (barColumn >= 0) {
			for (String[] r : rows) {
				max = Math.max(max, Records.number(r[barColumn]));
			}
		}
		StringBuilder sb = new StringBuilder();
		sb.append("<!DOCTYPE html><html><head><meta charset=\"utf-8\">")
				.append("<meta name=\"viewport\" content=\"width=device-width, initial-scale=1\">")
				.append("<title>").append(esc(title)).append("</title><style>")
				.append("body{font-family:sans-serif;margin:8px;color:#222}")
				.append("h3{margin:4px 0}p{margin:2px 0 8px;color:#555;font-size:13px}")
				.append("table{border-collapse:collapse;width:100%;font-size:13px}")
				.append("th,td{border:1px solid #ccc;padding:4px;text-align:left}th{background:#e3eef8}")
				.append(".bar{background:#2a7ab9;height:12px;min-width:1px}")
				.append("</style></head><body><h3>").append(esc(title)).append("</h3>");
		if (subtitle != null && !subtitle.isEmpty()) {
			sb.append("<p>").append(esc(subtitle)).append("</p>");
		}
		sb.append("<table><tr>");
		for (String h : headers) {
			sb.append("<th>").append(esc(h)).append("</th>");
		}
		if (barColumn >= 0) {
			sb.append("<th></th>");
		}
		sb.append("</tr>");
		for (String[] r : rows) {
			sb.append("<tr>");
			for (String c : r) {
				sb.append("<td>").append(esc(c)).append("</td>");
			}
			if (barColumn >= 0) {
				double v = Records.number(r[barColumn]);
				long pct = max <= 0 || Double.isNaN(v) ? 0 : Math.round(v * 100 / max);
				sb.append("<td style=\"width:40%\"><div class=\"bar\" style=\"width:").append(pct)
						.append("%\"></div></td>");
			}
			sb.append("</tr>");
		}
		sb.append("</table></body></html>");
		return sb.toString();
	}

	static String[] row(Object... cells) {
		String[] out = new String[cells.length];
		for (int i = 0; i < cells.length; i++) {
			out[i] = String.valueOf(cells[i]);
		}
		return out;
	}

	static List<String[]> rows() {
		return new ArrayList<String[]>();
	}

	private static String esc(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}

	/** A small PNG of one colour (rgb "RRGGBB") with a lighter square in the middle. */
	static byte[] png(String rgb, int size) {
		int color = Integer.parseInt(rgb, 16);
		int r = (color >> 16) & 0xFF, g = (color >> 8) & 0xFF, b = color & 0xFF;
		ByteArrayOutputStream raw = new ByteArrayOutputStream();
		for (int y = 0; y < size; y++) {
			raw.write(0);
			for (int x = 0; x < size; x++) {
				boolean inner = x > size / 4 && x < size * 3 / 4 && y > size / 4 && y < size * 3 / 4;
				raw.write(inner ? (r + 255) / 2 : r);
				raw.write(inner ? (g + 255) / 2 : g);
				raw.write(inner ? (b + 255) / 2 : b);
			}
		}
		Deflater deflater = new Deflater();
		deflater.setInput(raw.toByteArray());
		deflater.finish();
		ByteArrayOutputStream z = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		while (!deflater.finished()) {
			z.write(buf, 0, deflater.deflate(buf));
		}
		deflater.end();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		out.write(0x89);
		out.write('P');
		out.write('N');
		out.write('G');
		out.write(0x0D);
		out.write(0x0A);
		out.write(0x1A);
		out.write(0x0A);
		byte[] ihdr = { 0, 0, 0, 0, 0, 0, 0, 0, 8, 2, 0, 0, 0 };
		putInt(ihdr, 0, size);
		putInt(ihdr, 4, size);
		chunk(out, "IHDR", ihdr);
		chunk(out, "IDAT", z.toByteArray());
		chunk(out, "IEND", new byte[0]);
		return out.toByteArray();
	}

	private static void putInt(byte[] b, int at, int v) {
		b[at] = (byte) (v >>> 24);
		b[at + 1] = (byte) (v >>> 16);
		b[at + 2] = (byte) (v >>> 8);
		b[at + 3] = (byte) v;
	}

	private static void chunk(ByteArrayOutputStream out, String type, byte[] data) {
		byte[] len = new byte[4];
		putInt(len, 0, data.length);
		out.write(len, 0, 4);
		byte[] t = type.getBytes(StandardCharsets.US_ASCII);
		out.write(t, 0, 4);
		out.write(data, 0, data.length);
		CRC32 crc = new CRC32();
		crc.update(t);
		crc.update(data);
		byte[] c = new byte[4];
		putInt(c, 0, (int) crc.getValue());
		out.write(c, 0, 4);
	}

	/** A one-page PDF showing the given lines. */
	static byte[] pdf(String... lines) {
		StringBuilder text = new StringBuilder("BT /F1 14 Tf 72 770 Td 18 TL");
		for (String l : lines) {
			text.append(" (").append(l.replace("\\", "\\\\").replace("(", "\\(").replace(")", "\\)")).append(") '");
		}
		text.append(" ET");
		String[] objs = {
				"<< /Type /Catalog /Pages 2 0 R >>",
				"<< /Type /Pages /Kids [3 0 R] /Count 1 >>",
				"<< /Type /Page /Parent 2 0 R /MediaBox [0 0 595 842] /Contents 4 0 R /Resources << /Font << /F1 5 0 R >> >> >>",
				"<< /Length " + text.length() + " >>\nstream\n" + text + "\nendstream",
				"<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica >>" };
		StringBuilder sb = new StringBuilder("%PDF-1.4\n");
		int[] offsets = new int[objs.length];
		for (int i = 0; i < objs.length; i++) {
			offsets[i] = sb.length();
			sb.append(i + 1).append(" 0 obj\n").append(objs[i]).append("\nendobj\n");
		}
		int xref = sb.length();
		sb.append("xref\n0 ").append(objs.length + 1).append("\n0000000000 65535 f \n");
		for (int o : offsets) {
			sb.append(String.format("%010d 00000 n \n", o));
		}
		sb.append("trailer\n<< /Size ").append(objs.length + 1).append(" /Root 1 0 R >>\nstartxref\n")
				.append(xref).append("\n%%EOF\n");
		return sb.toString().getBytes(StandardCharsets.ISO_8859_1);
	}
}
