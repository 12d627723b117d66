/*
 * Serves the frames folder from a local HTTP server on the port named in frames_url. The test runs
 * the grid screen from the request the framing screen made, picks the second frame and feeds the
 * result back to the framing screen. The server is stopped in finally, whatever fails.
 */
package com.ixlemex.BedroomFrames;

import static com.ixlemex.BedroomFrames.Screens.idleUntil;
import static com.ixlemex.BedroomFrames.Screens.open;
import static com.ixlemex.BedroomFrames.Screens.photo;
import static com.ixlemex.BedroomFrames.Screens.shown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.widget.GridView;
import android.widget.ImageView;

import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;

import framesserver.FramesServer;

@RunWith(RobolectricTestRunner.class)
public class OnlineFramesTest {
	@Test
	public void chosenServedFrameReplacesTheFrame() throws Exception {
		FramePlusPicture screen = open(photo(50, 50, Color.RED));
		// The server must listen on the port that frames_url names, since the grid fetches from
		// there.
		int port = Uri.parse(screen.getString(R.string.frames_url)).getPort();
		HttpServer server = FramesServer.start(port, new File("stubs/frames-server/frames").getAbsoluteFile());
		try {
			screen.findViewById(R.id.addinternet).performClick();
			ShadowActivity.IntentForResult started = shadowOf(screen).getNextStartedActivityForResult();
			// 103 is the request code the framing screen is expected to use.
			assertEquals(103, started.requestCode);
			// Built from the recorded intent, exactly as the framing screen asked for it.
			GridViewActivity frames = Robolectric.buildActivity(GridViewActivity.class, started.intent).setup().get();
			GridView grid = (GridView) frames.findViewById(R.id.gridView);
			// Waits until three cells exist and the last one has its image, since Picasso loads
			// asynchronously.
			idleUntil(() -> grid.getChildCount() == 3 && ((ImageView) grid.getChildAt(2)).getDrawable() instanceof BitmapDrawable);
			assertEquals(3, grid.getChildCount());
			for (int i = 0; i < 3; i++) {
				assertTrue(((ImageView) grid.getChildAt(i)).getDrawable() instanceof BitmapDrawable);
			}

			// Clicking position 1 must finish the grid with RESULT_OK and FRAM = 1.
			grid.performItemClick(grid.getChildAt(1), 1, 1);
			assertTrue(frames.isFinishing());
			assertEquals(Activity.RESULT_OK, shadowOf(frames).getResultCode());
			assertEquals(1, shadowOf(frames).getResultIntent().getIntExtra("FRAM", -1));

			// Hands the grid's own result intent back, as the system would.
			shadowOf(screen).receiveResult(started.intent, Activity.RESULT_OK, shadowOf(frames).getResultIntent());
			ImageView frameView = (ImageView) screen.findViewById(R.id.frame_imageview);
			idleUntil(() -> frameView.getDrawable() != null);
			// An online frame clears the frame background and is shown as the image instead.
			assertNull(frameView.getBackground());
			// the second served frame, 2-silver.png, is 48 pixels square
			assertEquals(48, shown(frameView).getWidth());
			assertEquals(Color.rgb(170, 170, 180), shown(frameView).getPixel(0, 0));
		} finally {
			// A delay of 0 stops the server at once.
			server.stop(0);
		}
	}
}
