/*
 * Collects NetworkAsyncTasks so they can be started together, cancelled one at a time or all at
 * once, and checked for activity. On Honeycomb and later, runPool runs them in parallel on the
 * thread pool executor; on older versions it uses plain execute.
 */
package com.fenravo.common.net;

import android.annotation.SuppressLint;
import android.os.AsyncTask;
import android.os.Build;

import java.util.ArrayList;

/** 여러 NetworkAsyncTask를 모아 실행/취소를 관리 **/
public class NetworkAsyncPool {
	private ArrayList<NetworkAsyncTask> mTasks;

	public NetworkAsyncPool() {
		mTasks = new ArrayList<NetworkAsyncTask>();
	}

	public void addPool(NetworkAsyncTask task) {
		mTasks.add(task);
	}

	public void removePool(NetworkAsyncTask task) {
		// Only pending or running tasks are cancelled, with interruption; finished tasks are just
		// dropped.
		if (task.getStatus() == AsyncTask.Status.RUNNING || task.getStatus() == AsyncTask.Status.PENDING)
			task.cancel(true);
		mTasks.remove(task);
	}

	@SuppressLint("NewApi")
	public void runPool() {
		// An AsyncTask runs only once, so a second runPool over the same tasks throws
		// IllegalStateException.
		for (NetworkAsyncTask task : mTasks) {
			if (task != null) {
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
					task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
				} else {
					task.execute();
				}
			}
		}
	}

	public void clear() {
		for (NetworkAsyncTask task : mTasks) {
			if (task.getStatus() == AsyncTask.Status.RUNNING || task.getStatus() == AsyncTask.Status.PENDING)
				task.cancel(true);
		}
		mTasks.clear();
	}

	public boolean isAliveInTask() {
		for (NetworkAsyncTask task : mTasks) {
			// Relies on mIsRunning, which is set in onPreExecute and cleared in onPostExecute or
			// onCancelled.
			if (task.mIsRunning)
				return true;
		}
		return false;
	}
}
