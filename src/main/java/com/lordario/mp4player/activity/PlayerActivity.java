/*
 * Shows the folders on external storage that hold videos. onCreate either lists at once, when both
 * storage permissions are granted, or requests them and lists from onRequestPermissionsResult.
 * Listing runs in AsyncTaskRunner: a wait dialog shows, Utility scans into folderModelList off the
 * main thread, then a Folder_Adapter is built, sorted by the saved preference and attached. The
 * sort menu items save their choice in PlayerPreference and re-sort, search filters then re-sorts,
 * and a resume with VideoListActivity.isBack set rescans.
 */
package com.lordario.mp4player.activity;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lordario.mp4player.R;
import com.lordario.mp4player.adapter.Folder_Adapter;
import com.lordario.mp4player.apphistory.HistoryActivity_New;
import com.lordario.mp4player.interfaces.FolderClick;
import com.lordario.mp4player.misc.BaseActivity;
import com.lordario.mp4player.model.FolderModel;
import com.lordario.mp4player.util.PlayerPreference;
import com.lordario.mp4player.util.Utility;

import java.util.List;

/**
 * The main screen: every folder on the external storage that holds videos, with search, sort and
 * the play history in its menu.
 */
public class PlayerActivity extends BaseActivity {

    /**
     * Passed to requestPermissions and matched in onRequestPermissionsResult to recognise this
     * request's answer.
     */
    public static final int STORAGE_PERMISSION_REQUEST = 100;

    /**
     * Both must be granted before hasStoragePermission returns true.
     */
    public static final String[] STORAGE_PERMISSIONS = {
            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};

    public Toolbar toolbar;
    public RecyclerView recycler_view;
    public Folder_Adapter folderAdapter;
    /**
     * Written by the background task and read by onPostExecute after doInBackground has finished.
     */
    public List<FolderModel> folderModelList;
    public Utility utility;
    public PlayerPreference playerPreference;
    /**
     * The latest listing task, cancelled in onDestroy; null until the first listing starts.
     */
    public AsyncTaskRunner asyncTaskRunner;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.video_list);
        utility = new Utility(this);
        playerPreference = new PlayerPreference(this);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        recycler_view = (RecyclerView) findViewById(R.id.recycler_view);
        recycler_view.setLayoutManager(new LinearLayoutManager(this));

        // Without permission nothing loads here; the list waits for the permission answer.
        if (hasStoragePermission()) {
            listFolders();
        } else {
            ActivityCompat.requestPermissions(this, STORAGE_PERMISSIONS, STORAGE_PERMISSION_REQUEST);
        }
    }

    public void listFolders() {
        // A new task each time, because an AsyncTask instance can be executed only once.
        asyncTaskRunner = new AsyncTaskRunner();
        asyncTaskRunner.execute();
    }

    @Override
    public void onDestroy() {
        // As in VideoListActivity: a task still listing must not come back to a dead window.
        if (asyncTaskRunner != null) {
            // cancel(false) lets the scan finish but makes AsyncTask call onCancelled instead of
            // onPostExecute; the dialog is dismissed so it does not outlive its window.
            asyncTaskRunner.cancel(false);
            asyncTaskRunner.progressDialog.dismiss();
        }
        super.onDestroy();
    }

    public boolean hasStoragePermission() {
        // Returns false at the first permission not granted, so read granted with write denied
        // still gives false.
        for (String permission : STORAGE_PERMISSIONS) {
            if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Checks the granted state again rather than grantResults, so a partial grant lists
        // nothing.
        if (requestCode == STORAGE_PERMISSION_REQUEST && hasStoragePermission()) {
            listFolders();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Videos may have been deleted in the folder the user comes back from.
        if (VideoListActivity.isBack) {
            // Cleared before rescanning so later resumes do not rescan again.
            VideoListActivity.isBack = false;
            listFolders();
        }
    }

    // To show the list of folders that hold videos
    public class AsyncTaskRunner extends AsyncTask<Void, String, String> {

        /**
         * Each task owns its own dialog, built with the activity as context while the activity is
         * alive.
         */
        public ProgressDialog progressDialog = new ProgressDialog(PlayerActivity.this, R.style.CustomDialog);

        @Override
        public void onPreExecute() {
            progressDialog.setMessage(getResources().getString(R.string.progress_dialog_wait));
            // Not cancelable, so the user cannot dismiss it while the scan is running.
            progressDialog.setCancelable(false);
            progressDialog.show();
        }

        @Override
        public String doInBackground(Void... params) {
            // Runs off the main thread; the result goes into the activity's field for
            // onPostExecute.
            folderModelList = utility.listFolders(Environment.getExternalStorageDirectory().getPath());
            return null;
        }

        @Override
        public void onPostExecute(String s) {
            progressDialog.dismiss();
            // A new adapter over the fresh list replaces any earlier one on each listing.
            folderAdapter = new Folder_Adapter(PlayerActivity.this, folderModelList, new FolderClick() {
                @Override
                public void onItemClickListener(FolderModel folder, int pos) {
                    Intent intent = new Intent(PlayerActivity.this, VideoListActivity.class);
                    // VideoListActivity reads the folder's path and name from the "folderpath" and
                    // "folderName" extras.
                    intent.putExtra("folderpath", folder.getFolderPath());
                    intent.putExtra("folderName", folder.getFolderName());
                    startActivity(intent);
                    overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
                }
            }, null);
            // Sorting before setAdapter makes the first layout show the saved order.
            sort(playerPreference.getSorting());
            recycler_view.setAdapter(folderAdapter);
        }
    }

    /**
     * Sorts the rows as VideoListActivity sorts its videos: any value other than "descend" or
     * "date" sorts by name ascending.
     */
    public void sort(String sortType) {
        // Compared ignoring case, so "Date" or "DESCEND" choose the same orders.
        if (sortType.equalsIgnoreCase("descend")) {
            folderAdapter.sortDescFilter();
        } else if (sortType.equalsIgnoreCase("date")) {
            folderAdapter.sortDateFilter();
        } else {
            folderAdapter.sortFilter();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main, menu);
        // The SearchView is the action view of the search menu item.
        SearchView searchView = (SearchView) menu.findItem(R.id.action_search).getActionView();
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // Returning false leaves submit handling to the SearchView; filtering already
                // happens on each change.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // The adapter is null until the first listing finishes, so typing before then has
                // no effect.
                if (folderAdapter != null) {
                    // filter restores rows in scan order, so the chosen order is applied again.
                    folderAdapter.filter(newText);
                    sort(playerPreference.getSorting());
                }
                return true;
            }
        });
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // Maps the three sort items to the strings sort understands; any other item gives null and
        // falls through to the history check and super.
        String sortType = id == R.id.sort_ascend ? "ascend"
                : id == R.id.sort_descend ? "descend" : id == R.id.sort_date ? "date" : null;
        if (sortType != null) {
            // The choice is saved even before the list exists, so the first listing uses it.
            playerPreference.setSorting(sortType);
            if (folderAdapter != null) {
                sort(sortType);
            }
            return true;
        }
        if (id == R.id.history) {
            startActivity(new Intent(this, HistoryActivity_New.class));
            overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public State getDisplayState() {
        return null;
    }

    @Override
    public void again() {

    }
}
