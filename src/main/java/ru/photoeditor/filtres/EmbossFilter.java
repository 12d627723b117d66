/*
 * Takes packed ARGB ints in row-major order and returns a new array. width times height must equal
 * the array length for the indexing to hold.
 */
package ru.photoeditor.filtres;

/**
 * Emboss: each channel becomes mid grey (128) plus its difference with the pixel up and to the
 * left, kept within 0..255; alpha is kept. The first row and column compare with themselves.
 */
public class EmbossFilter {
	public int[] filter(int[] pixels, int width, int height) {
		int[] out = new int[pixels.length];
		for (int y = 0; y < height; ++y) {
			for (int x = 0; x < width; ++x) {
				int pixel = pixels[y * width + x];
				int light = pixels[Math.max(0, y - 1) * width + Math.max(0, x - 1)];
				out[y * width + x] = pixel & 0xff000000;
				for (int shift = 0; shift <= 16; shift += 8) {
					// Shifts 0, 8 and 16 select blue, green and red. A pixel 0xc86432 next to
					// 0x646464 gives red 128 + 200 - 100 = 228, green 128 and blue 128 + 50 - 100
					// = 78, which is 0xe4804e.
					int value = 128 + ((pixel >> shift) & 0xff) - ((light >> shift) & 0xff);
					out[y * width + x] |= Math.max(0, Math.min(255, value)) << shift;
				}
			}
		}
		return out;
	}
}
