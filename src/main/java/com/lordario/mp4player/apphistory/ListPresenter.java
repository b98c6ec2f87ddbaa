package com.lordario.mp4player.apphistory;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;

import com.lordario.mp4player.db.dao.VideoDetailDao;
import com.lordario.mp4player.db.entity.VideoDetail;

import java.util.ArrayList;
import java.util.List;

public class ListPresenter implements ListContract$Presenter {

    public List<VideoDetail> videoList = new ArrayList<>();
    /**
     * The observed LiveData, held as long as the screen holds this presenter: the dao's table
     * observer is weak, so an unreferenced LiveData would stop updating once collected.
     */
    public final List<LiveData<List<VideoDetail>>> observedLists = new ArrayList<>();
    public final VideoDetailDao videoDetailDao;
    public final ListContract$View mView;

    public ListPresenter(ListContract$View view, VideoDetailDao modelDao) {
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
        // observeForever is never removed, so each call adds another permanent observer.
        LiveData<List<VideoDetail>> liveVideos = videoDetailDao.findAllVideoDetails();
        observedLists.add(liveVideos);
        liveVideos.observeForever(new Observer<List<VideoDetail>>() {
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
        LiveData<List<VideoDetail>> liveVideos = videoDetailDao.findAllVideoDetails();
        observedLists.add(liveVideos);
        liveVideos.observeForever(new Observer<List<VideoDetail>>() {
            @Override
            public void onChanged(List<VideoDetail> videoDetails) {

                mView.setVideos(videoDetails);
                // Keeps the latest result; the return below happens before the callback may have
                // run.
                videoList=videoDetails;

                if (videoDetails == null || videoDetails.size() < 1) {
                    // An empty result is stored as null, not as an empty list.
                    videoList=null;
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
