package com.fenvaro.settings;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;

import com.fenvaro.common.CommonEnviornment;
import com.fenvaro.utils.PCLError;

import java.io.File;

/**
 * Decodes the picked or captured profile photo file off the UI thread, scaled down so that
 * neither side is larger than MAX_SIDE pixels. ProfileActivity overrides onPostExecute to show
 * the result; the result is null when the file is missing or not an image.
 */
public class ProcessProfilePhotoTask extends AsyncTask<File, Void, Bitmap> {

	static final int MAX_SIDE = 512;

	public ProcessProfilePhotoTask() {
		super();
	}

	@Override
	protected Bitmap doInBackground(File... params) {
		Bitmap bitmap = null;
		try {
			File photoFile = params[0];
			if (photoFile == null || !photoFile.exists()) {
				return null;
			}
			String path = photoFile.getAbsolutePath();

			// First pass reads only the size, so the full picture is never loaded.
			BitmapFactory.Options bounds = new BitmapFactory.Options();
			bounds.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(path, bounds);
			if (bounds.outWidth <= 0 || bounds.outHeight <= 0) {
				return null;
			}

			// inSampleSize is a power of two: halve until both sides fit, then scale the rest.
			int sampleSize = 1;
			while (bounds.outWidth / (sampleSize * 2) >= MAX_SIDE
					|| bounds.outHeight / (sampleSize * 2) >= MAX_SIDE) {
				sampleSize *= 2;
			}
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inSampleSize = sampleSize;
			bitmap = BitmapFactory.decodeFile(path, options);

			if (bitmap != null) {
				int width = bitmap.getWidth();
				int height = bitmap.getHeight();
				int largest = Math.max(width, height);
				if (largest > MAX_SIDE) {
					float scale = (float) MAX_SIDE / largest;
					Bitmap scaled = Bitmap.createScaledBitmap(bitmap,
							Math.max(1, Math.round(width * scale)),
							Math.max(1, Math.round(height * scale)), true);
					if (scaled != bitmap) {
						bitmap.recycle();
					}
					bitmap = scaled;
				}
			}
		} catch (Exception e) {
			PCLError.log("ProcessProfilePhotoTask", "doInBackground", CommonEnviornment.MPCODE, e.toString());
		}
		return bitmap;
	}
}
