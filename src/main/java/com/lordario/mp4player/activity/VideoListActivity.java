/*
 * Lists the video files of one folder, whose path and display name arrive as Intent extras, and
 * lets the user play, inspect, share or delete each one. onCreate wires up the toolbar, the
 * database-backed presenter and the RecyclerView, then starts AsyncTaskRunner. That task scans the
 * folder on a worker thread and, in onPostExecute, builds the VideoAdapter, sorts it by the saved
 * preference and attaches it. Tapping a row records the video in history through the presenter and
 * opens VideoPlayActivity. The row's menu leads to showFileDetails, a FileProvider share or
 * deleteFile, which all work on the shared videoModelList and videoAdapter.
 */
package com.lordario.mp4player.activity;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.PopupMenu;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lordario.mp4player.R;
import com.lordario.mp4player.adapter.VideoAdapter;
import com.lordario.mp4player.apphistory.ListContract;
import com.lordario.mp4player.apphistory.ListPresenter;
import com.lordario.mp4player.db.AppDatabase;
import com.lordario.mp4player.db.entity.VideoDetail;
import com.lordario.mp4player.interfaces.VideoClick;
import com.lordario.mp4player.interfaces.VideoMore;
import com.lordario.mp4player.misc.BaseActivity;
import com.lordario.mp4player.model.VideoModel;
import com.lordario.mp4player.util.PlayerPreference;
import com.lordario.mp4player.util.Utility;

import java.io.File;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * Keeps the folder's state in public fields so the nested AsyncTaskRunner and the anonymous click
 * listeners can read and replace it; the list, adapter and history object belong to the instance,
 * while the folder path, title, sort key and back flag are static.
 */
public class VideoListActivity extends BaseActivity implements ListContract.View, ListContract.OnItemClickListener {

    /**
     * Static, so doInBackground can read it; onCreate sets it before the task starts, and each new
     * instance overwrites it.
     */
    public static String path;

    public static String folderTitle;

    /**
     * Read from PlayerPreference once in onCreate; onPostExecute matches it case-insensitively
     * against "ascend", "descend" and "date".
     */
    public static String sort_type;

    /**
     * Null until onPostExecute builds it; deleteFile calls notifyDataSetChanged on it after
     * removing an entry.
     */
    public VideoAdapter videoAdapter;

    /**
     * Null until doInBackground fills it; deleteFile removes entries from it by position.
     */
    public List<VideoModel> videoModelList;

    public RecyclerView recycler_view;

    public Utility utility;

    /**
     * Set to true only by the hardware back key, not by the toolbar up arrow, which finishes
     * without touching it.
     */
    public static boolean isBack;

    public Toolbar toolbar;

    public ListContract.Presenter mPresenter;

    public AppDatabase db;

    /**
     * One VideoDetail is reused for every tap: its url, title, duration and timestamp are
     * overwritten before each mPresenter.save call.
     */
    public VideoDetail videoDetail;

    public PlayerPreference playerPreference;

    /**
     * Kept in a field so onDestroy can cancel the scan and close its wait dialog.
     */
    public AsyncTaskRunner asyncTaskRunner;

    /**
     * called when the activity is first created.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.video_list);
        utility = new Utility(this);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // Shows the up arrow; onOptionsItemSelected handles its android.R.id.home click by
        // finishing.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        db = AppDatabase.getDatabase(getApplication());
        // The presenter is given the database's videoModel() accessor, and it receives history
        // entries through save().
        mPresenter = new ListPresenter(this, db.videoModel());
        playerPreference = new PlayerPreference(this);

        recycler_view = (RecyclerView) findViewById(R.id.recycler_view);
        recycler_view.setHasFixedSize(true);
        videoDetail = new VideoDetail();
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(VideoListActivity.this,LinearLayoutManager.VERTICAL,false);
        recycler_view.setLayoutManager(mLayoutManager);
        sort_type = playerPreference.getSorting();

        // The launching Intent must carry extras with "folderpath" and "folderName"; if it has no
        // extras at all, getExtras() returns null and this line throws.
        path = getIntent().getExtras().getString("folderpath");
        folderTitle = getIntent().getExtras().getString("folderName");
        getSupportActionBar().setTitle(folderTitle);

        // Started last, after path is set, because doInBackground reads the static path; the
        // argument passed is the still-null list, and doInBackground does not read it.
        asyncTaskRunner = new AsyncTaskRunner();
        asyncTaskRunner.execute(videoModelList);
    }

    @Override
    public void onDestroy() {
        // Turning the screen or closing it while the folder loads: the task must not come back to
        // this dead window, so it is cancelled and its wait dialog closed with the window.
        asyncTaskRunner.cancel(false);
        asyncTaskRunner.progressDialog.dismiss();
        super.onDestroy();
    }

    @Override
    public State getDisplayState() {
        return null;
    }

    @Override
    public void setPresenter(ListContract.Presenter presenter) {

    }

    @Override
    public void close() {

    }

    @Override
    public void showEmptyMessage() {

    }

    @Override
    public void again() {

    }

    @Override
    public void clickEvent(VideoDetail video) {

    }

    @Override
    public void setVideos(List<VideoDetail> list) {

    }

    @Override
    public void clickItem(VideoDetail video, int position) {

    }

    // To show list of videos in this folder
    public class AsyncTaskRunner extends AsyncTask<List, String, String> {

        /**
         * Created along with the task, so onPreExecute can show it and both onPostExecute and the
         * activity's onDestroy can dismiss it.
         */
        public ProgressDialog progressDialog = new ProgressDialog(VideoListActivity.this, R.style.CustomDialog);

        private AsyncTaskRunner() {
        }

        @Override
        public String doInBackground(List... params) {
            // Runs on a worker thread; the result goes straight into the activity's field rather
            // than the return value, which stays null.
            videoModelList = utility.getListFiles(new File(path));
            // When the plain listing finds nothing, the same path goes to listHiddenFolders, and
            // its result replaces the empty list.
            if (videoModelList.isEmpty()) {
                videoModelList = utility.listHiddenFolders(path);
            }
            return null;
        }

        @Override
        public void onPostExecute(String s) {
            // onPostExecute runs on the main thread, which is why the wait dialog is closed and
            // the adapter built here.
            progressDialog.dismiss();

            videoAdapter = new VideoAdapter(VideoListActivity.this, videoModelList, new VideoClick() {
                @Override
                public void onItemClickListener(VideoModel mediaInfo, int pos) {
                    // The history entry is saved before the size check, so a tap on a file that
                    // fails that check is still recorded with the current time.
                    Date date = Calendar.getInstance().getTime();
                    videoDetail.url = mediaInfo.getVideoUri();
                    videoDetail.title = mediaInfo.getVideoTitle();
                    videoDetail.duration = mediaInfo.getVideoDuration();
                    videoDetail.timestamp = date;
                    //sending data to presenter side
                    mPresenter.save(videoDetail);

                    /*
                    check video size if the size is 0 KB then it will show message invalid file
                    other wise it will start VideoPlayActivity for playing of video
                    */
                    if (fileSize(mediaInfo.getVideoUri()) == 0) {
                        // fileSize rounds down to whole kilobytes, so a 600-byte file gives 600 /
                        // 1024 = 0 and gets this error dialog just as an empty file does.
                        utility.playErrorDialog();
                    } else {
                        Intent intent = new Intent(VideoListActivity.this, VideoPlayActivity.class);
                        intent.putExtra("filepath", mediaInfo.getVideoUri());
                        startActivity(intent);
                        // Replaces the default transition with a slide-up pair; it must come right
                        // after startActivity to apply to that launch.
                        overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
                    }
                }
            }, new VideoMore() {
                @Override
                public void onItemClickListener(final VideoModel mediaInfo, final int pos, View view) {
                    //creating a new PopupMenu
                    PopupMenu popupMenu = new PopupMenu(VideoListActivity.this, view);

                    //inflating menu from xml resource
                    popupMenu.inflate(R.menu.pop_up_doc);

                    //showing the menu
                    popupMenu.show();

                    popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                        @Override
                        public boolean onMenuItemClick(MenuItem item) {
                            // Returns true for the three handled ids, so the menu treats the click
                            // as consumed, and false for any other id.
                            switch (item.getItemId()) {
                                case R.id.detail:
                                    Log.d("Details_999", " Hello " + mediaInfo);
                                    //handle interaction here
                                    showFileDetails(mediaInfo.getVideoTitle(), mediaInfo.getVideoUri());
                                    return true;
                                case R.id.share:
                                    //handle interaction here
                                    if (Utility.checkInternet(VideoListActivity.this)) {
                                        // The stored URI string is parsed and then turned back
                                        // into a string for File, so it is used as a plain file
                                        // path.
                                        Uri videoURI = Uri.parse(mediaInfo.getVideoUri());
                                        File videoFile = new File(String.valueOf(videoURI));
                                        // FileProvider only maps files under the paths declared
                                        // for this authority; a file outside them makes
                                        // getUriForFile throw IllegalArgumentException.
                                        Uri fileURI = FileProvider.getUriForFile(VideoListActivity.this,
                                                "com.lordario.mp4player.provider", videoFile);
                                        Intent share = new Intent(Intent.ACTION_SEND);

                                        // These flags let the app picked in the chooser open the
                                        // content URI without needing its own storage permission.
                                        share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                        //Give write permission
                                        share.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                                        // Set the MIME type
                                        share.setDataAndType(fileURI, "video/*");
                                        //put extra to share
                                        share.putExtra(Intent.EXTRA_STREAM, fileURI);
                                        startActivity(Intent.createChooser(share, "Share Video!"));
                                    }//show dialog if network is inactive
                                    else utility.customDialogNet();
                                    return true;
                                case R.id.delete:
                                    deleteFile(mediaInfo, pos);
                                    return true;
                                default:
                                    break;
                            }
                            return false;
                        }
                    });
                }
            });
            // Any unrecognised key falls back to the ascending sort, the same as "ascend".
            if (sort_type.equalsIgnoreCase("ascend")) {
                try {
                    videoAdapter.sortFilter();
                } catch (NullPointerException ex) {
                    // Each sort is guarded on its own, so a NullPointerException inside the
                    // adapter only leaves the list unsorted; the adapter is still attached below.
                    ex.printStackTrace();
                }
            } else if (sort_type.equalsIgnoreCase("descend")) {
                try {
                    videoAdapter.sortDescFilter();
                } catch (NullPointerException ex) {
                    ex.printStackTrace();
                }
            } else if (sort_type.equalsIgnoreCase("date")) {
                try {
                    videoAdapter.sortDateFilter();
                } catch (NullPointerException ex) {
                    ex.printStackTrace();
                }
            } else {
                try {
                    videoAdapter.sortFilter();
                } catch (NullPointerException ex) {
                    ex.printStackTrace();
                }
            }

            recycler_view.setAdapter(videoAdapter);
        }

        @Override
        public void onPreExecute() {
            progressDialog.setMessage(getResources().getString(R.string.progress_dialog_wait));
            // The dialog cannot be cancelled, so the back key cannot dismiss it while the scan
            // runs; only onPostExecute or onDestroy closes it.
            progressDialog.setCancelable(false);
            progressDialog.show();
        }

        @Override
        public void onProgressUpdate(String... text) {
        }
    }

    @Override
    public void onBackPressed() {
        // Records that the user left by the back key before finishing.
        isBack = true;
        finish();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            finish();
            return true;
        }
        // Any item other than the up arrow goes to the default handling.
        return super.onOptionsItemSelected(item);
    }

    /**
     * Opens a dialog with the name, path, size and last-modified date of videoUri; it also accepts
     * a folder, showing an item count instead of a size.
     */
    @SuppressLint("SetTextI18n")
    public final void showFileDetails(String videoTitle, String videoUri) {
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View view = inflater.inflate(R.layout.custom_file_details_dialog, null, false);
        builder.setView(view);
        final AlertDialog fileDetailsDialog = builder.create();
        fileDetailsDialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
        fileDetailsDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        fileDetailsDialog.show();
        //lets set the the value of each item
        Button okButton = (Button) fileDetailsDialog.findViewById(R.id.btn_okay);

        // Looked up through the dialog after show(), once the dialog's content holds the inflated
        // layout.
        final TextView lblFileName = (TextView) fileDetailsDialog.findViewById(R.id.id_name);
        final TextView lblFilePath = (TextView) fileDetailsDialog.findViewById(R.id.id_path);
        final TextView lblSize = (TextView) fileDetailsDialog.findViewById(R.id.id_size);
        final TextView lblCreateAt = (TextView) fileDetailsDialog.findViewById(R.id.id_create_at);

        lblFileName.setText("Name :" + videoTitle);
        lblFilePath.setText("Path :" + videoUri);

        File v_uri = new File(videoUri);

        //let's check if it is a folder
        if (v_uri.isDirectory()) {
            // Counts the folder's direct entries, files and subfolders alike.
            lblSize.setText("items :" + v_uri.list().length);
        } else {
            // Sizes are rounded down at each step: 5,500,000 bytes give 5371 KB, which is at least
            // 1024, so the label shows 5371 / 1024 = 5 MB; 800,000 bytes give 781 KB.
            long v_file_size = v_uri.length() / 1024;
            if (v_file_size >= 1024)
                lblSize.setText("Size :" + (v_file_size / 1024) + " MB");
            else
                lblSize.setText("Size :" + (v_file_size) + " KB");

        }
        // Shows File.lastModified(), which is 0 (the epoch) when the file does not exist.
        lblCreateAt.setText("Created on :" + new Date(v_uri.lastModified()).toString());
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clears the labels before dismissing the dialog.
                lblFileName.setText("");
                lblFilePath.setText("");
                lblSize.setText("");
                lblCreateAt.setText("");
                fileDetailsDialog.dismiss();
            }
        });
    }

    /**
     * Asks for confirmation, then removes the file from disk, its row from the MediaStore video
     * table and its entry at pos from the list; pos must be the item's index in videoModelList.
     */
    public final void deleteFile(final VideoModel model, final int pos) {
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View view = inflater.inflate(R.layout.custom_delete_file_dialog, null, false);
        builder.setView(view);
        final AlertDialog alertDialog = builder.create();
        alertDialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
        alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        alertDialog.show();
        //Let's initialise the views
        Button okButton = (Button) view.findViewById(R.id.btn_okay);
        Button cancelButton = (Button) view.findViewById(R.id.btn_cancel);
        TextView deleteTile = (TextView) view.findViewById(R.id.id_lbl_delete_files);
        deleteTile.setText(getResources().getString(R.string.lbl_delete_single_file));
        //Let's handle the button click event
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //deleting video file
                File fDelete = new File(model.getVideoUri());
                //let's check if we have deleted the file
                if (fDelete.delete()) {

                    //Let's delete the entry from media store
                    String[] projection = {MediaStore.Video.Media._ID};
                    // Matches the MediaStore row whose DATA column equals the file's path exactly,
                    // so the system media index drops the deleted video.
                    String selection = MediaStore.Video.Media.DATA + " = ?";
                    String[] selectionArgs = {model.getVideoUri()};


                    ContentResolver contentResolver = getContentResolver();
                    Cursor cursor = contentResolver.query(
                            MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                            projection,
                            selection,
                            selectionArgs,
                            null);
                    //we have found the file inside media store lets delete it
                    if (cursor.moveToFirst()) {
                        long id = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Video.Media._ID));
                        Uri deleteUri = ContentUris.withAppendedId(
                                MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                                id
                        );
                        contentResolver.delete(deleteUri, null, null);
                    }
                    cursor.close();

                    // The list changes only inside the success branch; if delete() fails, the
                    // dialog closes and the list stays as it was.
                    videoModelList.remove(pos);
                    videoAdapter.notifyDataSetChanged();
                }
                alertDialog.dismiss();
            }
        });
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });
    }

    /**
     * Returns the file's length in whole kilobytes, rounded down, so 2,500 bytes give 2; a path
     * that does not exist gives 0, since File.length() returns 0 for it.
     */
    public final long fileSize(String path) {
        File file = new File(path);
        return file.length() / 1024;
    }
}
