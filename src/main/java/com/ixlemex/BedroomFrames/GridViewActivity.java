/*
 * Shows the server's frames in a grid and returns the chosen one. onCreate empties the shared
 * static list, binds an adapter that draws each item's image with Picasso, then starts
 * FetchFramesTask. That task's items are appended on the main thread and announced to the adapter.
 * The returned position only has meaning against mGridData as it stands at the tap.
 */
package com.ixlemex.BedroomFrames;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;

import org.json.JSONArray;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/**
 * A grid of the frames server's frames. A tap returns the frame's position in mGridData as the
 * int extra FRAM.
 */
public class GridViewActivity extends Activity implements AdapterView.OnItemClickListener {
	/**
	 * Static, so its entries outlive this activity and can be reached by the returned position;
	 * onCreate clears it, so each opening starts empty.
	 */
	public static ArrayList<GridItem> mGridData = new ArrayList<GridItem>();
	private ArrayAdapter<GridItem> adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_grid_view);
		mGridData.clear();
		// Resource id 0 is never inflated, because getView builds its own ImageView cells.
		adapter = new ArrayAdapter<GridItem>(this, 0, mGridData) {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				ImageView cell = convertView == null ? new ImageView(getContext()) : (ImageView) convertView;
				// Cell height is 120 dp converted to pixels, for example 240 px at density 2.0.
				cell.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) (120 * getResources().getDisplayMetrics().density)));
				Picasso.with(getContext()).load(getItem(position).getImage()).into(cell);
				return cell;
			}
		};
		GridView grid = (GridView) findViewById(R.id.gridView);
		grid.setAdapter(adapter);
		grid.setOnItemClickListener(this);
		// Started after the adapter is set, so the result always has an adapter to notify.
		new FetchFramesTask().execute(getString(R.string.frames_url));
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The position is the index into mGridData.
		setResult(RESULT_OK, new Intent().putExtra("FRAM", position));
		finish();
	}

	/** Reads the server's list, a JSON array of objects with the image address under "image". */
	class FetchFramesTask extends AsyncTask<String, Void, List<GridItem>> {
		@Override
		protected List<GridItem> doInBackground(String... urls) {
			List<GridItem> items = new ArrayList<GridItem>();
			// Any failure (network, malformed JSON, an object without "image") is logged and the
			// items read so far are kept. If the third object lacks "image", the grid shows two
			// frames; an unreachable server gives an empty grid.
			try (InputStream in = new URL(urls[0]).openStream()) {
				ByteArrayOutputStream body = new ByteArrayOutputStream();
				byte[] buffer = new byte[4096];
				// The whole body is read into memory, 4096 bytes at a time, before any parsing.
				for (int n; (n = in.read(buffer)) != -1;) {
					body.write(buffer, 0, n);
				}
				JSONArray frames = new JSONArray(body.toString("UTF-8"));
				for (int i = 0; i < frames.length(); i++) {
					items.add(new GridItem(frames.getJSONObject(i).getString("image")));
				}
			} catch (Exception e) {
				Log.e("GridViewActivity", "Frames not fetched", e);
			}
			return items;
		}

		@Override
		protected void onPostExecute(List<GridItem> items) {
			// Runs on the main thread, so the adapter's list is only ever changed there.
			mGridData.addAll(items);
			adapter.notifyDataSetChanged();
		}
	}
}
