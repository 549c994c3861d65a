package com.dk.android.impress;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Properties;
import java.util.UUID;

/**
 * DeviceHandler over a Bluetooth RFCOMM (Serial Port Profile) connection to the impress device.
 *
 * Device commands are framed STX (0x8A), command byte, data, ETX (0x04), then a check byte that is
 * the XOR of every byte after STX up to and including ETX; the device answers a command with one
 * status byte, SUCCESS_STATUS (0x80) when it was carried out. The peripherals (fingerprint scanner,
 * smart card readers, serial port) are reached through the same connection once a mode command has
 * switched the device to them, and then use their own frames.
 *
 * Connection state goes to the handler given to setHandler as message codes of BluetoothActivity:
 * MESSAGE_CONNECTED (with the device name under BluetoothActivity.DEVICE_NAME), MESSAGE_NOT_CONNECTED
 * after stop, MESSAGE_CONNECTION_FAILED and MESSAGE_CONNECTION_LOST (with a text under
 * BluetoothActivity.TOAST).
 */
public class BluetoothDeviceHandler extends DeviceHandler {

	/** Serial Port Profile service UUID. */
	private static final UUID SPP_UUID = UUID
			.fromString("00001101-0000-1000-8000-00805F9B34FB");

	/**
	 * Handler message with bytes read in serial port mode (after receive()): arg1 is the count, obj
	 * the byte[].
	 */
	public static final int MESSAGE_READ = 16;

	/**
	 * Peripherals reported by the connected device (detectPeripherals); all false when not
	 * connected.
	 */
	public static boolean fpsPeripheral = false;
	public static boolean magCardPeripheral = false;
	public static boolean smartCardPeripheral = false;
	public static boolean ssmartCardPeripheral = false;

	/**
	 * The reply to the diagnostic command: status, peripheral bits, battery state (0 on battery, 1
	 * charging, 2 charged), battery percentage, fuel gauge reading (two bytes, high byte first).
	 */
	private static final int DIAGNOSTIC_REPLY_LENGTH = 6;
	private static final int FPS_BIT = 0x01;
	private static final int MAGCARD_BIT = 0x02;
	private static final int SMARTCARD_BIT = 0x04;
	private static final int SSMARTCARD_BIT = 0x08;

	/** Mode command that leaves any peripheral mode. */
	private static final String EXIT_MODE_COMMAND = "8AC992045F";

	/** First character of a magnetic stripe frame that reports a bad swipe. */
	private static final char SWIPE_ERROR = 0xD2;

	/** Escape byte of the fingerprint frames; escape followed by the end byte ends a frame. */
	private static final byte FRAME_ESCAPE = 0x1B;

	/** Keys of the SDK config file (a properties file): the device model and the reply timeout. */
	private static final String CONFIG_MODEL = "model";
	private static final String CONFIG_TIMEOUT = "timeout";

	private static final int DEFAULT_TIMEOUT = 5000;
	/**
	 * Fingerprint frames wait longer than the scanner's own 15 second capture timeout.
	 */
	private static final int FRAME_TIMEOUT = 20000;
	private static final int POLL_INTERVAL = 10;

	private final Context context;
	private volatile Handler handler = null;
	private volatile BluetoothSocket socket = null;
	private volatile InputStream inStream = null;
	private volatile OutputStream outStream = null;
	/** Reply timeout in milliseconds, from the config file. */
	private int timeout = DEFAULT_TIMEOUT;
	/** Serialises the exchanges on the connection. */
	private final Object lock = new Object();
	private volatile boolean magStop = false;
	private ReceiveThread receiveThread = null;

	public BluetoothDeviceHandler(Context appContext) {
		context = appContext;
	}

	/**
	 * Connects to the impress device. The SDK config is read from the raw resource configFileId,
	 * or, when that is 0, from the asset file licenseFileExternal; the licence key is verified
	 * against it before the connection is opened.
	 * 
	 * @return a BluetoothActivity code: MESSAGE_CONNECTED, ERROR_READING_CONFIG_FILE,
	 *         MESSAGE_EXPIRED (licence refused), MESSAGE_CONNECTION_FAILED,
	 *         MESSAGE_DEVICE_NOT_SUPPORTED or MESSAGE_NOT_CONNECTED (no device)
	 */
	public int connect(BluetoothDevice device, String license, int configFileId,
			String licenseFileExternal) {
		if (device == null) {
			return BluetoothActivity.MESSAGE_NOT_CONNECTED;
		}
		Properties config = readConfig(configFileId, licenseFileExternal);
		if (config == null || config.getProperty(CONFIG_MODEL) == null) {
			return BluetoothActivity.ERROR_READING_CONFIG_FILE;
		}
		try {
			timeout = Integer.parseInt(config.getProperty(CONFIG_TIMEOUT,
					String.valueOf(DEFAULT_TIMEOUT)).trim());
		} catch (NumberFormatException e) {
			LogMsg.addLog("Invalid timeout in config: " + e);
			return BluetoothActivity.ERROR_READING_CONFIG_FILE;
		}

		if (!LicenseVerifier.verify(context, license, config, device.getAddress())) {
			LogMsg.addLog("Licence not valid, connection refused");
			return BluetoothActivity.MESSAGE_EXPIRED;
		}

		BluetoothSocket newSocket = null;
		try {
			BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
			if (adapter != null) {
				// A running discovery slows the connection down.
				adapter.cancelDiscovery();
			}
			newSocket = device.createRfcommSocketToServiceRecord(SPP_UUID);
			newSocket.connect();
			attach(newSocket);
		} catch (IOException e) {
			LogMsg.addLog("Connection failed: " + e);
			if (newSocket != null) {
				try {
					newSocket.close();
				} catch (IOException e1) {
					LogMsg.addLog("Closing the socket failed: " + e1);
				}
			}
			sendState(BluetoothActivity.MESSAGE_CONNECTION_FAILED, BluetoothActivity.TOAST,
					"Unable to connect device");
			return BluetoothActivity.MESSAGE_CONNECTION_FAILED;
		}

		clearBuffer();
		if (detectPeripherals() == null) {
			// No diagnostic reply: the device on the other end is not an impress device.
			stop();
			return BluetoothActivity.MESSAGE_DEVICE_NOT_SUPPORTED;
		}
		sendState(BluetoothActivity.MESSAGE_CONNECTED, BluetoothActivity.DEVICE_NAME,
				device.getName());
		return BluetoothActivity.MESSAGE_CONNECTED;
	}

	/**
	 * Joins this handler to a connected socket. connect calls it once the licence is verified
	 * and the socket is connected.
	 */
	void attach(BluetoothSocket connectedSocket) throws IOException {
		inStream = connectedSocket.getInputStream();
		outStream = connectedSocket.getOutputStream();
		socket = connectedSocket;
		magStop = false;
	}

	/**
	 * Closes the connection and ends any reception in progress.
	 */
	public void stop() {
		stopRecieve();
		magStopReceive();
		BluetoothSocket closing = socket;
		disconnect();
		if (closing != null) {
			sendState(BluetoothActivity.MESSAGE_NOT_CONNECTED, null, null);
		}
	}

	@Override
	public String detectPeripherals() {
		byte[] reply = diagnostic();
		if (reply == null) {
			fpsPeripheral = false;
			magCardPeripheral = false;
			smartCardPeripheral = false;
			ssmartCardPeripheral = false;
			return null;
		}
		fpsPeripheral = (reply[1] & FPS_BIT) != 0;
		magCardPeripheral = (reply[1] & MAGCARD_BIT) != 0;
		smartCardPeripheral = (reply[1] & SMARTCARD_BIT) != 0;
		ssmartCardPeripheral = (reply[1] & SSMARTCARD_BIT) != 0;

		StringBuilder peripherals = new StringBuilder();
		if (fpsPeripheral)
			peripherals.append("Finger Print Scanner\n");
		if (magCardPeripheral)
			peripherals.append("Magnetic Card Reader\n");
		if (smartCardPeripheral)
			peripherals.append("Primary Smart Card Reader\n");
		if (ssmartCardPeripheral)
			peripherals.append("Secondary Smart Card Reader\n");
		if (peripherals.length() == 0)
			peripherals.append("No peripherals\n");
		return peripherals.toString();
	}

	@Override
	public String checkBatteryStatus() {
		byte[] reply = diagnostic();
		if (reply == null) {
			return null;
		}
		String state;
		switch (reply[2]) {
		case 1:
			state = "Charging";
			break;
		case 2:
			state = "Charged";
			break;
		default:
			state = "On battery";
			break;
		}
		int percentage = reply[3] & 0xFF;
		int fuelGauge = ((reply[4] & 0xFF) << 8) | (reply[5] & 0xFF);
		return "Battery status: " + state + "\nBattery: " + percentage
				+ "%\nFuel gauge: " + fuelGauge;
	}

	/**
	 * Sends the diagnostic command; the reply, or null when it is missing or not a success.
	 */
	private byte[] diagnostic() {
		clearBuffer();
		byte[] reply = send(addCheckByte(PrinterConstants.DiagnosticCommand),
				(byte) DIAGNOSTIC_REPLY_LENGTH, false);
		if (reply == null || reply[0] != PrinterConstants.SUCCESS_STATUS) {
			return null;
		}
		return reply;
	}

	/**
	 * Returns the device to its base (printer) mode, leaving any peripheral mode.
	 */
	@Override
	public boolean reset() {
		clearBuffer();
		byte[] reply = send(HexString.hexToBuffer(EXIT_MODE_COMMAND), (byte) 1, false);
		return reply != null && reply[0] == PrinterConstants.SUCCESS_STATUS;
	}

	/**
	 * Sends data as it is and reads the reply.
	 * 
	 * @param command
	 *            the number of reply bytes to read (0 for none)
	 * @param disableCRC
	 *            data goes out exactly as given
	 * @return the reply, an empty array when none is expected, or null when the connection failed
	 *         or the reply did not come in time
	 */
	@Override
	byte[] send(byte[] data, byte command, boolean disableCRC) {
		return send(data, command, disableCRC, false);
	}

	/**
	 * As send(data, command, disableCRC), with enableCRC adding the XOR of the data bytes after
	 * them (unless disableCRC is set), as the secondary smart card reader expects.
	 */
	@Override
	byte[] send(byte[] data, byte command, boolean disableCRC, boolean enableCRC) {
		byte[] out = data;
		if (enableCRC && !disableCRC) {
			out = new byte[data.length + 1];
			System.arraycopy(data, 0, out, 0, data.length);
			out[data.length] = xor(data, 0, data.length);
		}
		int replyLength = command & 0xFF;
		synchronized (lock) {
			try {
				OutputStream os = outStream;
				if (os == null) {
					return null;
				}
				os.write(out);
				os.flush();
				if (replyLength == 0) {
					return new byte[0];
				}
				byte[] reply = readBytes(replyLength, System.currentTimeMillis() + timeout);
				return reply.length == replyLength ? reply : null;
			} catch (IOException e) {
				connectionLost(e);
				return null;
			}
		}
	}

	/**
	 * Reads a fingerprint scanner ACK or NACK: 0x02, the type (0xE2 for ACK), then the echoed
	 * counter, two bytes when it is escaped. Fewer bytes come back when the reply is incomplete.
	 */
	@Override
	byte[] receiveACKrNACK() {
		synchronized (lock) {
			ByteBuffer reply = new ByteBuffer();
			try {
				long deadline = System.currentTimeMillis() + timeout;
				int b;
				do {
					b = readByte(deadline, false);
					if (b < 0)
						return reply.getBuffer();
				} while (b != 0x02);
				reply.appendByte((byte) b);
				for (int i = 0; i < 2; i++) {
					b = readByte(deadline, false);
					if (b < 0)
						return reply.getBuffer();
					reply.appendByte((byte) b);
				}
				if ((byte) b == FRAME_ESCAPE) {
					b = readByte(deadline, false);
					if (b >= 0)
						reply.appendByte((byte) b);
				}
			} catch (IOException e) {
				connectionLost(e);
			}
			return reply.getBuffer();
		}
	}

	/**
	 * Reads one fingerprint frame, from the start byte rc (0x02) up to the end byte command
	 * (0x03) that follows an escape byte, both included. An empty array when no complete frame
	 * came in time.
	 */
	@Override
	byte[] receive(byte rc, byte command) throws Exception {
		synchronized (lock) {
			try {
				long deadline = System.currentTimeMillis() + FRAME_TIMEOUT;
				int b;
				do {
					b = readByte(deadline, false);
					if (b < 0)
						return new byte[0];
				} while ((byte) b != rc);
				ByteBuffer frame = new ByteBuffer();
				frame.appendByte(rc);
				while (true) {
					b = readByte(deadline, false);
					if (b < 0)
						return new byte[0];
					frame.appendByte((byte) b);
					if ((byte) b == FRAME_ESCAPE) {
						// The escaped byte never ends the frame; the end byte after it does.
						b = readByte(deadline, false);
						if (b < 0)
							return new byte[0];
						frame.appendByte((byte) b);
						if ((byte) b == command)
							return frame.getBuffer();
					}
				}
			} catch (IOException e) {
				connectionLost(e);
				throw e;
			}
		}
	}

	/**
	 * Reads the given number of bytes; fewer (possibly none) when they do not come in time.
	 */
	@Override
	byte[] receive(int length) {
		synchronized (lock) {
			try {
				return readBytes(length, System.currentTimeMillis() + timeout);
			} catch (IOException e) {
				connectionLost(e);
				return new byte[0];
			}
		}
	}

	/**
	 * Waits for one magnetic stripe frame: STX, the track marker (0xD0 track 1, 0xD1 track 2,
	 * 0xD2 bad swipe) and the track data, ETX, then the check byte. The characters up to ETX go
	 * into data.
	 * 
	 * @return the check byte, or -1 after a bad swipe, magStopReceive or a lost connection
	 */
	@Override
	int receiveMagneticStripData(StringBuffer data) {
		synchronized (lock) {
			try {
				int b;
				do {
					b = readByte(0, true);
					if (b < 0)
						return -1;
				} while ((byte) b != PrinterConstants.STX);
				while (true) {
					b = readByte(0, true);
					if (b < 0)
						return -1;
					if ((byte) b == PrinterConstants.ETX)
						break;
					data.append((char) b);
				}
				int lrc = readByte(0, true);
				if (lrc < 0 || (data.length() > 0 && data.charAt(0) == SWIPE_ERROR)) {
					return -1;
				}
				return lrc;
			} catch (IOException e) {
				connectionLost(e);
				return -1;
			}
		}
	}

	/**
	 * Ends a wait in receiveMagneticStripData; safe to call from any thread.
	 */
	@Override
	void magStopReceive() {
		magStop = true;
	}

	/**
	 * Prepares a magnetic stripe read: discards pending input and clears an earlier stop.
	 * 
	 * @return the number of bytes discarded
	 */
	@Override
	int cleanUp() throws IOException {
		magStop = false;
		synchronized (lock) {
			if (inStream == null) {
				throw new IOException("Device not connected");
			}
			try {
				return drain();
			} catch (IOException e) {
				connectionLost(e);
				throw e;
			}
		}
	}

	/**
	 * Starts reading in the background (serial port mode); what comes in goes to the handler as
	 * MESSAGE_READ until stopRecieve.
	 */
	@Override
	void receive() {
		synchronized (this) {
			if (receiveThread == null) {
				receiveThread = new ReceiveThread();
				receiveThread.start();
			}
		}
	}

	@Override
	public void stopRecieve() {
		ReceiveThread thread;
		synchronized (this) {
			thread = receiveThread;
			receiveThread = null;
		}
		if (thread != null) {
			thread.running = false;
			thread.interrupt();
		}
	}

	/**
	 * Discards whatever the device has sent and nobody has read.
	 */
	@Override
	public void clearBuffer() {
		synchronized (lock) {
			try {
				if (inStream != null) {
					drain();
				}
			} catch (IOException e) {
				connectionLost(e);
			}
		}
	}

	@Override
	Context getContext() {
		return context;
	}

	@Override
	public void setHandler(Handler handler) {
		this.handler = handler;
	}

	/**
	 * The bytes that have arrived so far, without waiting; null when there are none.
	 */
	@Override
	byte[] receiveOnce() {
		synchronized (lock) {
			try {
				return readAvailable();
			} catch (IOException e) {
				connectionLost(e);
				return null;
			}
		}
	}

	/**
	 * The command (STX to ETX) followed by its check byte, the XOR of every byte after STX up to
	 * and including ETX: {8A, C9, 91, 04} gives {8A, C9, 91, 04, 5C}.
	 */
	static byte[] addCheckByte(byte[] command) {
		byte[] frame = new byte[command.length + 1];
		System.arraycopy(command, 0, frame, 0, command.length);
		frame[command.length] = xor(command, 1, command.length - 1);
		return frame;
	}

	private static byte xor(byte[] data, int offset, int length) {
		byte check = 0;
		for (int i = offset; i < offset + length; i++) {
			check ^= data[i];
		}
		return check;
	}

	private Properties readConfig(int configFileId, String licenseFileExternal) {
		InputStream in = null;
		try {
			if (configFileId != 0) {
				in = context.getResources().openRawResource(configFileId);
			} else if (licenseFileExternal != null) {
				in = context.getAssets().open(licenseFileExternal);
			} else {
				return null;
			}
			Properties config = new Properties();
			config.load(in);
			return config;
		} catch (Exception e) {
			LogMsg.addLog("Config file not readable: " + e);
			return null;
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
					LogMsg.addLog("Closing the config file failed: " + e);
				}
			}
		}
	}

	/**
	 * The next byte (0 to 255), or -1 when none came before deadline (0: no limit), or, for a
	 * magnetic read, after magStopReceive.
	 */
	private int readByte(long deadline, boolean magnetic) throws IOException {
		while (true) {
			InputStream in = inStream;
			if (in == null) {
				throw new IOException("Device not connected");
			}
			if (in.available() > 0) {
				int b = in.read();
				if (b < 0) {
					throw new IOException("Connection closed");
				}
				return b;
			}
			if (magnetic && magStop) {
				return -1;
			}
			if (deadline != 0 && System.currentTimeMillis() >= deadline) {
				return -1;
			}
			try {
				Thread.sleep(POLL_INTERVAL);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
				return -1;
			}
		}
	}

	/**
	 * Up to length bytes, fewer when the deadline passes first.
	 */
	private byte[] readBytes(int length, long deadline) throws IOException {
		ByteBuffer data = new ByteBuffer();
		for (int i = 0; i < length; i++) {
			int b = readByte(deadline, false);
			if (b < 0) {
				break;
			}
			data.appendByte((byte) b);
		}
		return data.getBuffer();
	}

	private byte[] readAvailable() throws IOException {
		InputStream in = inStream;
		if (in == null) {
			throw new IOException("Device not connected");
		}
		int count = in.available();
		if (count <= 0) {
			return null;
		}
		byte[] data = new byte[count];
		int read = in.read(data, 0, count);
		if (read < 0) {
			throw new IOException("Connection closed");
		}
		if (read < count) {
			byte[] shorter = new byte[read];
			System.arraycopy(data, 0, shorter, 0, read);
			return shorter;
		}
		return data;
	}

	private int drain() throws IOException {
		int discarded = 0;
		byte[] data;
		while ((data = readAvailable()) != null) {
			discarded += data.length;
		}
		return discarded;
	}

	private void connectionLost(IOException e) {
		if (socket == null) {
			// Already closed by stop.
			return;
		}
		LogMsg.addLog("Connection lost: " + e);
		stopRecieve();
		disconnect();
		sendState(BluetoothActivity.MESSAGE_CONNECTION_LOST, BluetoothActivity.TOAST,
				"Device connection was lost");
	}

	private void disconnect() {
		BluetoothSocket closing = socket;
		socket = null;
		inStream = null;
		outStream = null;
		fpsPeripheral = false;
		magCardPeripheral = false;
		smartCardPeripheral = false;
		ssmartCardPeripheral = false;
		if (closing != null) {
			try {
				closing.close();
			} catch (IOException e) {
				LogMsg.addLog("Closing the socket failed: " + e);
			}
		}
	}

	private void sendState(int what, String key, String text) {
		Handler target = handler;
		if (target == null) {
			return;
		}
		Message msg = target.obtainMessage(what);
		if (key != null) {
			Bundle bundle = new Bundle();
			bundle.putString(key, text);
			msg.setData(bundle);
		}
		target.sendMessage(msg);
	}

	/**
	 * Hands what arrives in serial port mode to the handler.
	 */
	private class ReceiveThread extends Thread {
		volatile boolean running = true;

		@Override
		public void run() {
			while (running) {
				byte[] data;
				synchronized (lock) {
					try {
						data = readAvailable();
					} catch (IOException e) {
						connectionLost(e);
						return;
					}
				}
				if (data != null) {
					Handler target = handler;
					if (target != null) {
						target.obtainMessage(MESSAGE_READ, data.length, -1, data).sendToTarget();
					}
				} else {
					try {
						Thread.sleep(POLL_INTERVAL);
					} catch (InterruptedException e) {
						return;
					}
				}
			}
		}
	}
}
