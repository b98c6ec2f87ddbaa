package com.lordario.mp4player.apphistory;

import com.lordario.mp4player.db.entity.VideoDetail;
import com.lordario.mp4player.interfaces.BaseView;

import java.util.List;

/**
 * What the history screens and their presenter ask of each other.
 */
public interface ListContract {

    /**
     * Screen side of the history contract.
     */
    interface View extends BaseView<Presenter> {

        void close();

        void setVideos(List<VideoDetail> videoDetails);

        /**
         * Shown when the history query yields no rows.
         */
        void showEmptyMessage();

    }

    /**
     * Operations the history screen asks of its presenter.
     */
    interface Presenter {

        /**
         * Adds this video to the history.
         */
        void save(VideoDetail video);

        /**
         * Returns a list that the observer fills later with each result.
         */
        public List<VideoDetail> populateVideo_();
        /**
         * Returns nothing, unlike populateVideo_.
         */
        void populateVideo();

        /**
         * id is the value of a history row's primary key, VideoDetail.id.
         */
        void delete(long id);
        void deleteAll();
    }

    /**
     * Callbacks for taps on a history row.
     */
    interface OnItemClickListener {

        void clickEvent(VideoDetail video);

        /**
         * Called from the row's clear icon with the row position.
         */
        void clickItem(VideoDetail video, int position);
    }
}
