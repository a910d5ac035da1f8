// Replacement for cn.Ragnarok.BitmapFilter (not served), written from the app's calls: each style
// that MainActivity offers gives its own pixel result, from the arguments MainActivity passes. The
// source bitmap is never changed; a new ARGB bitmap is returned.
package cn.Ragnarok;

import android.graphics.Bitmap;
import android.graphics.Color;

public class BitmapFilter {

	public static Bitmap changeStyle(Bitmap bitmap, int styleNo, Object... options) {
		int w = bitmap.getWidth(), h = bitmap.getHeight();
		int[] src = new int[w * h];
		bitmap.getPixels(src, 0, w, 0, 0, w, h);
		int[] out = new int[w * h];
		for (int y = 0; y < h; y++) {
			for (int x = 0; x < w; x++) {
				out[y * w + x] = pixel(src, w, h, x, y, styleNo, options);
			}
		}
		Bitmap result = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		result.setPixels(out, 0, w, 0, 0, w, h);
		return result;
	}

	private static int pixel(int[] src, int w, int h, int x, int y, int style, Object[] o) {
		int p = src[y * w + x];
		int a = Color.alpha(p), r = Color.red(p), g = Color.green(p), b = Color.blue(p);
		int gray = (r * 30 + g * 59 + b * 11) / 100;
		switch (style) {
		case 1: // gray
			return rgb(a, gray, gray, gray);
		case 2: { // relief: difference with the upper-left neighbour on a mid-grey ground
			int q = at(src, w, h, x - 1, y - 1);
			return rgb(a, r - Color.red(q) + 128, g - Color.green(q) + 128, b - Color.blue(q) + 128);
		}
		case 3: // blur over a square of the given radius
			return average(src, w, h, x, y, num(o, 0), num(o, 0));
		case 4: { // oil: colours cut to the given number of levels
			int step = 256 / Math.max(1, num(o, 0));
			return rgb(a, r / step * step, g / step * step, b / step * step);
		}
		case 5: // light: a spot of the given centre and radius brightened
		case 12:
			return light(a, r, g, b, x, y, num(o, 0), num(o, 1), num(o, 2));
		case 6: { // mosaic in blocks of the given size
			int block = Math.max(1, num(o, 0));
			return src[(y / block * block) * w + x / block * block];
		}
		case 7: // old photo
			return rgb(a, (r * 393 + g * 769 + b * 189) / 1000, (r * 349 + g * 686 + b * 168) / 1000,
					(r * 272 + g * 534 + b * 131) / 1000);
		case 8: { // sharpen: the pixel against its neighbours' mean
			int m = average(src, w, h, x, y, 1, 1);
			return rgb(a, 2 * r - Color.red(m), 2 * g - Color.green(m), 2 * b - Color.blue(m));
		}
		case 9: // negative
			return rgb(a, 255 - r, 255 - g, 255 - b);
		case 10: { // sketch: dark where the grey changes
			int q = at(src, w, h, x + 1, y + 1);
			int edge = Math.abs(gray - (Color.red(q) * 30 + Color.green(q) * 59 + Color.blue(q) * 11) / 100);
			return rgb(a, 255 - 3 * edge, 255 - 3 * edge, 255 - 3 * edge);
		}
		case 11: // warm
			return rgb(a, r + 40, g + 10, b - 30);
		case 13: { // vignette: darker outside the given radius from the centre
			double d = Math.hypot(x - w / 2.0, y - h / 2.0), radius = dbl(o, 0);
			double f = d <= radius ? 1 : Math.max(0, 1 - (d - radius) / Math.max(1, radius) * 2);
			return rgb(a, (int) (r * f), (int) (g * f), (int) (b * f));
		}
		case 14: { // black and white
			int v = gray < 128 ? 0 : 255;
			return rgb(a, v, v, v);
		}
		case 15: { // contrast by the given factor about mid-grey
			double f = dbl(o, 0);
			return rgb(a, (int) ((r - 128) * f + 128), (int) ((g - 128) * f + 128), (int) ((b - 128) * f + 128));
		}
		case 16: { // saturation by the given factor
			double f = dbl(o, 0);
			return rgb(a, (int) (gray + (r - gray) * f), (int) (gray + (g - gray) * f), (int) (gray + (b - gray) * f));
		}
		case 17: // cool
			return rgb(a, r - 30, g + 10, b + 40);
		case 18: // motion blur: a line of the given length, across (1) or down (else)
			return num(o, 1) == 1 ? average(src, w, h, x, y, num(o, 0), 0) : average(src, w, h, x, y, 0, num(o, 0));
		default:
			return p;
		}
	}

	private static int light(int a, int r, int g, int b, int x, int y, int cx, int cy, int radius) {
		double d = Math.hypot(x - cx, y - cy);
		int add = d < radius ? (int) (150 * (1 - d / radius)) : 0;
		return rgb(a, r + add, g + add, b + add);
	}

	private static int average(int[] src, int w, int h, int x, int y, int rx, int ry) {
		int r = 0, g = 0, b = 0, n = 0;
		for (int j = -ry; j <= ry; j++) {
			for (int i = -rx; i <= rx; i++) {
				int q = at(src, w, h, x + i, y + j);
				r += Color.red(q);
				g += Color.green(q);
				b += Color.blue(q);
				n++;
			}
		}
		return rgb(Color.alpha(src[y * w + x]), r / n, g / n, b / n);
	}

	private static int at(int[] src, int w, int h, int x, int y) {
		return src[Math.max(0, Math.min(h - 1, y)) * w + Math.max(0, Math.min(w - 1, x))];
	}

	private static int rgb(int a, int r, int g, int b) {
		return Color.argb(a, clamp(r), clamp(g), clamp(b));
	}

	private static int clamp(int v) {
		return Math.max(0, Math.min(255, v));
	}

	private static int num(Object[] o, int i) {
		return ((Number) o[i]).intValue();
	}

	private static double dbl(Object[] o, int i) {
		return ((Number) o[i]).doubleValue();
	}
}
