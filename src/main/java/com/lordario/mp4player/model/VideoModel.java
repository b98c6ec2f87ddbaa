/*
 * Holds one video row as Strings; album and count have setters but no getters, so only direct
 * field access reads them.
 */
package com.lordario.mp4player.model;

/**
 * One video file in a list: its name, path, duration and modification time in milliseconds as
 * strings.
 */
public class VideoModel {

    public String videoTitle;
    /**
     * A path, as the other files build it.
     */
    public String videoUri;
    public String videoDuration;
    public String dateModified;
    public String videoAlbum;
    public String videosCount;

    public String getVideoTitle() {
        return videoTitle;
    }

    public void setVideoTitle(String videoTitle) {
        this.videoTitle = videoTitle;
    }

    public String getVideoUri() {
        return videoUri;
    }

    public void setVideoUri(String videoUri) {
        this.videoUri = videoUri;
    }

    public String getVideoDuration() {
        return videoDuration;
    }

    public void setVideoDuration(String videoDuration) {
        this.videoDuration = videoDuration;
    }

    public String getDateModified() {
        return dateModified;
    }

    public void setDateModified(String dateModified) {
        this.dateModified = dateModified;
    }

    /**
     * The lowercase v is part of the name, so callers must write setvideoAlbum exactly.
     */
    public void setvideoAlbum(String videoAlbum) {
        this.videoAlbum = videoAlbum;
    }

    public void setVideosCount(String videosCount) {
        this.videosCount = videosCount;
    }
}
