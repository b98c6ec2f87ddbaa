/*
 * Binds one video entry from a VideoModel into a RecyclerView row. The constructor caches the
 * row's views, and bind sets the title, a formatted duration, a Glide-loaded thumbnail and three
 * click handlers. Row and title taps go to VideoClick, and the more button goes to VideoMore. Each
 * callback gets the item and the position i captured at this bind, not the holder's current
 * adapter position.
 */
package com.lordario.mp4player.viewholder;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.lordario.mp4player.R;
import com.lordario.mp4player.interfaces.VideoClick;
import com.lordario.mp4player.interfaces.VideoMore;
import com.lordario.mp4player.model.VideoModel;
import com.lordario.mp4player.util.Utility;

public class VideoViewHolder extends RecyclerView.ViewHolder {

    public Context context;
    public TextView text_chapters;
    public ImageView musicimg, showmore;
    public TextView txtDuration;

    public VideoViewHolder(View itemView) {
        super(itemView);
        context = itemView.getContext();
        text_chapters = itemView.findViewById(R.id.txt_chapters);
        txtDuration = itemView.findViewById(R.id.txt_duration);
        musicimg = itemView.findViewById(R.id.music_img);
        showmore = itemView.findViewById(R.id.showmore);
        // The selected state lets the title marquee-scroll if its layout asks for it.
        text_chapters.setSelected(true);
    }

    public void bind(final VideoModel item, final VideoClick listener, final VideoMore showMoreClickListener, final int i) {
        Utility utility = new Utility(context);
        String name = item.getVideoTitle();
        text_chapters.setText(name);
        // Holders are recycled, so every state bind may change is set again here: full opacity
        // now, and duration visibility on each branch below.
        musicimg.setAlpha(1.0f);
        if (item.getVideoDuration() != null) {
            // This is made visible before parsing because a recycled row may still be GONE from an
            // earlier item that had no duration or a bad one.
            txtDuration.setVisibility(View.VISIBLE);
            try {
                // The duration is stored as a string and must parse as a long. A value like "abc"
                // throws NumberFormatException, which is caught so binding carries on with the view
                // hidden.
                String duration = utility.convertDuration(Long.parseLong(item.getVideoDuration()));
                txtDuration.setText(duration);

            } catch (NumberFormatException e) {
                e.printStackTrace();
                txtDuration.setVisibility(View.GONE);
            }
        } else {
            txtDuration.setVisibility(View.GONE);
        }
        // A grey colour placeholder fills the image until the thumbnail for the video URI loads.
        Glide.with(context).load(item.getVideoUri()).apply(new RequestOptions()
                .placeholder(new ColorDrawable(ContextCompat.getColor(context, R.color.colorGrey1))).fitCenter()).into(musicimg);

        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onItemClickListener(item, i);
            }
        });
        text_chapters.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onItemClickListener(item, i);
            }
        });
        // Unlike the folder row, bind never changes this button's visibility, so it keeps whatever
        // the layout gives it.
        showmore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showMoreClickListener.onItemClickListener(item, i, view);
            }
        });
    }
}
