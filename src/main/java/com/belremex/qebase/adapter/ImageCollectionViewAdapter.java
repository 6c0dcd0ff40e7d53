/*
 * Pages through raw image byte arrays in a ViewPager, inflating one item layout per page. Each
 * page's image view is forced to a fixed 400 by 500 pixel size. Bytes are decoded only when a page
 * is instantiated, and the page's root view is both added to the container and returned as its
 * key.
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

public class ImageCollectionViewAdapter extends PagerAdapter{

    private static final String TAG = "ImageCollectionViewAdap";

    private Context context;

    private byte[][] imageBytes;

    public ImageCollectionViewAdapter(Context context,
                                      byte[][] imageBytes){
        this.context = context;
        this.imageBytes = imageBytes;
    }

    @Override
    public int getCount() {
        // A null array gives zero pages, so instantiateItem is never asked for a position.
        return this.imageBytes == null ? 0 : this.imageBytes.length;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return object == view;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = LayoutInflater.from(this.context).inflate(R.layout.blowup_item, null);
        ImageView imageView = (ImageView)view.findViewById(R.id.image_blowup);
        imageView.setLayoutParams(new ViewGroup.LayoutParams(400, 500));
        imageView.setImageBitmap(getImageAt(position));
        container.addView(view);
        return view;
    }

    private Bitmap getImageAt(int position) {
        // The whole byte array at the position is decoded. If the bytes are not a decodable image,
        // BitmapFactory returns null and the page shows no image.
        return BitmapFactory.decodeByteArray(this.imageBytes[position], 0, this.imageBytes[position].length);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View)object);
    }
}
