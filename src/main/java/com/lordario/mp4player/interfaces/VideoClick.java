/*
 * Callback for a tap on a video row, with its position.
 */
package com.lordario.mp4player.interfaces;

import com.lordario.mp4player.model.VideoModel;

public interface VideoClick {

    void onItemClickListener(VideoModel mediaInfo, int pos);
}
