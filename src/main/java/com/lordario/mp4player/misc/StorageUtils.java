package com.lordario.mp4player.misc;

import android.content.Context;
import android.os.Build;
import android.os.storage.StorageManager;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Lists the device's storage volumes as StorageManager reports them.
 */
public class StorageUtils {

    public StorageManager storageManager;

    public StorageUtils(Context context) {
        storageManager = (StorageManager) context.getSystemService(Context.STORAGE_SERVICE);
    }

    /**
     * Returns an empty list below Android N. Volumes whose directory cannot be found are left out.
     */
    public List<StorageVolume> getStorageMounts() {
        List<StorageVolume> mounts = new ArrayList<>();
        // StorageManager lists its volumes from Android N on.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            for (android.os.storage.StorageVolume volume : storageManager.getStorageVolumes()) {
                File dir = null;
                try {
                    // getDirectory is public from Android R on; earlier versions have getPathFile.
                    dir = Build.VERSION.SDK_INT >= Build.VERSION_CODES.R ? volume.getDirectory()
                            : (File) volume.getClass().getMethod("getPathFile").invoke(volume);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (dir != null) {
                    // getUuid gives null for primary storage, so uuid can be null here.
                    mounts.add(new StorageVolume(dir, volume.getUuid()));
                }
            }
        }
        return mounts;
    }
}
