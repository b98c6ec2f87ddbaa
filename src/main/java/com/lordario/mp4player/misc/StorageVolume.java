package com.lordario.mp4player.misc;

import java.io.File;

/**
 * A storage volume's directory and UUID; the primary storage has no UUID.
 */
public class StorageVolume {

    public File pathFile;
    public String uuid;

    public StorageVolume(File pathFile, String uuid) {
        this.pathFile = pathFile;
        this.uuid = uuid;
    }

    /**
     * Returns the same File given to the constructor, not a copy.
     */
    public File getPathFile() {
        return pathFile;
    }

    public String getUuid() {
        return uuid;
    }
}
