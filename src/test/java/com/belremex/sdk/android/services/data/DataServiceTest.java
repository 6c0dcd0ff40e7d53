package com.belremex.sdk.android.services.data;

import android.app.Application;

import com.belremex.sdk.android.domain.ImageCollection;
import com.belremex.sdk.android.domain.ImageData;
import com.belremex.sdk.android.domain.ImageMetadata;
import com.belremex.sdk.android.domain.ImageThumbnail;
import com.belremex.sdk.android.services.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.Arrays;
import java.util.UUID;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

/**
 * An image collection kept through DataService: images come back sorted with their data and
 * thumbnails, a photo saved again at the same order replaces or merges by the upload rules, and a
 * deleted collection is gone.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DataServiceTest {

    private DataService data;
    private String key;

    @Before
    public void setUp() throws Exception {
        data = DataService.getInstance(RuntimeEnvironment.getApplication());
        key = "claim-" + UUID.randomUUID();
    }

    @Test
    public void imagesComeBackSortedWithDataAndThumbnailsAndGoWhenDeleted() {
        save(meta(2, "rear", 0, 0), 22);
        save(meta(1, "front", 0, 0), 11);

        ImageCollection read = data.getImageCollection(key);
        assertEquals(2, read.getImages().size());
        assertEquals("front", read.getImages().get(0).getName());
        assertEquals("rear", read.getImages().get(1).getName());
        String frontId = ImageMetadata.generateId(key, 1);
        assertEquals(read.getImages().get(0), read.getById(frontId));
        assertArrayEquals(new byte[]{11}, data.getImageData(frontId).getFullImage());
        assertArrayEquals(new byte[]{-11}, data.getImageThumbnail(frontId).getThumbnail());

        data.getPersistenceService().delete(key);
        assertFalse(data.imageCollectionExists(key));
        assertNull(data.getImageCollection(key));
        save(meta(3, "left", 0, 0), 33);
        assertEquals(1, data.getImageCollection(key).getImages().size());
    }

    @Test
    public void sameOrderReplacesUnlessOnlyTheStoredPhotoWasUploaded() {
        // neither uploaded: the new photo replaces the old
        save(meta(1, "first", 100, 0), 1);
        save(meta(1, "second", 200, 0), 2);
        ImageCollection read = data.getImageCollection(key);
        assertEquals(1, read.getImages().size());
        assertEquals("second", read.getImages().get(0).getName());
        assertArrayEquals(new byte[]{2}, data.getImageData(ImageMetadata.generateId(key, 1)).getFullImage());

        // the stored photo was uploaded, the new one not: the stored record stays, marked retaken,
        // its upload times merged
        ImageMetadata uploaded = meta(2, "uploaded", 100, 150);
        uploaded.addUploadTimeStamp(150);
        save(uploaded, 3);
        ImageMetadata retake = meta(2, "retake", 300, 0);
        retake.addUploadTimeStamp(250);
        save(retake, 4);
        ImageMetadata kept = data.getImageCollection(key).getById(ImageMetadata.generateId(key, 2));
        assertEquals("uploaded", kept.getName());
        assertEquals(300, kept.getLastModified());
        assertTrue(kept.isRetaken());
        assertEquals(Arrays.asList(150L, 250L), Arrays.asList(kept.getUploadTimeStamps().toArray()));
        assertEquals(2, data.getImageCollection(key).getImages().size());

        // the new photo was uploaded: it wins
        save(meta(2, "server copy", 400, 400), 5);
        kept = data.getImageCollection(key).getById(ImageMetadata.generateId(key, 2));
        assertEquals("server copy", kept.getName());
        assertEquals(2, data.getImageCollection(key).getImages().size());
    }

    private ImageMetadata meta(int order, String name, long modified, long uploaded) {
        ImageMetadata m = new ImageMetadata();
        m.setCollectionId(key);
        m.setOrder(order);
        m.setName(name);
        m.setLastModified(modified);
        m.setLastUploaded(uploaded);
        return m;
    }

    private void save(ImageMetadata m, int b) {
        ImageData image = new ImageData();
        image.setFullImage(new byte[]{(byte) b});
        ImageThumbnail thumbnail = new ImageThumbnail();
        thumbnail.setThumbnail(new byte[]{(byte) -b});
        data.saveImage(key, m, image, thumbnail);
    }

    @Test
    public void aStoreThatCouldNotOpenIsOpenedAgainOnTheNextCall() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        data.getPersistenceService().destroy();
        ReflectionHelpers.setStaticField(DataService.class, "instance", null);
        // a file where the store's folder belongs: the store cannot open
        File store = new File(app.getFilesDir(), app.getString(R.string.config_local_storage_db_name));
        assertTrue(store.createNewFile());
        try {
            DataService.getInstance(app);
            fail("the store opened");
        } catch (Exception expected) {
        }
        assertTrue(store.delete());
        assertFalse(DataService.getInstance(app).imageCollectionExists(key));
    }
}
