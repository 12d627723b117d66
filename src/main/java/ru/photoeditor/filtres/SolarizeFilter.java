/*
 * Returns a new ARGB array and treats blue, green and red alike, through shifts 0, 8 and 16.
 */
package ru.photoeditor.filtres;

/**
 * Solarize: each channel above the middle (127) is inverted, the others stay; alpha is kept.
 */
public class SolarizeFilter {
	public int[] filter(int[] pixels, int width, int height) {
		int[] out = new int[pixels.length];
		for (int i = 0; i < pixels.length; ++i) {
			out[i] = pixels[i] & 0xff000000;
			for (int shift = 0; shift <= 16; shift += 8) {
				int value = (pixels[i] >> shift) & 0xff;
				// 200 becomes 55 and 128 becomes 127, while 127 and 100 stay as they are.
				out[i] |= (value > 127 ? 255 - value : value) << shift;
			}
		}
		return out;
	}
}
