package com.fenvaro.gifanimationdrawable;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * An AnimationDrawable made from the frames of a GIF (GIF87a/GIF89a: global and local colour
 * tables, transparency, frame delays, disposal methods, interlacing). It loops, and
 * setVisible(true, true) starts it from the first frame. Data that is not a GIF gives no frames;
 * a GIF cut short keeps the frames read before the cut.
 */
public class GifAnimationDrawable extends AnimationDrawable {

	// Delay used for frames that give none (or less than 20 ms), as browsers do.
	private static final int DEFAULT_DELAY = 100;
	private static final int MAX_CODES = 4096;

	// Decoder state
	private byte[] data;
	private int pos;
	private int width;
	private int height;
	private int[] globalColorTable;
	private int[] image;

	// From the graphic control extension that precedes the next image
	private int delay;
	private int dispose;
	private boolean transparency;
	private int transIndex;

	public GifAnimationDrawable(InputStream is) throws IOException {
		super();
		try {
			data = readAll(is);
		} finally {
			is.close();
		}
		try {
			decode();
		} catch (IndexOutOfBoundsException e) {
			// The data ended before the trailer: the frames read so far are kept.
		}
		data = null;
		image = null;
		setOneShot(false);
	}

	@Override
	public boolean setVisible(boolean visible, boolean restart) {
		boolean changed = super.setVisible(visible, restart);
		if (visible && restart) {
			start();
		}
		return changed;
	}

	private static byte[] readAll(InputStream is) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[8192];
		int count;
		while ((count = is.read(buffer)) != -1) {
			out.write(buffer, 0, count);
		}
		return out.toByteArray();
	}

	private int readByte() {
		return data[pos++] & 0xff;
	}

	private int readShort() {
		return readByte() | (readByte() << 8);
	}

	private int[] readColorTable(int size) {
		int[] table = new int[256];
		for (int i = 0; i < size; i++) {
			int r = readByte();
			int g = readByte();
			int b = readByte();
			table[i] = 0xff000000 | (r << 16) | (g << 8) | b;
		}
		return table;
	}

	// Data sub-blocks, each led by its length, up to the empty block.
	private byte[] readSubBlocks() {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		int size;
		while ((size = readByte()) > 0) {
			out.write(data, pos, Math.min(size, data.length - pos));
			pos += size;
		}
		return out.toByteArray();
	}

	private void skipSubBlocks() {
		int size;
		while ((size = readByte()) > 0) {
			pos += size;
		}
	}

	private void decode() {
		if (data.length < 13 || data[0] != 'G' || data[1] != 'I' || data[2] != 'F') {
			return;
		}
		pos = 6;
		width = readShort();
		height = readShort();
		int packed = readByte();
		readByte(); // background colour index: frames start on a transparent canvas
		readByte(); // pixel aspect ratio
		if ((packed & 0x80) != 0) {
			globalColorTable = readColorTable(2 << (packed & 7));
		}
		if (width <= 0 || height <= 0) {
			return;
		}
		image = new int[width * height];

		int lastDispose = 0;
		int[] lastRect = null;
		int[] restoreImage = null;
		boolean done = false;
		while (!done && pos < data.length) {
			int code = readByte();
			switch (code) {
			case 0x2C: // image
				// Undo the previous frame as its disposal method asks.
				if (lastDispose == 2 && lastRect != null) {
					clearRect(lastRect);
				} else if (lastDispose == 3 && restoreImage != null) {
					System.arraycopy(restoreImage, 0, image, 0, image.length);
				}
				if (dispose == 3) {
					restoreImage = image.clone();
				}
				lastRect = readImage();
				lastDispose = dispose;
				addFrame(new BitmapDrawable(Resources.getSystem(),
						Bitmap.createBitmap(image, width, height, Bitmap.Config.ARGB_8888)),
						delay < 20 ? DEFAULT_DELAY : delay);
				// A control extension applies to the one image after it.
				delay = 0;
				dispose = 0;
				transparency = false;
				break;
			case 0x21: // extension
				int label = readByte();
				if (label == 0xF9) {
					readGraphicControl();
				} else {
					skipSubBlocks();
				}
				break;
			case 0x3B: // trailer
				done = true;
				break;
			case 0x00:
				break;
			default:
				done = true;
				break;
			}
		}
	}

	private void readGraphicControl() {
		readByte(); // block size (4)
		int packed = readByte();
		dispose = (packed & 0x1c) >> 2;
		transparency = (packed & 1) != 0;
		delay = readShort() * 10;
		transIndex = readByte();
		readByte(); // block terminator
	}

	private void clearRect(int[] rect) {
		for (int y = rect[1]; y < rect[1] + rect[3]; y++) {
			for (int x = rect[0]; x < rect[0] + rect[2]; x++) {
				image[y * width + x] = 0;
			}
		}
	}

	/**
	 * Reads one image and draws it onto the canvas; returns its rectangle {x, y, w, h}, clipped
	 * to the canvas.
	 */
	private int[] readImage() {
		int ix = readShort();
		int iy = readShort();
		int iw = readShort();
		int ih = readShort();
		int packed = readByte();
		boolean interlace = (packed & 0x40) != 0;
		int[] colorTable = globalColorTable;
		if ((packed & 0x80) != 0) {
			colorTable = readColorTable(2 << (packed & 7));
		}
		int minCodeSize = readByte();
		byte[] pixels = decodeLzw(minCodeSize, readSubBlocks(), iw * ih);

		if (colorTable != null) {
			int pass = 1;
			int step = 8;
			int line = 0;
			for (int i = 0; i < ih; i++) {
				int row = i;
				if (interlace) {
					// Rows come in four passes: every 8th from 0, every 8th from 4, every 4th
					// from 2, every 2nd from 1.
					while (line >= ih && pass < 4) {
						pass++;
						if (pass == 2) {
							line = 4;
						} else if (pass == 3) {
							line = 2;
							step = 4;
						} else if (pass == 4) {
							line = 1;
							step = 2;
						}
					}
					row = line;
					line += step;
				}
				int y = iy + row;
				if (row >= ih || y >= height) {
					continue;
				}
				for (int j = 0; j < iw; j++) {
					int x = ix + j;
					if (x >= width) {
						break;
					}
					int index = pixels[i * iw + j] & 0xff;
					if (transparency && index == transIndex) {
						continue;
					}
					image[y * width + x] = colorTable[index];
				}
			}
		}
		int rx = Math.min(ix, width);
		int ry = Math.min(iy, height);
		return new int[] { rx, ry, Math.min(iw, width - rx), Math.min(ih, height - ry) };
	}

	/**
	 * Variable-length-code LZW decoding of one image's data into npix colour indexes; indexes the
	 * data does not reach stay 0.
	 */
	private static byte[] decodeLzw(int minCodeSize, byte[] block, int npix) {
		byte[] pixels = new byte[npix];
		if (minCodeSize < 1 || minCodeSize > 11) {
			return pixels;
		}
		short[] prefix = new short[MAX_CODES];
		byte[] suffix = new byte[MAX_CODES];
		byte[] stack = new byte[MAX_CODES + 1];

		int clear = 1 << minCodeSize;
		int endOfInfo = clear + 1;
		int available = clear + 2;
		int codeSize = minCodeSize + 1;
		int codeMask = (1 << codeSize) - 1;
		int oldCode = -1;
		int first = 0;
		for (int code = 0; code < clear; code++) {
			prefix[code] = 0;
			suffix[code] = (byte) code;
		}

		int datum = 0;
		int bits = 0;
		int bi = 0;
		int top = 0;
		int pi = 0;
		while (pi < npix) {
			if (top == 0) {
				while (bits < codeSize && bi < block.length) {
					datum |= (block[bi++] & 0xff) << bits;
					bits += 8;
				}
				if (bits < codeSize) {
					break;
				}
				int code = datum & codeMask;
				datum >>= codeSize;
				bits -= codeSize;

				if (code == clear) {
					codeSize = minCodeSize + 1;
					codeMask = (1 << codeSize) - 1;
					available = clear + 2;
					oldCode = -1;
					continue;
				}
				if (code == endOfInfo || code > available) {
					break;
				}
				if (oldCode == -1) {
					if (code >= clear) {
						break;
					}
					stack[top++] = suffix[code];
					oldCode = code;
					first = code;
					continue;
				}
				int inCode = code;
				if (code == available) {
					stack[top++] = (byte) first;
					code = oldCode;
				}
				while (code > endOfInfo) {
					stack[top++] = suffix[code];
					code = prefix[code];
				}
				first = suffix[code] & 0xff;
				stack[top++] = (byte) first;
				if (available < MAX_CODES) {
					prefix[available] = (short) oldCode;
					suffix[available] = (byte) first;
					available++;
					if ((available & codeMask) == 0 && available < MAX_CODES) {
						codeSize++;
						codeMask = (1 << codeSize) - 1;
					}
				}
				oldCode = inCode;
			}
			pixels[pi++] = stack[--top];
		}
		return pixels;
	}
}
