/*
 * Builds solid-colour PNG photos in temporary files, starts the framing activity under Robolectric
 * with a photo path in its SELECTED_PHOTO extra, and waits until that screen's first ImageView
 * shows a bitmap. The wait goes through idleUntil, which both sleeps on the real clock and moves
 * the main looper's clock ahead, so results that arrive late or as delayed main-thread messages
 * both get their turn.
 */
package com.ixlemex.BedroomFrames;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.widget.ImageView;

import org.robolectric.Robolectric;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.function.BooleanSupplier;

/** What the tests share: photo files, opening the framing screen, waiting on the main looper. */
final class Screens {
	/**
	 * eraseColor fills every pixel, so any pixel of the result reads back as color.
	 */
	static Bitmap bitmap(int width, int height, int color) {
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(color);
		return bitmap;
	}

	/**
	 * PNG is lossless, so the quality of 100 is ignored and the decoded pixels equal color; the
	 * file is removed when the JVM exits.
	 */
	static File photo(int width, int height, int color) throws IOException {
		Bitmap bitmap = bitmap(width, height, color);
		File file = File.createTempFile("photo", ".png");
		file.deleteOnExit();
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		return file;
	}

	static FramePlusPicture open(File photo) throws InterruptedException {
		return open(new Intent().putExtra("SELECTED_PHOTO", photo.getPath()));
	}

	/** Opens the framing screen and waits until its photo is decoded and shown. */
	static FramePlusPicture open(Intent intent) throws InterruptedException {
		FramePlusPicture screen = Robolectric.buildActivity(FramePlusPicture.class, intent).setup().get();
		ImageView photo = (ImageView) screen.findViewById(R.id.imageview1);
		idleUntil(() -> shown(photo) != null);
		return screen;
	}

	/** The bitmap that the view shows, or null while it shows none. */
	static Bitmap shown(ImageView view) {
		// Assumes any drawable set is a BitmapDrawable; another kind throws ClassCastException
		// here.
		return view.getDrawable() == null ? null : ((BitmapDrawable) view.getDrawable()).getBitmap();
	}

	/** Lets the main looper run, in steps of a quarter second, until done holds or 10 s have passed. */
	static void idleUntil(BooleanSupplier done) throws InterruptedException {
		// The condition is checked before each round, so a done that already holds returns with no
		// idling; at most 200 rounds give 10 s of real sleep and 50 s of looper time, after which
		// it returns silently and leaves the caller's next assertion to fail.
		for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
		}
	}
}
