/*
 * Shows played-video records as rows with a title, a formatted duration and a thumbnail, and
 * passes taps to a ListContract listener. The list starts empty, so no rows appear until setValues
 * supplies one and redraws every row. Each bind reads the item at its position, parses its
 * duration, loads its thumbnail through Glide and installs two click handlers. A tap on the clear
 * icon calls clickItem with the item and its position, and a tap on the whole row calls clickEvent
 * with the item.
 */
package com.lordario.mp4player.apphistory;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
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
 * Adapter used to show the list of played videos.
 */
public class HistoryAdapter extends RecyclerView.Adapter<HistoryAdapter.ViewHolder> {

    /**
     * Backing list for the rows; its size is the item count, and setValues replaces it by
     * reference.
     */
    public List<VideoDetail> mValues;
    public Context context;
    public ListContract.OnItemClickListener mOnItemClickListener;

    /**
     * The listener is called on every click without a null check, so rows can only be clicked
     * safely when it is non-null.
     */
    public HistoryAdapter(Context context, ListContract.OnItemClickListener listener) {
        this.context = context;
        mValues = new ArrayList<>();
        this.mOnItemClickListener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The parent is passed so the row gets its layout params, with attachToRoot false because
        // RecyclerView attaches the row itself.
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.history_list, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        // The holder keeps the bound item so the click handlers below read the record this row now
        // shows.
        holder.mItem = mValues.get(position);
        Utility utility = new Utility(context);

        String title = holder.mItem.title;
        holder.text_chapters.setText(title);
        holder.musicimg.setAlpha(1.0f);

        if (holder.mItem.duration != null) {
            // Visibility is set back to VISIBLE before parsing, because a recycled row may have
            // been hidden by an earlier item; for example "125000" is parsed to 125000L and
            // formatted, while "12.5" throws and hides the view.
            holder.txtDuration.setVisibility(View.VISIBLE);
            // A duration that is not a whole number hides the view, so the reused row shows no
            // earlier item's text.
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

        // The grey placeholder fills the image while loading, and a new into() call on the same
        // view replaces any earlier request for a recycled row.
        Glide.with(context)
                .load(holder.mItem.url)
                .apply(new RequestOptions().placeholder(new ColorDrawable(ContextCompat.getColor(context, R.color.colorGrey1))).fitCenter())
                .into(holder.musicimg);

        // Both handlers are replaced on every bind, so a recycled row never keeps the previous
        // item's callbacks.
        holder.showmore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mOnItemClickListener.clickItem(holder.mItem, position);
            }
        });

        holder.mView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mOnItemClickListener.clickEvent(holder.mItem);
            }
        });
    }

    @Override
    public int getItemCount() {
        return mValues.size();
    }

    /**
     * notifyDataSetChanged rebinds every visible row, since no per-item change is computed.
     */
    public void setValues(List<VideoDetail> values) {
        mValues = values;
        notifyDataSetChanged();
    }

    /**
     * Caches the row's views, looked up once when the row is created; mItem changes on each bind.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        public final View mView;
        public TextView text_chapters;
        public TextView txtDuration;
        public ImageView musicimg;
        public VideoDetail mItem;
        public ImageView showmore;

        public ViewHolder(View view) {
            super(view);
            mView = view;
            text_chapters = view.findViewById(R.id.txt_chapters);
            txtDuration = view.findViewById(R.id.txt_duration);
            musicimg = view.findViewById(R.id.music_img);
            // The view with id clear is the one whose taps go to clickItem.
            showmore = view.findViewById(R.id.clear);
            // A TextView only runs a marquee while it is selected or focused, so selecting it here
            // lets a long title scroll.
            text_chapters.setSelected(true);


        }
    }
}
