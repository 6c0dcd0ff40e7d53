/*
 * Static helpers that store and fetch values for the current claim in the DataService's
 * persistence service, plus a mapper for photo names and a search for the latest photo upload
 * time. Every stored key is derived from AppState.CLAIM_REF_ID, read fresh on each call, so a save
 * and a later read match only while that reference is unchanged. Two key schemes are used: the
 * POI, claim-info and consent keys append the reference's hashCode, while the shop and appointment
 * keys prepend the raw reference. Two failure policies follow dsRdy: the first group skips quietly
 * or returns null, the second throws.
 */
package com.belremex.qebase.userhistory;

import android.content.Context;

import com.belremex.qebase.R;
import com.belremex.qebase.appconfig.AppState;
import com.belremex.sdk.android.common.logging.SDKLogger;
import com.belremex.sdk.android.common.logging.SDKLoggerFactory;
import com.belremex.sdk.android.domain.ImageCollection;
import com.belremex.sdk.android.domain.ImageMetadata;
import com.belremex.sdk.android.domain.advancepackage.AddressInput;
import com.belremex.sdk.android.domain.advancepackage.MobileAppointment;
import com.belremex.sdk.android.domain.advancepackage.appraisersearch.Appraiser;
import com.belremex.sdk.android.domain.claiminfo.ClaimInfoResponse;
import com.belremex.sdk.android.domain.consent.UserConsentDocument;
import com.belremex.sdk.android.services.data.DataService;

import java.util.Arrays;
import java.util.Collections;
import java.util.Set;
import java.util.TreeSet;

/**
 * Class that contains application-wide static utility methods.
 */
public class QeDataUtil {
	/**
	 * Logger used only by getLatestUploadTimeStampFromPhotoCollection for debug tracing; TAG
	 * labels its messages.
	 */
	private static SDKLogger log = SDKLoggerFactory.getLogger();
	private static final String TAG = "QeDataUtil";

	/**
	 * Base of the claim-info key; getClaimInfoKey appends the claim reference's hash when one is
	 * set and otherwise uses this value alone.
	 */
	private static final String KEY_CLAIM_INFO = "CLAIM_INFO";

	/**
	 * Prefixes for the keys built by getTouConsentKey and getPpConsentKey, which have no fallback
	 * and require a claim reference.
	 */
	private static final String TOU_CONSENT_KEY = "TOU_CONSENT_KEY";
	private static final String PP_CONSENT_KEY = "PP_CONSENT_KEY";

	/**
	 * Suffixes joined to the raw claim reference rather than its hash, e.g. a reference "R1"
	 * stores the booked appointment under "R1LOOKUP_BOOKED_APPOINTMENT"; by Java string
	 * concatenation a null reference gives the prefix "null".
	 */
	private static final String LOOKUP_BOOKED_APPOINTMENT = "LOOKUP_BOOKED_APPOINTMENT";
	private static final String LOOKUP_BOOKED_APPOINTMENT_SHOP = "LOOKUP_BOOKED_APPOINTMENT_SHOP";
	private static final String LOOKUP_BOOKED_APPOINTMENT_ADDRESS_INPUT = "LOOKUP_BOOKED_APPOINTMENT_ADDRESS_INPUT";
	private static final String LOOKUP_SELECTED_SHOP = "LOOKUP_SELECTED_SHOP";
	private static final String LOOKUP_APPOINTMENT_CREATED_DATE = "LOOKUP_APPOINTMENT_CREATED_DATE";


	/**
	 * Does nothing when the service or its persistence service is missing, so the value is
	 * silently dropped.
	 */
	public static void savePoi(DataService dataService, Integer poi) {
		if(dsRdy(dataService)) {
			dataService.getPersistenceService().save(getPoiKey(), poi);
		}
	}

	public static boolean savedPoiExists(DataService dataService) {
		return dsRdy(dataService) && dataService.getPersistenceService().exists(getPoiKey());
	}

	/**
	 * Returns null when the service is not ready or nothing is stored under the current POI key;
	 * existence is checked first so find runs only for a present key.
	 */
	public static Integer getSavedPoi(DataService dataService) {
		Integer poi;
		if(savedPoiExists(dataService)) {
			poi = dataService.getPersistenceService().find(getPoiKey(), Integer.class);
		}
		else {
			poi = null;
		}

		return poi;
	}

	/**
	 * Scopes the key to the current claim, e.g. "POI_KEY" with a reference hash of -42 gives
	 * "POI_KEY-42"; with no claim reference it falls back to the plain "POI_KEY".
	 */
	private static String getPoiKey() {
		return AppState.CLAIM_REF_ID != null ? "POI_KEY" + AppState.CLAIM_REF_ID.hashCode() : "POI_KEY";
	}

	/**
	 * Same hashing scheme as the POI key, built on AppState.VIDEO_CALL_HISTORY_KEY.
	 */
	public static String getVideoChatHistoryKey() {
		return AppState.CLAIM_REF_ID != null ? AppState.VIDEO_CALL_HISTORY_KEY + AppState.CLAIM_REF_ID.hashCode() : AppState.VIDEO_CALL_HISTORY_KEY;
	}

	public static String getClaimInfoKey() {
		return AppState.CLAIM_REF_ID != null ? KEY_CLAIM_INFO + AppState.CLAIM_REF_ID.hashCode() : KEY_CLAIM_INFO;
	}

	public static void saveClaimInfo(DataService dataService, ClaimInfoResponse claimInfoResponse) {
		if (dsRdy(dataService)) {
			dataService.getPersistenceService().save(getClaimInfoKey(), claimInfoResponse);
		}
	}

	/**
	 * Checks existence before find and returns null when the entry is missing or the service is
	 * not ready.
	 */
	public static ClaimInfoResponse retrieveSavedClaimInfo(DataService dataService) {
		ClaimInfoResponse claimInfoResponse;
		if(dsRdy(dataService) && dataService.getPersistenceService().exists(getClaimInfoKey())) {
			claimInfoResponse = dataService.getPersistenceService().find(getClaimInfoKey(), ClaimInfoResponse.class);
		}
		else {
			claimInfoResponse = null;
		}

		return claimInfoResponse;
	}

	/**
	 * Readiness guard for every accessor: true only when both the service and its persistence
	 * service are non-null.
	 */
	private static boolean dsRdy(DataService dataService) {
		return dataService != null && dataService.getPersistenceService() != null;
	}

	/**
	 * Maps a name equal to one of the untranslated resource strings to the matching thumbnail-name
	 * resource; the first match wins and a name matching none is returned unchanged. photoName
	 * must not be null, since equals is called on it.
	 */
	public static String getPhotoNameAllLanguage(String photoName, Context context) {
		String updatedPhotoName = photoName;

		if (photoName.equals(context.getString(R.string.no_translation_driver_front)))
			updatedPhotoName = context.getString(R.string.thumb_name_driver_front);
		else if (photoName.equals(context.getString(R.string.no_translation_driver_rear)))
			updatedPhotoName = context.getString(R.string.thumb_name_driver_rear);
		else if (photoName.equals(context.getString(R.string.no_translation_pass_rear)))
			updatedPhotoName = context.getString(R.string.thumb_name_pass_rear);
		else if (photoName.equals(context.getString(R.string.no_translation_pass_front)))
			updatedPhotoName = context.getString(R.string.thumb_name_pass_front);
		else if (photoName.equals(context.getString(R.string.no_translation_dam_left)))
			updatedPhotoName = context.getString(R.string.thumb_name_dam_left);
		else if (photoName.equals(context.getString(R.string.no_translation_dam_cen)))
			updatedPhotoName = context.getString(R.string.thumb_name_dam_cen);
		else if (photoName.equals(context.getString(R.string.no_translation_dam_right)))
			updatedPhotoName = context.getString(R.string.thumb_name_dam_right);
		else if (photoName.equals(context.getString(R.string.no_translation_odom)))
			updatedPhotoName = context.getString(R.string.thumb_name_odom);
		else if (photoName.equals(context.getString(R.string.no_translation_vin)))
			updatedPhotoName = context.getString(R.string.thumb_name_vin);

		return updatedPhotoName;
	}

	/**
	 * Retrieves the latest (most recent) timestamp from the photo collection located in the data
	 * service. Uses AppState.IMAGE_COLLECTION_KEY as the primary id of the collection
	 *
	 * @param dataService the dataservice to get the image collection data out of
	 *
	 * @return the latest upload timestamp
	 */
	public static Long getLatestUploadTimeStampFromPhotoCollection(DataService dataService) {
		log.d(TAG, "getLatestUploadTimeStampFromPhotoCollection() called with: dataService = [" + dataService + "]");

		// A null service yields null rather than an exception.
		if (dataService == null) {
			return null;
		}

		ImageCollection imageCollection = null;

		// A missing collection leaves imageCollection null, which reaches the final null return,
		// as does a null or empty image list.
		if (dataService.imageCollectionExists(AppState.IMAGE_COLLECTION_KEY)) {
			imageCollection = dataService.getImageCollection(AppState.IMAGE_COLLECTION_KEY);
		}

		if (imageCollection != null && imageCollection.getImages() != null && imageCollection.getImages().size() > 0) {
			// The TreeSet drops duplicate timestamps; add returns false for a repeat, so only new
			// values are logged.
			Set<Long> timestampCollection = new TreeSet<>();

			for (ImageMetadata imageMetadata : imageCollection.getImages()) {
				long lastUploaded = imageMetadata.getLastUploaded();
				if (timestampCollection.add(lastUploaded)) {
					log.d(TAG, "getLatestUploadTimeStampFromPhotoCollection: added " + lastUploaded + " to timestamp coll");
				}
			}

			// Reverse sorting puts the largest timestamp first, e.g. uploads 5, 9, 5 give the set
			// {5, 9}, the array [9, 5] and the result 9. The array is non-empty because the list
			// held at least one image.
			Long[] timestampArray = timestampCollection.toArray(new Long[0]);
			Arrays.sort(timestampArray, Collections.reverseOrder());
			log.d(TAG, "getLatestUploadTimeStampFromPhotoCollection() returned: " + timestampArray[0]);

			return timestampArray[0];
		}

		return null;
	}

	/**
	 * Throws IllegalStateException when no claim reference is set, so this key never falls back to
	 * an unscoped form.
	 */
	private static String getTouConsentKey() {
		if (AppState.CLAIM_REF_ID == null) {
			throw new IllegalStateException("Claim reference is null");
		}

		return TOU_CONSENT_KEY + AppState.CLAIM_REF_ID.hashCode();
	}

	/**
	 * The key is built only after the readiness check passes, so an unready service skips the save
	 * without throwing even when the claim reference is null.
	 */
	public static void saveTouConsent(DataService dataService, UserConsentDocument userConsentDocument) {
		if(dsRdy(dataService)) {
			dataService.getPersistenceService().save(getTouConsentKey(), userConsentDocument);
		}
	}

	private static String getPpConsentKey() {
		if (AppState.CLAIM_REF_ID == null) {
			throw new IllegalStateException("Claim reference is null");
		}

		return PP_CONSENT_KEY + AppState.CLAIM_REF_ID.hashCode();
	}

	public static void savePpConsent(DataService dataService, UserConsentDocument userConsentDocument) {
		if(dsRdy(dataService)) {
			dataService.getPersistenceService().save(getPpConsentKey(), userConsentDocument);
		}
	}

	/**
	 * Short-circuit evaluation means an unready service returns null, while a ready service with
	 * no claim reference throws from getTouConsentKey.
	 */
	public static UserConsentDocument getConsentedTou(DataService dataService) {
		UserConsentDocument actualModel;

		if(dsRdy(dataService) && dataService.getPersistenceService().exists(getTouConsentKey())) {
			actualModel = dataService.getPersistenceService().find(getTouConsentKey(), UserConsentDocument.class);
		}
		else {
			actualModel = null;
		}

		return actualModel;
	}

	/**
	 * Mirrors getConsentedTou for the PP key, with the same null and exception behaviour.
	 */
	public static UserConsentDocument getConsentedPp(DataService dataService) {
		UserConsentDocument actualModel;

		if(dsRdy(dataService) && dataService.getPersistenceService().exists(getPpConsentKey())) {
			actualModel = dataService.getPersistenceService().find(getPpConsentKey(), UserConsentDocument.class);
		}
		else {
			actualModel = null;
		}

		return actualModel;
	}


	/**
	 * From here on an unready service is an error: a RuntimeException is thrown instead of
	 * skipping.
	 */
	public static void saveSelectedShop(DataService dataService, Appraiser selectedShop) {
		if (!dsRdy(dataService)) {
			throw new RuntimeException("DataService wasn't ready.");
		}
		dataService.getPersistenceService().save(AppState.CLAIM_REF_ID + LOOKUP_SELECTED_SHOP, selectedShop);
	}

	/**
	 * Returns null when nothing is stored for the current claim reference.
	 */
	public static Appraiser getSavedSelectedShop(DataService dataService) {
		if (!dsRdy(dataService)) {
			throw new RuntimeException("DataService wasn't ready.");
		}

		Appraiser selectedShop;
		if (dataService.getPersistenceService().exists(AppState.CLAIM_REF_ID + LOOKUP_SELECTED_SHOP)) {
			selectedShop = dataService.getPersistenceService().find(AppState.CLAIM_REF_ID + LOOKUP_SELECTED_SHOP, Appraiser.class);
		} else {
			selectedShop = null;
		}

		return selectedShop;
	}

	public static void saveAppointment(DataService dataService, MobileAppointment bookedAppointment) {
		if (!dsRdy(dataService)) {
			throw new RuntimeException("DataService wasn't ready.");
		}
		dataService.getPersistenceService().save(AppState.CLAIM_REF_ID + LOOKUP_BOOKED_APPOINTMENT, bookedAppointment);
	}

	/**
	 * Same exists-then-find pattern as getSavedSelectedShop, returning null when absent.
	 */
	public static MobileAppointment getSavedAppointment(DataService dataService) {
		if (!dsRdy(dataService)) {
			throw new RuntimeException("DataService wasn't ready.");
		}

		MobileAppointment bookedAppointment;
		if (dataService.getPersistenceService().exists(AppState.CLAIM_REF_ID + LOOKUP_BOOKED_APPOINTMENT)) {
			bookedAppointment = dataService.getPersistenceService().find(AppState.CLAIM_REF_ID + LOOKUP_BOOKED_APPOINTMENT, MobileAppointment.class);
		} else {
			bookedAppointment = null;
		}

		return bookedAppointment;
	}

	public static void saveAddressInputForAppt(DataService dataService, AddressInput address) {
		if (!dsRdy(dataService)) {
			throw new RuntimeException("DataService wasn't ready.");
		}
		dataService.getPersistenceService().save(AppState.CLAIM_REF_ID + LOOKUP_BOOKED_APPOINTMENT_ADDRESS_INPUT, address);
	}

	public static AddressInput getSavedAddressInputForAppt(DataService dataService) {
		if (!dsRdy(dataService)) {
			throw new RuntimeException("DataService wasn't ready.");
		}

		AddressInput addressForAppt;
		if (dataService.getPersistenceService().exists(AppState.CLAIM_REF_ID + LOOKUP_BOOKED_APPOINTMENT_ADDRESS_INPUT)) {
			addressForAppt = dataService.getPersistenceService().find(AppState.CLAIM_REF_ID + LOOKUP_BOOKED_APPOINTMENT_ADDRESS_INPUT, AddressInput.class);
		} else {
			addressForAppt = null;
		}

		return addressForAppt;
	}

	/**
	 * Stored as a Long and read back with Long.class by getSavedApptCreatedDate.
	 */
	public static void saveApptCreatedDate(DataService dataService, Long createdDate) {
		if (!dsRdy(dataService)) {
			throw new RuntimeException("DataService wasn't ready.");
		}
		dataService.getPersistenceService().save(AppState.CLAIM_REF_ID + LOOKUP_APPOINTMENT_CREATED_DATE, createdDate);
	}

	public static Long getSavedApptCreatedDate(DataService dataService) {
		if (!dsRdy(dataService)) {
			throw new RuntimeException("DataService wasn't ready.");
		}

		Long createdDate;
		if (dataService.getPersistenceService().exists(AppState.CLAIM_REF_ID + LOOKUP_APPOINTMENT_CREATED_DATE)) {
			createdDate = dataService.getPersistenceService().find(AppState.CLAIM_REF_ID + LOOKUP_APPOINTMENT_CREATED_DATE, Long.class);
		} else {
			createdDate = null;
		}

		return createdDate;
	}

	/**
	 * Existence is checked for all three keys before any delete, and each delete runs only for a
	 * key found present. The selected-shop and created-date entries are left in place; the former
	 * is removed by clearLocalAppraiserSelectefInfo.
	 */
	public static void clearLocalApptInfo(DataService dataService) {
		if (!dsRdy(dataService)) {
			throw new RuntimeException("DataService wasn't ready.");
		}

		boolean doesBookedAppointmentShopExist = dataService.getPersistenceService().exists(AppState.CLAIM_REF_ID + LOOKUP_BOOKED_APPOINTMENT_SHOP);
		boolean doesBookedAppointmentExist = dataService.getPersistenceService().exists(AppState.CLAIM_REF_ID + LOOKUP_BOOKED_APPOINTMENT);
		boolean doesBookedAppointmentAddressInputExist = dataService.getPersistenceService().exists(AppState.CLAIM_REF_ID + LOOKUP_BOOKED_APPOINTMENT_ADDRESS_INPUT);

		if (doesBookedAppointmentShopExist) {
			dataService.getPersistenceService().delete(AppState.CLAIM_REF_ID + LOOKUP_BOOKED_APPOINTMENT_SHOP);
		}
		if (doesBookedAppointmentExist) {
			dataService.getPersistenceService().delete(AppState.CLAIM_REF_ID + LOOKUP_BOOKED_APPOINTMENT);
		}
		if (doesBookedAppointmentAddressInputExist) {
			dataService.getPersistenceService().delete(AppState.CLAIM_REF_ID + LOOKUP_BOOKED_APPOINTMENT_ADDRESS_INPUT);
		}
	}

	/**
	 * Removes only the selected-shop entry for the current claim reference, if present.
	 */
	public static void clearLocalAppraiserSelectefInfo(DataService dataService) {
		if (!dsRdy(dataService)) {
			throw new RuntimeException("DataService wasn't ready.");
		}

		boolean doesBookedAppointmentShopExist = dataService.getPersistenceService().exists(AppState.CLAIM_REF_ID + LOOKUP_SELECTED_SHOP);

		if (doesBookedAppointmentShopExist) {
			dataService.getPersistenceService().delete(AppState.CLAIM_REF_ID + LOOKUP_SELECTED_SHOP);
		}
	}
}
