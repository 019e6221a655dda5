/*
 * Removes the app's folder of temporary image copies on external storage by walking its tree depth
 * first.
 */
package com.rallaren.fenravo.nativeapp.utils;

import android.os.Environment;

import java.io.File;

public class ImageUtil {

	/**
	 * Temporary folder for the image copies that a review upload sends.
	 */
	private static final File FENRAVO_DIR = new File(Environment.getExternalStorageDirectory(), "Fenravo");

	/**
	 * Deletes the temporary image folder with everything in it.
	 */
	public static void deleteFenravoDir() {
		delete(FENRAVO_DIR);
	}

	/**
	 * Children go before their folder, since a directory must be empty to delete. listFiles gives
	 * null for a plain file or a missing path, which ends the recursion.
	 */
	private static void delete(File file) {
		File[] children = file.listFiles();
		if (children != null) {
			for (File child : children) {
				delete(child);
			}
		}
		file.delete();
	}
}
