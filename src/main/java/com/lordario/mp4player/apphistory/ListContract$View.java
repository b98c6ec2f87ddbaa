package com.lordario.mp4player.apphistory;

import com.lordario.mp4player.db.entity.VideoDetail;
import com.lordario.mp4player.interfaces.BaseView;

import java.util.List;

/**
 * Screen side of the history contract.
 */
public interface ListContract$View extends BaseView<ListContract$Presenter> {

        void close();

        void setVideos(List<VideoDetail> videoDetails);

        /**
         * Shown when the history query yields no rows.
         */
        void showEmptyMessage();

    }
