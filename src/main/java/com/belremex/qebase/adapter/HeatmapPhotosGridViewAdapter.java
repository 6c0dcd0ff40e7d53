/*
 * Fills a grid with heatmap photo thumbnails, each captioned with a label name looked up through
 * QeDataUtil. getView decodes the item's bytes, scales the bitmap to 120 through Utility.scaleDown
 * and center-crops it. Row views are reused through a ViewHolder kept in the view tag.
 */
package com.belremex.qebase.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.belremex.qebase.R;
import com.belremex.qebase.helper.Utility;
import com.belremex.qebase.userhistory.QeDataUtil;
import com.belremex.sdk.android.services.rest.response.HeatmapImageQE;

import java.util.List;

/**
 * Adapter used for showing photos for review with photo categories
 */
public class HeatmapPhotosGridViewAdapter extends ArrayAdapter {

	private final LayoutInflater inflater;
	private List<HeatmapImageQE>	data;
	private Context context;

	static class ViewHolder {
		ImageView image;
		TextView title;
	}



	public HeatmapPhotosGridViewAdapter(Context context,
			List<HeatmapImageQE> data) {
		super(context, R.layout.view_heatmap_photo_grid_item);


		this.data = data;
		this.context = context;
		// The context is cast to Activity to get its inflater, so the adapter needs an Activity
		// context; any other context type throws ClassCastException.
		this.inflater = ((Activity) context).getLayoutInflater();
	}

	@Override
	public int getCount() {
		// The items live in this adapter's own list and are not handed to ArrayAdapter, so the
		// count is read from that list. A null list yields an empty grid.
		if (data != null) {
			return data.size();
		} else return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		HeatmapImageQE item = null;
		if (data != null) {
			item = data.get(position);
		}

		ViewHolder holder;
		View view;
		if (convertView == null) {
			holder = new ViewHolder();

			view = inflater.inflate(R.layout.view_heatmap_photo_grid_item, parent, false);
			holder.image = (ImageView) view.findViewById(R.id.review_photo_item);
			holder.title = (TextView) view.findViewById(R.id.review_photo_item_title);

			view.setTag(holder);
		} else {
			view = convertView;
			holder = (ViewHolder) view.getTag();
		}


		// Decoding runs on every bind, recycled rows included, so each scroll decodes the full
		// image bytes again before scaling.
		Bitmap heatmapImage = BitmapFactory.decodeByteArray(item.getImage(), 0, item.getImage().length);
		holder.image.setImageBitmap(
				Utility.scaleDown(heatmapImage, 120.0f, true)
		);

		holder.image.setScaleType(ImageView.ScaleType.CENTER_CROP);

		String photoName = QeDataUtil.getPhotoNameAllLanguage(item.getLabel(), context);
		holder.title.setText(photoName);

		return view;
	}
}
