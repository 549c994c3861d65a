/*
 * Stand-in for the impress device: the Bluetooth printer with its peripherals (fingerprint scanner,
 * magnetic card reader, primary and secondary smart card readers, serial port with a barcode
 * scanner) that the impress SDK (com.dk.android.impress) drives over an RFCOMM socket. The device is
 * hardware outside the project; this plain stand-in sits on the other end of the socket (in tests,
 * the two pipes of Robolectric's ShadowBluetoothSocket), answers what the SDK sends as the device
 * does, and records what it receives.
 *
 * What it speaks:
 * - Device commands: STX 0x8A, command, data, ETX 0x04, check byte (XOR of the bytes after STX up to
 *   and including ETX), answered with one status byte, 0x80 when done. Diagnostic 0xC0 (status,
 *   peripheral bits, battery state, battery %, fuel gauge high and low byte), print 0xC3 (font byte,
 *   ASCII text; 0x41 when out of paper), paper feed 0xC2, and mode 0xC9 with 0x90 serial port,
 *   0x91 fingerprint scanner, 0x92 back to the printer, 0x93 and 0x94 primary and secondary smart
 *   card. A frame with a wrong check byte is not answered.
 * - Fingerprint mode: the scanner's frames, 0x02, packet id, byte-stuffed body (counter, request,
 *   CRC-16/XMODEM of the request low byte first), 0x1B 0x03. Each frame is acknowledged
 *   (0x02 0xE2 counter) and each reply frame waits for the host's acknowledgement (0x02 0x62),
 *   going again when none comes within a second.
 *   Requests are ILV records: 0x21 enrol (the finger's ISO template, and its image when asked, raw
 *   or run-length coded), 0x20 verify (does the finger match one of the given templates), 0x23
 *   match (the index of the given reference that equals the search template). Captures send a
 *   quality status (0x71) first. Replies longer than 512 bytes go in several frames.
 * - Smart card modes: the command byte (0x12 power up, 0x11 power down, 0x17 status, 0x15 APDU),
 *   with the secondary reader an XOR byte after it; replies are blocks 0x24, PCB, length, status and
 *   data, XOR of all. The card answers SELECT and GET CHALLENGE.
 * - Serial mode: bytes are taken as serial port data (answered 0x80); a scanned barcode comes back
 *   followed by CR LF.
 * - Magnetic card: a swipe sends the two tracks as frames 0x8A, 0xD0 or 0xD1, the track coded as
 *   the reader codes it, 0x04, check byte; a bad swipe sends 0xD2.
 *
 * Use: ImpressDevice device = new ImpressDevice(whatTheSdkWrites, whatTheSdkReads); ... device.stop();
 */
package impressstub;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InterruptedIOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class ImpressDevice {

	private static final int PRINTER = 0, SERIAL = 1, SCANNER = 2, CARD1 = 3, CARD2 = 4;
	private static final byte STX = (byte) 0x8A, ETX = 0x04, DONE = (byte) 0x80, PAPER_OUT = 0x41;
	private static final byte NOT_INSERTED = (byte) 0xFB;
	/** The scanner's time to capture, before each reply frame. */
	private static final long PACE = 40;
	/** A reply frame not acknowledged within this time is sent again (the host may have missed it). */
	private static final long RESEND = 1000;
	/** A magnetic card is swiped this long after swipe() is called. */
	private static final long SWIPE_DELAY = 200;
	private static final int CHUNK = 512;
	private static final String TRACK_KEY = "IMPRESSIVE";
	private static final byte[] ATR = { 0x3B, 0x02, 0x14, 0x50 };

	private final InputStream fromSdk;
	private final OutputStream toSdk;
	private final Thread reader;
	private final ScheduledExecutorService writer = Executors.newSingleThreadScheduledExecutor();
	private final ByteArrayOutputStream pending = new ByteArrayOutputStream();

	private int mode = PRINTER;
	private int peripherals = 0x0F;
	private boolean paperOut = false;
	private final StringBuilder paper = new StringBuilder();
	private final StringBuilder serial = new StringBuilder();
	private final List<String> received = new ArrayList<String>();

	private byte[] finger = pattern(250, 1);
	private int quality = 90;
	private byte counter = 0;
	private final ByteArrayOutputStream request = new ByteArrayOutputStream();
	private final ArrayDeque<byte[]> replyFrames = new ArrayDeque<byte[]>();
	private byte[] lastFrame;
	private int framesSent = 0, framesAcknowledged = 0;

	private final boolean[] inserted = { true, true };
	private final boolean[] powered = new boolean[2];
	private byte pcb = 0;
	private int challenge = 0;

	public ImpressDevice(InputStream whatTheSdkWrites, OutputStream whatTheSdkReads) {
		fromSdk = whatTheSdkWrites;
		toSdk = whatTheSdkReads;
		reader = new Thread(this::readLoop, "impress device");
		reader.setDaemon(true);
		reader.start();
	}

	public synchronized void stop() {
		reader.interrupt();
		writer.shutdownNow();
	}

	/** Every command, frame and data chunk received, as upper-case hex. */
	public synchronized List<String> received() {
		return new ArrayList<String>(received);
	}

	/** What the printer has printed: the texts, and a line break for each paper feed. */
	public synchronized String paper() {
		return paper.toString();
	}

	/** The data that came in on the serial port. */
	public synchronized String serial() {
		return serial.toString();
	}

	public synchronized void paperOut(boolean out) {
		paperOut = out;
	}

	/** The peripheral bits the diagnostic reports: 1 fingerprint, 2 magnetic card, 4 and 8 smart cards. */
	public synchronized void peripherals(int bits) {
		peripherals = bits;
	}

	/** The ISO template of the finger on the scanner. */
	public synchronized byte[] finger() {
		return finger.clone();
	}

	public synchronized void finger(byte[] template) {
		finger = template.clone();
	}

	/** Takes the card out of the primary (1) or secondary (2) reader. */
	public synchronized void eject(int slot) {
		inserted[slot - 1] = false;
		powered[slot - 1] = false;
	}

	/** Swipes a card with these two tracks through the magnetic reader. */
	public synchronized void swipe(String track1, String track2) {
		send(cat(track(0xD0, track1), track(0xD1, track2)), SWIPE_DELAY);
	}

	public synchronized void badSwipe() {
		send(track(0xD2, ""), SWIPE_DELAY);
	}

	/** The barcode scanner on the serial port reads a code; it comes through in serial mode only. */
	public synchronized void scan(String barcode) {
		if (mode == SERIAL) {
			send((barcode + "\r\n").getBytes(StandardCharsets.US_ASCII), PACE);
		}
	}

	/**
	 * The image record the scanner sends with a capture: the 12-byte header (revision, header size
	 * 10, rows, columns, 500 dpi both ways, format, 8 bits per pixel) and the pixels, a grey ramp
	 * down the rows; compressed, as (count, value) runs of at most 128.
	 */
	public static byte[] image(int rows, int cols, boolean compressed) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		out.write(0);
		out.write(10);
		writeShort(out, rows);
		writeShort(out, cols);
		writeShort(out, 500);
		writeShort(out, 500);
		out.write(compressed ? 0x3C : 0x2C);
		out.write(8);
		for (int y = 0; y < rows; y++) {
			int v = y & 0xFE;
			for (int x = 0; x < cols; x += compressed ? 128 : 1) {
				if (compressed) {
					out.write(Math.min(128, cols - x));
				}
				out.write(v);
			}
		}
		return out.toByteArray();
	}

	/** length bytes of a template, different for each seed. */
	public static byte[] pattern(int length, int seed) {
		byte[] b = new byte[length];
		for (int i = 0; i < length; i++) {
			b[i] = (byte) (seed * 37 + i * 5);
		}
		return b;
	}

	private void readLoop() {
		byte[] buf = new byte[4096];
		while (true) {
			int n;
			try {
				// A blocking read: on an empty pipe it also wakes a writer waiting for room.
				n = fromSdk.read(buf);
			} catch (InterruptedIOException e) {
				return;
			} catch (IOException e) {
				// The SDK thread that wrote last has ended; wait for the next one.
				try {
					Thread.sleep(10);
				} catch (InterruptedException e1) {
					return;
				}
				continue;
			}
			if (n < 0) {
				return;
			}
			synchronized (this) {
				pending.write(buf, 0, n);
				byte[] d = pending.toByteArray();
				int at = 0;
				int used;
				while (at < d.length && (used = take(d, at)) > 0) {
					at += used;
				}
				pending.reset();
				pending.write(d, at, d.length - at);
			}
		}
	}

	/** Handles what starts at d[at]; returns the bytes it took, 0 when it has not all come yet. */
	private int take(byte[] d, int at) {
		if (d[at] == STX) {
			return command(d, at);
		}
		switch (mode) {
		case SCANNER:
			return d[at] == 0x02 ? scannerFrame(d, at) : 1;
		case SERIAL:
			return serialData(Arrays.copyOfRange(d, at, d.length));
		case CARD1:
		case CARD2:
			return cardCommand(Arrays.copyOfRange(d, at, d.length));
		default:
			return 1;
		}
	}

	private int command(byte[] d, int at) {
		int etx = at + 2;
		while (etx < d.length && d[etx] != ETX) {
			etx++;
		}
		if (etx + 1 >= d.length) {
			return 0;
		}
		byte[] frame = Arrays.copyOfRange(d, at, etx + 2);
		received.add(hex(frame));
		if (xor(frame, 1, frame.length - 2) != frame[frame.length - 1]) {
			return frame.length;
		}
		byte data = frame.length > 4 ? frame[2] : 0;
		switch (frame[1]) {
		case (byte) 0xC0:
			send(new byte[] { DONE, (byte) peripherals, 2, 100, 0x0F, (byte) 0xA0 }, 0);
			return frame.length;
		case (byte) 0xC3:
			if (!paperOut) {
				paper.append(new String(frame, 3, frame.length - 5, StandardCharsets.US_ASCII));
			}
			break;
		case (byte) 0xC2:
			if (!paperOut) {
				paper.append('\n');
			}
			break;
		case (byte) 0xC9:
			mode = data == (byte) 0x90 ? SERIAL : data == (byte) 0x91 ? SCANNER
					: data == (byte) 0x93 ? CARD1 : data == (byte) 0x94 ? CARD2 : PRINTER;
			request.reset();
			replyFrames.clear();
			framesAcknowledged = framesSent;
			break;
		}
		boolean printing = frame[1] == (byte) 0xC3 || frame[1] == (byte) 0xC2;
		send(new byte[] { printing && paperOut ? PAPER_OUT : DONE }, 0);
		return frame.length;
	}

	private int serialData(byte[] data) {
		received.add(hex(data));
		serial.append(new String(data, StandardCharsets.US_ASCII));
		send(new byte[] { DONE }, 0);
		return data.length;
	}

	private int scannerFrame(byte[] d, int at) {
		if (at + 2 >= d.length) {
			return 0;
		}
		byte id = d[at + 1];
		if (id == 0x62 || id == 0x64) {
			// The host's acknowledgement (or refusal) of our last frame: 0x02, id, counter (stuffed).
			int n = d[at + 2] == 0x1B ? 4 : 3;
			if (at + n > d.length) {
				return 0;
			}
			if (id == 0x64 && lastFrame != null) {
				send(lastFrame, PACE);
			} else if (id == 0x62) {
				framesAcknowledged = framesSent;
				if (!replyFrames.isEmpty()) {
					sendFrame();
				}
			}
			return n;
		}
		int end = at + 2;
		while (true) {
			if (end + 1 >= d.length) {
				return 0;
			}
			if (d[end] == 0x1B) {
				if (d[end + 1] == 0x03) {
					break;
				}
				end += 2;
			} else {
				end++;
			}
		}
		byte[] frame = Arrays.copyOfRange(d, at, end + 2);
		received.add(hex(frame));
		byte[] body = unstuff(Arrays.copyOfRange(frame, 2, frame.length - 2));
		byte[] part = Arrays.copyOfRange(body, 1, body.length - 2);
		byte[] crc = crc(part);
		boolean good = crc[0] == body[body.length - 2] && crc[1] == body[body.length - 1];
		send(cat(new byte[] { 0x02, (byte) (good ? 0xE2 : 0xE4) }, stuff(new byte[] { body[0] })), 0);
		if (good) {
			// 0x61 a whole request; 0x41 its first part, 0x01 a middle one, 0x21 the last.
			if (id == 0x61 || id == 0x41) {
				request.reset();
			}
			request.write(part, 0, part.length);
			if (id == 0x61 || id == 0x21) {
				answer(request.toByteArray());
				request.reset();
			}
		}
		return frame.length;
	}

	private void answer(byte[] req) {
		byte[] value;
		switch (req[0]) {
		case 0x21:
			value = enrolment(req);
			break;
		case 0x20:
			boolean match = false;
			for (byte[] t : templates(req, 11, (byte) 0x40)) {
				match |= Arrays.equals(t, finger);
			}
			value = new byte[] { 0, (byte) (match ? 1 : 0) };
			break;
		case 0x23:
			List<byte[]> given = templates(req, 5, (byte) 0x3F);
			int found = -1;
			for (int i = 1; i < given.size() && found < 0; i++) {
				if (Arrays.equals(given.get(i), given.get(0))) {
					found = i - 1;
				}
			}
			value = new byte[] { 0, (byte) (found < 0 ? 0 : 1), (byte) found };
			break;
		default:
			value = new byte[] { 0 };
			break;
		}
		if (req[0] == 0x21 || req[0] == 0x20) {
			replyFrames.add(frame(0xE1, new byte[] { 0x71, 5, 0, 4, 2, 0, 0, (byte) quality }));
		}
		byte[] reply = ilv(req[0], value);
		int chunks = (reply.length + CHUNK - 1) / CHUNK;
		for (int i = 0; i < chunks; i++) {
			int id = chunks == 1 ? 0xE1 : i == 0 ? 0xC1 : i == chunks - 1 ? 0xA1 : 0x81;
			replyFrames.add(frame(id, Arrays.copyOfRange(reply, i * CHUNK, Math.min(reply.length, (i + 1) * CHUNK))));
		}
		sendFrame();
	}

	/**
	 * An enrolment without saving: status, a byte, no database index (FF FF FF FF), then the ISO
	 * template (0x6E), and the image (0x3D) when the request asks for one.
	 */
	private byte[] enrolment(byte[] req) {
		ByteArrayOutputStream v = new ByteArrayOutputStream();
		v.write(0);
		v.write(0);
		v.write(cat(new byte[] { -1, -1, -1, -1 }, ilv(0x6E, finger)), 0, finger.length + 7);
		if (req.length > 29 && req[18] == 0x3D) {
			byte[] image = image(readShort(req, 24), readShort(req, 22), req[29] == 0x3C);
			byte[] record = ilv(0x3D, image);
			v.write(record, 0, record.length);
		}
		return v.toByteArray();
	}

	/** The templates of records starting at req[at]: id, length, 6 bytes, template length, template. */
	private static List<byte[]> templates(byte[] req, int at, byte id) {
		List<byte[]> found = new ArrayList<byte[]>();
		boolean lengthFirst = id == 0x3F;
		while (at + 8 <= req.length && req[at] == id) {
			int rec = lengthFirst ? at + 3 : at;
			int len = readShort(req, rec + 6);
			found.add(Arrays.copyOfRange(req, rec + 8, rec + 8 + len));
			at = rec + 8 + len;
		}
		return found;
	}

	private int cardCommand(byte[] cmd) {
		received.add(hex(cmd));
		int slot = mode == CARD1 ? 0 : 1;
		if (slot == 1) {
			if (cmd.length < 2 || xor(cmd, 0, cmd.length - 1) != cmd[cmd.length - 1]) {
				return cmd.length;
			}
			cmd = Arrays.copyOf(cmd, cmd.length - 1);
		}
		byte[] inf = { NOT_INSERTED };
		switch (cmd[0]) {
		case 0x12:
			if (inserted[slot]) {
				powered[slot] = true;
				inf = cat(new byte[] { 0 }, ATR);
			}
			break;
		case 0x11:
			powered[slot] = false;
			if (inserted[slot]) {
				inf = new byte[] { 0 };
			}
			break;
		case 0x17:
			inf = new byte[slot == 0 ? 6 : 7];
			inf[1] = (byte) (!inserted[slot] ? 0 : powered[slot] ? 6 : 4);
			break;
		case 0x15:
			if (powered[slot]) {
				inf = cat(new byte[] { 0 }, apdu(Arrays.copyOfRange(cmd, 1, cmd.length)));
			}
			break;
		}
		byte[] block = new byte[inf.length + 4];
		block[0] = 0x24;
		block[1] = pcb;
		block[2] = (byte) inf.length;
		System.arraycopy(inf, 0, block, 3, inf.length);
		block[block.length - 1] = xor(block, 0, block.length - 1);
		pcb ^= 0x40;
		send(block, 0);
		return cmd.length + slot;
	}

	/** The card: SELECT is accepted, GET CHALLENGE gives Le bytes, other instructions are unknown. */
	private byte[] apdu(byte[] apdu) {
		if (apdu.length >= 4 && apdu[1] == (byte) 0xA4) {
			return new byte[] { (byte) 0x90, 0 };
		}
		if (apdu.length == 5 && apdu[1] == (byte) 0x84) {
			byte[] r = new byte[(apdu[4] & 0xFF) + 2];
			for (int i = 0; i < r.length - 2; i++) {
				r[i] = (byte) (++challenge * 73);
			}
			r[r.length - 2] = (byte) 0x90;
			return r;
		}
		return new byte[] { 0x6D, 0 };
	}

	/** A magnetic stripe frame: the marker, then each character complemented and rotated left by the key. */
	private static byte[] track(int marker, String text) {
		byte[] f = new byte[text.length() + 4];
		f[0] = STX;
		f[1] = (byte) marker;
		for (int i = 0; i < text.length(); i++) {
			int v = ~text.charAt(i) & 0xFF;
			int k = TRACK_KEY.charAt(i % 10) & 7;
			f[i + 2] = (byte) ((v << k) | (v >> (8 - k)));
		}
		f[f.length - 2] = ETX;
		f[f.length - 1] = xor(f, 1, f.length - 2);
		return f;
	}

	private void sendFrame() {
		lastFrame = replyFrames.poll();
		send(lastFrame, PACE);
		resendUnacknowledged(++framesSent, PACE + RESEND, 3);
	}

	private void resendUnacknowledged(final int frame, long delay, final int times) {
		if (writer.isShutdown()) {
			return;
		}
		writer.schedule(new Runnable() {
			@Override
			public void run() {
				synchronized (ImpressDevice.this) {
					if (framesAcknowledged < frame && framesSent == frame && times > 0) {
						send(lastFrame, 0);
						resendUnacknowledged(frame, RESEND, times - 1);
					}
				}
			}
		}, delay, TimeUnit.MILLISECONDS);
	}

	private byte[] frame(int id, byte[] payload) {
		do {
			counter++;
		} while (counter == 0x11 || counter == 0x13 || counter == 0x1B);
		byte[] body = cat(cat(new byte[] { counter }, payload), crc(payload));
		return cat(cat(new byte[] { 0x02, (byte) id }, stuff(body)), new byte[] { 0x1B, 0x03 });
	}

	/** Sends on the writer thread, which lives as long as the device. */
	private void send(final byte[] data, long delay) {
		if (writer.isShutdown()) {
			return;
		}
		writer.schedule(new Runnable() {
			@Override
			public void run() {
				try {
					toSdk.write(data);
					toSdk.flush();
				} catch (IOException e) {
					// Nobody reads: what a device sends into a dropped connection is lost.
				}
			}
		}, delay, TimeUnit.MILLISECONDS);
	}

	/** id, length (two bytes low first, or FF FF and four bytes when longer), value. */
	private static byte[] ilv(int id, byte[] value) {
		int n = value.length;
		byte[] head = n < 0xFFFF ? new byte[] { (byte) id, (byte) n, (byte) (n >> 8) }
				: new byte[] { (byte) id, -1, -1, (byte) n, (byte) (n >> 8), (byte) (n >> 16), (byte) (n >> 24) };
		return cat(head, value);
	}

	/** CRC-16/XMODEM (polynomial 0x1021, start 0), low byte first. */
	private static byte[] crc(byte[] data) {
		int crc = 0;
		for (byte b : data) {
			crc ^= (b & 0xFF) << 8;
			for (int i = 0; i < 8; i++) {
				crc = (crc & 0x8000) != 0 ? (crc << 1) ^ 0x1021 : crc << 1;
			}
		}
		return new byte[] { (byte) crc, (byte) (crc >> 8) };
	}

	/** 0x11, 0x13 and 0x1B go as 0x1B followed by 0x12, 0x14 and 0x1B. */
	private static byte[] stuff(byte[] data) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		for (byte b : data) {
			if (b == 0x11 || b == 0x13 || b == 0x1B) {
				out.write(0x1B);
				out.write(b == 0x1B ? b : b + 1);
			} else {
				out.write(b);
			}
		}
		return out.toByteArray();
	}

	private static byte[] unstuff(byte[] data) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		for (int i = 0; i < data.length; i++) {
			if (data[i] == 0x1B && i + 1 < data.length) {
				i++;
				out.write(data[i] == 0x1B ? 0x1B : data[i] - 1);
			} else {
				out.write(data[i]);
			}
		}
		return out.toByteArray();
	}

	private static byte xor(byte[] data, int from, int count) {
		byte x = 0;
		for (int i = from; i < from + count; i++) {
			x ^= data[i];
		}
		return x;
	}

	private static int readShort(byte[] d, int at) {
		return (d[at] & 0xFF) | (d[at + 1] & 0xFF) << 8;
	}

	private static void writeShort(ByteArrayOutputStream out, int v) {
		out.write(v);
		out.write(v >> 8);
	}

	private static byte[] cat(byte[] a, byte[] b) {
		byte[] c = Arrays.copyOf(a, a.length + b.length);
		System.arraycopy(b, 0, c, a.length, b.length);
		return c;
	}

	private static String hex(byte[] data) {
		StringBuilder s = new StringBuilder();
		for (byte b : data) {
			s.append(String.format("%02X", b));
		}
		return s.toString();
	}
}
