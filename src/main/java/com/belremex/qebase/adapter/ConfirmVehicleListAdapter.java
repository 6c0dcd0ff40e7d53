/*
 * Binds a list of candidate vehicles to list rows, each showing year, make description and model
 * text plus a body-style picture. getView reuses recycled rows through a ViewHolderItem stored as
 * the view tag, and getVehicleImage picks the drawable by comparing the body type code with string
 * resources.
 */
package com.belremex.qebase.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.belremex.qebase.R;
import com.belremex.sdk.android.dto.PotentialVehicleMatches;
import com.belremex.sdk.android.dto.SelectedVehicleInfo;

public class ConfirmVehicleListAdapter extends BaseAdapter {

	PotentialVehicleMatches mMatches;
	Context mContext;
	/**
	 * Per instance, so each adapter keeps an inflater from its own context.
	 */
	private LayoutInflater inflater = null;
	
	public ConfirmVehicleListAdapter(Context context, PotentialVehicleMatches matches) {
		this.mContext = context;
		this.mMatches = matches;
		inflater = (LayoutInflater) this.mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		// The row count comes straight from the match list, so mMatches and its info list must be
		// non-null before the list view asks for rows.
		return mMatches.getInfos().size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}
	
	public class ViewHolderItem {
		TextView vehicleInfo;
		ImageView vehicleImage;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		ViewHolderItem holder = null;

		// A null convertView means no recycled row is available, so the layout is inflated and its
		// child views are looked up once, then cached in the tag for reuse.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.vehicle_match_list_item,
					null);
			
			holder = new ViewHolderItem();
			
			holder.vehicleInfo = (TextView)convertView
					.findViewById(R.id.car_detail_tv);
			holder.vehicleImage = (ImageView)convertView.findViewById(R.id.vehicle_iv);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolderItem)convertView.getTag();
		}

		SelectedVehicleInfo infoItem = mMatches.getInfos().get(position);
		// A null entry leaves the row as it was inflated or last recycled, so the row can still
		// show the previous vehicle's text and image.
		if(infoItem != null)
		{
			holder.vehicleInfo.setText(infoItem.getYear() + " " + infoItem.getMakeDesc() + " " + infoItem.getModel());
			holder.vehicleImage.setImageResource(getVehicleImage(infoItem.getBodyTypeCode()));
		}

		return convertView;
	}
	
	/**
	 * Codes are checked with equals against the string resources, in order. All three truck codes
	 * share one drawable, and any code that matches nothing falls back to the coupe image. A null
	 * code throws when equals is called on it.
	 */
	public int getVehicleImage(String bodyTypeCode) {
		if (bodyTypeCode.equals(mContext.getString(R.string.body_type_code_wagon))) {
			return R.drawable.new_vehicle_wagon;
		} else if (bodyTypeCode.equals(mContext.getString(R.string.body_type_code_van))) {
			return R.drawable.new_vehicle_van;
		} else if (bodyTypeCode.equals( mContext.getString(R.string.body_type_code_suv))) {
			return R.drawable.new_vehicle_suv;
		} else if (bodyTypeCode.equals( mContext.getString(R.string.body_type_code_sedan))) {
			return R.drawable.new_vehicle_sedan;
		} else if (bodyTypeCode.equals( mContext.getString(R.string.body_type_code_hatchback))) {
			return R.drawable.new_vehicle_hatchback;
		} else if (bodyTypeCode.equals( mContext.getString(R.string.body_type_code_coupe))) {
			return R.drawable.new_vehicle_coupe;
		} else if (bodyTypeCode.equals( mContext.getString(R.string.body_type_code_truck1))
				|| bodyTypeCode.equals( mContext.getString(R.string.body_type_code_truck2))
				|| bodyTypeCode.equals( mContext.getString(R.string.body_type_code_truck3))) {
			return R.drawable.new_vehicle_truck;
		} else { 
			return R.drawable.new_vehicle_coupe; 
		}
	}
}
