/*
 * Feeds a RecyclerView with VideoModel rows. Each holder inflates video_list_layer, and
 * VideoViewHolder.bind receives the item, its position and the click and more listeners. The rows
 * come straight from VideoInfo, which is the list object the caller passed in, so the three sort
 * methods reorder the caller's list in place before redrawing every row. filerList holds a copy of
 * the entries taken at construction, and no method in this class reads it.
 */
package com.lordario.mp4player.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.lordario.mp4player.R;
import com.lordario.mp4player.interfaces.VideoClick;
import com.lordario.mp4player.interfaces.VideoMore;
import com.lordario.mp4player.model.VideoModel;
import com.lordario.mp4player.viewholder.VideoViewHolder;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class VideoAdapter extends RecyclerView.Adapter<VideoViewHolder> {

    public Context context;
    public List<VideoModel> VideoInfo, filerList; // Also declaring List Items..
    public VideoClick mEventListener;
    public VideoMore mEventMoreListener;

    /**
     * ListInfo is kept by reference, not copied. Only filerList gets its own copy, so later
     * changes to ListInfo show up in the rows but not in filerList.
     */
    public VideoAdapter(Context context, List<VideoModel> ListInfo, VideoClick listener, VideoMore moreClickListener) {
        this.context = context;
        this.VideoInfo = ListInfo;
        this.mEventListener = listener;
        this.mEventMoreListener = moreClickListener;
        this.filerList = new ArrayList<>();
        this.filerList.addAll(ListInfo);

    }

    @Override
    public VideoViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {

        View view = LayoutInflater.from(context).inflate(R.layout.video_list_layer, viewGroup, false);
        VideoViewHolder holder = new VideoViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(VideoViewHolder holder, final int i) {
        holder.bind(VideoInfo.get(i), mEventListener, mEventMoreListener, i);

    }

    @Override
    public int getItemCount() {


        return VideoInfo.size();

    }

    public void sortFilter() {

        Collections.sort(VideoInfo, new Comparator<VideoModel>() {

            @Override
            public int compare(VideoModel lhs, VideoModel rhs) {
                // Sorts ascending by title with String.compareTo, which is case-sensitive, so
                // "Zoo" comes before "apple".
                return lhs.getVideoTitle().compareTo(rhs.getVideoTitle());
            }
        });
        notifyDataSetChanged();
    }

    public void sortDescFilter() {

        Collections.sort(VideoInfo, new Comparator<VideoModel>() {

            @Override
            public int compare(VideoModel lhs, VideoModel rhs) {
                // The swapped operands reverse the title order.
                return rhs.getVideoTitle().compareTo(lhs.getVideoTitle());
            }
        });
        notifyDataSetChanged();
    }

    public void sortDateFilter() {

        Collections.sort(VideoInfo, new Comparator<VideoModel>() {

            @Override
            public int compare(VideoModel lhs, VideoModel rhs) {
                // The swapped operands put the largest getDateModified value first.
                return rhs.getDateModified().compareTo(lhs.getDateModified());
            }
        });
        notifyDataSetChanged();
    }
}
