/*
 * Stores videos in one collection held through the DataService singleton under the key from
 * RunTimeVariableProvider.getVideoCollectionKey(). Each operation gets the singleton with the held
 * Context, reads the whole collection, changes its list in memory and writes the whole collection
 * back under that key. Nothing is cached between calls. Exceptions from getting the singleton are
 * logged and become a null collection, a false result or a silent no-op rather than being thrown.
 */
package com.belremex.sdk.android.services.ext;

import android.content.Context;
import android.util.Log;

import com.belremex.sdk.android.common.handler.VideoCollectionHandler;
import com.belremex.sdk.android.common.provider.RunTimeVariableProvider;
import com.belremex.sdk.android.domain.VideoCollection;
import com.belremex.sdk.android.domain.VideoItem;
import com.belremex.sdk.android.services.data.DataService;

/**
 * LevelDB-backed implementation of the VideoCollectionHandler.
 */
public class LsVideoCollectionHandler implements VideoCollectionHandler {

    private static final String TAG = "LsVideoCollectionHandle";
    private Context context;

    public LsVideoCollectionHandler(Context context) {
        this.context = context;
    }

    /**
     * Overload with an explicit key; the public overload passes the runtime key.
     * DataService.saveVideo creates the collection if it is missing, and any exception is logged
     * and the video dropped.
     */
    protected void saveVideoToCollection(String collectionId, VideoItem video) {
        try {
            DataService dataService = DataService.getInstance(context);
            dataService.saveVideo(collectionId, video);
        } catch (Exception e) {
            Log.e(TAG, "saveVideoToCollection: ",e);
        }


    }


    @Override
    public void saveVideoToCollection(VideoItem video) {
        saveVideoToCollection(RunTimeVariableProvider.getVideoCollectionKey(), video);
    }

    @Override
    public void retakeVideo(VideoItem retakeThis, VideoItem withUpdatedValuesOfThis) {

        // Null when no collection is stored or it could not be read; then nothing is changed or
        // saved.
        final VideoCollection videoCollection = retrieveVideoCollection();

        if(videoCollection != null){

            // find item matching retake this and update it's values with "withUpdatedValuesOfThis"
            for(VideoItem item : videoCollection.getVideos()){
                // Only the first item equal to retakeThis is updated in place; the collection is
                // saved even when nothing matched.
                if(item.equals(retakeThis)){
                    item.copyVideoItem(withUpdatedValuesOfThis);
                    break;
                }
            }

            saveVideoCollection(videoCollection);
        }

    }


    @Override
    public boolean deleteVideoFromCollection(VideoItem item) {

        DataService dataService;
        try {
            dataService = DataService.getInstance(context);
        } catch (Exception e) {
            Log.e(TAG, "deleteVideoFromCollection: ",e);
            return false;
        }
        VideoCollection videoCollection = retrieveVideoCollection();
        VideoItem foundItem = null;
        if (videoCollection != null) {

            // try to find the video which matches this one, and use that video for deletion
            for (VideoItem saved : videoCollection.getVideos()) {
                // The loop does not stop early, so foundItem ends as the last saved item equal to
                // item; at most one element is removed below.
                if (item.equals(saved)) {
                    foundItem = saved;
                }
            }

            boolean deleted = false;
            if (foundItem != null) {
                // Storage is written only when an element was actually removed, so a miss leaves
                // it untouched and returns false.
                if(videoCollection.getVideos().remove(foundItem)) {
                    deleted = true;
                    dataService.saveVideoCollection(RunTimeVariableProvider.getVideoCollectionKey(), videoCollection);
                }
            }
            return deleted;
        }

        return false;
    }


    @Override
    public VideoCollection retrieveVideoCollection() {
        try {
            DataService ds = DataService.getInstance(context);
            // An absent key returns null without a read.
            if (ds.getPersistenceService().exists(RunTimeVariableProvider.getVideoCollectionKey())) {
                return ds.getVideoCollection(RunTimeVariableProvider.getVideoCollectionKey());
            }
        } catch (Exception e) {
            Log.e(TAG, "retrieveVideoCollection: ",e);
        }

        return null;
    }

    private void saveVideoCollection(VideoCollection collection) {
        try {
            DataService dataService = DataService.getInstance(context);
            dataService.saveVideoCollection(RunTimeVariableProvider.getVideoCollectionKey(), collection);

        } catch (Exception e) {
            Log.e(TAG, "saveVideoCollection: ",e);
        }
    }


}
