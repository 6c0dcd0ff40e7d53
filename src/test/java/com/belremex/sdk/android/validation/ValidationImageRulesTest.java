package com.belremex.sdk.android.validation;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

/**
 * The rules of the validation package's image beans: upload state from the two timestamps,
 * ordering by order, upload times kept sorted once each, and lookup by generated id.
 */
public class ValidationImageRulesTest {

    @Test
    public void uploadStateFollowsTheTimestamps() {
        ImageMetadataTest never = image("C1", 1, 100, 0);
        assertFalse(never.isPreviouslyUploaded());
        assertFalse(never.isUploaded());
        assertFalse(never.isRetaken());

        ImageMetadataTest sameTime = image("C1", 1, 100, 100);
        assertTrue(sameTime.isUploaded());
        assertFalse(sameTime.isRetaken());

        ImageMetadataTest editedAfterUpload = image("C1", 1, 150, 100);
        assertTrue(editedAfterUpload.isPreviouslyUploaded());
        assertFalse(editedAfterUpload.isUploaded());
        assertTrue(editedAfterUpload.isRetaken());
    }

    @Test
    public void collectionSortsByOrderAndFindsByGeneratedId() {
        ImageMetadataTest third = image("C1", 3, 0, 0);
        ImageMetadataTest first = image("C1", 1, 0, 0);
        ImageMetadataTest noCollection = image(null, 2, 0, 0);
        List<ImageMetadataTest> images = new ArrayList<>(Arrays.asList(third, first, noCollection));
        Collections.sort(images);
        assertEquals(Arrays.asList(first, noCollection, third), images);
        assertEquals(1, first.compareTo(null));

        ImageCollectionTest collection = new ImageCollectionTest();
        assertNull(collection.getById("Image_C1_1"));
        collection.setImages(images);
        assertSame(first, collection.getById("Image_C1_1"));
        assertSame(noCollection, collection.getById("Image_null_2"));
        assertNull(collection.getById("Image_C1_2"));

        first.addUploadTimeStamp(30);
        first.addUploadTimeStamp(10);
        first.addUploadTimeStamp(30);
        assertEquals(Arrays.asList(10L, 30L), new ArrayList<>(first.getUploadTimeStamps()));
    }

    private static ImageMetadataTest image(String collectionId, int order, long modified, long uploaded) {
        ImageMetadataTest image = new ImageMetadataTest();
        image.setCollectionId(collectionId);
        image.setOrder(order);
        image.setLastModified(modified);
        image.setLastUploaded(uploaded);
        return image;
    }
}
