/*
 * Builds, on the first construction only, one shared photo capture configuration: nine carousel
 * items in a fixed order with wizard mode switched on. Each item pairs an image name from string
 * resources with a thumbnail drawable and a flag for showing its help overlay automatically. The
 * order is VIN, odometer, the four vehicle sides, then damage left, center and right. The static
 * getter returns the result and is null until an instance has been created.
 */
package com.belremex.mobile.sdk.android.qephotocapture;

import android.content.Context;
import android.content.res.Resources;

import com.belremex.sdk.android.common.legacy.CarouselItem;
import com.belremex.sdk.android.common.legacy.PhotoCaptureParameters;
import com.belremex.sdk.android.qephotocapture.R;

import java.util.ArrayList;

/**
 * The default set of {@link PhotoCaptureParameters}: the carousel items for each capture step,
 * with wizard mode enabled. The parameters are built once and shared by all instances.
 */

public class QEDefaultPhotoCaptureParameters {

    /**
     * Unlike the static context in the overlay class, this reference is kept for the instance's
     * lifetime.
     */
    private Context context;
    /**
     * Shared across instances; only the first constructor call fills it.
     */
    private static PhotoCaptureParameters photoCaptureParameters;

    private QEDefaultPhotoCaptureParameters() {

    }

    /**
     * A later call with a different context keeps the strings resolved through the first one.
     */
    public QEDefaultPhotoCaptureParameters(Context ctx) {
        this.context = ctx;
        if (photoCaptureParameters == null) {
            setupParameters();
        }
    }


    /**
     * Builds the whole parameter object before any getter can see it, then fills the carousel list
     * in display order.
     */
    private void setupParameters() {

        Resources res = context.getResources();

        photoCaptureParameters = new PhotoCaptureParameters();

        ArrayList<CarouselItem> carouselItems = new ArrayList<>();

        CarouselItem carItemVin = new CarouselItem();
        carItemVin.setImageName(res.getString(R.string.thumb_name_vin));
        carItemVin.setThumbNailId(R.drawable.carousel_vin);
        // Only the first item of each group auto-shows its overlay: VIN, odometer, driver front
        // and damage left. The rest are set to false.
        carItemVin.setAutoShowHelpOverlay(true);
        carouselItems.add(carItemVin);

        CarouselItem carItemOdom = new CarouselItem();
        carItemOdom.setImageName(res.getString(R.string.thumb_name_odom));
        carItemOdom.setThumbNailId(R.drawable.carousel_odometer);
        carItemOdom.setAutoShowHelpOverlay(true);
        carouselItems.add(carItemOdom);

        CarouselItem carItemPhoto1 = new CarouselItem();
        carItemPhoto1.setImageName(res.getString(R.string.thumb_name_driver_front));
        carItemPhoto1.setThumbNailId(R.drawable.carousel_vehicle_dfront);
        carItemPhoto1.setAutoShowHelpOverlay(true);
        carouselItems.add(carItemPhoto1);

        CarouselItem carItemPhoto2 = new CarouselItem();
        carItemPhoto2.setImageName(res.getString(R.string.thumb_name_driver_rear));
        carItemPhoto2.setThumbNailId(R.drawable.carousel_vehicle_drear);
        // The remaining vehicle sides skip the automatic overlay.
        carItemPhoto2.setAutoShowHelpOverlay(false);
        carouselItems.add(carItemPhoto2);

        CarouselItem carItemPhoto3 = new CarouselItem();
        carItemPhoto3.setImageName(res.getString(R.string.thumb_name_pass_rear));
        carItemPhoto3.setThumbNailId(R.drawable.carousel_vehicle_prear);
        carItemPhoto3.setAutoShowHelpOverlay(false);
        carouselItems.add(carItemPhoto3);

        CarouselItem carItemPhoto4 = new CarouselItem();
        carItemPhoto4.setImageName(res.getString(R.string.thumb_name_pass_front));
        carItemPhoto4.setThumbNailId(R.drawable.carousel_vehicle_pfront);
        carItemPhoto4.setAutoShowHelpOverlay(false);
        carouselItems.add(carItemPhoto4);

        CarouselItem carItemDamL = new CarouselItem();
        carItemDamL.setImageName(res.getString(R.string.thumb_name_dam_left));
        carItemDamL.setThumbNailId(R.drawable.carousel_dam_l);
        carItemDamL.setAutoShowHelpOverlay(true);
        carouselItems.add(carItemDamL);

        CarouselItem carItemDamC = new CarouselItem();
        carItemDamC.setImageName(res.getString(R.string.thumb_name_dam_cen));
        carItemDamC.setThumbNailId(R.drawable.carousel_dam_c);
        carItemDamC.setAutoShowHelpOverlay(false);
        carouselItems.add(carItemDamC);

        CarouselItem carItemDamR = new CarouselItem();
        carItemDamR.setImageName(res.getString(R.string.thumb_name_dam_right));
        carItemDamR.setThumbNailId(R.drawable.carousel_dam_r);
        carItemDamR.setAutoShowHelpOverlay(false);
        carouselItems.add(carItemDamR);

        // The list is attached only after all nine items have been added.
        photoCaptureParameters.setCarouselItems(carouselItems);
        photoCaptureParameters.setWizardMode(true);
    }

    /**
     * Static, so it can be called before any instance exists; in that case it returns null.
     */
    public static PhotoCaptureParameters getPhotoCaptureParameters() {
        return photoCaptureParameters;
    }

}
