/*
 * Shows history records as rows with a title, a duration and a thumbnail, and tints each row
 * according to whether its record is in a selection list. Both the record list and the selection
 * list come from the constructor and are kept by reference. The selection list is shared with the
 * caller. addAll fills it with every record and clearAll empties it, and both redraw all rows, so
 * each row's colour is worked out again on the next bind. On API 24 and above a row counts as
 * selected when any selected record has the same url. Below that, the list's contains method is
 * used.
 */
package com.lordario.mp4player.apphistory;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.lordario.mp4player.R;
import com.lordario.mp4player.db.entity.VideoDetail;
import com.lordario.mp4player.util.Utility;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter used to show the history list with selectable entries.
 */
public class HistoryAdapter_New extends RecyclerView.Adapter<HistoryAdapter_New.ViewHolder> {

    /**
     * Both initial empty lists are replaced by the constructor's arguments.
     */
    public List<VideoDetail> mValues = new ArrayList<>();
    public List<VideoDetail> userSelectedList = new ArrayList<>();
    public Context context;

    /**
     * The selection list is kept by reference, so addAll and clearAll change the caller's own
     * list.
     */
    public HistoryAdapter_New(Context context,List<VideoDetail> videoValues,List<VideoDetail> userSelectedList) {
        this.context = context;
        this.mValues = videoValues;
        this.userSelectedList=userSelectedList;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.history_list_new, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        holder.mItem = mValues.get(position);
        Utility utility = new Utility(context);

        String title = holder.mItem.title;
        holder.text_chapters.setText(title);
        holder.musicimg.setAlpha(1.0f);

        // Parses the duration the same way as the other history adapter: a non-numeric value hides
        // the view, and so does a missing one.
        if (holder.mItem.duration != null) {
            holder.txtDuration.setVisibility(View.VISIBLE);
            try {
                String formattedDuration = utility.convertDuration(Long.parseLong(holder.mItem.duration));
                holder.txtDuration.setText(formattedDuration);
            } catch (NumberFormatException e) {
                e.printStackTrace();
                holder.txtDuration.setVisibility(View.GONE);
            }
        } else {
            holder.txtDuration.setVisibility(View.GONE);
        }

        Glide.with(context)
                .load(holder.mItem.url)
                .apply(new RequestOptions().placeholder(new ColorDrawable(ContextCompat.getColor(context, R.color.colorGrey1))).fitCenter())
                .into(holder.musicimg);
        // Streams need API 24; older versions fall back to an equals-based lookup
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // Both branches set a colour, white when selected and grey otherwise, so a recycled
            // row never keeps the previous item's tint.
            if (containsPath(userSelectedList, mValues.get(position).url)) {
                holder.linear_layer_histroy.setBackgroundColor(ContextCompat.getColor(context, R.color.colorWhite));
            } else {
                holder.linear_layer_histroy.setBackgroundColor(ContextCompat.getColor(context, R.color.colorGrey5));

            }
        }else {
            if (userSelectedList.contains(mValues.get(position))) {
                holder.linear_layer_histroy.setBackgroundColor(ContextCompat.getColor(context, R.color.colorWhite));
            } else {
                holder.linear_layer_histroy.setBackgroundColor(ContextCompat.getColor(context, R.color.colorGrey5));

            }
        }

    }

    @Override
    public int getItemCount() {
        return mValues.size();
    }

    /**
     * Replaces the record list by reference and redraws; the selection list is left as it was.
     */
    public void setValues(List<VideoDetail> values) {
        mValues = values;
        notifyDataSetChanged();
    }

    /**
     * Clearing first avoids duplicates: with 3 records and 1 already selected, the list ends with
     * 3 entries rather than 4.
     */
    public void addAll() {
        userSelectedList.clear();
        userSelectedList.addAll(mValues);
        notifyDataSetChanged();


    }

    /**
     * Empties the shared selection, so every row turns grey on redraw.
     */
    public void clearAll() {
        userSelectedList.clear();
        notifyDataSetChanged();

    }

    /**
     * Holds the row's views, looked up once when the row is created.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        public TextView text_chapters;
        public TextView txtDuration;
        public ImageView musicimg;
        public VideoDetail mItem;
        public RelativeLayout linear_layer_histroy;

        public ViewHolder(View view) {
            super(view);
            text_chapters = view.findViewById(R.id.txt_chapters);
            txtDuration = view.findViewById(R.id.txt_duration);
            musicimg = view.findViewById(R.id.music_img);
            // The card_view container carries the background colour that marks selection.
            linear_layer_histroy = view.findViewById(R.id.card_view);
            text_chapters.setSelected(true);


        }
    }

    /**
     * Returns true if any record in the list has a url equal to path; findFirst stops at the first
     * match, and an empty list gives false.
     */
    public boolean containsPath(final List<VideoDetail> list, final String path) {
        return list.stream().filter(object -> object.url.equals(path)).findFirst().isPresent();
    }
}
