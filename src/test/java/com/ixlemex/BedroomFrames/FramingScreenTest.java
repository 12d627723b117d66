/*
 * Drives the framing screen opened on a 160 by 120 magenta photo. It covers switching panels and
 * going back, each of the 25 built-in frames, saving the frame area as a JPEG into the public
 * folder, and sharing the saved file. Each tap idles the main looper through a simulated second,
 * so delayed work posted by the click has run before the checks.
 */
package com.ixlemex.BedroomFrames;

import static com.ixlemex.BedroomFrames.Screens.open;
import static com.ixlemex.BedroomFrames.Screens.photo;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import com.ixlemex.BedroomFrames.imageview.StorageUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class FramingScreenTest {
	private FramePlusPicture screen;

	@Before
	public void openScreen() throws Exception {
		screen = open(photo(160, 120, Color.MAGENTA));
	}

	private void tap(int id) {
		screen.findViewById(id).performClick();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
	}

	/**
	 * The first id must be visible and each of the rest must be gone, not merely invisible.
	 */
	private void assertShown(int shown, int... hidden) {
		assertEquals(View.VISIBLE, screen.findViewById(shown).getVisibility());
		for (int id : hidden) {
			assertEquals(View.GONE, screen.findViewById(id).getVisibility());
		}
	}

	@Test
	public void panelsSwitchAndBackReturns() {
		tap(R.id.frame);
		assertShown(R.id.frame_pannel, R.id.mpanel, R.id.effect_pannel);
		// Back from a panel returns to the main panel rather than leaving the screen.
		screen.onBackPressed();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertShown(R.id.mpanel, R.id.frame_pannel, R.id.effect_pannel);
		tap(R.id.effect);
		assertShown(R.id.effect_pannel, R.id.mpanel, R.id.frame_pannel);
		screen.onBackPressed();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertShown(R.id.mpanel, R.id.frame_pannel, R.id.effect_pannel);

		// Back on the main panel starts the home screen and finishes this one.
		screen.onBackPressed();
		assertEquals(SecondActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
		assertTrue(screen.isFinishing());
	}

	@Test
	public void eachFrameButtonPutsItsFrameBehindTheFrameView() {
		ImageView frameView = (ImageView) screen.findViewById(R.id.frame_imageview);
		// Frame ids and drawables are looked up by name, frame1 to frame25, so each button needs a
		// drawable of the same name.
		for (int n = 1; n <= 25; n++) {
			// as an online frame would have left it
			frameView.setImageBitmap(Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888));
			tap(screen.getResources().getIdentifier("frame" + n, "id", screen.getPackageName()));
			int frame = screen.getResources().getIdentifier("frame" + n, "drawable", screen.getPackageName());
			// The frame must be the view's background, and the image left on the view must hold no
			// bitmap, so an earlier online frame does not cover it.
			assertEquals("frame" + n, frame, shadowOf(frameView.getBackground()).getCreatedFromResId());
			assertNull("frame" + n, ((BitmapDrawable) frameView.getDrawable()).getBitmap());
		}
	}

	@Test
	public void saveWritesTheFrameAreaAsJpeg() throws Exception {
		tap(R.id.save);
		// Only names made of Image, digits and .jpeg count, and exactly one is expected after one
		// save.
		File[] saved = StorageUtils.getPublicDirectiry().listFiles((dir, name) -> name.matches("Image\\d+\\.jpeg"));
		assertEquals(1, saved.length);
		BitmapFactory.Options size = new BitmapFactory.Options();
		size.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(saved[0].getPath(), size);
		View frameView = screen.findViewById(R.id.frame_imageview);
		assertTrue(frameView.getWidth() > 0);
		// The saved picture has the frame view's size in pixels; the bounds are read without
		// decoding pixels.
		assertEquals(frameView.getWidth(), size.outWidth);
		assertEquals(frameView.getHeight(), size.outHeight);
		byte[] jpeg = Files.readAllBytes(saved[0].toPath());
		// 0xff 0xd8 is the JPEG start-of-image marker.
		assertEquals((byte) 0xff, jpeg[0]);
		assertEquals((byte) 0xd8, jpeg[1]);
		assertEquals("Image Save to Bedroom_Frames", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void shareSendsTheLastSavedPicture() {
		tap(R.id.share);
		// Sharing before any save only warns and starts nothing.
		assertEquals("Save Image First!", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(screen).getNextStartedActivity());

		tap(R.id.save);
		File saved = StorageUtils.getPublicDirectiry().listFiles((dir, name) -> name.endsWith(".jpeg"))[0];
		tap(R.id.share);
		Intent chooser = shadowOf(screen).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("image/jpeg", send.getType());
		assertEquals(Uri.fromFile(saved), send.getParcelableExtra(Intent.EXTRA_STREAM));
	}
}
