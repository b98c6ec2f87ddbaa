/*
 * A history screen with multi-select deletion of watched videos. Taps arrive through a
 * RecyclerItemClickListener. A normal tap saves a new history record and opens VideoPlayActivity.
 * A long press starts a contextual action mode in which taps toggle entries in multiselect_list
 * and a select-all checkbox appears. Deleting asks for confirmation through CustomAlertDialog; a
 * positive answer with request code 1 deletes the chosen entries through the presenter and ends
 * the mode. user_list is the list every tap position indexes, and setVideos refills it with each
 * new batch of data.
 */
package com.lordario.mp4player.apphistory;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lordario.mp4player.R;
import com.lordario.mp4player.activity.VideoPlayActivity;
import com.lordario.mp4player.db.AppDatabase;
import com.lordario.mp4player.db.entity.VideoDetail;
import com.lordario.mp4player.misc.BaseActivity;
import com.lordario.mp4player.util.CustomAlertDialog;
import com.lordario.mp4player.util.RecyclerItemClickListener;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class HistoryActivity_New extends BaseActivity implements ListContract.View, CustomAlertDialog.AlertDialogListener {

    public ListContract.Presenter mPresenter;

    public HistoryAdapter_New mHistoryAdapter;
    public TextView mEmptyTextView;

    public VideoDetail videoDetail;
    public Toolbar toolbar;


    /**
     * True from the first long press until onDestroyActionMode. While it is set, taps select rows
     * instead of playing them.
     */
    public boolean isMultiSelect = false;
    public ActionMode mActionMode;
    public Menu context_menu;

    /**
     * Both lists are given to the adapter at construction. multiselect_list is later replaced by
     * new ArrayList objects, so refreshAdapter re-points the adapter's fields at the current ones.
     */
    public List<VideoDetail> user_list = new ArrayList<>();
    public List<VideoDetail> multiselect_list = new ArrayList<>();
    public CheckBox chkbox;


    public ProgressDialog progressDialog;

    public CustomAlertDialog alertDialogHelper;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.history_view_new);

        alertDialogHelper = new CustomAlertDialog(this);
        videoDetail = new VideoDetail();
        // This non-cancelable wait dialog is dismissed only in setVideos or showEmptyMessage. The
        // presenter must call one of them after the query started in onStart, or the dialog stays
        // up.
        progressDialog = new ProgressDialog(this, R.style.CustomDialog);
        progressDialog.setMessage(getResources().getString(R.string.progress_dialog_wait));
        progressDialog.setCancelable(false);
        progressDialog.show();

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        chkbox = (CheckBox) findViewById(R.id.chk_bok);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        AppDatabase db = AppDatabase.getDatabase(getApplication());
        // set the presenter
        mPresenter = new ListPresenter(this, db.videoModel());
        mEmptyTextView = (TextView) findViewById(R.id.emptyTextView);

        final RecyclerView recyclerView = (RecyclerView) findViewById(R.id.list);
        recyclerView.setHasFixedSize(true);

        final LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);

        mHistoryAdapter = new HistoryAdapter_New(this, user_list, multiselect_list);

        recyclerView.setAdapter(mHistoryAdapter);
        recyclerView.addOnItemTouchListener(new RecyclerItemClickListener(this, recyclerView, new RecyclerItemClickListener.OnItemClickListener() {

            @Override
            public void onItemClick(View view, int i) {
                if (isMultiSelect)
                    multi_select(i);
                else {
                    // Skips the tap when the list is empty or the position is negative.
                    if (user_list.size() > 0 && i >= 0) {
                        // The shared videoDetail takes the tapped entry's url, title and duration
                        // plus the current time and is saved as a new history record. The player
                        // then opens with the url in the "filepath" extra.
                        Date date = Calendar.getInstance().getTime();
                        try {
                            videoDetail.url = user_list.get(i).url;
                            videoDetail.title = user_list.get(i).title;
                            videoDetail.duration = user_list.get(i).duration;
                            videoDetail.timestamp = date;
                            mPresenter.save(videoDetail);
                        } catch (IndexOutOfBoundsException e) {
                            e.printStackTrace();
                        }
                        final Intent intent = new Intent(HistoryActivity_New.this, VideoPlayActivity.class);
                        intent.putExtra("filepath", user_list.get(i).url);
                        startActivity(intent);
                        overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);

                    }
                }
            }

            @Override
            public void onItemLongClick(View view, int i) {
                // Every long press shows the select-all checkbox. Only a long press outside
                // multi-select starts a fresh selection, switches the mode on and starts the
                // action mode, and the null check keeps a second mode from starting.
                chkbox.setVisibility(View.VISIBLE);
                if (!isMultiSelect) {
                    multiselect_list = new ArrayList<>();
                    isMultiSelect = true;

                    if (mActionMode == null) {
                        mActionMode = startActionMode(mActionModeCallback);
                    }
                }
                // The long-pressed row is toggled as well, so on the first long press it becomes
                // the first selection.
                multi_select(i);
            }
        }));

        //select all check box
        chkbox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The adapter performs select-all and clear-all. The title then shows how many
                // entries multiselect_list holds, and refreshAdapter rebinds every row.
                if (chkbox.isChecked()) {
                    mHistoryAdapter.addAll();
                    mActionMode.setTitle(multiselect_list.size() + "");
                    refreshAdapter();
                } else {
                    mHistoryAdapter.clearAll();
                    mActionMode.setTitle(multiselect_list.size() + "");
                    refreshAdapter();
                }
            }
        });

    }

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
        mPresenter.populateVideo_();
    }

    @Override
    public void setVideos(final List<VideoDetail> videoDetails) {
        mEmptyTextView.setVisibility(View.GONE);
        mHistoryAdapter.setValues(videoDetails);
        // user_list is cleared and refilled rather than replaced, because the adapter holds this
        // same list object.
        user_list.clear();
        user_list.addAll(videoDetails);
        progressDialog.dismiss();

    }

    @Override
    public void showEmptyMessage() {
        mEmptyTextView.setVisibility(View.VISIBLE);
        progressDialog.dismiss();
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

    public void refreshAdapter() {
        // Re-points the adapter at the current list objects before redrawing every row. The
        // selection list is a new object after each fresh long-press selection and each end of the
        // action mode.
        mHistoryAdapter.userSelectedList = multiselect_list;
        mHistoryAdapter.mValues = user_list;
        mHistoryAdapter.notifyDataSetChanged();
    }

    public void multi_select(int index) {
        // List.removeIf and the streams used by containsPath need API 24, which is
        // VERSION_CODES.N, so older devices take the second branch.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
            if (mActionMode != null) {
                if (index >= 0) {
                    // The first selection is added without a match check, and it makes the
                    // select-all checkbox visible if it was hidden.
                    if (multiselect_list.isEmpty()) {
                        if (user_list.size() > 0) {
                            multiselect_list.add(user_list.get(index));
                            mActionMode.setTitle("" + multiselect_list.size());
                            if (chkbox.getVisibility() == View.GONE) {
                                chkbox.setVisibility(View.VISIBLE);
                            }
                        }
                    } else {
                        if (user_list.size() > 0) {
                            // Later taps toggle by url. If any selected entry has the tapped url,
                            // the tap deselects it, and removeIf drops every selected entry with
                            // that url, so two history rows for the same file leave together.
                            if (containsPath(multiselect_list, user_list.get(index).url)) {
                                multiselect_list.removeIf(i -> i.url.equals(user_list.get(index).url));
                            } else {
                                multiselect_list.add(user_list.get(index));
                            }
                        }

                    }
                }
                if (multiselect_list.size() > 0) {
                    mActionMode.setTitle("" + multiselect_list.size());

                } else {
                    // An empty selection blanks the title and unchecks and hides the select-all
                    // checkbox, but the action mode stays open.
                    mActionMode.setTitle("");
                    chkbox.setChecked(false);
                    chkbox.setVisibility(View.GONE);
                }
                refreshAdapter();
            }
        } else {
            if (mActionMode != null) {
                // Without streams, toggling uses List.contains and remove, which match by
                // VideoDetail.equals instead of by url.
                if (multiselect_list.contains(user_list.get(index))) {
                    multiselect_list.remove(user_list.get(index));
                } else {
                    multiselect_list.add(user_list.get(index));
                }
                if (multiselect_list.size() > 0)
                    mActionMode.setTitle("" + multiselect_list.size());
                else {
                    mActionMode.setTitle("");
                }
                refreshAdapter();
            }
        }
    }

    public ActionMode.Callback mActionModeCallback = new ActionMode.Callback() {

        // called when the action mode is created; startActionMode() was called
        @Override
        public boolean onCreateActionMode(ActionMode mode, Menu menu) {
            // inflate a menu resource providing context menu items
            MenuInflater inflater = mode.getMenuInflater();
            inflater.inflate(R.menu.menu_multi_select, menu);
            context_menu = menu;
            // Returning true lets the mode start; returning false would cancel it.
            return true;
        }

        // called each time the action mode is shown. Always called after onCreateActionMode, but
        // may be called multiple times if the mode is invalidated.
        @Override
        public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
            return false; // Return false if nothing is done
        }

        // called when the user selects a contextual menu item
        @Override
        public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
            int id = item.getItemId();
            switch (id) {
                case R.id.action_delete: {
                    // With nothing selected, a toast explains instead of opening the dialog.
                    // Otherwise the confirmation uses request code 1, the value onPositiveClick
                    // checks.
                    if (multiselect_list.size() == 0) {
                        Toast.makeText(HistoryActivity_New.this, getResources().getString(R.string.clear_history_alert), Toast.LENGTH_SHORT).show();
                    } else {
                        alertDialogHelper.showAlertDialog("", getResources().getString(R.string.clear_history_new), getResources().getString(R.string.delete), getResources().getString(R.string.cancel), 1, false);

                    }
                    return true;
                }
                default:
                    break;
            }
            return false;
        }

        // called when the user exits the action mode
        @Override
        public void onDestroyActionMode(ActionMode mode) {
            // However the mode ends, this resets all selection state. Clearing mActionMode lets
            // the next long press start a new mode.
            chkbox.setChecked(false);
            chkbox.setVisibility(View.GONE);
            mActionMode = null;
            isMultiSelect = false;
            multiselect_list = new ArrayList<>();
            refreshAdapter();

        }
    };

    @Override
    public void onPositiveClick(int from) {
        // Only code 1, the delete confirmation, is acted on.
        if (from == 1) {
            if (multiselect_list.size() > 0) {

                // Each selected entry leaves user_list through the equals-based remove and is
                // deleted from the database by its id. The list redraws after each one.
                for (int i = 0; i < multiselect_list.size(); i++) {
                    user_list.remove(multiselect_list.get(i));
                    mPresenter.delete(multiselect_list.get(i).id);
                    mHistoryAdapter.notifyDataSetChanged();
                }
                if (mActionMode != null) {
                    // Finishing the mode runs onDestroyActionMode, which empties the selection and
                    // hides the checkbox.
                    mActionMode.finish();
                }

            }
        }
    }

    @Override
    public void onNegativeClick(int from) {

    }

    @Override
    public void onNeutralClick(int from) {

    }

    /**
     * Returns true when any element's url equals name; findFirst stops at the first match. Streams
     * need API 24, and only the API 24 branch of multi_select calls this.
     */
    public boolean containsPath(final List<VideoDetail> list, final String name) {
        return list.stream().filter(o -> o.url.equals(name)).findFirst().isPresent();
    }
}
