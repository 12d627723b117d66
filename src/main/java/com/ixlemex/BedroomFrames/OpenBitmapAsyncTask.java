/*
 * The Builder fills in a task made by the private constructor, and the task is executed once
 * built. onPreExecute shows the dialog and doInBackground reads the file's size, then decodes it
 * subsampled. onPostExecute hands the bitmap to the view, closes the dialog and calls the listener
 * last, all on the main thread.
 */
package com.ixlemex.BedroomFrames;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.widget.ImageView;

/**
 * Decodes a photo file off the main thread, no larger than the requested size, and shows it in
 * the image view when one is given. The progress dialog and the listener are optional too.
 */
public class OpenBitmapAsyncTask extends AsyncTask<Void, Void, Bitmap> {
	private final String path;
	/**
	 * Not final, because the Builder writes these fields after construction.
	 */
	private ImageView imageView;
	private ProgressDialog progress;
	private OnOpenedListener listener;
	private int requestWidth;
	private int requestHeight;

	private OpenBitmapAsyncTask(String path) {
		this.path = path;
	}

	@Override
	protected void onPreExecute() {
		if (progress != null) {
			progress.show();
		}
	}

	@Override
	protected Bitmap doInBackground(Void... params) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		// This pass only fills outWidth and outHeight; no pixels are allocated.
		BitmapFactory.decodeFile(path, options);
		// Halve the size until it fits, as the decoder samples by powers of two.
		int sample = 1;
		// For a 1000 by 600 file with a request of 320 by 470, sample goes 1, 2, 4, and at 4 the
		// size is 250 by 150, which fits. Integer division applies, so 641 / 2 = 320 already
		// counts as fitting.
		while (options.outWidth / sample > requestWidth || options.outHeight / sample > requestHeight) {
			sample *= 2;
		}
		options.inJustDecodeBounds = false;
		options.inSampleSize = sample;
		// Gives null when the file cannot be decoded, and onPostExecute passes that null on.
		return BitmapFactory.decodeFile(path, options);
	}

	@Override
	protected void onPostExecute(Bitmap bitmap) {
		// The view is set before the dialog closes and before the listener runs, so a listener
		// finds the photo already shown.
		if (imageView != null) {
			imageView.setImageBitmap(bitmap);
		}
		if (progress != null) {
			progress.dismiss();
		}
		if (listener != null) {
			listener.onOpened(bitmap);
		}
	}

	/** Told the decoded bitmap, or null if the file could not be decoded, on the main thread. */
	public interface OnOpenedListener {
		void onOpened(Bitmap bitmap);
	}

	public static class Builder {
		/**
		 * Each Builder wraps a single task, so calling build() twice returns the same instance,
		 * which AsyncTask lets execute only once.
		 */
		private final OpenBitmapAsyncTask task;

		public Builder(Context context, String path) {
			task = new OpenBitmapAsyncTask(path);
		}

		public Builder setImageView(ImageView imageView) {
			task.imageView = imageView;
			return this;
		}

		public Builder setRequestSize(int width, int height) {
			task.requestWidth = width;
			task.requestHeight = height;
			return this;
		}

		public Builder setProgress(ProgressDialog progress) {
			task.progress = progress;
			return this;
		}

		public Builder setOnOpenedListener(OnOpenedListener listener) {
			task.listener = listener;
			return this;
		}

		public OpenBitmapAsyncTask build() {
			return task;
		}
	}
}
