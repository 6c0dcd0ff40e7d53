/*
 * Pager adapter that shows one ImageView page for each drawable resource id in an int array. Each
 * page is inflated from view_multi_image_imageview and added to the container, and destroyItem
 * removes it again. The page count is the array length, or zero when the array is null.
 */
package com.belremex.sdk.android.common.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.belremex.sdk.android.common.R;

public class HelpOverlayMultiImageAdapter extends PagerAdapter {

    private Context context;
    private LayoutInflater layoutInflater;
    /**
     * Drawable resource ids, one per page in order, held by reference and not copied.
     */
    private int[] imageResourceIds;

    public HelpOverlayMultiImageAdapter(int[] imageResourceIds, Context context ) {
        this.imageResourceIds = imageResourceIds;
        this.context = context;
        this.layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {

        if (imageResourceIds == null) {
            return 0;

        } else {
            return imageResourceIds.length;
        }

    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ImageView imageView = (ImageView) layoutInflater.inflate(R.layout.view_multi_image_imageview, container, false);

        // A null array or an out-of-range position still adds a page, but that page has no image
        // set.
        if(imageResourceIds != null && position < imageResourceIds.length && position >= 0) {
            imageView.setImageDrawable(context.getResources().getDrawable(imageResourceIds[position]));
        }
        container.addView(imageView);
        return imageView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((ImageView) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the ImageView itself as the page key, so identity comparison
        // matches a view to its page.
        return view == object;
    }
}
