package com.lordario.mp4player.apphistory;

import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.Observer;

import com.lordario.mp4player.db.dao.VideoDetailDao;
import com.lordario.mp4player.db.entity.VideoDetail;

import java.util.ArrayList;
import java.util.List;

public class ListPresenter implements ListContract.Presenter {

    public final List<VideoDetail> videoList = new ArrayList<>();
    public final VideoDetailDao videoDetailDao;
    public final ListContract.View mView;

    public ListPresenter(ListContract.View view, VideoDetailDao modelDao) {
        mView = view;
        // Registers itself with the view before the dao is assigned.
        mView.setPresenter(this);

        videoDetailDao = modelDao;
    }

    @Override
    public void save(VideoDetail video) {
        videoDetailDao.insertVideoDetail(video);
        // Closes the view right after the insert, which runs on the calling thread.
        mView.close();
    }

    @Override
    public void populateVideo() {
        // Observed for the screen's lifecycle: updates stop while it is stopped and the observer
        // goes with it when it is destroyed. The screen's lifecycle also keeps the LiveData, whose
        // table observer in the dao is weak.
        videoDetailDao.findAllVideoDetails().observe((LifecycleOwner) mView, new Observer<List<VideoDetail>>() {
            @Override
            public void onChanged(List<VideoDetail> videoDetails) {

                mView.setVideos(videoDetails);

                // setVideos is called first, so an empty or null list is passed on before the
                // empty message.
                if (videoDetails == null || videoDetails.size() < 1) {
                    mView.showEmptyMessage();
                }
            }
        });
    }


    @Override
    public List<VideoDetail> populateVideo_() {
        videoDetailDao.findAllVideoDetails().observe((LifecycleOwner) mView, new Observer<List<VideoDetail>>() {
            @Override
            public void onChanged(List<VideoDetail> videoDetails) {

                mView.setVideos(videoDetails);
                // Fills the returned list with the latest result, so a caller that keeps it sees
                // each one; the return below happens before the callback may have run.
                videoList.clear();
                if (videoDetails != null) {
                    videoList.addAll(videoDetails);
                }

                if (videoDetails == null || videoDetails.size() < 1) {
                    mView.showEmptyMessage();
                }
            }
        });

        return videoList;
    }

    @Override
    public void delete(long id) {
        // A missing id yields null, which is then handed to the delete.
        final VideoDetail videoDetail = videoDetailDao.findVideoDetail(id);
        videoDetailDao.deleteVideoDetail(videoDetail);

    }

    @Override
    public void deleteAll() {
        videoDetailDao.deleteAll();
    }
}
