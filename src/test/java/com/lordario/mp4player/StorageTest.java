/*
 * Checks two Utility calls that read storage state: turning the JSON root list saved in
 * PlayerPreference into RootFilePojo objects, and deciding whether an SD card is present from the
 * volumes the StorageManager shadow reports and their mounted state. The root list test reuses one
 * Utility to show that a bad saved value leaves the earlier result in place.
 */
package com.lordario.mp4player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Environment;
import android.os.Process;
import android.os.storage.StorageManager;

import com.lordario.mp4player.misc.RootFilePojo;
import com.lordario.mp4player.util.PlayerPreference;
import com.lordario.mp4player.util.Utility;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.StorageVolumeBuilder;

import java.io.File;
import java.util.List;

/** Utility's storage calls: the saved root list and the SD card check. */
@RunWith(RobolectricTestRunner.class)
public class StorageTest extends AppTestBase {

    @Test
    public void rootListReadsEachSavedRootAndKeepsThePreviousListWhenTheValueIsNotJson() {
        // The second root leaves out most keys and writes isSD in capitals.
        new PlayerPreference(app).setROOTLIST("[{\"authorityID\":\"a1\",\"rootID\":\"r1\",\"documentID\":\"d1\","
                + "\"filePath\":\"/storage/emulated/0\",\"title\":\"Phone\",\"isUsb\":\"false\",\"isSD\":\"false\","
                + "\"isMTP\":\"false\",\"byte_size\":\"1024\"},"
                + "{\"rootID\":\"r2\",\"filePath\":\"/storage/1234-ABCD\",\"isSD\":\"TRUE\",\"byte_size\":\"2048\"}]");
        Utility utility = new Utility(app);

        List<RootFilePojo> roots = utility.getRootList();
        assertEquals(2, roots.size());
        RootFilePojo phone = roots.get(0);
        assertEquals("a1 r1 d1 /storage/emulated/0 Phone false false false 1024", phone.authorityID + " " + phone.rootID + " "
                + phone.documentID + " " + phone.filePath + " " + phone.title + " " + phone.isUsb + " " + phone.isSD + " "
                + phone.isMTP + " " + phone.byte_size);
        RootFilePojo card = roots.get(1);
        // Keys missing from the second entry come out as the first entry's values, a1, d1, Phone
        // and false, and TRUE reads as true.
        assertEquals("a1 r2 d1 /storage/1234-ABCD Phone false true false 2048", card.authorityID + " " + card.rootID + " "
                + card.documentID + " " + card.filePath + " " + card.title + " " + card.isUsb + " " + card.isSD + " "
                + card.isMTP + " " + card.byte_size);

        // With text that is not JSON, the same Utility still returns the two roots it read before.
        new PlayerPreference(app).setROOTLIST("not json");
        assertEquals(2, utility.getRootList().size());
    }

    @Test
    public void sdCardIsPresentOnlyWhileAVolumeWithAUuidIsMounted() {
        StorageManager storage = app.getSystemService(StorageManager.class);
        // The primary volume has no filesystem UUID, so it does not count as a card.
        shadowOf(storage).addStorageVolume(new StorageVolumeBuilder("primary", root, "Phone", Process.myUserHandle(),
                Environment.MEDIA_MOUNTED).setIsPrimary(true).setFsUuid(null).build());
        ShadowEnvironment.setExternalStorageState(root, Environment.MEDIA_MOUNTED);
        Utility utility = new Utility(app);
        assertFalse(utility.isSDCARDPresent(app));

        // A removable volume with a UUID counts even when mounted read-only.
        File card = new File(app.getCacheDir(), "1234-ABCD");
        shadowOf(storage).addStorageVolume(new StorageVolumeBuilder("card", card, "SD card", Process.myUserHandle(),
                Environment.MEDIA_MOUNTED).setFsUuid("1234-ABCD").setIsRemovable(true).build());
        ShadowEnvironment.setExternalStorageState(card, Environment.MEDIA_MOUNTED_READ_ONLY);
        assertTrue(utility.isSDCARDPresent(app));

        // Once unmounted it no longer counts.
        ShadowEnvironment.setExternalStorageState(card, Environment.MEDIA_UNMOUNTED);
        assertFalse(utility.isSDCARDPresent(app));
    }
}
