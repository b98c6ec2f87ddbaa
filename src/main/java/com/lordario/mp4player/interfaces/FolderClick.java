/*
 * Callback for a tap on a folder row, with its position.
 */
package com.lordario.mp4player.interfaces;

import com.lordario.mp4player.model.FolderModel;

public interface FolderClick {

    void onItemClickListener(FolderModel folder, int pos);
}
