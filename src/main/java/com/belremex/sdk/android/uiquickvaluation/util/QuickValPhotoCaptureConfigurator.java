/*
 * Prepares the photo-capture factory for each set of condition photos (exterior, driver side,
 * passenger side, interior, and interior with a third row) and builds the keys those photos, their
 * comments, equipment options and odometer data are saved under. Each configure method loads the
 * saved QvConfiguration, publishes the scoped collection key through RunTimeVariableProvider, and
 * takes the factory instance named by a fixed constant. It then sets omit, skippable and
 * help-overlay flags from the server configuration if one loaded, or from resource arrays if not,
 * and finally applies the resource arrays common to both paths. The count methods rerun a
 * configure method and then read the resulting carousel items.
 */
package com.belremex.sdk.android.uiquickvaluation.util;

import android.content.Context;

import com.belremex.mobile.sdk.android.qephotocapture.utils.QEPhotoCaptureConfigurationFactory;
import com.belremex.sdk.android.common.provider.RunTimeVariableProvider;
import com.belremex.sdk.android.domain.appconfig.qv.AvailablePhoto;
import com.belremex.sdk.android.domain.appconfig.qv.ConditionPhotos;
import com.belremex.sdk.android.domain.appconfig.qv.QvConfiguration;
import com.belremex.sdk.android.services.data.DataService;
import com.belremex.sdk.android.uiquickvaluation.R;

import java.util.List;

/**
 * All members are static, and the only state kept in this class is the odometer flag; each
 * configure call changes state held by the factory instances and by RunTimeVariableProvider
 * instead.
 */
public class QuickValPhotoCaptureConfigurator {

    private static final String TAG = "QuickValPhotoCaptureCon";

    /**
     * These four names are used in two ways. Unscoped, each is the configuration name passed to
     * QEPhotoCaptureConfigurationFactory.getInstance. When salvorPcModeEnabled returns false, each
     * also becomes the suffix of the scoped collection key built by generateKey.
     */
    public static final String KEY_CONDITION_EXTERIOR_PC_CONFIG = "KEY_CONDITION_EXTERIOR_PC_CONFIG";
    public static final String KEY_CONDITION_DRIVER_SIDE_PC_CONFIG = "KEY_CONDITION_DRIVER_SIDE_PC_CONFIG";
    public static final String KEY_CONDITION_PASS_SIDE_PC_CONFIG = "KEY_CONDITION_PASS_SIDE_PC_CONFIG";
    public static final String KEY_CONDITION_INTERIOR_PC_CONFIG = "KEY_CONDITION_INTERIOR_PC_CONFIG";

    /**
     * Used only for key generation; unlike the condition constants, no configure method here names
     * a factory instance after it.
     */
    public static final String KEY_ADDITIONAL_PHOTOS = "KEY_ADDITIONAL_PHOTOS";
    /**
     * Database keys for equipment options and the odometer. They are always scoped by generateKey
     * whatever salvorPcModeEnabled returns, because getOptionKey and getOdometerKey skip that
     * check.
     */
    public static final String DB_KEY_EQUIPMENT_OPTION= "DB_KEY_EQUIPMENT_OPTION";
    public static final String DB_KEY_ODOMETER= "DB_KEY_ODOMETER";

    /**
     * Appended by getCommentsKeyForCollection, so a collection's comments get a key of their own
     * that still starts with the collection key.
     */
    public static final String KEY_SUFFIX_COMMENT = "_COMMENT";

    /**
     * Static, so one value is shared by every caller in the process; it starts false, and nothing
     * in this class changes it except setOdometerNotVisible.
     */
    private static boolean odometerNotVisible = false;

    public static boolean isOdometerNotVisible() {
        return odometerNotVisible;
    }

    public static void setOdometerNotVisible(boolean odometerNotVisible) {
        QuickValPhotoCaptureConfigurator.odometerNotVisible = odometerNotVisible;
    }

    /**
     * Use this when saving comments for a given collection
     * @param collectionKey   Collection key required to determine the key to use when saving comments
     */
    public static String getCommentsKeyForCollection(final String collectionKey) {

        // Guarding null matters here, because string concatenation would otherwise turn a null key
        // into the literal "null_COMMENT".
        if (collectionKey == null) return null;

        // Example: "ABC_KEY_ADDITIONAL_PHOTOS" becomes "ABC_KEY_ADDITIONAL_PHOTOS_COMMENT".
        // Passing an already-suffixed key appends the suffix a second time, because nothing checks
        // for it.
        return collectionKey + KEY_SUFFIX_COMMENT;
    }

    /**
     * Returns the SDK PhotoCollection key for Condition Exterior photos
     * based on the current initial collection key
     */
    public static String getCondExtKey(final Context context) {
        // With salvor PC mode off, the key is built here from the initial collection key and this
        // class's constant; with it on, SalvorDataUtil supplies the key and the constant is not
        // used. The four getters below repeat the same branch for their own constants.
        if (!SalvorDataUtil.salvorPcModeEnabled(context)) {
            //modify the key
            return generateKey(context, KEY_CONDITION_EXTERIOR_PC_CONFIG);
        }
        return SalvorDataUtil.getCondExtKey(context);
    }

    /**
     * Returns the SDK PhotoCollection key for Condition Driver Side photos
     * based on the current initial collection key
     */
    public static String getCondDrSideKey(final Context context) {
        if (!SalvorDataUtil.salvorPcModeEnabled(context)) {
            //modify the key
            return generateKey(context, KEY_CONDITION_DRIVER_SIDE_PC_CONFIG);
        }
        return SalvorDataUtil.getCondDrSideKey(context);
    }

    /**
     * Returns the SDK PhotoCollection key for Condition Passenger Side photos
     * based on the current initial collection key
     */
    public static String getCondPassSideKey(final Context context) {
        if (!SalvorDataUtil.salvorPcModeEnabled(context)) {
            //modify the key
            return generateKey(context, KEY_CONDITION_PASS_SIDE_PC_CONFIG);
        }
        return SalvorDataUtil.getCondPassSideKey(context);
    }

    /**
     * Returns the SDK PhotoCollection key for Condition Interior photos
     * based on the current initial collection key
     */
    public static String getCondIntKey(final Context context) {
        if (!SalvorDataUtil.salvorPcModeEnabled(context)) {
            //modify the key
            return generateKey(context, KEY_CONDITION_INTERIOR_PC_CONFIG);
        }
        return SalvorDataUtil.getCondIntKey(context);
    }

    /**
     * Returns the SDK PhotoCollection key for Additional Photos
     * based on the current initial collection key
     */
    public static String getAdditionalKey(final Context context) {
        // Follows the same rule as the condition getters, even though no configure method in this
        // class uses the additional-photos key.
        if (!SalvorDataUtil.salvorPcModeEnabled(context)) {
            //modify the key
            return generateKey(context, KEY_ADDITIONAL_PHOTOS);
        }
        return SalvorDataUtil.getAdditionalKey(context);
    }

    /**
     * Unlike the photo collection getters, this and getOdometerKey ignore salvor PC mode and
     * always go through generateKey.
     */
    public static String getOptionKey(final Context context){
        return generateKey(context, DB_KEY_EQUIPMENT_OPTION);
    }

    public static String getOdometerKey(final Context context){
        return generateKey(context, DB_KEY_ODOMETER);
    }

    /**
     * Prefixes the key with the stored initial collection key and an underscore. For example,
     * initial key "ABC" and KEY_CONDITION_INTERIOR_PC_CONFIG give
     * "ABC_KEY_CONDITION_INTERIOR_PC_CONFIG". With no stored key the constant is returned
     * unchanged, so keys for different collections only differ while an initial key is set.
     */
    protected static String generateKey(Context context, String key) {
        String claimAssignmentKey = QvUserPreferencesUtil.getInitialCollectionKey(context);
        if(QvUserPreferencesUtil.getInitialCollectionKey(context) == null){
            return key;
        }
        return combineKeys(claimAssignmentKey, key);
    }

    /**
     * The two parts are joined by a single underscore with no escaping, so the result cannot be
     * split back into its two parts if either part itself contains an underscore.
     */
    private static String combineKeys(String claimAssignmentKey, String key) {
        return claimAssignmentKey + "_" + key;
    }

    /**
     * Any exception from DataService or QvDataUtil is printed and swallowed, leaving null. Every
     * configure method treats null as having no server configuration and falls back to the
     * resource flag arrays.
     */
    private static QvConfiguration getSavedConfing(final Context context) {
        QvConfiguration qvConfiguration = null;

        try {
            qvConfiguration = QvDataUtil.getQvConfiguration(DataService.getInstance(context));
        } catch (Exception e) {
            e.printStackTrace();
        }

        return qvConfiguration;
    }

    /**
     * The saved configuration is read first, then the scoped key is published, then the factory
     * named KEY_CONDITION_EXTERIOR_PC_CONFIG is filled in. Item names and retake flags always come
     * from resources, while the omit, skippable and help-overlay settings depend on the branch.
     */
    public static void configureConditionExterior(Context context) {

        final QvConfiguration qvConfiguration = getSavedConfing(context);

        String key = getCondExtKey(context);
        // The scoped key goes to RunTimeVariableProvider, while the factory below is named by the
        // unscoped constant. The factory configuration name is therefore the same for every
        // collection, and only the published image collection key changes with the initial
        // collection key.
        RunTimeVariableProvider.setImageCollectionKey(key);
        QEPhotoCaptureConfigurationFactory photoCaptureConfigurationFactory = QEPhotoCaptureConfigurationFactory.getInstance(context, false, KEY_CONDITION_EXTERIOR_PC_CONFIG);
        photoCaptureConfigurationFactory.setCarouselItemNames(R.array.CarouselItemNamesConditionExterior);
        photoCaptureConfigurationFactory.setRetakeEnabledFlags(R.array.RetakeEnabledFlagsConditionExterior);

        if (qvConfiguration != null) {

            // The order-default array is the reference item list that QvServerConfigUtil pairs
            // with the server's available photos to build the flag arrays passed to the runtime
            // setters below.
            final String[] orderDefault = context.getResources().getStringArray(R.array.ExteriorOrderDefaultWithServerConfigKey);
            final ConditionPhotos conditionPhotos = qvConfiguration.getConditionPhotos();
            // Neither getConditionPhotos nor getSpecificCategory is null-checked, so a loaded
            // configuration must carry an exterior category; otherwise this line throws
            // NullPointerException, which no code here catches.
            final List<AvailablePhoto> availablePhotos = conditionPhotos.getSpecificCategory(ConditionPhotos.COND_CAT_TYPE.EXTERIOR).getPhotos();

            // The runtime-provided setters take computed arrays, whereas the fallback branch gives
            // the factory resource ids for the same three settings.
            photoCaptureConfigurationFactory.setRuntimeOmitFlags(QvServerConfigUtil.getOmitFlags(availablePhotos, orderDefault));
            photoCaptureConfigurationFactory.setRuntimeProvidedSkippableFlags(QvServerConfigUtil.getSkippableFlagArray(availablePhotos, orderDefault));

            photoCaptureConfigurationFactory.setRuntimeProvidedAutoShowHelpOverlayFlags(QvServerConfigUtil.getAutoLoadHelpOverlayFlag(availablePhotos, orderDefault));
        }
        else {
            // Used when no configuration was loaded: the skippable, help-overlay and omit settings
            // come from fixed resource arrays for the exterior set.
            photoCaptureConfigurationFactory.setSkippableFlags(R.array.SkippableFlagsConditionExterior);
            photoCaptureConfigurationFactory.setAutoShowHelpOverlayFlags(R.array.AutoShowHelpOverlayFlagsConditionExterior);
            photoCaptureConfigurationFactory.setOmitItem(R.array.OmitItemConditionExterior);
        }

        // Everything from here to the end is applied identically in both branches, so per-photo
        // text, images, upload order and metadata never depend on the server configuration.
        photoCaptureConfigurationFactory.setItemOrder(R.array.itemOrderConditionExterior);
        photoCaptureConfigurationFactory.setCarouselImages(R.array.CarouselImagesConditionExterior);
        photoCaptureConfigurationFactory.setOverlayTitles(R.array.OverlayTitlesConditionExterior);
        photoCaptureConfigurationFactory.setOverlayDescriptions(R.array.OverlayDescriptionsConditionExterior);
        photoCaptureConfigurationFactory.setImageUploadOrder(R.array.imageUploadOrderConditionExterior);
        photoCaptureConfigurationFactory.setOverlayHeaders(R.array.OverlayHeadersConditionExterior);
        // These Sedan-named setters go with the SEDAN vehicle type chosen at the end of the
        // method.
        photoCaptureConfigurationFactory.setCamOverlayImagesSedan(R.array.CamOverlayImagesConditionExterior);
        photoCaptureConfigurationFactory.setOverlayImagesSedan(R.array.OverlayImagesConditionExterior);
        photoCaptureConfigurationFactory.setCarouselImagesSedan(R.array.CarouselImagesConditionExterior);
        photoCaptureConfigurationFactory.setMetaImageNames(R.array.meta_image_names_condition_exterior);
        photoCaptureConfigurationFactory.setMetaImageAngles(R.array.meta_angles_condition_exterior);
        photoCaptureConfigurationFactory.setMetaImageTypes(R.array.meta_image_types_condition_exterior);
        // Exterior and both interior methods set a wizard mode; the passenger and driver side
        // methods do not.
        photoCaptureConfigurationFactory.setWizardMode(R.string.PhotoCaptureConfiguration_WizardMode_ConditionExterior);
        photoCaptureConfigurationFactory.setHelpOverlayToolbarTitleStyle(R.string.HelpOverlayToolbarTitleStyle_ConditionExterior);
        photoCaptureConfigurationFactory.setMultiImageHelpArray(R.array.multi_image_help_exterior);
        photoCaptureConfigurationFactory.setVehicleType(QEPhotoCaptureConfigurationFactory.VEHICLE_TYPE.SEDAN);
    }

    /**
     * Follows the same sequence as configureConditionExterior, using the passenger-side key,
     * factory name, resource arrays and the PASSSIDE category. It sets no wizard mode.
     */
    public static void configureConditionPassengerSide(Context context) {

        final QvConfiguration qvConfiguration = getSavedConfing(context);

        String key = getCondPassSideKey(context);
        RunTimeVariableProvider.setImageCollectionKey(key);
        QEPhotoCaptureConfigurationFactory photoCaptureConfigurationFactory = QEPhotoCaptureConfigurationFactory.getInstance(context, false, KEY_CONDITION_PASS_SIDE_PC_CONFIG);
        photoCaptureConfigurationFactory.setCarouselItemNames(R.array.CarouselItemNamesConditionPassengerSide);
        photoCaptureConfigurationFactory.setRetakeEnabledFlags(R.array.RetakeEnabledFlagsConditionPassengerSide);

        if (qvConfiguration != null) {

            final String[] orderDefault = context.getResources().getStringArray(R.array.PassengerSideOrderDefaultWithServerConfigKey);
            final ConditionPhotos conditionPhotos = qvConfiguration.getConditionPhotos();
            // A loaded configuration must contain the PASSSIDE category, because the lookup result
            // is used without a null check.
            final List<AvailablePhoto> availablePhotos = conditionPhotos.getSpecificCategory(ConditionPhotos.COND_CAT_TYPE.PASSSIDE).getPhotos();

            photoCaptureConfigurationFactory.setRuntimeOmitFlags(QvServerConfigUtil.getOmitFlags(availablePhotos, orderDefault));

            photoCaptureConfigurationFactory.setRuntimeProvidedSkippableFlags(QvServerConfigUtil.getSkippableFlagArray(availablePhotos, orderDefault));

            photoCaptureConfigurationFactory.setRuntimeProvidedAutoShowHelpOverlayFlags(QvServerConfigUtil.getAutoLoadHelpOverlayFlag(availablePhotos, orderDefault));
        }
        else {
            photoCaptureConfigurationFactory.setSkippableFlags(R.array.SkippableFlagsConditionPassengerSide);
            photoCaptureConfigurationFactory.setAutoShowHelpOverlayFlags(R.array.AutoShowHelpOverlayFlagsConditionPassengerSide);
            photoCaptureConfigurationFactory.setOmitItem(R.array.OmitItemConditionPassengerSide);
        }

        photoCaptureConfigurationFactory.setItemOrder(R.array.itemOrderConditionPassengerSide);
        photoCaptureConfigurationFactory.setCarouselImages(R.array.CarouselImagesConditionPassengerSide);
        photoCaptureConfigurationFactory.setOverlayTitles(R.array.OverlayTitlesConditionPassengerSide);
        photoCaptureConfigurationFactory.setOverlayDescriptions(R.array.OverlayDescriptionsConditionPassengerSide);
        photoCaptureConfigurationFactory.setImageUploadOrder(R.array.imageUploadOrderConditionPassengerSide);
        photoCaptureConfigurationFactory.setOverlayHeaders(R.array.OverlayHeadersConditionPassengerSide);
        photoCaptureConfigurationFactory.setCamOverlayImagesSedan(R.array.CamOverlayImagesConditionPassengerSide);
        photoCaptureConfigurationFactory.setOverlayImagesSedan(R.array.OverlayImagesConditionPassengerSide);
        photoCaptureConfigurationFactory.setCarouselImagesSedan(R.array.CarouselImagesConditionPassengerSide);
        photoCaptureConfigurationFactory.setMetaImageNames(R.array.meta_image_names_passenger_side);
        photoCaptureConfigurationFactory.setMetaImageAngles(R.array.meta_angles_passenger_side);
        photoCaptureConfigurationFactory.setMetaImageTypes(R.array.meta_image_types_passenger_side);
        photoCaptureConfigurationFactory.setHelpOverlayToolbarTitleStyle(R.string.HelpOverlayToolbarTitleStyle_ConditionPassengerSide);
        photoCaptureConfigurationFactory.setMultiImageHelpArray(R.array.multi_image_help_passenger_side);
        photoCaptureConfigurationFactory.setVehicleType(QEPhotoCaptureConfigurationFactory.VEHICLE_TYPE.SEDAN);
    }

    /**
     * Follows the same sequence as configureConditionExterior, using the driver-side key, factory
     * name, resource arrays and the DRIVERSIDE category. It sets no wizard mode.
     */
    public static void configureConditionDriverSide(Context context) {

        final QvConfiguration qvConfiguration = getSavedConfing(context);

        String key = getCondDrSideKey(context);
        RunTimeVariableProvider.setImageCollectionKey(key);
        QEPhotoCaptureConfigurationFactory photoCaptureConfigurationFactory = QEPhotoCaptureConfigurationFactory.getInstance(context, false, KEY_CONDITION_DRIVER_SIDE_PC_CONFIG);
        photoCaptureConfigurationFactory.setCarouselItemNames(R.array.CarouselItemNamesConditionDriverSide);
        photoCaptureConfigurationFactory.setRetakeEnabledFlags(R.array.RetakeEnabledFlagsConditionDriverSide);

        if (qvConfiguration != null) {

            final String[] orderDefault = context.getResources().getStringArray(R.array.DriverSideOrderDefaultWithServerConfigKey);
            final ConditionPhotos conditionPhotos = qvConfiguration.getConditionPhotos();
            // A loaded configuration must contain the DRIVERSIDE category, because the lookup
            // result is used without a null check.
            final List<AvailablePhoto> availablePhotos = conditionPhotos.getSpecificCategory(ConditionPhotos.COND_CAT_TYPE.DRIVERSIDE).getPhotos();

            photoCaptureConfigurationFactory.setRuntimeOmitFlags(QvServerConfigUtil.getOmitFlags(availablePhotos, orderDefault));

            photoCaptureConfigurationFactory.setRuntimeProvidedSkippableFlags(QvServerConfigUtil.getSkippableFlagArray(availablePhotos, orderDefault));

            photoCaptureConfigurationFactory.setRuntimeProvidedAutoShowHelpOverlayFlags(QvServerConfigUtil.getAutoLoadHelpOverlayFlag(availablePhotos, orderDefault));
        }
        else {
            photoCaptureConfigurationFactory.setSkippableFlags(R.array.SkippableFlagsConditionDriverSide);
            photoCaptureConfigurationFactory.setAutoShowHelpOverlayFlags(R.array.AutoShowHelpOverlayFlagsConditionDriverSide);
            photoCaptureConfigurationFactory.setOmitItem(R.array.OmitItemConditionDriverSide);
        }

        photoCaptureConfigurationFactory.setItemOrder(R.array.itemOrderConditionDriverSide);
        photoCaptureConfigurationFactory.setCarouselImages(R.array.CarouselImagesConditionDriverSide);
        photoCaptureConfigurationFactory.setOverlayTitles(R.array.OverlayTitlesConditionDriverSide);
        photoCaptureConfigurationFactory.setOverlayDescriptions(R.array.OverlayDescriptionsConditionDriverSide);
        photoCaptureConfigurationFactory.setImageUploadOrder(R.array.imageUploadOrderConditionDriverSide);
        photoCaptureConfigurationFactory.setOverlayHeaders(R.array.OverlayHeadersConditionDriverSide);
        photoCaptureConfigurationFactory.setCamOverlayImagesSedan(R.array.CamOverlayImagesConditionDriverSide);
        photoCaptureConfigurationFactory.setOverlayImagesSedan(R.array.OverlayImagesConditionDriverSide);
        photoCaptureConfigurationFactory.setCarouselImagesSedan(R.array.CarouselImagesConditionDriverSide);
        photoCaptureConfigurationFactory.setMetaImageNames(R.array.meta_image_names_driver_side);
        photoCaptureConfigurationFactory.setMetaImageAngles(R.array.meta_angles_driver_side);
        photoCaptureConfigurationFactory.setMetaImageTypes(R.array.meta_image_types_driver_side);
        photoCaptureConfigurationFactory.setHelpOverlayToolbarTitleStyle(R.string.HelpOverlayToolbarTitleStyle_ConditionDriverSide);
        photoCaptureConfigurationFactory.setMultiImageHelpArray(R.array.multi_image_help_driver_side);
        photoCaptureConfigurationFactory.setVehicleType(QEPhotoCaptureConfigurationFactory.VEHICLE_TYPE.SEDAN);
    }

    /**
     * Plain interior setup. It uses the same collection key and factory name as
     * configureConditionInteriorWithThirdRow, so whichever of the two ran last decides the
     * interior configuration.
     */
    public static void configureConditionInterior(Context context) {

        final QvConfiguration qvConfiguration = getSavedConfing(context);

        String key = getCondIntKey(context);
        RunTimeVariableProvider.setImageCollectionKey(key);
        QEPhotoCaptureConfigurationFactory photoCaptureConfigurationFactory = QEPhotoCaptureConfigurationFactory.getInstance(context, false, KEY_CONDITION_INTERIOR_PC_CONFIG);
        photoCaptureConfigurationFactory.setCarouselItemNames(R.array.CarouselItemNamesConditionInterior);
        photoCaptureConfigurationFactory.setRetakeEnabledFlags(R.array.RetakeEnabledFlagsConditionInterior);

        if (qvConfiguration != null) {

            final String[] orderDefault = context.getResources().getStringArray(R.array.InteriorOrderDefaultWithServerConfigKey);
            final ConditionPhotos conditionPhotos = qvConfiguration.getConditionPhotos();
            final List<AvailablePhoto> availablePhotos = conditionPhotos.getSpecificCategory(ConditionPhotos.COND_CAT_TYPE.INTERIOR).getPhotos();

            //Remove third row photos from interior condition incase those also appear in the same category.
            final String[] thirdRowKeys = QvServerConfigUtil.getThirdRowKeys(context);
            // getThirdRowKeys must return at least two entries, because indexes 0 and 1 are read.
            // The filtered list then feeds all three flag computations, so third-row photos take
            // no part in the plain interior flags.
            final List<AvailablePhoto> photosWithoutThirdRow = QvServerConfigUtil.removeThirdRow(availablePhotos, thirdRowKeys[0], thirdRowKeys[1]);

            photoCaptureConfigurationFactory.setRuntimeOmitFlags(QvServerConfigUtil.getOmitFlags(photosWithoutThirdRow, orderDefault));

            photoCaptureConfigurationFactory.setRuntimeProvidedSkippableFlags(QvServerConfigUtil.getSkippableFlagArray(photosWithoutThirdRow, orderDefault));

            photoCaptureConfigurationFactory.setRuntimeProvidedAutoShowHelpOverlayFlags(QvServerConfigUtil.getAutoLoadHelpOverlayFlag(photosWithoutThirdRow, orderDefault));
        }
        else {
            photoCaptureConfigurationFactory.setSkippableFlags(R.array.SkippableFlagsConditionInterior);
            photoCaptureConfigurationFactory.setAutoShowHelpOverlayFlags(R.array.AutoShowHelpOverlayFlagsConditionInterior);
            photoCaptureConfigurationFactory.setOmitItem(R.array.OmitItemConditionInterior);
        }

        photoCaptureConfigurationFactory.setItemOrder(R.array.itemOrderConditionInterior);
        photoCaptureConfigurationFactory.setCarouselImages(R.array.CarouselImagesConditionInterior);
        photoCaptureConfigurationFactory.setOverlayTitles(R.array.OverlayTitlesConditionInterior);
        photoCaptureConfigurationFactory.setOverlayDescriptions(R.array.OverlayDescriptionsConditionInterior);
        photoCaptureConfigurationFactory.setImageUploadOrder(R.array.imageUploadOrderConditionInterior);
        photoCaptureConfigurationFactory.setOverlayHeaders(R.array.OverlayHeadersConditionInterior);
        photoCaptureConfigurationFactory.setCamOverlayImagesSedan(R.array.CamOverlayImagesConditionInterior);
        photoCaptureConfigurationFactory.setOverlayImagesSedan(R.array.OverlayImagesConditionInterior);
        photoCaptureConfigurationFactory.setCarouselImagesSedan(R.array.CarouselImagesConditionInterior);
        photoCaptureConfigurationFactory.setMetaImageNames(R.array.meta_image_names_condition_interior);
        photoCaptureConfigurationFactory.setMetaImageAngles(R.array.meta_angles_condition_interior);
        photoCaptureConfigurationFactory.setMetaImageTypes(R.array.meta_image_types_condition_interior);
        photoCaptureConfigurationFactory.setWizardMode(R.string.PhotoCaptureConfiguration_WizardMode_ConditionInterior);
        photoCaptureConfigurationFactory.setHelpOverlayToolbarTitleStyle(R.string.HelpOverlayToolbarTitleStyle_ConditionInterior);
        photoCaptureConfigurationFactory.setMultiImageHelpArray(R.array.multi_image_help_interior);
        photoCaptureConfigurationFactory.setVehicleType(QEPhotoCaptureConfigurationFactory.VEHICLE_TYPE.SEDAN);
    }

    /**
     * This count has a side effect: it reconfigures the interior factory and republishes the
     * interior collection key before counting, so a call while another set is being captured
     * replaces that set's setup. It returns the size of the carousel item list from
     * getInstance(context). The result reflects the interior setup only if that call returns the
     * instance just configured.
     */
    public static int getTotalNumConfiguredInteriorPhotos(final Context context) {

        configureConditionInterior(context);

        final QEPhotoCaptureConfigurationFactory factory = QEPhotoCaptureConfigurationFactory.getInstance(context);
        final List<?> items = factory.getPhotoCaptureParameters().getCarouselItems();

        return items.size();
    }

    /**
     * Third-row variant. Before the branch, item names, help-overlay, retake and skippable
     * settings come from the Tr resource arrays. The server branch then adds the runtime-provided
     * skippable and help-overlay flags. The fallback branch sets the same skippable and
     * help-overlay resource arrays again, together with the omit items.
     */
    public static void configureConditionInteriorWithThirdRow(Context context) {

        final QvConfiguration qvConfiguration = getSavedConfing(context);

        String key = getCondIntKey(context);
        RunTimeVariableProvider.setImageCollectionKey(key);
        QEPhotoCaptureConfigurationFactory photoCaptureConfigurationFactory = QEPhotoCaptureConfigurationFactory.getInstance(context, false, KEY_CONDITION_INTERIOR_PC_CONFIG);
        photoCaptureConfigurationFactory.setCarouselItemNames(R.array.CarouselItemNamesConditionInteriorTr);
        photoCaptureConfigurationFactory.setAutoShowHelpOverlayFlags(R.array.AutoShowHelpOverlayFlagsConditionInteriorTr);
        photoCaptureConfigurationFactory.setRetakeEnabledFlags(R.array.RetakeEnabledFlagsConditionInteriorTr);
        photoCaptureConfigurationFactory.setSkippableFlags(R.array.SkippableFlagsConditionInteriorTr);

        if (qvConfiguration != null) {

            // Unlike the plain interior method, the full interior list from the server is used,
            // third-row photos included, and it is paired with the Tr order-default array.
            final String[] orderDefault = context.getResources().getStringArray(R.array.InteriorTrOrderDefaultWithServerConfigKey);
            final ConditionPhotos conditionPhotos = qvConfiguration.getConditionPhotos();
            final List<AvailablePhoto> availablePhotos = conditionPhotos.getSpecificCategory(ConditionPhotos.COND_CAT_TYPE.INTERIOR).getPhotos();

            photoCaptureConfigurationFactory.setRuntimeOmitFlags(QvServerConfigUtil.getOmitFlags(availablePhotos, orderDefault));
            photoCaptureConfigurationFactory.setRuntimeProvidedSkippableFlags(QvServerConfigUtil.getSkippableFlagArray(availablePhotos, orderDefault));
            photoCaptureConfigurationFactory.setRuntimeProvidedAutoShowHelpOverlayFlags(QvServerConfigUtil.getAutoLoadHelpOverlayFlag(availablePhotos, orderDefault));
        }
        else {
            photoCaptureConfigurationFactory.setOmitItem(R.array.OmitItemConditionInteriorTr);
            photoCaptureConfigurationFactory.setSkippableFlags(R.array.SkippableFlagsConditionInteriorTr);
            photoCaptureConfigurationFactory.setAutoShowHelpOverlayFlags(R.array.AutoShowHelpOverlayFlagsConditionInteriorTr);
        }

        photoCaptureConfigurationFactory.setItemOrder(R.array.itemOrderConditionInteriorTr);
        photoCaptureConfigurationFactory.setCarouselImages(R.array.CarouselImagesConditionInteriorTr);
        photoCaptureConfigurationFactory.setOverlayTitles(R.array.OverlayTitlesConditionInteriorTr);
        photoCaptureConfigurationFactory.setOverlayDescriptions(R.array.OverlayDescriptionsConditionInteriorTr);
        photoCaptureConfigurationFactory.setImageUploadOrder(R.array.imageUploadOrderConditionInteriorTr);
        photoCaptureConfigurationFactory.setOverlayHeaders(R.array.OverlayHeadersConditionInteriorTr);
        photoCaptureConfigurationFactory.setCamOverlayImagesSedan(R.array.CamOverlayImagesConditionInteriorTr);
        photoCaptureConfigurationFactory.setOverlayImagesSedan(R.array.OverlayImagesConditionInteriorTr);
        photoCaptureConfigurationFactory.setCarouselImagesSedan(R.array.CarouselImagesConditionInteriorTr);
        photoCaptureConfigurationFactory.setMetaImageNames(R.array.meta_image_names_condition_interiorTr);
        photoCaptureConfigurationFactory.setMetaImageAngles(R.array.meta_angles_condition_interiorTr);
        photoCaptureConfigurationFactory.setMetaImageTypes(R.array.meta_image_types_condition_interiorTr);
        photoCaptureConfigurationFactory.setWizardMode(R.string.PhotoCaptureConfiguration_WizardMode_ConditionInteriorTr);
        photoCaptureConfigurationFactory.setHelpOverlayToolbarTitleStyle(R.string.HelpOverlayToolbarTitleStyle_ConditionInteriorTr);
        photoCaptureConfigurationFactory.setMultiImageHelpArray(R.array.multi_image_help_interior_tr);
        photoCaptureConfigurationFactory.setVehicleType(QEPhotoCaptureConfigurationFactory.VEHICLE_TYPE.SEDAN);
    }

    /**
     * Like getTotalNumConfiguredInteriorPhotos, but it configures the third-row setup first.
     * Because both setups share a factory name and collection key, this replaces any plain
     * interior configuration.
     */
    public static int getTotalNumConfiguredInteriorTrPhotos(final Context context) {

        configureConditionInteriorWithThirdRow(context);

        final QEPhotoCaptureConfigurationFactory factory = QEPhotoCaptureConfigurationFactory.getInstance(context);
        final List<?> items = factory.getPhotoCaptureParameters().getCarouselItems();

        return items.size();
    }

    /**
     * Reconfigures the exterior set and republishes its key before counting, which relies on the
     * same call order as getTotalNumConfiguredInteriorPhotos.
     */
    public static int getTotalNumConfiguredExteriorPhotos(final Context context) {

        configureConditionExterior(context);

        final QEPhotoCaptureConfigurationFactory factory = QEPhotoCaptureConfigurationFactory.getInstance(context);
        final List<?> items = factory.getPhotoCaptureParameters().getCarouselItems();

        return items.size();
    }

    /**
     * Reconfigures the passenger-side set and republishes its key before counting; the active
     * capture setup changes as a result.
     */
    public static int getTotalNumConfiguredPassengerSidePhotos(final Context context) {

        configureConditionPassengerSide(context);

        final QEPhotoCaptureConfigurationFactory factory = QEPhotoCaptureConfigurationFactory.getInstance(context);
        final List<?> items = factory.getPhotoCaptureParameters().getCarouselItems();

        return items.size();
    }

    /**
     * Reconfigures the driver-side set and republishes its key before counting; the active capture
     * setup changes as a result.
     */
    public static int getTotalNumConfiguredDriverSidePhotos(final Context context) {

        configureConditionDriverSide(context);

        final QEPhotoCaptureConfigurationFactory factory = QEPhotoCaptureConfigurationFactory.getInstance(context);
        final List<?> items = factory.getPhotoCaptureParameters().getCarouselItems();

        return items.size();
    }
}
