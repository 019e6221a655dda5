/*
 * Two plain value classes for gallery images: ImageData carries an id, orientation, path and a
 * selection flag, while ImageItem holds the id, orientation and path of one queued thumbnail load.
 */
package com.fenravo.common.imageloader;

/**
 * Description: Gallery Local Image Data.
 * Modules: com.fenravo.common.imageloader
 */
public class CommonLocalImageData {

	public static class ImageData {

		public int imageID;
		public int imageOrientation;
		public String imagePath;
		public boolean imageSelected;

		/**
		 * The three-argument form leaves imageSelected at the Java default of false.
		 */
		public ImageData(int imageID, int imageOrientation, String imagePath) {
			this.imageID = imageID;
			this.imageOrientation = imageOrientation;
			this.imagePath = imagePath;
		}

		public ImageData(int imageID, int imageOrientation, String imagePath, boolean selected) {
			this.imageID = imageID;
			this.imageOrientation = imageOrientation;
			this.imagePath = imagePath;
			this.imageSelected = selected;
		}

	}

	public static class ImageItem {

		/**
		 * The loader uses this both as the bitmap cache key and as the MediaStore image id for the
		 * thumbnail lookup.
		 */
		public int uid;
		public int orientation;
		public String path;

		public ImageItem(int uid, int orientation, String path) {
			this.uid = uid;
			this.orientation = orientation;
			this.path = path;
		}

	}

}
