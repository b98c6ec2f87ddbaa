package com.lordario.mp4player.apphistory;

import com.lordario.mp4player.db.entity.VideoDetail;

/**
 * Callbacks for taps on a history row.
 */
public interface ListContract$OnItemClickListener {

        void clickEvent(VideoDetail video);

        /**
         * Called from the row's clear icon with the row position.
         */
        void clickItem(VideoDetail video, int position);
    }
