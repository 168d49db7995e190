/*
 * Renders text as a barcode in the given format into a bitmap of about 400 by 400 pixels, one
 * black or white pixel per matrix cell.
 */
package com.quanoto.lib.Zxing;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;

public class CreateQRCode {
	private static final int SIZE = 400;

	public static Bitmap creadteQRCode(String text, BarcodeFormat format) throws WriterException {
		BitMatrix matrix = new MultiFormatWriter().encode(text, format, SIZE, SIZE);
		// Width and height come from the matrix rather than SIZE, so the pixel array matches
		// whatever the writer returned.
		int w = matrix.getWidth(), h = matrix.getHeight();
		int[] pixels = new int[w * h];
		for (int y = 0; y < h; y++) {
			for (int x = 0; x < w; x++) {
				// Row-major index: in a 400-wide matrix, cell (3, 2) lands at 2 * 400 + 3 = 803.
				pixels[y * w + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
			}
		}
		return Bitmap.createBitmap(pixels, w, h, Bitmap.Config.ARGB_8888);
	}
}
