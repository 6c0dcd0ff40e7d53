/*
 * Runs a paging carousel with one photo slot per item in the PhotoCaptureParameters and drives the
 * capture flow through shared event buses. Parameters come from the host activity when it
 * implements CarouselCapable, and from the configuration factory otherwise. Saved photos are read
 * from and written to the host through that interface. While registered between onStart and
 * onStop, a USE_PICTURE event sets the current page's image, compresses and stores it, then
 * advances; SKIP_PICTURE only advances. The inner adapter builds each page and tags it with its
 * position, so the pager's current index can be mapped back to a page view.
 */
package com.belremex.mobile.sdk.android.qephotocapture;

import android.app.Activity;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.media.ThumbnailUtils;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.ByteArrayOutputStream;

import com.belremex.mobile.sdk.android.qephotocapture.utils.QEImageHelper;
import com.belremex.mobile.sdk.android.qephotocapture.utils.QEPhotoCaptureConfigurationFactory;
import com.belremex.mobile.sdk.android.qephotocapture.utils.QERetakeHelper;
import com.belremex.mobile.sdk.android.qephotocapture.utils.QEUtility;
import com.belremex.mobile.sdk.android.qephotocapture.views.GalleryLayout;
import com.belremex.sdk.android.common.Dimensions;
import com.belremex.sdk.android.common.LatLong;
import com.belremex.sdk.android.common.events.AsyncEvent;
import com.belremex.sdk.android.common.events.BackgroundThreadEvent;
import com.belremex.sdk.android.common.events.CommonEventBus;
import com.belremex.sdk.android.common.events.DisplayLastPictureEvent;
import com.belremex.sdk.android.common.events.DisplayPictureEvent;
import com.belremex.sdk.android.common.events.Event;
import com.belremex.sdk.android.common.events.MainThreadEvent;
import com.belremex.sdk.android.common.events.UpdateCarouselThumbTextEvent;
import com.belremex.sdk.android.common.events.UsePictureEvent;
import com.belremex.sdk.android.common.legacy.PhotoCaptureParameters;
import com.belremex.sdk.android.common.legacy.SavePhotoItem;
import com.belremex.sdk.android.common.logging.SDKLogger;
import com.belremex.sdk.android.common.logging.SDKLoggerFactory;
import com.belremex.sdk.android.common.provider.RunTimeVariableProvider;
import com.belremex.sdk.android.qephotocapture.R;

/**
 * 
 * A fragment which contains the gui for displaying a gallery of views. 
 *
 */
public class QECarouselFragment extends Fragment {

    // Log tag.
    private static final String LOG_TAG = "QECarouselFragment";

    // SDK logger.
    private final SDKLogger log = SDKLoggerFactory.getLogger();

    // Our view pager container.
    QEPagerContainer mContainer;

    // Flag indicating if we are to display in landscape or portrait mode.
    private boolean verticalOrientation;

    // Used to inflate the view passed into our pager adapter.
    private LayoutInflater layoutInflater;

    /**
     * Filled from a string-array resource at the end of onCreateView.
     */
    String[] carouselItemNames;

    /**
     * One flag per photo slot, true until the help overlay has been posted for that slot; stays
     * null if onCreateView skipped initialization, and updateCameraPreview then creates it.
     */
    private boolean[] firstTimeViewing;
    
    /**
     * Supplies the item count, the per-item data and wizard mode; set in onCreate, so onCreateView
     * and the adapter need onCreate to have run first.
     */
    private PhotoCaptureParameters photoCaptureParameters;
    
    /**
     * Interface for classes that contain the carousel.
     */
    public interface CarouselCapable {
        /**
         * Preferred over the configuration factory in onCreate whenever the host implements this
         * interface.
         */
        PhotoCaptureParameters getPhotoCaptureParameters();

        /**
         * Retrieves a previously saved photo from the item as a byte[].
         * 
         * @param position The position of the image we are retrieving.
         * @return byte[] or null if none is found
         */
        byte[] retrieveSavedPhoto(int position);

        /**
         * Called when the user takes or selects a photo.
         * 
         * @param item The item to be saved.
         */
        void savePhoto(final SavePhotoItem item);

        /**
         * Displays the correct overlay for our carousel item.
         * 
         * @param position The position of the picture we are taking.
         */
        void showOverlay(final int position);

        /**
         * Called when the carousel is past its last item.
         */
        void onCarouselLastItem();

        /**
         * Used to decide whether a USE_PICTURE on an already filled slot is a retake, and to clear
         * the retake flags after saving it.
         */
        QERetakeHelper getQERetakeHelper();
    }

    /**
     * Picks the parameter source before any view is built, because onCreateView and the adapter
     * read the item count from it.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if(getActivity() instanceof CarouselCapable) {
        	photoCaptureParameters = ((CarouselCapable) getActivity()).getPhotoCaptureParameters();
        } else {
        	// Load from the configuration factory.
        	photoCaptureParameters = QEPhotoCaptureConfigurationFactory.getInstance(getContext()).getPhotoCaptureParameters();
        }
        
        // Called with the host activity each time the fragment is created.
        RunTimeVariableProvider.saveImageCollectionKey(getActivity());
    }

    /**
     * Builds the layout for the chosen orientation, wires the adapter into the pager, sizes the
     * page margin and selects the first slot still missing a photo.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View root;
        // verticalOrientation is set only by onInflate, which runs before this for a fragment
        // declared in XML; otherwise it keeps its default of false.
        if (verticalOrientation) {
            root = inflater.inflate(R.layout.fragment_vertical_carousel, container, false);
        } else {
            root = inflater.inflate(R.layout.fragment_carousel, container, false);
        }

        // Stash layout inflater for later use.
        layoutInflater = inflater;

        // Obtain the pager container and configure it.
        mContainer = (QEPagerContainer) root.findViewById(R.id.pager_container);
        // Gives the container a back reference to this fragment.
        mContainer.setParent(this);

        ViewPager pager = mContainer.getViewPager();
        // The adapter both supplies pages and listens to page changes, so scroll callbacks can
        // rescale the pages around the current one.
        MyPagerAdapter adapter = new MyPagerAdapter();

        pager.setAdapter(adapter);
        pager.addOnPageChangeListener(adapter);

        // Keep every page alive off screen.
        pager.setOffscreenPageLimit(adapter.getCount());

        // Set margin.
        float margin;
        if (verticalOrientation) {
            margin = getMarginRequired(true);
            // Rotating the pager 90 degrees turns its horizontal paging vertical; instantiateItem
            // rotates each page by -90 so the content stays upright.
            pager.setRotation(90);
        } else {
            margin = getMarginRequired(false);
        }

        // Truncates toward zero; a negative value makes neighbouring pages overlap.
        pager.setPageMargin((int) margin);
        pager.setClipChildren(false);

        try {
            // getActiveItem returns the first empty slot, or the item count when every slot is
            // filled; in landscape-layout mode it throws as soon as it meets an empty slot.
            pager.setCurrentItem(getActiveItem());
            initializeFirstTimeViewing();
        } catch (Exception e) {
            // Logs and carries on, so the view is still returned; firstTimeViewing is then left
            // null until updateCameraPreview needs it.
            log.e(LOG_TAG, e.getMessage(), e);
        }

        carouselItemNames = getResources().getStringArray(R.array.CarouselItemNamesLandscapeTextUnderImage);
        return root;
    }

    /**
     * Reads the vertical_orientation attribute from the fragment's XML tag, defaulting to false.
     */
    @Override
    public void onInflate(Activity activity, AttributeSet attrs, Bundle savedInstanceState) {

        // Parse attributes.
        super.onInflate(activity, attrs, savedInstanceState);
        TypedArray a = activity.obtainStyledAttributes(attrs, R.styleable.QeCarouselFragment);
        verticalOrientation = a.getBoolean(R.styleable.QeCarouselFragment_vertical_orientation, false);
        // The TypedArray must be recycled once its values are read.
        a.recycle();
    }

    /**
     * Receives main-thread events from usePictureEventBus, but only between onStart and onStop,
     * when this fragment is registered.
     */
    public void onEventMainThread(MainThreadEvent sdkEvent) {
        switch (sdkEvent.getType()) {
          case USE_PICTURE:

            // A picture is stored only when the slot is empty or the retake helper reports a
            // retake. Example: the slot is filled and this is no retake, so nothing is saved but
            // the carousel still advances.
            boolean alreadySaved = photoAlreadySaved();
            boolean retakeMode = (alreadySaved && ((CarouselCapable) getActivity()).getQERetakeHelper()
                  .isRetakenPicture());
            if (!alreadySaved || retakeMode) {
                final UsePictureEvent usePictureEvent = (UsePictureEvent) sdkEvent;
                // Substitutes an empty LatLong so saveImage can read coordinates without a null
                // check.
                if (usePictureEvent.getLatLong() == null) {
                    usePictureEvent.setLatLong(new LatLong());
                    log.e(LOG_TAG, "LatLong null on USE_PICTURE!");
                }
                Bitmap bMap = usePictureEvent.getPictureData();
                if (!alreadySaved) {
                    // setThumbnail and saveImage both read the pager's current index, so they must
                    // run before advanceToNextPhoto moves it.
                    setThumbnail(bMap);
                    saveImage(bMap, usePictureEvent.getLatLong());
                } else if (retakeMode) {
                    log.i(LOG_TAG, "Saving Retaken photo");
                    setThumbnail(bMap);
                    saveImage(bMap, usePictureEvent.getLatLong());
                    QERetakeHelper retakeHelper = ((CarouselCapable) getActivity()).getQERetakeHelper();
                    // Clearing the flags after the save keeps the next USE_PICTURE on a filled
                    // slot from being taken as another retake.
                    retakeHelper.resetRetakeFlags();
                }
            }
            // Runs for every USE_PICTURE, whether or not anything was saved.
            advanceToNextPhoto();
            break;

          case SKIP_PICTURE:
            log.i(LOG_TAG, "Carousel skipping picture.");
            advanceToNextPhoto();
            break;
        }
    }

    /**
     * The array length is the item count at the time of the call, with every slot marked as not
     * yet viewed.
     */
    private void initializeFirstTimeViewing() {
        firstTimeViewing = new boolean[photoCaptureParameters.getNumPhotos()];
        for (int i = 0; i < firstTimeViewing.length; i++) {
            firstTimeViewing[i] = true;
        }
    }

    /**
     * Compresses the picture and a thumbnail to JPEG, attaches the coordinates and hands the item
     * to the host under the current carousel item's id.
     */
    private void saveImage(Bitmap picture, LatLong latLong) {
        final int currentItemIndex;
        final ByteArrayOutputStream fullSizeStream;
        final ByteArrayOutputStream thumbStream;
        try {
            // The index is read when the method is called, which is why callers save before
            // advancing.
            currentItemIndex = mContainer.getViewPager().getCurrentItem();
            // ThumbnailUtils.extractThumbnail scales and center-crops the picture to the requested
            // size.
            Bitmap thumbnail = ThumbnailUtils.extractThumbnail(picture, Dimensions.MAX_THUMB_IMAGE_HEIGHT,
                    Dimensions.MAX_THUMB_IMAGE_WIDTH);

            fullSizeStream = QEImageHelper.compressAsJPEG(picture, Dimensions.MAX_FULL_IMAGE_COMPRESSION_RATIO);
            byte[] fullimage = fullSizeStream.toByteArray();

            thumbStream = QEImageHelper.compressAsJPEG(thumbnail, Dimensions.MAX_THUMB_IMAGE_COMPRESSION_RATIO);
            byte[] thumbnailImage = thumbStream.toByteArray();

            final SavePhotoItem photoItem = new SavePhotoItem();
            photoItem.setId(photoCaptureParameters.getCarouselItems().get(currentItemIndex).getId());
            photoItem.setFullSizeImage(fullimage);
            photoItem.setThumbnail(thumbnailImage);
            photoItem.setLatitude(latLong.getLatitude());
            photoItem.setLongitude(latLong.getLongitude());

            log.i(LOG_TAG, "SavedPhotoItem Lat - " + photoItem.getLatitude() + " Long - " + photoItem.getLongitude());

                ((CarouselCapable) getActivity()).savePhoto(photoItem);

        } catch (Exception e) {
            // Every failure, including a host that is not CarouselCapable, is rethrown unchecked
            // with the cause's class name and message, e.g. "ClassCastException:...".
            throw new RuntimeException(e.getClass().getSimpleName() + ":" + e.getMessage(), e);
        }
    }

    /**
     * Shows the given bitmap in the current page's image view without saving it.
     */
    public void setThumbnail(Bitmap fullimage) {
        int currentItemIndex = mContainer.getViewPager().getCurrentItem();
        // Pages are tagged with their Integer position, and findViewWithTag matches by equals;
        // because the offscreen limit equals the item count, every page stays attached and can be
        // found this way.
        View view = mContainer.getViewPager().findViewWithTag(currentItemIndex);

        GalleryLayout layout = (GalleryLayout) view;

        ImageView imageView;
        imageView = (ImageView) layout.findViewById(R.id.ivContent);
        imageView.setImageBitmap(fullimage);
    }

    @Override
    public void onStart() {
        // Registration here pairs with unregistration in onStop, so events reach the fragment only
        // while it is started.
        CommonEventBus.usePictureEventBus.register(this);
        super.onStart();
    }

    @Override
    public void onStop() {
        CommonEventBus.usePictureEventBus.unregister(this);
        super.onStop();
    }

    /**
     * Moves to the next carousel item, or tells the activity that the last item is done.
     */
    public void advanceToNextPhoto() {
        // Example with 5 photos: at indexes 0 to 3 the pager moves one page on and the labels
        // switch; at index 4 the host's onCarouselLastItem is called instead.
        int currentPictureIdx = mContainer.getViewPager().getCurrentItem();
        if (currentPictureIdx < ((CarouselCapable) getActivity()).getPhotoCaptureParameters().getNumPhotos() - 1) {
            // After moving, the label on the previous child is hidden and the label on the next
            // child is shown.
            mContainer.getViewPager().setCurrentItem(currentPictureIdx + 1);
            ((TextView) mContainer.getViewPager().getChildAt(currentPictureIdx).findViewById(R.id.ivText))
                  .setVisibility(View.INVISIBLE);
            ((TextView) mContainer.getViewPager().getChildAt(currentPictureIdx + 1).findViewById(R.id.ivText))
                  .setVisibility(View.VISIBLE);
        } else {
            ((CarouselCapable) getActivity()).onCarouselLastItem();
        }
    }

    /**
     * Causes the main activity to display its camera preview.
     */
    public void updateCameraPreview() {
        // Posts the position text, then shows either the slot's saved photo or the live camera
        // preview, and for an empty slot may schedule the help overlay.
        final int currentPosition = mContainer.getViewPager().getCurrentItem();
        setTextViews(currentPosition);
        // The saved image is fetched from the host twice, once for the test and once for use.
        if (getSavedImage(currentPosition) != null) {
            log.i(LOG_TAG, "retrieving saved image.");
            byte[] rval = getSavedImage(currentPosition);
            // The last slot is sent as DisplayLastPictureEvent so listeners can tell it apart from
            // the other saved slots.
            if (currentPosition != ((CarouselCapable) getActivity()).getPhotoCaptureParameters().getNumPhotos() - 1) {
                DisplayPictureEvent event = new DisplayPictureEvent();
                event.setPictureData(BitmapFactory.decodeByteArray(rval, 0, rval.length));
                CommonEventBus.cameraPreviewEventsBus.post(event);
            } else {
                DisplayLastPictureEvent event = new DisplayLastPictureEvent();
                event.setPictureData(BitmapFactory.decodeByteArray(rval, 0, rval.length));
                CommonEventBus.cameraPreviewEventsBus.post(event);
            }
        } else {
            // An empty slot asks the camera preview to show live input.
            CommonEventBus.cameraPreviewEventsBus.post(Event.DISPLAY_CAMERA_PREVIEW_EVENT);
            // Covers the case where onCreateView threw before initializing the flags.
            if (firstTimeViewing == null) {
                initializeFirstTimeViewing();
            }
            // The overlay is offered only when the item has autoShowHelpOverlay set and has not
            // yet been shown at this position.
            if (displayHelpFirstTime(currentPosition)) {
                if (firstTimeViewing[currentPosition]) {
                    View mainView = getView();
                    // With no view the overlay is not scheduled and the flag stays true, so a
                    // later call offers it again.
                    if (mainView != null) {
                        // The overlay event is posted 500 ms later on the main thread, and the
                        // flag is cleared only when that runnable runs.
                        mainView.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                CommonEventBus.showHelpOverlayEventBus.post(Event.SHOW_HELP_OVERLAY_EVENT);
                                firstTimeViewing[currentPosition] = false;
                            }
                        }, 500);
                    }
                }
            }
        }
    }

    /**
     * Reads the item's own flag, which getActiveItem sets to true for the first empty slot.
     */
    private boolean displayHelpFirstTime(int position) {
        return (photoCaptureParameters.getCarouselItems().get(position)).isAutoShowHelpOverlay();
    }

    /**
     * Get the required margin between frames in the carousel so that the inner view window during the photo capture
     * exactly matches the desired size.
     * 
     * @return The number of pixels required as margin between frames.
     */
    public int getMarginRequired(boolean verticalOrientation) {
        // Example: the shorter display side is 1080 px and the thumb size is 300 px, so the margin
        // is (1080 - 3 * 300) / 3 = 60 px.
        final float thumbSize = getResources().getDimension(R.dimen.carousel_viewpager_thumb_size);
        final Point displayDimensions = QEUtility.getDeviceDisplayDimen(getActivity());
        final float width = displayDimensions.x, height = displayDimensions.y;

        // Using the shorter side gives the same margin in either device orientation.
        final float defaultSize = (width < height) ? width : height;
        final float countForNoMargin = 3.0f;

        // The result is negative when three thumbs are wider than the shorter side.
        return (int) ((defaultSize - (countForNoMargin * thumbSize)) / countForNoMargin);
    }

    /**
     * Gets the absolute position of the focused gallery view.
     * 
     * @return int[2] x, y.
     */
    public int[] getFocusedPosition() {

        int[] location = new int[2];
        // The page for the current index must already be instantiated, or v below is null.
        int currentPictureIdx = mContainer.getViewPager().getCurrentItem();
        View v = mContainer.getViewPager().findViewWithTag(currentPictureIdx);
        v.getLocationOnScreen(location); // Returns this views absolute position on the screen.
        // We now have the location, but from the size of the container, so we have to offset 
        // to find the location of the actual camera preview.

        // set x
        location[0] = location[0] + ((v.getWidth() - v.getHeight()) / 2)
              - (int) (getResources().getDimension(R.dimen.overlay_outline_width));
        // set y
        location[1] = location[1] - (int) (getResources().getDimension(R.dimen.overlay_outline_width));
        // Example: a 400x300 page at (100, 50) with a 4 px outline gives x = 100 + 50 - 4 = 146
        // and y = 46, the corner of a square centered in the page.
        return location;
    }

    /**
     * Returns the dimensions of the focused gallery view.
     * 
     * @return int[2] width, height.
     */
    public int[] getFocusedDimensions() {
        int currentPictureIdx = mContainer.getViewPager().getCurrentItem();
        View v = mContainer.getViewPager().findViewWithTag(currentPictureIdx);
        // Both values use the view height, giving a square that matches getFocusedPosition; e.g.
        // height 300 and outline 4 give {308, 308}.
        int[] dimensions = { v.getHeight() + (int) (2 * getResources().getDimension(R.dimen.overlay_outline_width)),
              v.getHeight() + (int) (2 * getResources().getDimension(R.dimen.overlay_outline_width)) };
        return dimensions;
    }

    public int getCurrentCarouselPosition() {
        // The pager's selected index, which also keys into the carousel items and saved photos.
        return mContainer.getViewPager().getCurrentItem();
    }

    /**
     * Sets the text for our left top and right top.
     * 
     * @param currentPosition
     */
    public void setTextViews(int currentPosition) {
        // Example: position 2 of 5 items gives the item's image name and "3 <text_of> 5".
        UpdateCarouselThumbTextEvent ev = new UpdateCarouselThumbTextEvent();
        ev.setCarouselThumbText((photoCaptureParameters.getCarouselItems().get(currentPosition)).getImageName());
        ev.setPositionText((currentPosition + 1) + " " + this.getString(R.string.text_of) + " "
              + photoCaptureParameters.getNumPhotos());
        // Posted rather than set directly, so whichever views listen on carouselTextEventBus
        // update their own text.
        CommonEventBus.carouselTextEventBus.post(ev);
    }

    /**
     * Retrieves a previously saved photo from the item as a byte[].
     * 
     * @param position The position of the image we are retrieving.
     * @return byte[] or null if none is found
     */
    private byte[] getSavedImage(int position) {
        // Returns null when the host is not CarouselCapable, so every slot then reads as empty.
        if (getActivity() instanceof CarouselCapable) {
            return ((CarouselCapable) getActivity()).retrieveSavedPhoto(position);
        } else {
            return null;
        }
    }

    /**
     * Builds one page per carousel item and, as the page-change listener, rescales pages while the
     * pager scrolls.
     */
    private class MyPagerAdapter extends PagerAdapter implements ViewPager.OnPageChangeListener {

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // The page is inflated without a parent and added to the container below.
            final LinearLayout layout = (LinearLayout) layoutInflater.inflate(R.layout.gallery_layout, null, false);
            final GalleryLayout galleryLayout = (GalleryLayout) layout.findViewById(R.id.galleryLayout);
            ImageView imageView = (ImageView) layout.findViewById(R.id.ivContent);
            TextView textView = (TextView) layout.findViewById(R.id.ivText);
            textView.setText((photoCaptureParameters.getCarouselItems().get(position)).getImageName());
            // Only the first page's label is made visible here; the others keep the visibility
            // from the layout.
            if (position == 0) {
                textView.setVisibility(View.VISIBLE);
            }

            // A saved photo takes the place of the item's placeholder thumbnail resource.
            byte[] image = getSavedImage(position);
            if (image != null) {
                imageView.setImageBitmap(BitmapFactory.decodeByteArray(image, 0, image.length));
            } else {
                log.i(LOG_TAG, "Image at position " + position + " was null when loading the carousel.");
                imageView.setImageResource((photoCaptureParameters.getCarouselItems().get(position)).getThumbNailId());
            }

            // Only the last page gets a click handler, which re-displays the saved photo at the
            // pager's current index when one exists.
            if (position == photoCaptureParameters.getNumPhotos() - 1) {
                imageView.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        byte[] rval = getSavedImage(mContainer.getViewPager().getCurrentItem());
                        if (rval != null) {
                            DisplayPictureEvent event = new DisplayPictureEvent();
                            event.setPictureData(BitmapFactory.decodeByteArray(rval, 0, rval.length));
                            CommonEventBus.cameraPreviewEventsBus.post(event);
                        }
                    }
                });
            }
            if (verticalOrientation) {
                TextView textViewTop = (TextView) layout.findViewById(R.id.ivText);
                textViewTop.setText((photoCaptureParameters.getCarouselItems().get(position)).getImageName());
            }

            // The Integer position tag is what findViewWithTag(position) matches elsewhere to find
            // this page.
            imageView.setTag(position);
            galleryLayout.setTag(position);

            // Rotate if required.
            if (verticalOrientation) {
                // Counter-rotates the page against the pager's 90 degree rotation.
                layout.setRotation(-90);
            }

            // The view added here is the same object returned and later removed in destroyItem,
            // which isViewFromObject depends on.
            container.addView(layout);
            return layout;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public int getCount() {
            // The page count always follows the parameters' photo count.
            return photoCaptureParameters.getNumPhotos();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            // Rescales around the pager's current item rather than the scrolled position: the
            // current page is full size and opaque, pages one to three away are shown at 0.7 scale
            // and 0.5 alpha.
            if (positionOffset >= 0f && positionOffset <= 1f) {
                // The current page is assumed to exist; the neighbours may be missing at either
                // end and are null-checked.
                GalleryLayout current = (GalleryLayout) mContainer.getViewPager().findViewWithTag(
                      mContainer.getViewPager().getCurrentItem());
                current.findViewById(R.id.ivText).setVisibility(View.VISIBLE);

                GalleryLayout previous = (GalleryLayout) mContainer.getViewPager().findViewWithTag(
                      mContainer.getViewPager().getCurrentItem() - 1);
                if (previous != null) {
                    previous.findViewById(R.id.ivText).setVisibility(View.INVISIBLE);
                }

                GalleryLayout next = (GalleryLayout) mContainer.getViewPager().findViewWithTag(
                      mContainer.getViewPager().getCurrentItem() + 1);
                if (next != null) {
                    next.findViewById(R.id.ivText).setVisibility(View.INVISIBLE);
                }

                GalleryLayout previous2 = (GalleryLayout) mContainer.getViewPager().findViewWithTag(
                      mContainer.getViewPager().getCurrentItem() - 2);
                GalleryLayout next2 = (GalleryLayout) mContainer.getViewPager().findViewWithTag(
                      mContainer.getViewPager().getCurrentItem() + 2);

                GalleryLayout previous3 = (GalleryLayout) mContainer.getViewPager().findViewWithTag(
                      mContainer.getViewPager().getCurrentItem() - 3);
                GalleryLayout next3 = (GalleryLayout) mContainer.getViewPager().findViewWithTag(
                      mContainer.getViewPager().getCurrentItem() + 3);

                resizeView(current, 1f, 1f);

                float scaleLevel1 = 0.7f;
                float alphaLevel1 = 0.5f;
                resizeView(previous, scaleLevel1, alphaLevel1);
                resizeView(next, scaleLevel1, alphaLevel1);

                resizeView(previous2, scaleLevel1, alphaLevel1);
                resizeView(next2, scaleLevel1, alphaLevel1);

                resizeView(previous3, scaleLevel1, alphaLevel1);
                resizeView(next3, scaleLevel1, alphaLevel1);
            }
        }

        @Override
        public void onPageSelected(int position) {
        }

        /**
         * Skips null views so neighbours missing at either end of the carousel are ignored.
         */
        private void resizeView(GalleryLayout galleryLayout, float zoomLevel, float alphaLevel) {
            if (galleryLayout != null) {
                galleryLayout.setScaleBoth(zoomLevel);
                galleryLayout.setAlpha(alphaLevel);
            }
        }

    }

    /**
     * Determines whether the page at the given position may be displayed.
     * 
     * @return true if the page may be displayed.
     */
    public boolean okToDisplayPage(int position) {
        // Always true at position 0, and also true when the previous slot has a photo or wizard
        // mode is off. Example: in wizard mode at position 3, with slot 2 empty and its skippable
        // flag "N", the result is false.
        if (position == 0) {
            // we don't care about display when viewing the first picture, or activity does
            return true;
        }

        int previousPictureIdx = position - 1;
        if (getSavedImage(previousPictureIdx) != null) {
            // we have a previous picture.
            return true;
        }

        if (photoCaptureParameters.isWizardMode()) {
            // Matches "y" regardless of case.
            if ("y".equalsIgnoreCase((photoCaptureParameters.getCarouselItems().get(previousPictureIdx)).getSkippableFlag())) {
                // the previous picture may be skipped.
                return true;
            }
        } else {
            return true;
        }
        return false;
    }

    /**
     * Determines if we've previously saved a photo at our current viewing position.
     * 
     * @return False if not, true if so.
     */
    public boolean photoAlreadySaved() {
        // Looks up the slot at the pager's current index through the host.
        return getSavedImage(mContainer.getViewPager().getCurrentItem()) != null;
    }

    public void onEventAsync(AsyncEvent asyncEvent) {
    };

    /**
     * When we are in wizard mode, or when retaking photos go to the active item.
     * 
     * @return int active carousel item.
     */
    private int getActiveItem() {

        // Starting at the item count means a carousel with every slot filled returns the count
        // itself.
        int activeItem = photoCaptureParameters.getNumPhotos();
        // find the first un-captured photo, if any.
        for (int i = 0; i < photoCaptureParameters.getNumPhotos(); i++) {
            byte[] image = getSavedImage(i);
            if (image == null) {
                if (verticalOrientation) {
                    // The first empty slot becomes active and has its item's help overlay turned
                    // on; this casts the host to QEPhotoCaptureLandscapeActivity.
                    activeItem = i;
                    ((QEPhotoCaptureLandscapeActivity) getActivity())
                          .getPhotoCaptureParameters().getCarouselItems().get(i).setAutoShowHelpOverlay(true);
                    break;
                } else {
                    // In landscape-layout mode the first empty slot triggers this exception, which
                    // onCreateView catches and logs.
                    throw new RuntimeException("Portrait mode no longer supported.");
                }
            }
        }
        return activeItem;

    }

    public void onEventBackgroundThread(BackgroundThreadEvent backgroundThreadEvent) {
    };

    /**
     * Does nothing when the host is not CarouselCapable.
     */
    public void resetRetakeFlags() {
        if (getActivity() instanceof CarouselCapable) {
            QERetakeHelper retakeHelper = ((CarouselCapable) getActivity()).getQERetakeHelper();
            retakeHelper.resetRetakeFlags();
        }
    }

}
