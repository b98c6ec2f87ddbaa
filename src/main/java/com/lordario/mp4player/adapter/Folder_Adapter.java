/*
 * Shows FolderModel rows in a RecyclerView. Each holder inflates list_layer, and
 * FolderViewHolder.bind receives the item, its position and both click listeners. Two lists back
 * the adapter: VideoInfo is the live list the rows are drawn from, and filerList is a copy taken
 * at construction that filter rebuilds VideoInfo from. The three sort methods reorder VideoInfo in
 * place and redraw the view, but they leave filerList in its constructor order, so a later filter
 * call brings back that order.
 */
package com.lordario.mp4player.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.lordario.mp4player.R;
import com.lordario.mp4player.interfaces.FolderClick;
import com.lordario.mp4player.interfaces.FolderMore;
import com.lordario.mp4player.model.FolderModel;
import com.lordario.mp4player.viewholder.FolderViewHolder;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

public class Folder_Adapter extends RecyclerView.Adapter<FolderViewHolder> {

    public Context context;
    /**
     * VideoInfo is the caller's own list object, so filter and the sorts change the list the
     * caller passed in. filerList is a separate copy that keeps the full set.
     */
    public List<FolderModel> VideoInfo, filerList; // Also declaring List Items..
    public FolderClick mEventListener;
    public FolderMore mEventMoreListener;


    public Folder_Adapter(Context context, List<FolderModel> ListInfo, FolderClick listener, FolderMore moreClickListener) {
        this.context = context;
        this.VideoInfo = ListInfo;
        this.mEventListener = listener;
        this.mEventMoreListener = moreClickListener;
        this.filerList = new ArrayList<>();
        this.filerList.addAll(ListInfo);
    }

    @Override
    public FolderViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {

        View view = LayoutInflater.from(context).inflate(R.layout.list_layer, viewGroup, false);
        FolderViewHolder holder = new FolderViewHolder(view);
        return holder;

    }

    @Override
    public void onBindViewHolder(FolderViewHolder holder, final int i) {
        holder.bind(VideoInfo.get(i), mEventListener, mEventMoreListener, i);

    }

    @Override
    public int getItemCount() {

        return VideoInfo.size();
    }

    /**
     * Matches as a case-insensitive substring in the default locale, so "cam" keeps a folder named
     * "Camera". Empty text puts every entry of filerList back.
     */
    public void filter(String charText) {

        charText = charText.toLowerCase(Locale.getDefault());
        VideoInfo.clear();
        if (charText.length() == 0) {
            VideoInfo.addAll(filerList);

        } else {
            for (FolderModel fm : filerList) {
                if (fm.getFolderName().toLowerCase(Locale.getDefault())
                        .contains(charText)) {
                    VideoInfo.add(fm);
                }
            }
        }
        notifyDataSetChanged();
    }

    public void sortFilter() {

        Collections.sort(VideoInfo, new Comparator<FolderModel>() {

            @Override
            public int compare(FolderModel lhs, FolderModel rhs) {
                // String.compareTo is case-sensitive, so "Zoo" sorts before "apple" because
                // uppercase letters have lower character codes.
                return lhs.getFolderName().compareTo(rhs.getFolderName());
            }
        });
        notifyDataSetChanged();
    }

    public void sortDescFilter() {

        Collections.sort(VideoInfo, new Comparator<FolderModel>() {

            @Override
            public int compare(FolderModel lhs, FolderModel rhs) {
                return rhs.getFolderName().compareTo(lhs.getFolderName());
            }
        });
        notifyDataSetChanged();
    }

    public void sortDateFilter() {

        Collections.sort(VideoInfo, new Comparator<FolderModel>() {

            @Override
            public int compare(FolderModel lhs, FolderModel rhs) {
                // The swapped operands give descending order of getDateCreated.
                return rhs.getDateCreated().compareTo(lhs.getDateCreated());
            }
        });
        notifyDataSetChanged();
    }
}
