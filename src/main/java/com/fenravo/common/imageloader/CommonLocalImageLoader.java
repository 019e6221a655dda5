/*
 * Loads small thumbnails of gallery images for an adapter, caching each result by image id and
 * limiting how many loads run at once. getImage returns a cached bitmap or starts a load, and once
 * 15 loads are running it pushes new requests onto a stack, so the newest waiting request runs
 * first. Each load is a delayed AsyncTask that tries the MediaStore micro thumbnail and otherwise
 * decodes a subsampled file. On success onPostExecute rotates and caches the bitmap, refreshes the
 * adapter and starts the next queued item, so setListener must be called before any load
 * completes.
 */
package com.fenravo.common.imageloader;

import android.content.ContentResolver;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.AsyncTask;
import android.os.Handler;
import android.provider.MediaStore;
import android.widget.BaseAdapter;

import com.fenravo.common.imageloader.CommonLocalImageData.ImageData;
import com.fenravo.common.imageloader.CommonLocalImageData.ImageItem;
import com.fenravo.common.log.Logger;
import com.fenravo.common.view.CommonViewControl;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Stack;
import java.util.concurrent.RejectedExecutionException;

/**
 * Description: Module - Gallery Local Image Loader
 * Modules: com.fenravo.common.imageloader
 */

public class CommonLocalImageLoader {

	private final String TAG = CommonLocalImageLoader.class.getSimpleName();
	private final ContentResolver RESOLVER;

	private BaseAdapter mAdapter;

	/**
	 * Counts loads started but not yet finished; getImage and getNextImage raise it, onPostExecute
	 * lowers it.
	 */
	private int mRunningCount = 0;
	private Hashtable<Integer, Bitmap> mLoadImages = new Hashtable<Integer, Bitmap>();
	/**
	 * Marks ids already requested, so repeated getImage calls for an id that is still loading
	 * start no second task; only reset removes entries.
	 */
	private Hashtable<Integer, String> mPositionRequested = new Hashtable<Integer, String>();
	private Stack<ImageItem> mQueu = new Stack<ImageItem>();

	public CommonLocalImageLoader(ContentResolver resolver) {
		this.RESOLVER = resolver;
	}

	public void setListener(BaseAdapter adapter) {
		this.mAdapter = adapter;
		reset();
	}

	/**
	 * Clears pending requests and the queue but keeps the bitmap cache, so ids loaded earlier are
	 * still returned at once.
	 */
	public void reset() {
		mPositionRequested.clear();
		mRunningCount = 0;
		mQueu.clear();
	}

	/**
	 * GET Image
	 */
	public Bitmap getImage(int uid, int orientation, String path) {
		Bitmap image = mLoadImages.get(uid);
		if (image == null) {
			if (!mPositionRequested.containsKey(uid)) {
				mPositionRequested.put(uid, path);
				// With 15 loads running, a 16th request is pushed and waits until a finished load
				// pops it.
				if (mRunningCount >= 15) {
					Logger.d(TAG, "Queue Put UID\t-> " + uid);
					Logger.d(TAG, "Queue Put Path\t-> " + path);
					mQueu.push(new ImageItem(uid, orientation, path));
				} else {
					mRunningCount++;
					runImageAsyncTask(uid, orientation, path);
				}
			}
			image = null;
		}
		return image;
	}

	/**
	 * GET Next Image
	 */
	public void getNextImage() {
		// An empty stack leaves this as a no-op.
		if (!mQueu.isEmpty()) {
			ImageItem item = mQueu.pop();
			mRunningCount++;
			runImageAsyncTask(item.uid, item.orientation, item.path);
		}
	}

	/**
	 * Run AsyncTask
	 */
	private void runImageAsyncTask(final int uid, final int orientation, final String path) {
		try {
			// The Handler binds to the calling thread's Looper, so this must run on such a thread,
			// for example the UI thread; each task starts 200 ms later.
			final Handler handler = new Handler();
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					new LoadImageAsyncTask().execute(uid, orientation, path);
				}
			}, 200L);
		} catch (RejectedExecutionException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * AsyncTask
	 */
	public class LoadImageAsyncTask extends AsyncTask<Object, Void, Bitmap> {
		/**
		 * Saved in doInBackground so onPostExecute can rotate and key the result.
		 */
		private int uid, orientation;

		@Override
		protected Bitmap doInBackground(Object... params) {
			uid = (Integer) params[0];
			orientation = (Integer) params[1];
			String path = (String) params[2];

			Bitmap bmp;
			String[] proj = { MediaStore.Images.Media.DATA };
			bmp = MediaStore.Images.Thumbnails.getThumbnail(RESOLVER, uid, MediaStore.Images.Thumbnails.MICRO_KIND, null);

			if (bmp == null) {
				// Falls back to the mini thumbnail's file path; if none is found, the original
				// path is decoded.
				Cursor mini = MediaStore.Images.Thumbnails.queryMiniThumbnail(RESOLVER, uid, MediaStore.Images.Thumbnails.MINI_KIND, proj);
				if (mini != null && mini.moveToFirst()) {
					path = mini.getString(mini.getColumnIndex(proj[0]));
				}
				if (mini != null) {
					mini.close();
				}

				// Scale The Image
				BitmapFactory.Options options = new BitmapFactory.Options();

				options.inJustDecodeBounds = true;
				BitmapFactory.decodeFile(path, options);

				options.inJustDecodeBounds = false;
				options.inSampleSize = 1;

				// ImageResize Calculation - Width
				if (options.outWidth > 96) {
					// Example: a width of 400 gives 400 / 96 + 1 = 5, so the decoded width is
					// about a fifth; the decoder may round this to a power of two.
					int ws = (options.outWidth / 96) + 1;

					if (ws > options.inSampleSize) {
						options.inSampleSize = ws;
					}
				}

				// ImageResize Calculation - Height
				if (options.outHeight > 96) {
					// The larger of the width and height factors is kept, so both sides shrink
					// toward 96 pixels.
					int hs = (options.outHeight / 96) + 1;

					if (hs > options.inSampleSize) {
						options.inSampleSize = hs;
					}
				}

				bmp = BitmapFactory.decodeFile(path, options);
			}
			return bmp;
		}

		@Override
		protected void onPostExecute(Bitmap result) {
			// Lowered for null results too, so a failed load still frees a slot.
			mRunningCount--;
			Logger.d(TAG, "LoadImageAsyncTask PostExecute UID\t-> " + uid);
			if (result != null) {
				// Orientation is in degrees; zero or negative values skip the rotation.
				if (orientation > 0) {
					Matrix matrix = new Matrix();
					matrix.postRotate(orientation);
					result = Bitmap.createBitmap(result, 0, 0, result.getWidth(), result.getHeight(), matrix, true);
				}
				mLoadImages.put(uid, result);
				mAdapter.notifyDataSetChanged();
				// Only a successful load pulls the next queued item.
				getNextImage();
			} else {
				Logger.d(TAG, "LoadImageAsyncTask PostExecute Result -> Null");
			}
		}
	}

	/**
	 * Get Gallery Local Image Data List.
	 */
	public ArrayList<ImageData> getLocalImageData() {
		return CommonViewControl.getLocalImageData(RESOLVER);
	}

}
