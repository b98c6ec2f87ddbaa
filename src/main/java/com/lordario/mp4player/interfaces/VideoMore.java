/*
 * Video row callback that also receives the clicked view.
 */
package com.lordario.mp4player.interfaces;

import android.view.View;

import com.lordario.mp4player.model.VideoModel;

public interface VideoMore {

    void onItemClickListener(VideoModel mediaInfo, int pos, View view);
}
