/*
 * Checks the photo effects three ways: through the framing screen's buttons on a one-colour photo,
 * through FramePlusPicture's static helpers with exact figures, and through ConvolutionMatrix and
 * the filter classes directly. The screen test reads one pixel after each tap. Its effects build
 * on one another, so every expected colour depends on the taps before it.
 */
package com.ixlemex.BedroomFrames;

import static com.ixlemex.BedroomFrames.Screens.bitmap;
import static com.ixlemex.BedroomFrames.Screens.open;
import static com.ixlemex.BedroomFrames.Screens.photo;
import static com.ixlemex.BedroomFrames.Screens.shown;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.Arrays;

import ru.photoeditor.ConvolutionMatrix;
import ru.photoeditor.filtres.EmbossFilter;
import ru.photoeditor.filtres.NoiseFilter;
import ru.photoeditor.filtres.SolarizeFilter;

@RunWith(RobolectricTestRunner.class)
public class EffectsTest {
	private FramePlusPicture screen;

	/** Taps the button and gives the colour of the photo shown then. */
	private int tap(int id) {
		return tap(screen.findViewById(id));
	}

	private int tap(View button) {
		button.performClick();
		// Idling the main looper runs whatever the click posted before the pixel is read.
		shadowOf(Looper.getMainLooper()).idle();
		// (20, 15) is the centre of the 40 by 30 photo.
		return shown((ImageView) screen.findViewById(R.id.imageview1)).getPixel(20, 15);
	}

	private int brightness(int progress, int button) {
		tap(R.id.bright);
		// The brightness button is expected to have just shown this dialog, whose view has a
		// SeekBar as its first child.
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		((SeekBar) ((ViewGroup) shadowOf(dialog).getView()).getChildAt(0)).setProgress(progress);
		return tap(dialog.getButton(button));
	}

	@Test
	public void effectsStackOnTheShownPhotoAndNormalRestoresIt() throws Exception {
		int photo = Color.rgb(200, 100, 50);
		screen = open(photo(40, 30, photo));
		// Runs AsyncTask work inline on the calling thread, so each tap's result is ready once the
		// looper idles.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		tap(R.id.effect);
		// Sepia turns (200, 100, 50) into (149, 149, 124).
		assertEquals(Color.rgb(149, 149, 124), tap(R.id.sepia));
		// A positive answer at progress 75 raises each channel by 50. The negative answer on the
		// next line leaves the colour as it was.
		assertEquals(Color.rgb(199, 199, 174), brightness(75, DialogInterface.BUTTON_POSITIVE));
		assertEquals(Color.rgb(199, 199, 174), brightness(0, DialogInterface.BUTTON_NEGATIVE));
		// Blurring a uniform photo keeps its colour.
		assertEquals(Color.rgb(199, 199, 174), tap(R.id.blure));
		// A uniform photo embosses to 128 grey because every difference is 0. Solarize then
		// inverts 128 to 127, and the sketch gives white.
		assertEquals(Color.rgb(128, 128, 128), tap(R.id.btn_embose));
		assertEquals(Color.rgb(127, 127, 127), tap(R.id.solaries));
		assertEquals(Color.WHITE, tap(R.id.sktch));
		// after the noise, which is random, only its bound is known
		int noisy = tap(R.id.btn_noise);
		assertTrue(Color.red(noisy) >= 255 - NoiseFilter.AMOUNT);
		// Normal brings back the photo as it was opened, undoing every effect above.
		assertEquals(photo, tap(R.id.btn_normal));
	}

	@Test
	public void publicHelpersGiveTheFiguresOfTheirComments() {
		// The second pixel has alpha 128, so the helpers' handling of alpha is checked as well.
		Bitmap src = bitmap(2, 1, Color.rgb(200, 30, 150));
		src.setPixel(1, 0, Color.argb(128, 30, 200, 100));
		Bitmap bright = FramePlusPicture.doBrightness(src, 80);
		// +80 clamps 200 to 255 and moves 30 to 110 and 150 to 230. On the second pixel, 200
		// clamps to 255 and alpha 128 is kept.
		assertEquals(Color.rgb(255, 110, 230), bright.getPixel(0, 0));
		assertEquals(Color.argb(128, 110, 255, 180), bright.getPixel(1, 0));
		assertEquals(Color.rgb(150, 0, 100), FramePlusPicture.doBrightness(src, -50).getPixel(0, 0));
		// src is unchanged, so doBrightness returns a new bitmap.
		assertEquals(Color.rgb(200, 30, 150), src.getPixel(0, 0));

		// The figures fit type 3 scaling blue by 1.2 (150 to 180), type 1 scaling red by 1.5 with
		// 300 clamped to 255, and type 4 changing nothing.
		assertEquals(Color.rgb(200, 30, 180), FramePlusPicture.boost(src, 3, 0.2f).getPixel(0, 0));
		assertEquals(Color.rgb(255, 30, 150), FramePlusPicture.boost(src, 1, 0.5f).getPixel(0, 0));
		assertEquals(Color.rgb(200, 30, 150), FramePlusPicture.boost(src, 4, 0.5f).getPixel(0, 0));

		// Greyscale of (200, 100, 50) is 124 in every channel.
		assertEquals(Color.rgb(124, 124, 124), FramePlusPicture.doGreyscale(bitmap(1, 1, Color.rgb(200, 100, 50))).getPixel(0, 0));
		// Sepia with depth 50 and weights 0.5, 0.5 and 0 on grey 100 gives (125, 125, 100).
		assertEquals(Color.rgb(125, 125, 100),
				FramePlusPicture.createSepiaToningEffect(bitmap(1, 1, Color.rgb(100, 100, 100)), 50, 0.5, 0.5, 0.0).getPixel(0, 0));
		// A uniform 3 by 3 bitmap keeps its colour under the blur and turns white under the
		// sketch.
		assertEquals(Color.rgb(90, 60, 30), FramePlusPicture.applyGaussianBlur(bitmap(3, 3, Color.rgb(90, 60, 30))).getPixel(1, 1));
		assertEquals(Color.WHITE, FramePlusPicture.blackSketh(bitmap(3, 3, Color.rgb(90, 60, 30))).getPixel(1, 1));
	}

	@Test
	public void convolutionWeighsNeighboursAndRepeatsEdges() {
		// A black 3 by 3 bitmap with one white centre, all at alpha 128, shows how the weights
		// spread.
		Bitmap dot = bitmap(3, 3, Color.argb(128, 0, 0, 0));
		dot.setPixel(1, 1, Color.argb(128, 255, 255, 255));
		Bitmap blur = FramePlusPicture.applyGaussianBlur(dot);
		assertEquals(Color.argb(128, 63, 63, 63), blur.getPixel(1, 1));
		// With edges repeated, each of these pixels meets the white centre through exactly one
		// weight: [1][1] for the centre, [2][1] for the top middle, [2][2] for the corner. Each
		// figure therefore follows from that weight alone.
		assertEquals(Color.argb(128, 15, 15, 15), blur.getPixel(0, 0));
		assertEquals(Color.argb(128, 31, 31, 31), blur.getPixel(1, 0));
		Bitmap sketch = FramePlusPicture.blackSketh(dot);
		// The sketch keeps the white centre white and the black corner black, with alpha 128 kept.
		assertEquals(Color.argb(128, 255, 255, 255), sketch.getPixel(1, 1));
		assertEquals(Color.argb(128, 0, 0, 0), sketch.getPixel(0, 0));

		ConvolutionMatrix shift = new ConvolutionMatrix(3);
		// Weight 1 sits on the right neighbour only, so each pixel copies the one to its right,
		// and the last column repeats itself.
		shift.applyConfig(new double[][] { { 0, 0, 0 }, { 0, 0, 1 }, { 0, 0, 0 } });
		Bitmap row = bitmap(2, 1, Color.BLACK);
		row.setPixel(1, 0, Color.WHITE);
		// Pixel (0, 0) takes the white of pixel (1, 0).
		assertEquals(Color.WHITE, ConvolutionMatrix.computeConvolution3x3(row, shift).getPixel(0, 0));
	}

	@Test
	public void filtersKeepAlphaAndWorkPerChannel() {
		// Alpha 0x80 on grey 100 and on (200, 100, 50).
		int[] pixels = { 0x80646464, 0x80c86432 };
		// Emboss: the first pixel compares with itself and gives 0x80808080, and the second gives
		// (228, 128, 78). Solarize inverts only the 200, giving 55.
		assertArrayEquals(new int[] { 0x80808080, 0x80e4804e }, new EmbossFilter().filter(pixels, 2, 1));
		assertArrayEquals(new int[] { 0x80646464, 0x80376432 }, new SolarizeFilter().filter(pixels, 2, 1));

		int[] edges = new int[200];
		// Red and blue at 255 and green at 0 sit at the ends of the range, so noise can only move
		// them inward and the bounds can be checked exactly.
		Arrays.fill(edges, 0x40ff00ff);
		int[] noisy = new NoiseFilter().filter(edges, 20, 10);
		boolean moved = false;
		for (int pixel : noisy) {
			assertEquals(0x40, pixel >>> 24);
			assertTrue(Color.red(pixel) >= 255 - NoiseFilter.AMOUNT && Color.green(pixel) <= NoiseFilter.AMOUNT);
			moved |= pixel != 0x40ff00ff;
		}
		// A pixel stays unchanged with chance (41/81)^3, about 0.13, so all 200 staying unchanged
		// is practically impossible.
		assertTrue(moved);
	}
}
