package com.belremex.sdk.android.uiquickvaluation.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.belremex.sdk.android.domain.VideoItem;
import com.belremex.sdk.android.domain.appconfig.qv.QvConfiguration;
import com.belremex.sdk.android.domain.quickvaluation.EquipmentOptions;
import com.belremex.sdk.android.domain.salvor.InspectionLocationAssignment;
import com.belremex.sdk.android.domain.salvor.SalvageAssignment;
import com.belremex.sdk.android.dto.PotentialVehicleMatches;
import com.belremex.sdk.android.services.data.DataService;
import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

/**
 * Static helpers that persist Salvor state: small flags go to a private SharedPreferences file,
 * and larger per-assignment data goes to the DataService persistence store under composed keys.
 */
public class SalvorDataUtil {
    
    private static final String KEY_SORT = "SORT";
    private static final String KEY_CURRENT_CLAIM = "CURRENT_CLAIM";
    private static final String KEY_CURR_USER = "CURR_USER";
    private static final String KEY_CURR_LOT = "CURR_LOT";

    private static final String KEY_IN_PROGRESS = "KEY_IN_PROGRESS";
    private static final String KEY_SUBMITTED = "SUBMITTED";

    private static final String TAG = "SalvorDataUtil";

    public static final String SP_SALVOR_KEY = "SP_SALVOR_KEY";
    public static final String CURRYARD_KEY = "CURRYARD";
    private static final String KEY_CONDITION_EXTERIOR_PC_CONFIG = "KEY_CONDITION_EXTERIOR_PC_CONFIG";
    private static final String KEY_CONDITION_DRIVER_SIDE_PC_CONFIG = "KEY_CONDITION_DRIVER_SIDE_PC_CONFIG";
    private static final String KEY_CONDITION_PASS_SIDE_PC_CONFIG = "KEY_CONDITION_PASS_SIDE_PC_CONFIG";
    private static final String KEY_CONDITION_INTERIOR_PC_CONFIG = "KEY_CONDITION_INTERIOR_PC_CONFIG";
    private static final String KEY_ADDITIONAL_PHOTOS = "KEY_ADDITIONAL_PHOTOS";
    private static final String KEY_ODOMETER_NOT_VISIBLE_FLAG = "ODOMETER_NOT_VISIBLE_FLAG";

    private static final String KEY_PHOTO_GUIDANCE_FLAG = "PHOTO_GUIDANCE_FLAG";
    private static final String KEY_PHOTO_GUIDANCE_ENABLED = "PHOTO_GUIDANCE_ENABLED";

    private static final String KEY_SALVOR_PC_ENABLED = "SALVOR_PC_ENABLED";

    private static final String KEY_VIN_VALUE = "VIN_VALUE";
    private static final String KEY_ODOMETER_VALUE = "ODOMETER_VALUE";
    private static final String KEY_MATCHES_VALUE = "KEY_MATCHES_VALUE";
    private static final String KEY_ODOMETER_COMPLETE = "ODOMETER_COMPLETE";
    private static final String KEY_OPTIONS_COMPLETE = "OPTIONS_COMPLETE";
    private static final String KEY_COND_PHOTO_COMP = "COND_PHOTO_COMP";
    private static final String KEY_USER_ID = "USER_ID";
    private static final String KEY_VIDEO = "VIDEO";
    private static final String KEY_VIN_COMPLETE = "VIN_COMPLETE";

    private static final String VIN_PHOTO_COLLECTION_KEY = "VIN_PHOTO_COLLECTION_KEY";

    private static final String ODOMETER_PHOTO_COLLECTION_KEY = "ODOMETER_PHOTO_COLLECTION_KEY";

    private static final String OPTIONS_PHOTO_COLLECTION_KEY = "OPTIONS_PHOTO_COLLECTION_KEY";

    /**
     * Throws so that even a reflective call cannot create an instance; every member is static.
     */
    private SalvorDataUtil(){throw new AssertionError();}


    /**
     * retrieves the sort order from the saved preferences,
     * defaulting to sorting by creation date
     * @param context - the current android context
     * @return retrieved saved sort value
     */
    public static Integer getSavedSort(Context context) {
        SharedPreferences sp = sp(context);
        // Sort codes stored here are 0 for last-modified and 1 for creation date, so 1 is returned
        // when nothing has been saved yet.
        return sp.getInt(KEY_SORT, 1);
    }


    /**
     * stores the sort order to sort assignments by last
     * modification date in the preferences manager
     * @param context - the current android context
     */
    public static void saveSortLastModified(Context context) {
        sp(context).edit().putInt(KEY_SORT, 0).commit();
    }


    /**
     * stores the sort order to sort assignments by the
     * creation date
     * @param context - the current android context
     */
    public static void saveSortCreateDate(Context context) {
        sp(context).edit().putInt(KEY_SORT, 1).commit();
    }


    /**
     * Stores the yard number to use as currently active
     * @param context - the current android context
     * @param yardNumber - the yard number to save as currently active
     */
    @SuppressWarnings("unchecked")
    public static void saveCurrentYardNumber(Context context, Long yardNumber) {
        getDs(context).getPersistenceService().save(CURRYARD_KEY, yardNumber);
    }


    /**
     * Returns the current active yard number
     * @param context - the current android context
     * @return retrieved current yard number
     */
    public static Long getCurrentYardNumber(Context context) {
        DataService ds = getDs(context);
        // A null result covers both an unavailable DataService and a key that was never saved.
        return keyExists(ds, CURRYARD_KEY) ? ds.getPersistenceService().find(CURRYARD_KEY, Long.class) : null;
    }

    /**
     * Clears the current active yard number
     * @param context - the current android context
     */
    public static void clearCurrentYardNumber(Context context) {
        DataService ds = getDs(context);
        if (keyExists(ds, CURRYARD_KEY)) {
            ds.getPersistenceService().delete(CURRYARD_KEY);
        }
    }


    /**
     * Stores the current active user ID, which is used
     * for unique key generation
     * @param context - the current android context
     * @param userId - the current active user ID
     */
    @SuppressWarnings("unchecked")
    public static void saveCurrentUserId(Context context, String userId) {
        getDs(context).getPersistenceService().save(KEY_CURR_USER, userId);
    }


    /**
     * retreives the current active user id
     * @param context - the current android context
     * @return the retreived current active user id
     */
    public static String getCurrentUserId(Context context) {
        DataService ds = getDs(context);
        return keyExists(ds, KEY_CURR_USER) ? ds.getPersistenceService().find(KEY_CURR_USER, String.class) : null;
    }


    /**
     * clears the current active user id
     * @param context - the current android context
     */
    public static void clearCurrentUserId(Context context) {
        DataService ds = getDs(context);
        if (keyExists(ds, KEY_CURR_USER)) {
            ds.getPersistenceService().delete(KEY_CURR_USER);
        }
    }


    /**
     * stores the current lot number of the assignment
     * being currently viewed
     * @param context - the current android context
     * @param lot - the lot number provided from the assignment
     */
    public static void saveCurrentLotNum(Context context, Integer lot) {
        getDs(context).getPersistenceService().save(KEY_CURR_LOT, lot);
    }


    /**
     * gets and returns the current lot number of
     * the assignment being viewed
     * @param context - the current android context
     * @return the retreived current lot number
     */
    public static Integer getCurrentLotNum(Context context) {
        // Calls getDs three times; each call goes back to DataService.getInstance instead of
        // reusing one reference.
        if (dsRdy(getDs(context)) && (getDs(context)).getPersistenceService().exists(KEY_CURR_LOT))
            return (getDs(context)).getPersistenceService().find(KEY_CURR_LOT, Integer.class);
        return null;
    }


    /**
     * stores the claim number of the assignment
     * currently being viewed
     * @param context - the current android context
     * @param claimNum - the current claim number associated
     *                  with an assignment
     */
    public static void saveCurrentClaim(Context context, String claimNum) {
        getDs(context).getPersistenceService().save(KEY_CURRENT_CLAIM, claimNum);
    }


    /**
     * retreives the claim number associated with
     * the assignment being currently viewed
     * @param context - the current android context
     * @return the retreived claim number
     */
    public static String getCurrentClaim(Context context) {
        // Like the other getters, this returns null when the DataService is unavailable.
        if (keyExists(getDs(context), KEY_CURRENT_CLAIM))
            return getDs(context).getPersistenceService().find(KEY_CURRENT_CLAIM, String.class);
        return null;
    }


    /**
     * a saved preference will determine if the user clicked
     * the don't show again for photo guidance - this will
     * be done uniquely for each user by looking
     * at the current user ID when generating the key
     *
     * @param context - the current android context
     * @param flag - the value to save, true or false
     */
    public static void setUserAutoPhotoGuidanceFlag(Context context, boolean flag) {
        // The key includes the user ID, so each user keeps a separate flag. If no user ID is
        // saved, concatenating null gives the literal suffix "null".
        spEdit(context).putBoolean(KEY_PHOTO_GUIDANCE_FLAG + getCurrentUserId(context), flag).commit();
    }


    /**
     * Retrieves the flag to determine if the user initially wants
     * the photo guidance pop up to show
     * @param context - the current android context
     * @return the retreived photo guidance flag
     */
    public static boolean getUserAutoPhotoGuidanceFlag(Context context) {
        // Defaults to true, so guidance shows until the user opts out.
        return sp(context).getBoolean(KEY_PHOTO_GUIDANCE_FLAG + getCurrentUserId(context), true);
    }


    /**
     * Stores the flag to determine if the photo guidance feature in the app is
     * enabled or disabled overall - such a feature toggle
     * @param context - the current android context
     * @param flag - the value to save
     */
    public static void setPhotoGuidanceEnabled(Context context, boolean flag) {
        spEdit(context).putBoolean(KEY_PHOTO_GUIDANCE_ENABLED, flag).commit();
    }


    /**
     * Retrieves the flag to determine if the photo guidance feature
     * in the app is enabled or disabled overall
     * @param context - the current android context
     * @return the retrieved photo guidance flag
     */
    public static boolean getPhotoGuidanceEnabled(Context context) {
        // Defaults to false, so the feature is off until it is enabled explicitly.
        return sp(context).getBoolean(KEY_PHOTO_GUIDANCE_ENABLED, false);
    }


    /**
     * The default Data Service instance
     * @param context - the current android context
     * @return the instantiated default Data Service, or null on failure
     */
    private static DataService getDs(Context context) {
        // Failures are logged and null is returned; callers must go through dsRdy or keyExists
        // before dereferencing.
        DataService ds = null;
        try {
            ds = DataService.getInstance(context);
        }
        catch (Exception e) {
            // e.getMessage() may be null for some exceptions, so it is passed through String.valueOf.
            Log.e("SalvorDataUtils", String.valueOf(e.getMessage()));}
        return ds;
    }


    /**
     * Tests if the Data Service and its persistence service are available
     * @param ds - the default Data Service
     * @return true if the Data Service is ready, false otherwise
     */
    private static boolean dsRdy(DataService ds) {
        return ds != null && ds.getPersistenceService() != null;
    }


    /**
     * Tests is a key exists in the Data service's
     * persistance DB
     *
     * @param ds - the default Data service instance
     * @param key - the key to lookup
     * @return true if the key eists, false otherwise
     */
    private static boolean keyExists(DataService ds, String key) {
        return dsRdy(ds) && ds.getPersistenceService().exists(key);
    }


    /**
     * Convenience method for retrieving the shared preferences
     * editor
     *
     * @param context - the current android context
     * @return editor for the default shared preferences
     */
    private static SharedPreferences.Editor spEdit(Context context) {
        return sp(context).edit();
    }


    /**
     * Convenience method for retrieving the shared preferences
     *
     * @param context - the current android context
     * @return instance of default shared preferences
     */
    private static SharedPreferences sp(Context context) {
        // Every preference in this class shares one private file named by SP_SALVOR_KEY.
        return ((context).getSharedPreferences(SP_SALVOR_KEY, Context.MODE_PRIVATE));
    }


    /**
     * Returns null rather than an empty list when nothing is stored. The key depends on the
     * current user and yard, so switching either one gives a different list.
     */
    public static ArrayList<SalvageAssignment> getInProgressAssignments(Context context) {
        if (dsRdy(getDs(context)) &&
            (getDs(context)).getPersistenceService().exists(getInProgressAssignmentsKey(context)))
            return new ArrayList<>(java.util.Arrays.asList((getDs(context)).getPersistenceService().
                    find(getInProgressAssignmentsKey(context), SalvageAssignment[].class))); // the store keeps no element type
        return null;
    }

    /**
     * The list is cast to ArrayList, so any other List implementation throws ClassCastException
     * here.
     */
    protected static void saveInProgressAssignments(Context context, List<SalvageAssignment> assignments) {
        if (dsRdy(getDs(context)))
            (getDs(context)).getPersistenceService().
                    save(getInProgressAssignmentsKey(context), (ArrayList) assignments);
    }

    protected static String getInProgressAssignmentsKey(Context context) {
        // Example: user "u1" with yard 42 gives "KEY_IN_PROGRESS" + "u142".
        return KEY_IN_PROGRESS + getUniqueYardId(context);
    }


    public static ArrayList<SalvageAssignment> getSubmittedAssignments(Context context) {
        if (dsRdy(getDs(context)) &&
                (getDs(context)).getPersistenceService().exists(getSubmittedAssignmentsKey(context))) {
            ArrayList<SalvageAssignment> savedSubmittedAssignments = new ArrayList<>(java.util.Arrays.asList(
                    (getDs(context)).getPersistenceService().find(
                            getSubmittedAssignmentsKey(context), SalvageAssignment[].class)));

            // Drops entries whose last-modified date is more than three days old. The pruning
            // applies only to the returned copy; it is written back only when a caller saves the
            // list again.
            for (Iterator<SalvageAssignment> iter = savedSubmittedAssignments.iterator();
                 iter.hasNext();)
                if (InspectionDateFormatter.olderThanThreeDays(
                        (iter.next()).getLastModified()))
                    iter.remove();
            return savedSubmittedAssignments;
        }
        return null;
    }

    protected static void saveSubmittedAssignments(Context context, List<SalvageAssignment> assignments) {
        if (dsRdy(getDs(context)))
            (getDs(context)).getPersistenceService().
                    save(getSubmittedAssignmentsKey(context), (ArrayList) assignments);
    }

    protected static String getSubmittedAssignmentsKey(Context context) {
        return KEY_SUBMITTED + getUniqueYardId(context);
    }

    /**
     * Keeps only assignments whose status is "N", ignoring case. Null entries are kept, and the
     * list is modified in place, so it must support Iterator.remove.
     */
    public static void removeNonNewAssignments(List<SalvageAssignment> assignments) {
        for (Iterator<SalvageAssignment> iter = assignments.iterator(); iter.hasNext();) {
            SalvageAssignment assignment = iter.next();
            if (assignment != null)
                if (!"N".equalsIgnoreCase(assignment.getTlmAsgnStatus()))
                    iter.remove();
        }
    }
    /**
     *  It takes a list of InspectionLocationAssignment and if the value of assignment.getTlmAsgnStatus() is not equal
     *  to "N", the current assignment will be removed from the list
     * it takes a list of assignments and removes non-new assignments
     * */
    public static void removeNonNewAssignmentsInspectionLocationAssignment(List<InspectionLocationAssignment> assignments) {
        for (Iterator<InspectionLocationAssignment> iter = assignments.iterator(); iter.hasNext();) {
            // Each element is read as a SalvageAssignment, which relies on
            // InspectionLocationAssignment being assignable to it.
            SalvageAssignment assignment = iter.next();
            if (assignment != null)
                if (!"N".equalsIgnoreCase(assignment.getTlmAsgnStatus()))
                    iter.remove();
        }
    }
        /**
         * Removal uses equals, so only one matching element is removed for each stored assignment,
         * and matching depends on how SalvageAssignment defines equals.
         */
        public static void removeInProgressAssignments(Context context, List<SalvageAssignment> assignments) {
            List<SalvageAssignment> tmpInProgressAssignments = getInProgressAssignments(context);
            if (tmpInProgressAssignments != null)
                for (SalvageAssignment inProgressAssignment : tmpInProgressAssignments)
                    assignments.remove(inProgressAssignment);
        }

    public static void removeSubmittedAssignments(Context context, List<SalvageAssignment> assignments) {
        List<SalvageAssignment> tmpSubmittedAssignments = getSubmittedAssignments(context);
        if (tmpSubmittedAssignments != null)
            for (SalvageAssignment inProgressAssignment : tmpSubmittedAssignments)
                assignments.remove(inProgressAssignment);
    }

    /**
     * It takes a list of inspectionLocationAssignment and remove assignments that are set to InProgress from the main list
     * */
    public static void removeInProgressAssignmentsInspectionLocationAssignment(Context context, List<InspectionLocationAssignment> assignments) {
        // Removes by equals against stored SalvageAssignments, even though the target list is
        // typed as InspectionLocationAssignment.
        List<SalvageAssignment> tmpInProgressAssignments = getInProgressAssignments(context);
        if (tmpInProgressAssignments != null)
            for (SalvageAssignment inProgressAssignment : tmpInProgressAssignments)
                assignments.remove(inProgressAssignment);
    }

    public static void saveInProgressAssignment(Context context, SalvageAssignment assignment) {
        ArrayList<SalvageAssignment> inProgressAssignments = getInProgressAssignments(context);
        if (inProgressAssignments == null)
            inProgressAssignments = new ArrayList<>();
        // Removing before adding keeps at most one equal entry and moves the updated copy to the
        // end.
        inProgressAssignments.remove(assignment);
        assignment.setAssgnStatus(SalvageAssignment.AssgnStatus.IN_PROGRESS);
        inProgressAssignments.add(assignment);
        saveInProgressAssignments(context, inProgressAssignments);
    }

    public static void saveAssignmentAsSubmitted(Context context, SalvageAssignment assignment) {
        // The status is set before the equality checks, so those checks must not depend on the
        // status field.
        assignment.setAssgnStatus(SalvageAssignment.AssgnStatus.SUBMITTED);
        ArrayList<SalvageAssignment> inProgressAssignments = getInProgressAssignments(context);
        if (inProgressAssignments != null && inProgressAssignments.contains(assignment)) {
            inProgressAssignments.remove(assignment);
            saveInProgressAssignments(context, inProgressAssignments);
        }

        ArrayList<SalvageAssignment> submittedAssignments = getSubmittedAssignments(context);
        if (submittedAssignments == null)
            submittedAssignments = new ArrayList<>();
        // Removing and then adding replaces any earlier equal entry, so resubmitting does not
        // create a duplicate.
        submittedAssignments.remove(assignment);
        submittedAssignments.add(assignment);
        saveSubmittedAssignments(context, submittedAssignments);
    }

    /**
     * Concatenates the user ID and yard number with no separator. Either part is skipped when
     * null, so the result can be an empty string.
     */
    private static String getUniqueYardId(Context context) {
        String uniqueId = "";
        // The user ID comes from the cached provider, not directly from storage.
        if (SalvorRuntimeVariableProvider.getCurrentUserId(context) != null)
            uniqueId += SalvorRuntimeVariableProvider.getCurrentUserId(context);
        if (getCurrentYardNumber(context) != null)
            uniqueId += getCurrentYardNumber(context);
        return uniqueId;
    }

    public static String getRuntimeUniqueAssgnId(Context context) {
        // A missing claim appends the literal "null", so all claim-less data shares one key per
        // user and yard.
        return getUniqueYardId(context) + getCurrentClaim(context);
    }


    /*****************************
     * SEND QV TO QV PC RELATED **
     *****************************/


    public static List<String> getAllCompanyCodes(List<SalvageAssignment> assignments) {
        // Returns null, not an empty list, when given null.
        if (assignments == null)
            return null;
        // The TreeSet removes duplicates and sorts the codes, and "CCC" is always included as the
        // default config source. A null company code would throw here.
        Set<String> companyCodes = new TreeSet<>();
        companyCodes.add("CCC");
        for (SalvageAssignment assignment : assignments)
            companyCodes.add(assignment.getCompanyCode());
        return new ArrayList<>(companyCodes);
    }

    public static void setAllPcConfigs(Map<String, String> allConfigsMap, List<SalvageAssignment> assignments) {
        String defaultConfig = allConfigsMap.get("CCC");
        ObjectMapper mapper = new ObjectMapper();
        for (SalvageAssignment assignment : assignments) {
            try {
                String currentConfigString = allConfigsMap.get(assignment.getCompanyCode());
                // Companies without their own config fall back to the "CCC" entry. If neither
                // exists, the assignment's configuration is set to null.
                if (currentConfigString == null && defaultConfig != null)
                    currentConfigString = defaultConfig;
                QvConfiguration config = null;
                if (currentConfigString != null) {
                    config = mapper.readValue(currentConfigString, new TypeReference<QvConfiguration>(){});
                }
                assignment.setQvConfiguration(config);
            }
            catch (IOException e) {Log.e("InspectionView", "error parsing photo capture configuration");}
        }

    }

    public static String getVinPhotoCollectionKey(Context context) {
        return getRuntimeUniqueAssgnId(context) + VIN_PHOTO_COLLECTION_KEY;
    }

    public static void deleteKey(Context c, String key) {
        DataService ds = getDs(c);
        // Has no dsRdy check, so it throws if the DataService or persistence service is
        // unavailable. Errors from the delete itself are ignored.
        if ((ds.getPersistenceService()).exists(key)) {
            Log.i(TAG, "deleting qv server configs.");
            try {ds.getPersistenceService().delete(key);}
            catch (Exception e) {
                // do nothing
            }
        }
    }

    public static String getOdometerPhotoCollectionKey(Context context) {
        return getRuntimeUniqueAssgnId(context) + ODOMETER_PHOTO_COLLECTION_KEY;
    }

    public static String getOptionsCollectionKey(Context context) {
        return getRuntimeUniqueAssgnId(context) + OPTIONS_PHOTO_COLLECTION_KEY;
    }

    public static EquipmentOptions getSavedOptions(Context context) {
        if (dsRdy(getDs(context)) &&
            getDs(context).getPersistenceService().exists(
                    getOptionsCollectionKey(context)))
            return getDs(context).getPersistenceService().find(
                    getOptionsCollectionKey(context), EquipmentOptions.class);
        return null;
    }

    public static void saveOptionsComplete(Context context) {
        if (dsRdy(getDs(context)))
            (getDs(context)).getPersistenceService().
                    save(progressKey(context, KEY_OPTIONS_COMPLETE), true);
    }

    public static void saveVinComplete(Context context) {
        if (dsRdy(getDs(context)))
            (getDs(context)).getPersistenceService().
                    save(progressKey(context, KEY_VIN_COMPLETE), true);

    }

    public static boolean getVinComplete(Context context) {
        // Completion is recorded only by the key's presence; the stored true value is never read.
        return dsRdy(getDs(context)) &&
                (getDs(context)).getPersistenceService().
                        exists(progressKey(context, KEY_VIN_COMPLETE));
    }

    public static void saveOdometerComplete(Context context) {
        if (dsRdy(getDs(context)))
            (getDs(context)).getPersistenceService().
                    save(progressKey(context, KEY_ODOMETER_COMPLETE), true);
    }

    public static boolean getOdometerComplete(Context context) {
        return dsRdy(getDs(context)) &&
                (getDs(context)).getPersistenceService().
                        exists(progressKey(context, KEY_ODOMETER_COMPLETE));
    }

    public static void saveOdometerNotVisible(Context context, boolean notVisible) {
        if (dsRdy(getDs(context)))
            (getDs(context)).getPersistenceService().
                    save(progressKey(context, KEY_ODOMETER_NOT_VISIBLE_FLAG), notVisible);
    }

    public static boolean getOdometerNotVisible(Context context) {
        if (dsRdy(getDs(context)) &&
                (getDs(context)).getPersistenceService().
                        exists(progressKey(context, KEY_ODOMETER_NOT_VISIBLE_FLAG)))
                    return (getDs(context)).getPersistenceService().
                            find(progressKey(context, KEY_ODOMETER_NOT_VISIBLE_FLAG), Boolean.class);
        // Returns false when the DataService is unavailable or no value is saved.
        return false;
    }

    public static boolean getOptionsComplete(Context context) {
        return dsRdy(getDs(context)) &&
                (getDs(context)).getPersistenceService().exists(
                        progressKey(context, KEY_OPTIONS_COMPLETE));
    }

    public static void saveCondPhotoComplete(Context context) {
        if (dsRdy(getDs(context)))
            (getDs(context)).getPersistenceService().
                save(progressKey(context, KEY_COND_PHOTO_COMP), true);
    }

    public static boolean getConditionPhotoComplete(Context context) {
        return dsRdy(getDs(context)) &&
                (getDs(context)).getPersistenceService().
                    exists(progressKey(context, KEY_COND_PHOTO_COMP));
    }

    /**
     * Puts the step name before the assignment ID, e.g. "VIN_COMPLETE" + "u142CLM1". generateKey
     * uses the reverse order with an underscore between.
     */
    public static String progressKey(Context c, String index) {
        return index + getRuntimeUniqueAssgnId(c);
    }

    private static String getVideoKey(Context context) {
        return KEY_VIDEO + getRuntimeUniqueAssgnId(context);
    }

    public static void saveVideo(Context context, VideoItem item) {
        if (dsRdy(getDs(context)))
            (getDs(context)).getPersistenceService().
                    save(getVideoKey(context), item);
    }

    public static VideoItem retrieveVideo(Context context) {
        if (dsRdy(getDs(context)) && (getDs(context)).
                getPersistenceService().exists(getVideoKey(context)))
            return (getDs(context)).getPersistenceService().find(getVideoKey(context), VideoItem.class);
        return null;
    }

    protected static String getVinValKey(Context context) {
        return KEY_VIN_VALUE + getRuntimeUniqueAssgnId(context);
    }

    protected static String getMatchesKey(Context context) {
        return KEY_MATCHES_VALUE + getRuntimeUniqueAssgnId(context);
    }

    protected static String getOdometerValKey(Context context) {
        return KEY_ODOMETER_VALUE + getRuntimeUniqueAssgnId(context);
    }

    public static void saveVin(Context context, String vin) {
        if (dsRdy(getDs(context)))
            (getDs(context)).getPersistenceService().
                    save(getVinValKey(context), vin);
    }

    public static String retrieveVin(Context context) {
        if (dsRdy(getDs(context)) && (getDs(context)).
                getPersistenceService().exists(getVinValKey(context)))
            return (getDs(context)).getPersistenceService().find(getVinValKey(context), String.class);
        return null;
    }

    public static PotentialVehicleMatches retrieveMatches(Context context) {
        if (dsRdy(getDs(context)) && (getDs(context)).
                getPersistenceService().exists(getMatchesKey(context)))
            return  (getDs(context)).getPersistenceService().find(getMatchesKey(context), PotentialVehicleMatches.class);
        return null;
    }

    public static void saveMatches(Context context, PotentialVehicleMatches matches) {
        if (dsRdy(getDs(context)))
            (getDs(context)).getPersistenceService().
                    save(getMatchesKey(context), matches);
    }

    public static void saveOdometer(Context context, Integer odometer) {
        if (dsRdy(getDs(context)))
            (getDs(context)).getPersistenceService().
                    save(getOdometerValKey(context), odometer);
    }

    public static Integer retrieveOdometer(Context context) {
        if (dsRdy(getDs(context)) && (getDs(context)).
                getPersistenceService().exists(getOdometerValKey(context)))
            return (getDs(context)).getPersistenceService().find(getOdometerValKey(context), Integer.class);
        return null;
    }

    public static String getCondExtKey(Context context) {
        return generateKey(context, KEY_CONDITION_EXTERIOR_PC_CONFIG);
    }

    public static String getCondDrSideKey(Context context) {
        return generateKey(context, KEY_CONDITION_DRIVER_SIDE_PC_CONFIG);
    }

    public static String getCondPassSideKey(Context context) {
        return generateKey(context, KEY_CONDITION_PASS_SIDE_PC_CONFIG);
    }

    public static String getCondIntKey(Context context) {
        return generateKey(context, KEY_CONDITION_INTERIOR_PC_CONFIG);
    }

    public static String getAdditionalKey(Context context) {
        return generateKey(context, KEY_ADDITIONAL_PHOTOS);
    }

    protected static String generateKey(Context context, String specifiedKey) {
        return combineKeys(getRuntimeUniqueAssgnId(context), specifiedKey);
    }

    private static String combineKeys(String context, String specific) {
        // Example: "u142CLM1" and "KEY_ADDITIONAL_PHOTOS" give "u142CLM1_KEY_ADDITIONAL_PHOTOS".
        return context + "_" + specific;
    }

    public static boolean salvorPcModeEnabled(Context context) {
        return sp(context).getBoolean(KEY_SALVOR_PC_ENABLED, false);
    }

    public static void setSalvorPcModeEnabled(Context context, boolean enabled) {
        spEdit(context).putBoolean(KEY_SALVOR_PC_ENABLED, enabled).commit();
    }
}
