/*
 * Binds one folder entry from a FolderModel into a RecyclerView row. The constructor looks up the
 * row's views once, and bind then fills them with the folder name, a video count and a
 * Glide-loaded image, and wires the clicks. Taps on the row or on its title both go to the
 * FolderClick callback with the item and the position given to bind. The more button would route
 * to FolderMore, but bind hides it every time.
 */
package com.lordario.mp4player.viewholder;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.lordario.mp4player.R;
import com.lordario.mp4player.interfaces.FolderClick;
import com.lordario.mp4player.interfaces.FolderMore;
import com.lordario.mp4player.model.FolderModel;

public class FolderViewHolder extends RecyclerView.ViewHolder {

    public Context context;
    public TextView text_chapters;
    public ImageView musicimg, showmore;
    public TextView txtDuration;

    public FolderViewHolder(View itemView) {
        super(itemView);
        context = itemView.getContext();
        text_chapters = itemView.findViewById(R.id.txt_chapters);
        txtDuration = itemView.findViewById(R.id.txt_duration);
        musicimg = itemView.findViewById(R.id.music_img);
        showmore = itemView.findViewById(R.id.showmore);
        // Puts the title in the selected state, which a TextView needs before it will
        // marquee-scroll when its layout uses that ellipsize mode.
        text_chapters.setSelected(true);
    }

    public void bind(final FolderModel item, final FolderClick listener, final FolderMore showMoreClickListener, final int i) {
        String name = item.getFolderName();
        String videoCount = item.getVideoCount();
        text_chapters.setText(name);
        // With a count of "12" the label reads "12 Videos " with a trailing space.
        txtDuration.setText(videoCount + " Videos ");
        Glide.with(context).load(item.getFolderPath()).apply(new RequestOptions()
                .placeholder(R.mipmap.ic_folder).fitCenter()).into(musicimg);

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
        showmore.setVisibility(View.GONE);
        showmore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showMoreClickListener.onItemClickListener(item, i, view);
            }
        });
    }
}
