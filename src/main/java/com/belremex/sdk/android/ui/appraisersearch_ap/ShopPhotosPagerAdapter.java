/*
 * Shows a shop's photos as swipeable, zoomable pages, one page per entry of the photo list given
 * to the constructor. When a page is built, it draws the photo's cached raw bytes with Glide if
 * the entry already has them. Otherwise it fetches the bytes through the smart appraiser search
 * handler and shows a progress bar until the request ends. On success the fetched bytes are stored
 * back on the list entry, so the list doubles as the shared image cache. The context must be an
 * AppCompatActivity, because the fetch callbacks cast it to one to get back onto the UI thread.
 */
package com.belremex.sdk.android.ui.appraisersearch_ap;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.view.PagerAdapter;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.bumptech.glide.signature.ObjectKey;
import com.belremex.sdk.android.common.config.OnHandlerCompletion;
import com.belremex.sdk.android.common.config.SDKConfigurator;
import com.belremex.sdk.android.common.ext.TouchImageView;
import com.belremex.sdk.android.domain.advancepackage.MobileImage;
import com.belremex.sdk.android.rest.RESTErrorResponse;
import com.belremex.sdk.android.ui.appraisersearch_ap.util.ShopPhotoVisibleImageView;

import java.util.List;

public  class ShopPhotosPagerAdapter extends PagerAdapter {

    private static final String LOG_TAG = "ShopPhotosPagerAdapter";


    private Context context;
    private LayoutInflater layoutInflater;

    // Keep track of the latest list of shopPhotos.
    private List<ShopPhotoVisibleImageView> photoList;

    private ShopPhotosPagerAdapter instance;

    public ShopPhotosPagerAdapter(Context context, List<ShopPhotoVisibleImageView> photoList) {
        this.context = context;
        // The inflater is looked up once here and reused for every page built in instantiateItem.
        layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.photoList = photoList;
        instance = this;
    }

    @Override
    public int getCount() {
        // A null list yields zero pages instead of an exception, so the pager can be created
        // before the photos are known.
        if (photoList != null) {
            return photoList.size();
        }
        return 0;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the inflated page view itself as the page key, so identity
        // comparison is enough here.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        View itemView = layoutInflater.inflate(R.layout.zoomable_shop_photo_view, container, false);

        final TouchImageView touchImageView = (TouchImageView) itemView.findViewById(R.id.shop_photo_pager_image_view);

        // A null list or a null entry at this position leaves the page without an image, though
        // the page is still added to the container below.
        if (photoList != null && photoList.get(position) != null) {
            final ShopPhotoVisibleImageView photo = photoList.get(position);
            if (photoList.get(position).getRawImage() != null) {
                try {
                    // The signature is keyed on the image id, so Glide's caches keep a separate
                    // entry for each photo even though each is loaded from a raw byte array.
                    Glide.with(context)
                            .load(photoList.get(position).getRawImage())
                            .apply(RequestOptions.signatureOf(new ObjectKey(photo.getImageId())))
                            .into(new SimpleTarget<Drawable>() {
                                @Override
                                public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                                    touchImageView.setImageDrawable(resource);
                                }
                            });
                } catch (Exception e) {
                    e.printStackTrace();
                }

            } else {
                // The progress bar is only looked up when a fetch is needed; with cached bytes it
                // keeps whatever visibility the layout gives it.
                ProgressBar progressBar = (ProgressBar) itemView.findViewById(R.id.photo_loading_progress_bar);
                retrievePhotoForPosition(position, touchImageView, progressBar);
            }
        } else {
            Log.i(LOG_TAG, "instantiateItem: shop photo cache was not initialized.");
        }
        // The page must be added to the container before it is returned, or the pager would hold a
        // key for a view that is never shown.
        container.addView(itemView);

        return itemView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Remove imageViews for pages no longer in view.
        container.removeView((View) object);
    }

    /**
     * Fetches one photo's bytes by image id and draws them into the given view, showing the
     * progress bar while the request runs. If the request fails, tapping the image calls this
     * method again for the same position. If starting the request throws, only the progress bar is
     * hidden.
     */
    private void retrievePhotoForPosition(final int position, final ImageView imageView, final ProgressBar progressBar) {
        progressBar.setVisibility(View.VISIBLE);
        MobileImage image = new MobileImage();
        image.setUid(photoList.get(position).getImageId());
        // Any retry listener left by an earlier failure is cleared, so taps while this request
        // runs do not start a second fetch.
        imageView.setOnClickListener(null);
        try {
            com.belremex.sdk.android.common.config.SDKConfigurator.getSmartAppraiserSearchHandler().getImage(image, new OnHandlerCompletion<byte[], RESTErrorResponse>() {
                @Override
                public void onSuccess(final byte[] bytes) {
                    Log.i(LOG_TAG, "onSuccess: image received. size is " + bytes.length + " bytes.");
                    ((AppCompatActivity) context).runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            progressBar.setVisibility(View.GONE);
                            try {
                                Glide.with(context)
                                        .load(bytes)
                                        .apply(RequestOptions.signatureOf(new ObjectKey(photoList.get(position).getImageId())))
                                        .into(new SimpleTarget<Drawable>() {
                                            @Override
                                            public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                                                imageView.setImageDrawable(resource);
                                            }
                                        });
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });

                    // Storing the bytes on the list entry means a page later rebuilt for this
                    // position takes the cached Glide path in instantiateItem and skips the
                    // network.
                    photoList.get(position).setRawImage(bytes);
                }

                @Override
                public void onFailure(RESTErrorResponse restErrorResponse) {
                    // The detail is logged only when an error body with a first error exists; the
                    // retry setup below runs either way.
                    if (restErrorResponse != null && restErrorResponse.firstErrorIsNotNull()) {
                        Log.e(LOG_TAG, "getImage onFailure: retrieving imagef failed " + restErrorResponse.getFirstError().getDetail());
                    }

                    ((AppCompatActivity) context).runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            progressBar.setVisibility(View.GONE);
                            // The retry listener captures the same position, view and progress
                            // bar, so each failed attempt arms exactly one more attempt on tap.
                            imageView.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    retrievePhotoForPosition(position, imageView, progressBar);
                                }
                            });
                        }
                    });
                }
            });
        } catch (Exception e) {
            Log.e(LOG_TAG, "setupShopPhotoViews: exception while retrieving shop photo", e);
            ((AppCompatActivity) context).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    progressBar.setVisibility(View.GONE);
                }
            });
        }

    }
}
