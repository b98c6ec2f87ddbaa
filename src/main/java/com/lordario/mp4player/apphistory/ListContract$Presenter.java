package com.lordario.mp4player.apphistory;

import com.lordario.mp4player.db.entity.VideoDetail;

import java.util.List;

/**
 * Operations the history screen asks of its presenter.
 */
public interface ListContract$Presenter {

        void save(VideoDetail video);

        /**
         * Returns a list that may be filled or replaced later by the observer.
         */
        public List<VideoDetail> populateVideo_();
        void populateVideo();

        void delete(long id);
        void deleteAll();
    }
