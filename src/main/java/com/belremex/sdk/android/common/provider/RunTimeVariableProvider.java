/*
 * Keeps an image collection key in a static field for the life of the process, copies it to or
 * from SharedPreferences through saveImageCollectionKey, and builds a video collection key from it
 * by adding a suffix.
 */
package com.belremex.sdk.android.common.provider;

import android.content.Context;
import android.content.SharedPreferences;

public class RunTimeVariableProvider {
    private static String IMAGE_COLLECTION_KEY;
    private static String IMAGE_COLLECTION_SP_KEY = "IMAGE_COLLECTION_KEY";

    public static String getImageCollectionKey() {
        return IMAGE_COLLECTION_KEY;
    }

    public static void setImageCollectionKey(String imageCollectionKey) {
        RunTimeVariableProvider.IMAGE_COLLECTION_KEY = imageCollectionKey;
    }

    /**
     * Syncs in one direction per call. If no key is held in memory, it restores the stored one, or
     * leaves null if none was saved; otherwise it writes the in-memory key and blocks on commit.
     * The preference file name and the entry key are the same string.
     */
    public static void saveImageCollectionKey(Context context){
        SharedPreferences sharedPreferences = context.getSharedPreferences(IMAGE_COLLECTION_SP_KEY, Context.MODE_PRIVATE);
        if(null == IMAGE_COLLECTION_KEY) {
            String imageKey = sharedPreferences.getString(IMAGE_COLLECTION_SP_KEY, null);
            if(null != imageKey) {
                IMAGE_COLLECTION_KEY = imageKey;
            }
        } else {
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putString(IMAGE_COLLECTION_SP_KEY, IMAGE_COLLECTION_KEY);
            editor.commit();
        }
    }

    public static String getVideoCollectionKey(){
        return createVideoCollectionKey(getImageCollectionKey());
    }

    /**
     * For "ABC" this returns "ABC_VIDEOS"; for null it returns "VIDEOS".
     */
    public static String createVideoCollectionKey(String imageColKey){
        if(null != imageColKey) {
            return imageColKey + "_VIDEOS";
        } else {
            return "VIDEOS";
        }
    }
}
