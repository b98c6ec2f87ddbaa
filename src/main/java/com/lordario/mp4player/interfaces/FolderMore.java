/*
 * Folder row callback that also receives the clicked view.
 */
package com.lordario.mp4player.interfaces;

import android.view.View;

import com.lordario.mp4player.model.FolderModel;

public interface FolderMore {

    void onItemClickListener(FolderModel folder, int pos, View view);
}
