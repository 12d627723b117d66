/*
 * Returns a new ARGB array in which each entry depends only on its own input. The Random belongs
 * to the instance and is unseeded, so results differ from run to run.
 */
package ru.photoeditor.filtres;

import java.util.Random;

/**
 * Noise: each channel moves by a random amount of at most AMOUNT either way, kept within
 * 0..255; alpha is kept.
 */
public class NoiseFilter {
	public static final int AMOUNT = 40;
	private final Random random = new Random();

	public int[] filter(int[] pixels, int width, int height) {
		int[] out = new int[pixels.length];
		for (int i = 0; i < pixels.length; ++i) {
			out[i] = pixels[i] & 0xff000000;
			for (int shift = 0; shift <= 16; shift += 8) {
				// nextInt(81) - 40 ranges over -40 to 40 inclusive. For example, 250 + 30 = 280 is
				// clamped to 255.
				int value = ((pixels[i] >> shift) & 0xff) + random.nextInt(2 * AMOUNT + 1) - AMOUNT;
				out[i] |= Math.max(0, Math.min(255, value)) << shift;
			}
		}
		return out;
	}
}
