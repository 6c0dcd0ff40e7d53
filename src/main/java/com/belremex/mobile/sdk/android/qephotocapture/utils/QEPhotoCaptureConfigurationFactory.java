/*
 * Builds and holds the capture setup for a vehicle photo session. It reads parallel Android
 * resource arrays (item names, metadata, flags, overlay texts and per-vehicle image sets) and
 * checks that each array has one entry per item. It then turns them into CarouselItem objects,
 * stored both in a map keyed by id and, without omitted items, in the list given to one shared
 * PhotoCaptureParameters. Instances live in a static map by name and are reached through
 * getInstance, which can configure on first use. The vehicle type is one static value shared by
 * every instance, kept in SharedPreferences, and it picks which image arrays are read. Changes
 * made through setters and runtime overrides only apply at the next reconfigure, which omitItem,
 * undoOmitItem, setVehicleType and clearVehicleType can trigger.
 */
package com.belremex.mobile.sdk.android.qephotocapture.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;

import com.belremex.sdk.android.common.legacy.CarouselItem;
import com.belremex.sdk.android.common.legacy.OverlayParameters;
import com.belremex.sdk.android.common.legacy.PhotoCaptureParameters;
import com.belremex.sdk.android.domain.IMAGE_TYPE;
import com.belremex.sdk.android.qephotocapture.R;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.ListIterator;
import java.util.Map;

/**
 * Helper class which assist with the configuration of capture instances.  This 
 * enables different types of capture experiences by managing elements like 
 * which screens are displayed and in what order.
 */
public final class QEPhotoCaptureConfigurationFactory {    
    
    public static final String EXTRA_OVERLAY_HEADER = "com.belremex.mobile.sdk.android.qephotocapture.EXTRA_OVERLAY_HEADER";
    public static final String EXTRA_OVERLAY_TITLE = "com.belremex.mobile.sdk.android.qephotocapture.EXTRA_OVERLAY_TITLE";
    public static final String EXTRA_OVERLAY_DESCRIPTION = "com.belremex.mobile.sdk.android.qephotocapture.EXTRA_OVERLAY_DESCRIPTION";
    public static final String EXTRA_OVERLAY_IMAGE_ID = "com.belremex.mobile.sdk.android.qephotocapture.EXTRA_OVERLAY_IMAGE_ID";
    public static final String EXTRA_OVERLAY_MULTI_IMAGE_HELP = "com.belremex.mobile.sdk.android.qephotocatpure.EXTRA_OVERLAY_MULTI_IMAGE_HELP";
    public static final String EXTRA_OVERLAY_HIGHLIGHT_DIMENSIONS = "com.belremex.mobile.sdk.android.qephotocapture.EXTRA_OVERLAY_HIGHLIGHT_DIMENSIONS";
    public static final String EXTRA_OVERLAY_HIGHLIGHT_POS = "com.belremex.mobile.sdk.android.qephotocapture.EXTRA_OVERLAY_HIGHLIGHT_POS";
    public static final String EXTRA_OVERLAY_PREVIEW_DIMENSIONS = "com.belremex.mobile.sdk.android.qephotocapture.EXTRA_OVERLAY_PREVIEW_DIMENSIONS";
    public static final String EXTRA_OVERLAY_TOOLBAR_HEADER_STYLE = "com.belremex.mobile.sdk.android.qephotocapture.EXTRA_OVERLAY_TOOLBAR_HEADER_STYLE";
    
    /**
     * Vehicle kinds that pick the image arrays in reconfigure. toString gives the text stored in
     * SharedPreferences and matched when it is read back, which equals each constant's own name.
     */
    public enum VEHICLE_TYPE {
        CLASSIC("CLASSIC"), SEDAN("SEDAN"), SUV("SUV"), COUPE("COUPE"), HATCHBACK("HATCHBACK"), VAN("VAN"), WAGON("WAGON"), TRUCK("TRUCK");
        
        private final String name;
        
        private VEHICLE_TYPE(String s) {
            name = s;
        }
        
        public String toString() {
            return this.name;
        }
    };
    
    // Used for lookups in Android resources.
    private int multiImageHelp = R.array.multi_image_help;    
    /**
     * Default resource array ids read by reconfigure. The setters below replace them, and a new
     * value is only used when reconfigure runs again.
     */
    private int carouselItemNames = R.array.CarouselItemNames;
    private int autoShowHelpOverlayFlags = R.array.AutoShowHelpOverlayFlags;
    private int retakeEnabledFlags = R.array.RetakeEnabledFlags;
    private int skippableFlags = R.array.SkippableFlags;
    
    /**
     * Per-vehicle carousel thumbnail arrays, one entry per item in resource order. CLASSIC and the
     * no-vehicle fallback both reuse the sedan array.
     */
    private int carouselImagesCoupe = R.array.CarouselImagesCoupeLandscape;
    private int carouselImagesHatach = R.array.CarouselImagesHatchbackLandscape;
    private int carouselImagesSedan = R.array.CarouselImagesSedanLandscape;
    private int carouselImagesSUV = R.array.CarouselImagesSUVLandscape;
    private int carouselImagesVan = R.array.CarouselImagesVanLandscape;
    private int carouselImagesWagon = R.array.CarouselImagesWagonLandscape;
    private int carouselImagesTruck = R.array.CarouselImagestruckLandscape;
    
    /**
     * Per-item overlay text arrays, read by resource position; each must have as many entries as
     * the item names.
     */
    private int overlayHeaders = R.array.OverlayHeaders;
    private int overlayTitles = R.array.OverlayTitles;
    private int overlayDescriptions = R.array.OverlayDescriptions;
    
    /**
     * Per-vehicle overlay image arrays. CLASSIC reads the generic array instead of a
     * vehicle-specific one.
     */
    private int overlayImagesCoupe = R.array.OverlayImagesCoupeLandscape;
    private int overlayImagesHatchback = R.array.OverlayImagesHatchbackLandscape;
    private int overlayImagesSedan = R.array.OverlayImagesSedanLandscape;
    private int overlayImagesSUV = R.array.OverlayImagesSUVLandscape;
    private int overlayImagesVan = R.array.OverlayImagesVanLandscape;
    private int overlayImagesWagon = R.array.OverlayImagesWagonLandscape;
    private int overlayImagesTruck = R.array.OverlayImagesTruckLandscape;
    private int overlayImagesGeneric = R.array.OverlayImagesGeneric;
    
    // For camera
    private int camOverlayImagesCoupe = R.array.CamOverlayImagesCoupeLandscape;
    private int camOverlayImagesHatchback = R.array.CamOverlayImagesHatchbackLandscape;
    private int camOverlayImagesSedan = R.array.CamOverlayImagesSedanLandscape;
    private int camOverlayImagesSUV = R.array.CamOverlayImagesSUVLandscape;
    private int camOverlayImagesVan = R.array.CamOverlayImagesVanLandscape;
    private int camOverlayImagesWagon = R.array.CamOverlayImagesWagonLandscape;
    private int camOverlayImagesTruck = R.array.CamOverlayImagesTruckLandscape;
    /**
     * Only the CLASSIC case of reconfigure reads this array.
     */
    private int camOverlayImagesClassic = R.array.CamOverlayImagesClassicLandscape;
    
    /**
     * Per-item metadata arrays. Type strings are turned into IMAGE_TYPE values through
     * getImageType, which falls back to ADDITIONAL.
     */
    private int metaImageNames = R.array.meta_image_names;    
    private int metaImageAngles = R.array.meta_angles;
    private int metaImageTypes = R.array.meta_image_types;

    /**
     * String resources whose text is compared with "true", ignoring case, to set the two boolean
     * capture parameters.
     */
    private int wizardMode = R.string.PhotoCaptureConfiguration_WizardMode;
    private int helpOverlayToolbarTitleStyle = R.string.HelpOverlayToolbarTitleStyle;
    /**
     * itemOrder gives, for each resource position, the id that item takes. OmitItem holds one
     * "true"/"false" string per resource position. imageUploadOrder holds one int per item, copied
     * into that item's upload order.
     */
    private int itemOrder = R.array.itemOrder;
    private int omitItem = R.array.OmitItem;
    private int imageUploadOrder = R.array.imageUploadOrder;
    
    /**
     * Fixed by the first getInstance call for an identifier; later calls with other contexts do
     * not replace it.
     */
    private final Context context;
    /**
     * Set true only at the end of a reconfigure that built every item. While it is true, configure
     * does nothing.
     */
    private boolean configured;
    
    /**
     * Runtime overrides: zero or null means the matching resource array is used instead.
     */
    private int runtimeMultiImageHelp;
    private String[] runtimeProvidedSkippableFlags;
    private String[] runtimeProvidedAutoShowHelpOverlayFlags;
    private int[] runtimeProvidedItemOrder;
    /**
     * Omit flags indexed by resource position. When null they are loaded from the OmitItem array
     * and then kept, so changes from omitItem and undoOmitItem survive a reconfigure.
     */
    private boolean[] omitItemValues;
    
    // Access PhotoCaptureParameters through getPhotoCaptureParameters
    private final PhotoCaptureParameters photoCaptureParameters = new PhotoCaptureParameters();
    /**
     * Every built item keyed by id, omitted ones included. It is never cleared, so a rebuild
     * overwrites entries id by id.
     */
    private final Map<Integer, CarouselItem> carouselItemMap = new HashMap<Integer, CarouselItem>();
    
    /**
     * Named instances shared process-wide, guarded by the class lock in getInstance.
     */
    private static Map<String, QEPhotoCaptureConfigurationFactory> instances = new HashMap<String, QEPhotoCaptureConfigurationFactory>();
    /**
     * The most recently returned instance; the one-argument getInstance returns it in preference
     * to building or fetching DEFAULT.
     */
    private static QEPhotoCaptureConfigurationFactory lastInstance;
    /**
     * One vehicle type for every instance; null means it is not yet read or nothing valid is
     * stored.
     */
    private static QEPhotoCaptureConfigurationFactory.VEHICLE_TYPE vehicleType;
  
    /**
     * Used both as the SharedPreferences file name and as the key inside it.
     */
    private static String VEHICLE_TYPE_STRING = "VEHICLE_TYPE_STRING";
    private static String SHOW_VIN_SCAN_STRING = "SHOW_VIN_SCAN_STRING";
    
    /**
     * Creates a new instance for the given context.
     */
    private QEPhotoCaptureConfigurationFactory(final Context context) {
        this.context = context;
    }
    
    
    /**
     * If the static vehicle type is still null, it is read from SharedPreferences the same way
     * getVehicleType does, and an empty or unknown stored value leaves it null. After that,
     * lastInstance is returned whenever one exists, whatever context is passed, and otherwise the
     * configured DEFAULT instance is returned.
     */
    public static QEPhotoCaptureConfigurationFactory getInstance(final Context context) {
        
        if (vehicleType == null) {       	        
	        SharedPreferences prefs = context.getSharedPreferences(VEHICLE_TYPE_STRING, Context.MODE_PRIVATE);
	        String soredValue = prefs.getString(VEHICLE_TYPE_STRING, "");
	        if (soredValue.equals(VEHICLE_TYPE.CLASSIC.toString()))
	        	vehicleType = VEHICLE_TYPE.CLASSIC;
	        else if (soredValue.equals(VEHICLE_TYPE.SEDAN.toString()))
	        	vehicleType = VEHICLE_TYPE.SEDAN;
	        else if (soredValue.equals(VEHICLE_TYPE.SUV.toString()))
	        	vehicleType = VEHICLE_TYPE.SUV;
	        else if (soredValue.equals(VEHICLE_TYPE.COUPE.toString()))
	        	vehicleType = VEHICLE_TYPE.COUPE;
	        else if (soredValue.equals(VEHICLE_TYPE.HATCHBACK.toString()))
	        	vehicleType = VEHICLE_TYPE.HATCHBACK;
	        else if (soredValue.equals(VEHICLE_TYPE.VAN.toString()))
	        	vehicleType = VEHICLE_TYPE.VAN;
	        else if (soredValue.equals(VEHICLE_TYPE.WAGON.toString()))
	        	vehicleType = VEHICLE_TYPE.WAGON;
	        else if (soredValue.equals(VEHICLE_TYPE.TRUCK.toString()))
	        	vehicleType = VEHICLE_TYPE.TRUCK;
	        else
	        	vehicleType = null;
         }
        if(lastInstance != null)
        	return lastInstance;
        else
        	return getInstance(context, true);
    }
       
    /**
     * Shortcut for the instance named "DEFAULT".
     */
    public static QEPhotoCaptureConfigurationFactory getInstance(final Context context, final boolean easyStart) {
        return getInstance(context, easyStart, "DEFAULT");
    }
    
    /**
     * Gets a named instance of this factory.
     * 
     * @param context the context
     * @param easyStart set to true to configure the instance if it is not configured yet
     * @param identifier the name of the instance
     * @return the instance
     */
    public static QEPhotoCaptureConfigurationFactory getInstance(final Context context, final boolean easyStart, final String identifier) {
        
        QEPhotoCaptureConfigurationFactory result;
        
        // Synchronize on the class so that every caller shares one lock
        // for the static instance map and last-instance field
        synchronized (QEPhotoCaptureConfigurationFactory.class) {
            
            // The first call for an identifier creates the instance, and its context stays fixed
            // from then on.
            result = instances.get(identifier);
            
            if (result == null) {
                
                result = new QEPhotoCaptureConfigurationFactory(context);
                instances.put(identifier, result);
            }
            
            // With easyStart false the instance comes back unconfigured, so a caller can change
            // resource ids and overrides first and then call configure.
            if (easyStart && !result.isConfigured()) {
                result.configure();
            }
            
            // Every call here, with or without a new instance, makes the returned one the new
            // lastInstance.
            lastInstance = result;
            return result;
        }
    }
    
    public Context getContext() {
        return context;
    }
       
    public int getOverlayHeaders() {
        return overlayHeaders;
    }

    public QEPhotoCaptureConfigurationFactory setOverlayHeaders(final int overlayHeaders) {
        this.overlayHeaders = overlayHeaders;
        return this;
    }

    public int getOverlayTitles() {
        return overlayTitles;
    }

    public QEPhotoCaptureConfigurationFactory setOverlayTitles(final int overlayTitles) {
        this.overlayTitles = overlayTitles;
        return this;
    }

    public int getOverlayDescriptions() {
        return overlayDescriptions;
    }

    public QEPhotoCaptureConfigurationFactory setOverlayDescriptions(final int overlayDescriptions) {
        this.overlayDescriptions = overlayDescriptions;
        return this;
    }

    public int getOverlayImagesCoupe() {
        return overlayImagesCoupe;
    }
    
    public int getWizardMode() {
        return wizardMode;
    }

    public QEPhotoCaptureConfigurationFactory setWizardMode(final int wizardMode) {
        this.wizardMode = wizardMode;
        return this;
    }
    
    public int getHelpOverlayToolbarTitleStyle() {
        return helpOverlayToolbarTitleStyle;
    }

    public void setHelpOverlayToolbarTitleStyle(int helpOverlayToolbarTitleStyle) {
        this.helpOverlayToolbarTitleStyle = helpOverlayToolbarTitleStyle;
    }

    public int getItemOrder() {
        return itemOrder;
    }

    public void setItemOrder(final int itemOrder) {
        this.itemOrder = itemOrder;
    }

    public int getOmitItem() {
        return omitItem;
    }

    /**
     * Dropping the loaded flags makes the next reconfigure read them from the new array,
     * discarding earlier per-item changes.
     */
    public void setOmitItem(final int omitItem) {
        this.omitItem = omitItem;
        this.omitItemValues = null;
    }    
    
    public QEPhotoCaptureConfigurationFactory setImageUploadOrder(final int imageUploadOrder) {
        this.imageUploadOrder = imageUploadOrder;
        return this;
    }
    
    /**
     * A nonzero id replaces multi_image_help at the next reconfigure; zero falls back to the
     * default array.
     */
    public QEPhotoCaptureConfigurationFactory setMultiImageHelpArray(final int multiImageHelp) {
        this.runtimeMultiImageHelp = multiImageHelp;
        return this;
    }
    
    public QEPhotoCaptureConfigurationFactory setAutoShowHelpOverlayFlags(final int autoShowHelpOverlayFlags) {
        this.autoShowHelpOverlayFlags = autoShowHelpOverlayFlags;
        return this;
    }

    /**
     * Replaces the sedan carousel array, which the SEDAN case, the CLASSIC case and the no-vehicle
     * fallback all read.
     */
    public QEPhotoCaptureConfigurationFactory setCarouselImages(final int carouselImagesSedan) {
        this.carouselImagesSedan = carouselImagesSedan;
        return this;
    }

    public QEPhotoCaptureConfigurationFactory setCarouselItemNames(final int carouselItemNames) {
        this.carouselItemNames = carouselItemNames;
        return this;
    }

    public int getMetaImageNames() {
        return metaImageNames;
    }

    public void setMetaImageNames(final int metaImageNames) {
        this.metaImageNames = metaImageNames;
    }

    public int getMetaImageAngles() {
        return metaImageAngles;
    }

    public void setMetaImageAngles(final int metaImageAngles) {
        this.metaImageAngles = metaImageAngles;
    }

    public int getMetaImageTypes() {
        return metaImageTypes;
    }

    public void setMetaImageTypes(final int metaImageTypes) {
        this.metaImageTypes = metaImageTypes;
    }

    public int getCamOverlayImagesSedan() {
        return camOverlayImagesSedan;
    }

    public void setCamOverlayImagesSedan(final int camOverlayImagesSedan) {
        this.camOverlayImagesSedan = camOverlayImagesSedan;
    }

    public int getOverlayImagesSedan() {
        return overlayImagesSedan;
    }

    public void setOverlayImagesSedan(final int overlayImagesSedan) {
        this.overlayImagesSedan = overlayImagesSedan;
    }

    public int getCarouselImagesSedan() {
        return carouselImagesSedan;
    }

    public void setCarouselImagesSedan(final int carouselImagesSedan) {
        this.carouselImagesSedan = carouselImagesSedan;
    }

    public int getRetakeEnabledFlags() {
        return retakeEnabledFlags;
    }

    public void setRetakeEnabledFlags(final int retakeEnabledFlags) {
        this.retakeEnabledFlags = retakeEnabledFlags;
    }

    public int getSkippableFlags() {
        return skippableFlags;
    }

    public void setSkippableFlags(final int skippableFlags) {
        this.skippableFlags = skippableFlags;
    }

    public boolean isConfigured() {
        return configured;
    }

    public void setConfigured(final boolean configured) {
        this.configured = configured;
    }

    public PhotoCaptureParameters getPhotoCaptureParameters() {
        return photoCaptureParameters;
    }

    public QEPhotoCaptureConfigurationFactory setOverlayImagesCoupe(final int overlayImagesCoupe) {
        this.overlayImagesCoupe = overlayImagesCoupe;
        return this;
    }

    /**
     * Looks up by display id, so omitted items are found too; returns null before configuration or
     * for an unknown id.
     */
    public CarouselItem getCarouselItemById(final int id) {
        return carouselItemMap.get(id);
    }
    
    /**
     * Values of the id map, which include omitted items, unlike the carousel list in the capture
     * parameters.
     */
    public Collection<CarouselItem> getAllConfiguredCarouselItems() {
        return carouselItemMap.values();
    }
    
    /**
     * Each override array must have one entry per item or reconfigure throws; null restores the
     * resource array.
     */
    public void setRuntimeProvidedSkippableFlags(final String[] runtimeProvidedSkippableFlags) {
        this.runtimeProvidedSkippableFlags = runtimeProvidedSkippableFlags;
    }
    
    public void setRuntimeProvidedAutoShowHelpOverlayFlags(final String[] runtimeProvidedAutoShowHelpOverlayFlags) {
        this.runtimeProvidedAutoShowHelpOverlayFlags = runtimeProvidedAutoShowHelpOverlayFlags;
    }

    /**
     * Must be a permutation of 0 to n-1 for n items; sourceIndexOf also reads it.
     */
    public void setRuntimeProvidedItemOrder(final int[] runtimeProvidedItemOrder) {
        this.runtimeProvidedItemOrder = runtimeProvidedItemOrder;
    }

    /**
     * Indexed by resource position, not by id. The array is kept as given and later written by
     * omitItem and undoOmitItem.
     */
    public void setRuntimeOmitFlags(final boolean[] omitItemValues) {
        this.omitItemValues = omitItemValues;
    }

    /**
     * Configures the factory.
     */
    public void configure() {
        
        // Only the first successful build runs through here; call reconfigure to rebuild after
        // changing settings.
        if (configured) {
            return;
        }
        
        reconfigure();
    }
    
    /**
     * This triggers the global configuration to reconfigure.
     */
    public void reconfigure() {

        // A runtime array id, when set, replaces the default multi-image help array for this
        // build.
        TypedArray multiImageHelpArray;
        
        if(runtimeMultiImageHelp != 0)
        	multiImageHelpArray = context.getResources().obtainTypedArray(runtimeMultiImageHelp);
        else
        	multiImageHelpArray = context.getResources().obtainTypedArray(multiImageHelp);

        TypedArray arrayTrans;
        TypedArray arrayPhotos;
        TypedArray helpOverlayTrans;
        // Each vehicle type reads its own three arrays. CLASSIC pairs the sedan thumbnails with
        // the generic overlay images and its own camera overlay array.
        if(this.getVehicleType() != null)
        	switch(getVehicleType()) {
	    		case COUPE: 
	    			arrayTrans = context.getResources().obtainTypedArray(this.carouselImagesCoupe);
	    			arrayPhotos = context.getResources().obtainTypedArray(this.overlayImagesCoupe);
	    			helpOverlayTrans = context.getResources().obtainTypedArray(this.camOverlayImagesCoupe);
	    			break;
	    		case HATCHBACK:
	    			arrayTrans = context.getResources().obtainTypedArray(this.carouselImagesHatach);
	    			arrayPhotos = context.getResources().obtainTypedArray(this.overlayImagesHatchback);
	    			helpOverlayTrans = context.getResources().obtainTypedArray(this.camOverlayImagesHatchback);
	    			break;
	    		case SEDAN:
	    			arrayTrans = context.getResources().obtainTypedArray(this.carouselImagesSedan);
	    			arrayPhotos = context.getResources().obtainTypedArray(this.overlayImagesSedan);
	    			helpOverlayTrans = context.getResources().obtainTypedArray(this.camOverlayImagesSedan);
	    			break;
	    		case SUV:
	    			arrayTrans = context.getResources().obtainTypedArray(this.carouselImagesSUV);
	    			arrayPhotos = context.getResources().obtainTypedArray(this.overlayImagesSUV);
	    			helpOverlayTrans = context.getResources().obtainTypedArray(this.camOverlayImagesSUV);
	    			break;
	    		case VAN:
	    			arrayTrans = context.getResources().obtainTypedArray(this.carouselImagesVan);
	    			arrayPhotos = context.getResources().obtainTypedArray(this.overlayImagesVan);
	    			helpOverlayTrans = context.getResources().obtainTypedArray(this.camOverlayImagesVan);
	    			break;
	    		case WAGON:
	    			arrayTrans = context.getResources().obtainTypedArray(this.carouselImagesWagon);
	    			arrayPhotos = context.getResources().obtainTypedArray(this.overlayImagesWagon);
	    			helpOverlayTrans = context.getResources().obtainTypedArray(this.camOverlayImagesWagon);
	    			break;
	    		case TRUCK:
	    			arrayTrans = context.getResources().obtainTypedArray(this.carouselImagesTruck);
	    			arrayPhotos = context.getResources().obtainTypedArray(this.overlayImagesTruck);
	    			helpOverlayTrans = context.getResources().obtainTypedArray(this.camOverlayImagesTruck);
	    			break;
	    		case CLASSIC:
	    			arrayTrans = context.getResources().obtainTypedArray(this.carouselImagesSedan);
	    			arrayPhotos = context.getResources().obtainTypedArray(this.overlayImagesGeneric);
	    			helpOverlayTrans = context.getResources().obtainTypedArray(this.camOverlayImagesClassic);
	    			break;
	    		default:
	    			arrayTrans = context.getResources().obtainTypedArray(this.carouselImagesSedan);
	    			arrayPhotos = context.getResources().obtainTypedArray(this.overlayImagesSedan);
	    			helpOverlayTrans = context.getResources().obtainTypedArray(this.camOverlayImagesSedan);
	    			break;
    	} else {
    		arrayTrans = context.getResources().obtainTypedArray(this.carouselImagesSedan);
			arrayPhotos = context.getResources().obtainTypedArray(this.overlayImagesSedan);
			helpOverlayTrans = context.getResources().obtainTypedArray(this.camOverlayImagesSedan);
			setVehicleType(VEHICLE_TYPE.SEDAN);
    	}       

        // The TypedArrays opened above are recycled in the finally block whether the build
        // succeeds or a check throws. A throw leaves configured and the carousel list as they
        // were.
        try {
            
            final ArrayList<CarouselItem> carouselItems = new ArrayList<CarouselItem>();
            photoCaptureParameters.setWizardMode("true".equalsIgnoreCase(context.getString(wizardMode)));
            photoCaptureParameters.setHelpOverlayToolbarTitleStyle("true".equalsIgnoreCase(context.getString(helpOverlayToolbarTitleStyle)));
                                                
            /*
             * The carousel list is filled below and handed over once every item is built; items
             * flagged as omitted are left out of it but still kept in the carousel item map.
             */

            final int[] order = this.runtimeProvidedItemOrder != null ? 
                            this.runtimeProvidedItemOrder : context.getResources().getIntArray(this.itemOrder);

            // The upload order has no runtime override and is read fresh on every rebuild.
            final int[] uploadOrder = context.getResources().getIntArray(imageUploadOrder);
            
            // Boolean.valueOf gives true only for "true" in any case, so any other text means the
            // item is not omitted.
            if(this.omitItemValues == null) {
                final String[] omitItem = context.getResources().getStringArray(this.omitItem);
                omitItemValues = new boolean[omitItem.length];
                for(int i = 0; i < omitItem.length; i++) {
                    omitItemValues[i] = Boolean.valueOf(omitItem[i]); 
                }
            }
            
            final String[] itemName = context.getResources().getStringArray(this.carouselItemNames);
            // Runtime overrides replace the auto-show and skippable arrays whole; retake flags
            // always come from resources.
            final String[] autoShow = this.runtimeProvidedAutoShowHelpOverlayFlags != null ?
                            this.runtimeProvidedAutoShowHelpOverlayFlags : 
                                context.getResources().getStringArray(this.autoShowHelpOverlayFlags);
            
            final String[] retakeFlags = context.getResources().getStringArray(this.retakeEnabledFlags);
            final String[] skippableFlags = this.runtimeProvidedSkippableFlags != null ? 
                            this.runtimeProvidedSkippableFlags :
                            context.getResources().getStringArray(this.skippableFlags);
            
            final String[] descriptions = context.getResources().getStringArray(this.overlayDescriptions);
            final String[] headers = context.getResources().getStringArray(this.overlayHeaders);    
            final String[] titles = context.getResources().getStringArray(this.overlayTitles);
            
            final String[] metaNames = context.getResources().getStringArray(this.metaImageNames);
            final String[] metaAngles = context.getResources().getStringArray(this.metaImageAngles);
            final String[] metaTypes = context.getResources().getStringArray(this.metaImageTypes);
            
            // Every per-item array must match the item-name count, and the first mismatch throws
            // with the resource's name. The order array is not checked here.
            if (itemName == null || itemName.length == 0) {
                throw new IllegalStateException("QEPhotoCaptureConfigurationFactory->CarouselItemNames not specified!");
            }

            if (metaNames == null || metaNames.length != itemName.length) {
                throw new IllegalStateException("QEPhotoCaptureConfigurationFactory->meta_image_names mis-configuration!");
            }

            if (metaAngles == null || metaAngles.length != itemName.length) {
                throw new IllegalStateException("QEPhotoCaptureConfigurationFactory->meta_angles mis-configuration!");
            }

            if (metaTypes == null || metaTypes.length != itemName.length) {
                throw new IllegalStateException("QEPhotoCaptureConfigurationFactory->meta_image_types mis-configuration!");
            }
                        
            if (uploadOrder == null || uploadOrder.length != itemName.length) {
                throw new IllegalStateException("QEPhotoCaptureConfigurationFactory->ImageUploadOrder mis-configuration!");
            }
            
            if (omitItemValues == null || omitItemValues.length != itemName.length) {
                throw new IllegalStateException("QEPhotoCaptureConfigurationFactory->OmitItem mis-configuration!");
            }
            
            if (autoShow == null || autoShow.length != itemName.length) {
                throw new IllegalStateException("QEPhotoCaptureConfigurationFactory->AutoShowHelpOverlayFlags mis-configuration!");
            }
            
            if (retakeFlags == null || retakeFlags.length != itemName.length) {
                throw new IllegalStateException("QEPhotoCaptureConfigurationFactory->RetakeEnabledFlags mis-configuration!");
            }
            
            if (skippableFlags == null || skippableFlags.length != itemName.length) {
                throw new IllegalStateException("QEPhotoCaptureConfigurationFactory->SkippableFlags mis-configuration!");
            }
            
            if (headers == null || headers.length != itemName.length) {
                throw new IllegalStateException("QEPhotoCaptureConfigurationFactory->OverlayHeaders mis-configuration!");
            }

            if (titles == null || titles.length != itemName.length) {
                throw new IllegalStateException("QEPhotoCaptureConfigurationFactory->OverlayTitles mis-configuration!");
            }
            
            if (descriptions == null || descriptions.length != itemName.length) {
                throw new IllegalStateException("QEPhotoCaptureConfigurationFactory->OverlayDescriptions mis-configuration!");
            }

            // TypedArray length counts entries, so the vehicle image arrays follow the same
            // one-entry-per-item rule.
            if (arrayTrans == null || arrayTrans.length() != itemName.length) {
                throw new IllegalStateException("QEPhotoCaptureConfigurationFactory->CarouselImages mis-configuration!");
            }
        
            if (arrayPhotos == null || arrayPhotos.length() != itemName.length) {
                throw new IllegalStateException("QEPhotoCaptureConfigurationFactory->OverlayImages mis-configuration!");
            }
            
            if (helpOverlayTrans == null || helpOverlayTrans.length() != itemName.length) {
                throw new IllegalStateException("QEPhotoCaptureConfigurationFactory->CamOverlayImages mis-configuration!");
            }
            
            if (multiImageHelpArray == null || multiImageHelpArray.length() != itemName.length) {
                throw new IllegalStateException("QEPhotoCaptureConfigurationFactory->multi_image_help mis-configuration!");
            }
                        
            // Maps each id to the resource position whose data it takes. With order {2, 0, 1}, id
            // 0 reads position 1, id 1 reads position 2 and id 2 reads position 0.
            final int[] reMappedIndecies = this.createLookup(order);
            
            // Items are built in id order, so the carousel list comes out sorted by id. The id is
            // the loop index, not the resource position.
            for (int i = 0; i < itemName.length; i++) {
                
                final CarouselItem item = new CarouselItem();
                item.setId(i);
                item.setMetaName(metaNames[reMappedIndecies[i]]);
                item.setMetaAngle(metaAngles[reMappedIndecies[i]]);
                item.setMetaType(getImageType(metaTypes[reMappedIndecies[i]]));
                item.setImageName(itemName[reMappedIndecies[i]]);
                // An entry with no resource falls back to the ab_help drawable; the overlay and
                // camera images below do the same.
                item.setThumbNailId(arrayTrans.getResourceId(reMappedIndecies[i], R.drawable.ab_help));
                item.setAutoShowHelpOverlay("true".equalsIgnoreCase(autoShow[reMappedIndecies[i]]));
                item.setUploadOrder(uploadOrder[reMappedIndecies[i]]);
                // Retake and skippable flags are passed on as raw strings, unlike auto-show, which
                // is compared with "true".
                item.setRetakeEnabledFlag(retakeFlags[reMappedIndecies[i]]);
                item.setSkippableFlag(skippableFlags[reMappedIndecies[i]]);
                
                final OverlayParameters overlayParameters = new OverlayParameters();
                // Each entry may point to a nested array of drawables. Zero means no multi-image
                // help, and the overlay field is then left unset.
                final int multiImageId = multiImageHelpArray.getResourceId(reMappedIndecies[i], 0);
                if(multiImageId != 0) {
                	final TypedArray multiImageHelps = context.getResources().obtainTypedArray(multiImageId);
                	overlayParameters.setMultiImageHelpDrawables(getIntArr(multiImageHelps));
                	multiImageHelps.recycle();
                }
                overlayParameters.setHeader(headers[reMappedIndecies[i]]);
                overlayParameters.setTitle(titles[reMappedIndecies[i]]);
                overlayParameters.setDescription(descriptions[reMappedIndecies[i]]);
            
                //add the overlay image ID to the overlay parameters
                overlayParameters.setImageId(arrayPhotos.getResourceId(reMappedIndecies[i], R.drawable.ab_help));
                
                //add the cam overlay image ID to the overlay parameters
                overlayParameters.setCamOverlayImageId(helpOverlayTrans.getResourceId(reMappedIndecies[i], R.drawable.ab_help));
                
                //add overlay param to the carousel item
                item.setOverlayParameters(overlayParameters);
                // Omitted items still go into the map so they can be looked up by id; only the
                // list leaves them out.
                carouselItemMap.put(item.getId(), item);
                
                // The omit flag is read at the resource position, matching how omitItem and
                // undoOmitItem store it.
                if (!omitItemValues[reMappedIndecies[i]]) {
                    carouselItems.add(item);
                }
            }
            
            // The list is handed over only after every item is built, and configured is set last.
            photoCaptureParameters.setCarouselItems(carouselItems);
            this.configured = true;
            
        }
        finally {
        	arrayTrans.recycle();
        	arrayPhotos.recycle();
        	helpOverlayTrans.recycle();
        	multiImageHelpArray.recycle();
        }
    }
    
    /**
     * Copies each entry's resource id, with 0 where an entry has none; returns null for a null
     * array.
     */
    private int[] getIntArr(TypedArray typedArray) {
    	if(typedArray != null) {
    	int[] idArr = new int[typedArray.length()];
    		for(int i = 0; i < typedArray.length(); i++) {
    			idArr[i] = typedArray.getResourceId(i, 0);
    		}
    		return idArr;
    	} else {
    		return null;
    	}
    }
    
    /**
     * getValue with resolveRefs true follows the alias chain to the final resource, and that
     * resource's id is then loaded as a drawable.
     */
    public static Drawable resolveDrawableAlias(Context context, int aliasId) {
        final TypedValue v = new TypedValue();
        context.getResources().getValue(aliasId, v, true);
        return context.getResources().getDrawable(v.resourceId);
    }
    
    /**
     * Returns the shared cached type and only reads SharedPreferences while it is null. A stored
     * value matching no constant gives null, which reconfigure treats as sedan.
     */
    public QEPhotoCaptureConfigurationFactory.VEHICLE_TYPE getVehicleType()
    {
    	if (vehicleType != null) {
    		return vehicleType;
    	}
    	    	
        SharedPreferences prefs = context.getSharedPreferences(VEHICLE_TYPE_STRING, Context.MODE_PRIVATE);
        String soredValue = prefs.getString(VEHICLE_TYPE_STRING, "");
        if (soredValue.equals(QEPhotoCaptureConfigurationFactory.VEHICLE_TYPE.CLASSIC.toString()))
        	vehicleType = QEPhotoCaptureConfigurationFactory.VEHICLE_TYPE.CLASSIC;
        else if (soredValue.equals(QEPhotoCaptureConfigurationFactory.VEHICLE_TYPE.SEDAN.toString()))
        	vehicleType = QEPhotoCaptureConfigurationFactory.VEHICLE_TYPE.SEDAN;
        else if (soredValue.equals(QEPhotoCaptureConfigurationFactory.VEHICLE_TYPE.SUV.toString()))
        	vehicleType = QEPhotoCaptureConfigurationFactory.VEHICLE_TYPE.SUV;
        else if (soredValue.equals(QEPhotoCaptureConfigurationFactory.VEHICLE_TYPE.COUPE.toString()))
        	vehicleType = QEPhotoCaptureConfigurationFactory.VEHICLE_TYPE.COUPE;
        else if (soredValue.equals(QEPhotoCaptureConfigurationFactory.VEHICLE_TYPE.HATCHBACK.toString()))
        	vehicleType = QEPhotoCaptureConfigurationFactory.VEHICLE_TYPE.HATCHBACK;
        else if (soredValue.equals(QEPhotoCaptureConfigurationFactory.VEHICLE_TYPE.VAN.toString()))
        	vehicleType = QEPhotoCaptureConfigurationFactory.VEHICLE_TYPE.VAN;
        else if (soredValue.equals(QEPhotoCaptureConfigurationFactory.VEHICLE_TYPE.WAGON.toString()))
        	vehicleType = QEPhotoCaptureConfigurationFactory.VEHICLE_TYPE.WAGON;
        else if (soredValue.equals(QEPhotoCaptureConfigurationFactory.VEHICLE_TYPE.TRUCK.toString()))
        	vehicleType = QEPhotoCaptureConfigurationFactory.VEHICLE_TYPE.TRUCK;
        else
        	vehicleType = null;
    	
        return vehicleType;
    }
  
    /**
     * The argument must not be null, since its text is stored. commit writes to storage before the
     * rebuild. The new type is shared by every instance, but only this one is rebuilt.
     */
    public void setVehicleType(QEPhotoCaptureConfigurationFactory.VEHICLE_TYPE vehicleType) {   	
        QEPhotoCaptureConfigurationFactory.vehicleType = vehicleType;
        SharedPreferences prefs = context.getSharedPreferences(VEHICLE_TYPE_STRING, Context.MODE_PRIVATE);
    	SharedPreferences.Editor edit = prefs.edit();
        edit.putString(VEHICLE_TYPE_STRING, vehicleType.toString());
        edit.commit();
    	this.reconfigure();
    }
    
    /**
     * Storing null for the key removes it, so getVehicleType then finds nothing. The reconfigure
     * that follows falls back to sedan and stores SEDAN again.
     */
    public void clearVehicleType() {
        QEPhotoCaptureConfigurationFactory.vehicleType = null;
        SharedPreferences prefs = context.getSharedPreferences(VEHICLE_TYPE_STRING, Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = prefs.edit();
        edit.putString(VEHICLE_TYPE_STRING, null);
        edit.commit();
        this.reconfigure();
    }
 
    /**
     * Omits the item with the given id.  It is removed from the carousel list, or the
     * factory is reconfigured if it isn't in that list.
     * 
     * @param index the id of the item to omit
     */
    public void omitItem(final int index) {
        // Needs a configured factory, since the flags array is read directly. The id is first
        // turned into its resource position.
        final int source = sourceIndexOf(index);
        final boolean change = this.omitItemValues[source] == false;
        this.omitItemValues[source] = true; 
        // If the item was already omitted nothing more happens. Otherwise the first list item with
        // this id is removed, and the whole setup is rebuilt only when no such item is found.
        if(change) {
            boolean found = false;
            if(this.photoCaptureParameters.getCarouselItems() != null) {
                final ListIterator<CarouselItem> listIterator = this.photoCaptureParameters.getCarouselItems().listIterator();
                while(listIterator.hasNext()) {
                    if(listIterator.next().getId() == index) {
                        found = true;
                        listIterator.remove();
                        break;
                    }
                }
            }
            if(!found) {
                reconfigure();
            }
            
        }
    }
    
    /**
     * Clears the flag at the item's resource position. If it was set, a rebuild puts the item back
     * into the list at its id position.
     */
    public void undoOmitItem(final int index) {
        final int source = sourceIndexOf(index);
        final boolean change = this.omitItemValues[source];
        this.omitItemValues[source] = false;
        if(change) {
            reconfigure();
        }
    }
    
    /**
     * Takes a resource position, as stored in the flags array, not a display id; the two differ
     * when the order is not the identity.
     */
    public boolean isOmitted(final int i) {
        return this.omitItemValues[i];
    }

    /**
     * Inverts the order array: order[i] is the id for resource position i, so the result at that
     * id is i. Each value from 0 to length-1 must appear once; a value out of range throws, and a
     * repeated value leaves some id at 0.
     */
    private int[] createLookup(final int[] order) {
        final int[] reMappedIndecies = new int[order.length];
        for (int i = 0; i < order.length; i++) {
            reMappedIndecies[order[i]] = i;
        }
        return reMappedIndecies;
    }

    /**
     * Reads the order again, runtime override first, and inverts it to find one id's resource
     * position.
     */
    private int sourceIndexOf(final int id) {
        final int[] order = this.runtimeProvidedItemOrder != null ?
                        this.runtimeProvidedItemOrder : context.getResources().getIntArray(this.itemOrder);
        return createLookup(order)[id];
    }

    /**
     * valueOf needs the exact constant name, case included. Catching Throwable maps both an
     * unknown name and null to ADDITIONAL.
     */
    private static IMAGE_TYPE getImageType(final String associateImageType) {
    	try {
    		return IMAGE_TYPE.valueOf(associateImageType);
    	} catch(final Throwable t) {
    		return IMAGE_TYPE.ADDITIONAL;
    	}
    }

}
