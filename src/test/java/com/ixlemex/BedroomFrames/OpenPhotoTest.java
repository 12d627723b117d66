/*
 * Checks how a photo reaches the framing screen: picked on the home screen through a gallery
 * provider, or sent or viewed from another app. It also checks that decoding happens after the
 * screen and an added layer are already shown, that a large file is shrunk to the requested size,
 * and that the interstitial is requested but not shown.
 */
package com.ixlemex.BedroomFrames;

import static com.ixlemex.BedroomFrames.Screens.idleUntil;
import static com.ixlemex.BedroomFrames.Screens.open;
import static com.ixlemex.BedroomFrames.Screens.photo;
import static com.ixlemex.BedroomFrames.Screens.shown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.ViewGroup;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class OpenPhotoTest {
	@Test
	public void homeScreenOpensThePickedPhoto() throws Exception {
		File picked = photo(200, 100, Color.BLUE);
		// Set before the provider is created; path is static, so every Gallery shares it.
		Gallery.path = picked.getPath();
		// Registers Gallery under the MediaStore authority, so resolver queries for media URIs
		// reach it.
		Robolectric.buildContentProvider(Gallery.class).create(MediaStore.AUTHORITY);
		SecondActivity home = Robolectric.buildActivity(SecondActivity.class).setup().get();
		home.findViewById(R.id.pick).performClick();
		Intent pick = shadowOf(home).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		// Id 7 of the images table, for which Gallery returns path.
		Uri chosen = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "7");
		shadowOf(home).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(chosen));
		Intent framing = shadowOf(home).getNextStartedActivity();
		// The home screen must resolve the content URI to the file path through the DATA column.
		assertEquals(picked.getPath(), framing.getStringExtra("SELECTED_PHOTO"));
		assertTrue(home.isFinishing());

		// The framing screen shows this photo at its full 200 by 100.
		Bitmap bitmap = shown((ImageView) open(framing).findViewById(R.id.imageview1));
		assertEquals(200, bitmap.getWidth());
		assertEquals(100, bitmap.getHeight());
		assertEquals(Color.BLUE, bitmap.getPixel(5, 5));
	}

	@Test
	public void photoSentOrViewedFromAnotherAppOpens() throws Exception {
		Uri sent = Uri.fromFile(photo(120, 80, Color.GREEN));
		Intent send = new Intent(Intent.ACTION_SEND).setType("image/jpeg").putExtra(Intent.EXTRA_STREAM, sent);
		Intent view = new Intent(Intent.ACTION_VIEW).setDataAndType(sent, "image/jpeg");
		for (Intent intent : new Intent[] { send, view }) {
			// Both intents must resolve, through the manifest's filters, to FramePlusPicture.
			String target = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0).activityInfo.name;
			assertEquals(FramePlusPicture.class.getName(), target);
			// A SEND carries the photo as EXTRA_STREAM and a VIEW carries it as data, and both
			// must display.
			Bitmap bitmap = shown((ImageView) open(intent).findViewById(R.id.imageview1));
			assertEquals(120, bitmap.getWidth());
			assertEquals(Color.GREEN, bitmap.getPixel(5, 5));
		}
	}

	@Test
	public void screenAndAddedLayerShowBeforeTheirPhotosAreDecoded() throws Exception {
		// No permits at the start, so no decode runs until the test releases one.
		Semaphore decodes = new Semaphore(0);
		// each decode waits for the test's go, 2 s at most
		ShadowPausedAsyncTask.overrideExecutor(task -> new Thread(() -> {
			try {
				// After a 2 s timeout the task still runs, so a missing release slows the test but
				// cannot hang it.
				decodes.tryAcquire(2, TimeUnit.SECONDS);
			} catch (InterruptedException e) {
			}
			task.run();
		}).start());
		Intent intent = new Intent().putExtra("SELECTED_PHOTO", photo(80, 60, Color.BLUE).getPath());
		FramePlusPicture screen = Robolectric.buildActivity(FramePlusPicture.class, intent).setup().get();
		ImageView first = (ImageView) screen.findViewById(R.id.imageview1);
		// onCreate has returned with the view still empty, so the decode runs after the screen's
		// setup, not inside it.
		assertNull(shown(first));
		decodes.release();
		idleUntil(() -> shown(first) != null);
		assertEquals(80, shown(first).getWidth());
		// screen.btm is the very bitmap the view shows, not a copy.
		assertSame(shown(first), screen.btm);

		screen.findViewById(R.id.addmore).performClick();
		Intent pick = shadowOf(screen).getNextStartedActivityForResult().intent;
		shadowOf(screen).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo(30, 90, Color.GREEN))));
		ViewGroup area = (ViewGroup) screen.findViewById(R.id.fram_linear_layout);
		// The frame area now holds three children, and the test takes index 1 as the added layer.
		assertEquals(3, area.getChildCount());
		ImageView added = (ImageView) area.getChildAt(1);
		// The layer exists before its photo is decoded.
		assertNull(shown(added));
		decodes.release();
		idleUntil(() -> shown(added) != null);
		assertEquals(30, shown(added).getWidth());
	}

	@Test
	public void largePhotoIsDecodedWithinTheRequestedSize() throws Exception {
		File large = photo(1000, 600, Color.RED);
		// 1000 by 600 halves to 500 by 300, which is still wider than 320, then to 250 by 150,
		// which fits. The sample is therefore 4.
		Bitmap bitmap = new OpenBitmapAsyncTask.Builder(RuntimeEnvironment.getApplication(), large.getPath())
				.setRequestSize(320, 470).build().execute().get();
		assertEquals(250, bitmap.getWidth());
		assertEquals(150, bitmap.getHeight());
	}

	@Test
	public void interstitialIsAskedForButNeverShown() throws Exception {
		FramePlusPicture screen = open(photo(50, 50, Color.RED));
		// Exactly one log line under the tag Ads marks the request, and no ad activity is started.
		assertEquals(1, ShadowLog.getLogsForTag("Ads").size());
		assertNull(shadowOf(screen).getNextStartedActivity());
		// Tapping a frame leaves the photo at its 50 pixel width.
		screen.findViewById(R.id.frame2).performClick();
		assertEquals(50, shown((ImageView) screen.findViewById(R.id.imageview1)).getWidth());
	}

	/** A gallery whose photo 7 is stored at path. */
	public static class Gallery extends ContentProvider {
		/**
		 * Static, so the test can set it before Robolectric creates the provider.
		 */
		static String path;

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			// The columns follow the projection, so getString(0) gives the DATA value.
			MatrixCursor cursor = new MatrixCursor(projection);
			// Any other id gives an empty cursor, which StorageUtils turns into a null path.
			if (uri.getLastPathSegment().equals("7")) {
				cursor.addRow(new Object[] { path });
			}
			return cursor;
		}

		@Override
		public boolean onCreate() {
			// Returning true tells the framework the provider started.
			return true;
		}

		@Override
		public String getType(Uri uri) {
			return "image/png";
		}

		/**
		 * Only query supplies data; insert, delete and update change nothing.
		 */
		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}
}
