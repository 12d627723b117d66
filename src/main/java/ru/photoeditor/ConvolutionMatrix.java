/*
 * applyConfig fills the weights; computeConvolution3x3 then reads the whole source into an int
 * array, writes every output pixel to a second array and copies the result onto a mutable copy of
 * src. Because reads come from the untouched source array, each output pixel uses original
 * neighbours, never ones already changed.
 */
package ru.photoeditor;

import android.graphics.Bitmap;
import android.graphics.Color;

/**
 * A square kernel for convolving a bitmap: each channel of a pixel becomes the weighted sum of
 * its neighbours, divided by Factor, plus Offset, kept within 0..255.
 */
public class ConvolutionMatrix {
	public final int SIZE;
	public double[][] Matrix;
	public double Factor = 1;
	public double Offset = 0;

	public ConvolutionMatrix(int size) {
		SIZE = size;
		// All weights start at 0.
		Matrix = new double[size][size];
	}

	/** Copies the weights, row by row. */
	public void applyConfig(double[][] config) {
		for (int y = 0; y < SIZE; ++y) {
			// config needs at least SIZE rows of at least SIZE entries; any extra entries are
			// ignored.
			System.arraycopy(config[y], 0, Matrix[y], 0, SIZE);
		}
	}

	/**
	 * Returns a new bitmap of src convolved with the 3x3 matrix; alpha is kept. At the edges the
	 * nearest pixel inside stands in for a missing neighbour.
	 */
	public static Bitmap computeConvolution3x3(Bitmap src, ConvolutionMatrix matrix) {
		int width = src.getWidth();
		int height = src.getHeight();
		int[] pixels = new int[width * height];
		src.getPixels(pixels, 0, width, 0, 0, width, height);
		int[] result = new int[width * height];
		for (int y = 0; y < height; ++y) {
			for (int x = 0; x < width; ++x) {
				double R = 0, G = 0, B = 0;
				for (int j = 0; j < 3; ++j) {
					for (int i = 0; i < 3; ++i) {
						// Clamping repeats the edge, so for x = 0 the left neighbour is column 0
						// itself. Matrix[j][i] weighs the pixel at (x + i - 1, y + j - 1): [1][1]
						// is the centre and [1][2] the right neighbour.
						int nx = Math.max(0, Math.min(width - 1, x + i - 1));
						int ny = Math.max(0, Math.min(height - 1, y + j - 1));
						int pixel = pixels[ny * width + nx];
						R += Color.red(pixel) * matrix.Matrix[j][i];
						G += Color.green(pixel) * matrix.Matrix[j][i];
						B += Color.blue(pixel) * matrix.Matrix[j][i];
					}
				}
				result[y * width + x] = Color.argb(Color.alpha(pixels[y * width + x]),
						channel(R, matrix), channel(G, matrix), channel(B, matrix));
			}
		}
		// The copy keeps src's size and config, and src itself is left unchanged.
		Bitmap out = src.copy(src.getConfig(), true);
		out.setPixels(result, 0, width, 0, 0, width, height);
		return out;
	}

	private static int channel(double sum, ConvolutionMatrix matrix) {
		// The cast truncates, so a sum of 63.75 with Factor 1 and Offset 0 gives 63. Results below
		// 0 give 0 and above 255 give 255.
		return (int) Math.max(0, Math.min(255, sum / matrix.Factor + matrix.Offset));
	}
}
