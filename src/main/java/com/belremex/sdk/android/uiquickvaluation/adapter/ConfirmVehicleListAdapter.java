/*
 * Shows a list of potential vehicle matches, one row per entry in the matches' info list, each row
 * with a year-make-model line and a body-style picture. getView inflates a row only when there is
 * no recycled view, caches its TextView and ImageView in a ViewHolderItem tag, then fills them
 * from the entry at that position. The picture comes from getVehicleImage, which compares the body
 * type code with string resources read through the stored Context.
 */
package com.belremex.sdk.android.uiquickvaluation.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.belremex.sdk.android.dto.PotentialVehicleMatches;
import com.belremex.sdk.android.dto.SelectedVehicleInfo;
import com.belremex.sdk.android.uiquickvaluation.R;

public class ConfirmVehicleListAdapter extends BaseAdapter {

    PotentialVehicleMatches mMatches = null;
    Context mContext = null;
    private LayoutInflater inflater = null;


    public ConfirmVehicleListAdapter(Context context, PotentialVehicleMatches matches) {
        super();
        mContext = context;
        mMatches = matches;
        // Each adapter keeps its own inflater, taken from the Context it was built with.
        inflater = (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        // The count is read from the matches on every call, so the list follows the current info
        // list, and mMatches must not be null.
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

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolderItem viewHolder;

        // Inflation and the findViewById lookups happen only for fresh rows; a recycled row gets
        // its holder back from the tag.
        if(convertView == null) {
            convertView = inflater.inflate(R.layout.vehicle_match_list_item, null);
            viewHolder = new ViewHolderItem();
            viewHolder.vehicleInfo = (TextView) convertView.findViewById(R.id.car_detail_tv);
            viewHolder.vehicleImage = (ImageView) convertView.findViewById(R.id.vehicle_iv);
            convertView.setTag(viewHolder);
        }
        else
        {
            viewHolder = (ViewHolderItem) convertView.getTag();
        }

        // A null entry leaves both views as they were, so a recycled row keeps the text and image
        // it last showed.
        SelectedVehicleInfo info = mMatches.getInfos().get(position);
        if (info != null) {
            // For example year 2015, make "Ford" and model "Focus" give "2015 Ford Focus"; a null
            // part is written as "null".
            String concatString = info.getYear() + " "  + info.getMakeDesc() + " " + info.getModel();
            viewHolder.vehicleInfo.setText(concatString);
            int imageResId = getVehicleImage(info.getBodyTypeCode());
            viewHolder.vehicleImage.setImageResource(imageResId);
        }

        return convertView;
    }

    public class ViewHolderItem {
        TextView vehicleInfo;
        ImageView vehicleImage;
    }

    /**
     * Codes are compared with equals, so matching is case-sensitive and bodyTypeCode must not be
     * null. Checks run top to bottom and the first equal resource string wins. Three truck codes
     * share one drawable, and a code matching none falls back to the coupe drawable.
     */
    public int getVehicleImage(String bodyTypeCode) {
        if(bodyTypeCode.equals(mContext.getString(R.string.body_type_code_wagon))) {
            return R.drawable.new_vehicle_wagon;
        }
        else if(bodyTypeCode.equals(mContext.getString(R.string.body_type_code_van))) {
            return R.drawable.new_vehicle_van;
        }
        else if(bodyTypeCode.equals(mContext.getString(R.string.body_type_code_suv))) {
            return R.drawable.new_vehicle_suv;
        }
        else if(bodyTypeCode.equals(mContext.getString(R.string.body_type_code_sedan))) {
            return R.drawable.new_vehicle_sedan;
        }
        else if(bodyTypeCode.equals(mContext.getString(R.string.body_type_code_hatchback))) {
            return R.drawable.new_vehicle_hatchback;
        }
        else if(bodyTypeCode.equals(mContext.getString(R.string.body_type_code_coupe))) {
            return R.drawable.new_vehicle_coupe;
        }
        else if(bodyTypeCode.equals(mContext.getString(R.string.body_type_code_truck1)) || bodyTypeCode.equals(mContext.getString(R.string.body_type_code_truck2))
                || bodyTypeCode.equals(mContext.getString(R.string.body_type_code_truck3))) {
            return R.drawable.new_vehicle_truck;
        }
        else {
            return R.drawable.new_vehicle_coupe;
        }
    }

}
