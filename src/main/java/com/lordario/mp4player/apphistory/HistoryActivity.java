/*
 * Lists the viewing history held in the app database and lets the user replay an entry in
 * VideoPlayActivity, delete one entry, or clear all of them. onCreate builds the RecyclerView with
 * a HistoryAdapter and creates a ListPresenter over db.videoModel(). onStart asks the presenter to
 * load entries each time the screen becomes visible. setVideos and showEmptyMessage are the View
 * methods that switch between the list with its delete-all icon and the empty label. Row taps go
 * through the anonymous listener handed to the adapter, which saves a new history record before
 * playing.
 */
package com.lordario.mp4player.apphistory;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lordario.mp4player.R;
import com.lordario.mp4player.activity.VideoPlayActivity;
import com.lordario.mp4player.db.AppDatabase;
import com.lordario.mp4player.db.entity.VideoDetail;
import com.lordario.mp4player.misc.BaseActivity;

import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class HistoryActivity extends BaseActivity implements ListContract.View, ListContract.OnItemClickListener {

    public ListContract.Presenter mPresenter;

    public HistoryAdapter mHistoryAdapter;
    public TextView mEmptyTextView;

    public VideoDetail videoDetail;
    public Toolbar toolbar;
    public ImageView image_delete;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.history_view);
        // A single VideoDetail is reused for every replay: each tap overwrites its url, title,
        // duration and timestamp before passing it to the presenter's save.
        videoDetail = new VideoDetail();
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        image_delete = (ImageView) findViewById(R.id.img_delete);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        mEmptyTextView = (TextView) findViewById(R.id.emptyTextView);

        final RecyclerView recyclerView = (RecyclerView) findViewById(R.id.list);
        // setHasFixedSize tells the RecyclerView that content changes don't alter its own size, so
        // it can skip re-measuring itself on updates.
        recyclerView.setHasFixedSize(true);

        final LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);

        // The adapter gets this anonymous listener, not the activity, so the activity's own
        // clickItem and clickEvent are not the ones wired to these rows.
        mHistoryAdapter = new HistoryAdapter(this, new ListContract.OnItemClickListener() {
            @Override
            public void clickItem(VideoDetail video, int position) {

                mPresenter.delete(video.id);
            }

            @Override
            public void clickEvent(VideoDetail video) {
                // Stamps the current time so the replayed entry records when it was last watched.
                // The entry is saved before the player starts, and the player receives the file
                // path under the "filepath" extra.
                Date date = Calendar.getInstance().getTime();
                videoDetail.url = video.url;
                videoDetail.title = video.title;
                videoDetail.duration = video.duration;
                videoDetail.timestamp = date;
                mPresenter.save(videoDetail);
                final Intent intent = new Intent(HistoryActivity.this, VideoPlayActivity.class);
                intent.putExtra("filepath", video.url);
                startActivity(intent);
                overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
            }

        });

        recyclerView.setAdapter(mHistoryAdapter);

        AppDatabase db = AppDatabase.getDatabase(getApplication());
        // set the presenter
        mPresenter = new ListPresenter(this, db.videoModel());

        Log.d("RoomDatabase_99", "Hello " + getDatabasePath("mp4player.db").getAbsolutePath());

        image_delete.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // Builds the clear-all confirmation from custom_delete_file_dialog. The
                // transparent window background lets the layout's own shape show, and
                // DialogAnimation sets the enter and exit animation.
                LayoutInflater layoutInflater
                        = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
                final AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(HistoryActivity.this);
                final View alertLayout = layoutInflater.inflate(R.layout.custom_delete_file_dialog, null, false);
                alertDialogBuilder.setView(alertLayout);
                final AlertDialog alertDialog = alertDialogBuilder.create();
                alertDialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
                alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                alertDialog.show();

                // The buttons belong to alertLayout, which is already inflated, so looking them up
                // after show() still finds them.
                final Button buttonOkay = (Button) alertLayout.findViewById(R.id.btn_okay);
                final Button buttonCancel = (Button) alertLayout.findViewById(R.id.btn_cancel);
                final TextView tv = (TextView) alertLayout.findViewById(R.id.id_lbl_delete_files);
                tv.setText(getResources().getString(R.string.clear_history));

                buttonOkay.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Removes every history entry. The dialog closes at once, without waiting
                        // for the list to update.
                        mPresenter.deleteAll();
                        alertDialog.dismiss();
                    }
                });

                buttonCancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        alertDialog.dismiss();
                    }
                });

            }
        });
    }

    /**
     * Back and the toolbar's up arrow both just finish this activity.
     */
    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Perform a database query

        mPresenter.populateVideo();

        // Building this log message calls populateVideo_, so that query also runs on every start,
        // after populateVideo.
        Log.d("HistoryDetail_99", " Hello " + mPresenter.populateVideo_());

    }

    @Override
    public void setVideos(final List<VideoDetail> videoDetails) {
        // Showing data hides the empty label and brings back the delete-all icon that
        // showEmptyMessage hides.
        mEmptyTextView.setVisibility(View.GONE);
        mHistoryAdapter.setValues(videoDetails);
        image_delete.setVisibility(View.VISIBLE);

    }

    @Override
    public void showEmptyMessage() {
        mEmptyTextView.setVisibility(View.VISIBLE);
        image_delete.setVisibility(View.GONE);
    }

    @Override
    public void clickItem(VideoDetail video, int position) {

        mPresenter.delete(video.id);
    }

    /**
     * Unlike the adapter's listener, this opens the player without saving a new history entry.
     */
    @Override
    public void clickEvent(VideoDetail video) {

        final Intent intent = new Intent(HistoryActivity.this, VideoPlayActivity.class);
        intent.putExtra("filepath", video.url);
        startActivity(intent);
        overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);

    }

    @Override
    public BaseActivity.State getDisplayState() {
        return null;
    }

    @Override
    public void setPresenter(ListContract.Presenter presenter) {
        mPresenter = presenter;
    }

    @Override
    public void again() {

    }

    @Override
    public void close() {

    }


}
