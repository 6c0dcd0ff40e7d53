/*
 * Feeds a ViewPager one zoomable page per heatmap image, decoding that image's bytes into a bitmap
 * when the page is instantiated. The pager removes the page when it destroys it. The page count
 * tracks the array length, and a null array gives zero pages.
 */
package com.belremex.qebase.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.belremex.qebase.R;
import com.belremex.sdk.android.common.ext.TouchImageView;
import com.belremex.sdk.android.services.rest.response.HeatmapImageQE;

/**
 * Pager Adapter for Heatmap Base Image Collection
 */
public class HeatmapPagerAdapter extends PagerAdapter {

	Context mContext;
	LayoutInflater mLayoutInflater;
	HeatmapImageQE[] mResources;

	public HeatmapPagerAdapter(Context context, HeatmapImageQE[] imageResources) {
		mContext = context;
		mLayoutInflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mResources = imageResources;

	}

	@Override
	public int getCount() {
		return mResources != null ? mResources.length : 0;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == (ImageView) object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View itemView = mLayoutInflater.inflate(R.layout.pager_heatmap_item,
				container, false);

		TouchImageView heatmapItemIV = (TouchImageView) itemView.findViewById(R.id.heatmap_pager_image_view);
		// verify image before attempting to decode to avoid app crashes
		Bitmap heatmapItemImage = null;
		// An entry that is null, or whose byte array is shorter than 100 bytes, is not decoded.
		// The image view then receives a null bitmap and shows nothing.
		if (mResources[position] != null && mResources[position].getImage().length >= 100) {
			heatmapItemImage = BitmapFactory.decodeByteArray(
					mResources[position].getImage(), 0,
					mResources[position].getImage().length);
		}

		// Passing a null bitmap here clears the view instead of failing.
		heatmapItemIV.setImageBitmap(heatmapItemImage);

		container.addView(heatmapItemIV);

		return itemView;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((ImageView) object);
	}
}
