/*
 * Holds one storage root's authority, root and document ids, path, title, kind flags and size as
 * public fields set once by the constructor.
 */
package com.lordario.mp4player.misc;

/**
 * One storage root of the saved root list.
 */
public class RootFilePojo {

    public String authorityID, rootID, documentID, filePath, title;
    /**
     * The constructor sets each flag on its own, so nothing here stops more than one from being
     * true.
     */
    public boolean isUsb, isSD, isMTP;
    public long byte_size;

    public RootFilePojo(String authorityID, String rootID, String documentID, String filePath, String title,
                        boolean isUsb, boolean isSD, boolean isMTP, long byte_size) {
        this.authorityID = authorityID;
        this.rootID = rootID;
        this.documentID = documentID;
        this.filePath = filePath;
        this.title = title;
        this.isUsb = isUsb;
        this.isSD = isSD;
        this.isMTP = isMTP;
        this.byte_size = byte_size;
    }
}
