/*
 * A plain holder for one folder row; every value is a String set through its setters, including
 * the video count and date.
 */
package com.lordario.mp4player.model;

/**
 * One folder that holds videos: its name, path, number of videos and modification time.
 */
public class FolderModel {

    public String folderName;
    public String folderPath;
    /**
     * Kept as text, so any numeric comparison must parse it first.
     */
    public String videoCount;
    public String dateCreated;

    public String getFolderName() {
        return folderName;
    }

    public void setFolderName(String folderName) {
        this.folderName = folderName;
    }

    public String getFolderPath() {
        return folderPath;
    }

    public void setFolderPath(String folderPath) {
        this.folderPath = folderPath;
    }

    public String getVideoCount() {
        return videoCount;
    }

    public void setVideoCount(String videoCount) {
        this.videoCount = videoCount;
    }

    public String getDateCreated() {
        return dateCreated;
    }

    public void setDateCreated(String dateCreated) {
        this.dateCreated = dateCreated;
    }
}
