package com.belremex.qebase.adapter;

import com.belremex.sdk.android.common.legacy.CapturedPhotoInfo;
import com.belremex.sdk.android.common.legacy.ImageItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Utility class that normalizes the way photo objects are managed between various
 * UI views and activities.
 * 
 * Since the Review Photos screen can be loaded in large number of contexts it is easy to
 * loose track of what photos are or aren't loaded. This class provides a single access point
 * for registering photos and grids, marking photos as uploaded and reloading the grids. Use this
 * class with care as it can quickly become out of sync with the local database if not managed
 * correctly.
 */
public class ReviewPhotosGridElementManager {
	/**
	 * Static, so every grid in the process shares these maps; a later image with the same order
	 * replaces the earlier one.
	 */
	private static final Map<Integer, ImageItem> imageItems = new HashMap<Integer, ImageItem>();
	private static final Map<Integer, CapturedPhotoInfo> photoInfos = new HashMap<Integer, CapturedPhotoInfo>();
	private static final List<ReviewPhotosGridViewAdapter> adapters = new ArrayList<ReviewPhotosGridViewAdapter>();

	/**
	 * Registers the given image, keyed by its order, with the collection used for rendering
	 * thumb-nail images in the photo collection UI.
	 */
	public static void register(ImageItem image, ReviewPhotosGridViewAdapter adapter) {
		// Recorded only when no adapter is given or the adapter is reviewing.
		if (adapter == null || adapter.isReviewing()) {
			imageItems.put(image.getOrder(), image);
		}
	}

	/**
	 * Registers the given photo info, keyed by its order.
	 */
	public static void register(CapturedPhotoInfo photoInfo, ReviewPhotosGridViewAdapter adapter) {
		if (adapter == null || adapter.isReviewing()) {
			photoInfos.put(photoInfo.getOrder(), photoInfo);
		}
	}

	public static void register(ReviewPhotosGridViewAdapter adapter) {
		adapters.add(adapter);
	}

	public static void unregister(ReviewPhotosGridViewAdapter adapter) {
		adapters.remove(adapter);
	}

	/**
	 * Does nothing if no image is registered at this order or it is the add-new placeholder.
	 */
	public static void markAsUploaded(int order, long uploaded) {
		ImageItem image = imageItems.get(order);
		if (image != null && !image.isAddNewImage()) {
			image.setLastUploaded(uploaded);
		}
	}

	/**
	 * Forces a reload on every reviewing adapter, whatever its needs-reloading flag says.
	 */
	public static void reloadAllGrids() {
		for (ReviewPhotosGridViewAdapter adapter : adapters) {
			if (adapter.isReviewing()) {
				adapter.reload(true);
			}
		}
	}

}
