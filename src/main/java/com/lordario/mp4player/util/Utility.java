/*
 * Groups helpers that need an Android context: scanning storage for video files by suffix into
 * VideoModel and FolderModel lists, formatting millisecond durations, turning the JSON root list
 * kept in preferences into RootFilePojo objects, checking connectivity and mounted volumes, and
 * showing styled dialogs. Each scanning method rebuilds its own list field on every call.
 * getRootList instead refills the one file_root_list field in place. The dialog methods inflate a
 * layout, show it in a transparent, undimmed window and close it from the OK button.
 */
package com.lordario.mp4player.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaMetadataRetriever;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;

import androidx.appcompat.app.AlertDialog;
import androidx.core.os.EnvironmentCompat;

import com.lordario.mp4player.R;
import com.lordario.mp4player.activity.PlayerActivity;
import com.lordario.mp4player.misc.DocumentsApplication;
import com.lordario.mp4player.misc.RootFilePojo;
import com.lordario.mp4player.misc.StorageUtils;
import com.lordario.mp4player.misc.StorageVolume;
import com.lordario.mp4player.model.FolderModel;
import com.lordario.mp4player.model.VideoModel;

import java.io.File;
import java.io.FilenameFilter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Queue;
import java.util.Set;

import org.apache.commons.io.FileUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Utility {
    public Context context;
    /**
     * Replaced by each getListFiles call, and holds the same list that call returns.
     */
    public List<VideoModel> videoModelList;
    /**
     * Holds the raw per-file entries from the last listFolders call, before folder paths are
     * de-duplicated.
     */
    public List<FolderModel> folderModelList_;
    /**
     * Holds the raw per-file entries from the last listHiddenFolders call, before video paths are
     * de-duplicated.
     */
    public List<VideoModel> hiddenList;
   /**
    * Extensions are given without leading dots, as FileUtils.listFiles in listHiddenFolders
    * expects. The other scans repeat the same seven suffixes inline with dots.
    */
   public String[] extensions = { "mp4","3gp", "wmv" ,"avi","mkv","webm","flv"};
    /**
     * Reused by getRootList, which clears and refills it after a successful parse, so a caller
     * holding the returned list sees later refills.
     */
    public ArrayList<RootFilePojo> file_root_list = new ArrayList<>();

	/**
	 * Created anew on each getRootList call from the application context, not from the context
	 * field.
	 */
	public PreferenceManager pantherShared;

    /**
     * The context serves dialogs, resource lookups and the metadata retriever.
     * playErrorDialog_advanced also needs it to be an Activity.
     */
    public Utility(Context context){
        this.context = context;
    }

    public static boolean checkInternet(Context activity) {
        ConnectivityManager
                cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Returns true only when an active network exists and reports both available and
        // connected. No active network gives false.
        if (cm.getActiveNetworkInfo() != null && cm.getActiveNetworkInfo().isAvailable() && cm.getActiveNetworkInfo().isConnected()) {
            return true;
        } else {
            return false;
        }
    }

    public void customDialogNet(){
		ViewGroup viewGroup = null;
		// Inflated with no parent, so the root layout params take effect only once the dialog
		// hosts the view.
		View dialogView = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.custom_alert_net, viewGroup, false);

		Button ok = (Button) dialogView.findViewById(R.id.buttonOk);
		AlertDialog.Builder builder3 = new AlertDialog.Builder(context);

		builder3.setView(dialogView);
		final AlertDialog alertDialog3 = builder3.create();

		// Window attributes are changed after create() and before show(): a zero dim amount, the
		// blur flag, a custom animation and a transparent background, so only the inflated layout
		// is visible.
		WindowManager.LayoutParams lp = alertDialog3.getWindow().getAttributes();
		lp.dimAmount = 0.0f;
		alertDialog3.getWindow().setAttributes(lp);
		alertDialog3.getWindow().addFlags(WindowManager.LayoutParams.FLAG_BLUR_BEHIND);
		alertDialog3.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
		alertDialog3.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		alertDialog3.show();

		ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				alertDialog3.dismiss();
			}
		});
	}

    /**
     * Splits milliseconds into hours, minutes and seconds by integer division. For example,
     * 3725000 gives hour 1, minutes 2 and seconds 5, so "1:2:05" is returned, while 5000 gives
     * "00:05". Hours appear only when above zero.
     */
    public String convertDuration(long duration) {
        long hour = -1, minutes = -1, seconds = -1;
        long ms = -1;
        try{
            hour = (duration / (1000*60*60));
            minutes =
                    ((duration - hour * (1000*60*60)) / (1000*60));
            ms = (duration - hour * (1000*60*60) - minutes * (1000*60));
            seconds = ms / 1000;
            String sminute = String.valueOf(minutes);
            String sms = String.valueOf(seconds);

            // Only a zero minute count is padded, and other minute values print as they are; for
            // example, 600000 ms gives "10:00".
            if (sminute.equals("0")){
                sminute = "00";
            }

            // Whole seconds with two digits; e.g. 65000 ms gives minutes 1, seconds 5, so "1:05".
            if (sms.length() < 2){
                sms = "0" + sms;
            }

            if (hour > 0){
                return hour + ":" + sminute+ ":" + sms;
            }else{
                return sminute + ":" + sms;
            }
        }
        catch (Exception e)
        {
            // Any failure is printed and reported as a null result, so callers must handle null.
            e.printStackTrace();
            return null;
        }
    }

    public List<VideoModel> getListFiles(File parentDir) {
        videoModelList = new ArrayList<>();

        videoModelList.clear();
        // The queue is filled once with the direct children of parentDir, and nothing is added
        // while it drains, so only that level is scanned.
        Queue<File> files = new LinkedList<>();
        // listFiles() returns null for an unreadable path or a non-directory, which lists nothing.
        File[] children = parentDir.listFiles();
        files.addAll(Arrays.asList(children != null ? children : new File[0]));
        while (!files.isEmpty()) {
            File file = files.remove();
            // The suffix match is case-sensitive, so a name ending in ".MP4" is skipped here.
            if(file.getName().endsWith(".mp4")||
                    file.getName().endsWith(".3gp")||
                    file.getName().endsWith(".wmv")||
                    file.getName().endsWith(".avi")||
                    file.getName().endsWith(".mkv")||
                    file.getName().endsWith(".webm")||
                    file.getName().endsWith(".flv")) {
                VideoModel video = new VideoModel();
                video.setVideoTitle(file.getName());
                // The date is the raw lastModified value in milliseconds, stored as a string.
                video.setDateModified(String.valueOf(file.lastModified()));
                video.setVideoUri(file.getPath());
                // A new retriever is used for each file. If reading fails, the entry is still
                // added with only its title, date and path.
                MediaMetadataRetriever mmr = new MediaMetadataRetriever();
                try {
                    mmr.setDataSource(context, Uri.fromFile(file));
                    String durationStr = mmr
                            .extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
                    String album = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_ALBUM);
                    // A missing duration makes parseLong throw, which is caught here, so the album
                    // is then not set either.
                    video.setVideoDuration(String.valueOf(Long.parseLong(durationStr)));
                    video.setvideoAlbum(album);
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    // Released whether or not the metadata could be read.
                    try {
                        mmr.release();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                videoModelList.add(video);
            }


        }
        return videoModelList;

    }


    /**
     * Builds one FolderModel per matching file found anywhere under path, from that file's parent
     * directory, then keeps the first entry for each folder path.
     */
    public List<FolderModel> listFolders(String path){
        folderModelList_=new ArrayList<>();
        folderModelList_.clear();
        // The suffixes come from the R.array.image resource, and each becomes a filter that
        // accepts names ending in a dot plus that entry.
        final String[] imageExtensions = context.getResources().getStringArray(R.array.image);
        FilenameFilter[] filter = new FilenameFilter[imageExtensions.length];
        int i=0;

        for (final String ext : imageExtensions) {
            filter[i] =new FilenameFilter() {
                public boolean accept(File dir, String name) {
                    return name.endsWith("." + ext);
                }
            };
            i++;
        }

        // Depth -1 makes FileUtility recurse without limit. A file accepted by more than one
        // filter appears more than once, which the later de-duplication absorbs.
        File[] files = new FileUtility().listFilesAsArray(new File(path),filter,-1);

        for (File x : files) {

            // The parent directory becomes the folder entry, and its lastModified time serves as
            // dateCreated.
            File m = x.getParentFile();
            FolderModel text = new FolderModel();

            text.setFolderName(m.getName());
            text.setFolderPath(m.getPath());
            text.setDateCreated(String.valueOf(m.lastModified()));
            // Sibling videos are counted only when the found file itself has a video suffix, which
            // is matched case-sensitively here but case-insensitively in the count. Otherwise the
            // folder gets no video count.
            if(x.getName().endsWith(".mp4")||
                    x.getName().endsWith(".3gp")||
                    x.getName().endsWith(".wmv")||
                    x.getName().endsWith(".avi")||
                    x.getName().endsWith(".mkv")||
                    x.getName().endsWith(".webm")||
                    x.getName().endsWith(".flv")) {

                File f[] = m.listFiles();
                int countR = 0;
                // The count is updated on each match, so it ends at the total; for example, three
                // videos in the folder give "3".
                for (int j = 0; j < f.length; j++) {

                    if (f[j].getName().toLowerCase(Locale.getDefault()).endsWith(".mp4") ||
                            f[j].getName().toLowerCase(Locale.getDefault()).endsWith(".3gp") ||
                            f[j].getName().toLowerCase(Locale.getDefault()).endsWith(".wmv") ||
                            f[j].getName().toLowerCase(Locale.getDefault()).endsWith(".avi") ||
                            f[j].getName().toLowerCase(Locale.getDefault()).endsWith(".mkv") ||
                            f[j].getName().toLowerCase(Locale.getDefault()).endsWith(".webm") ||
                            f[j].getName().toLowerCase(Locale.getDefault()).endsWith(".flv")
                    ) {
                        countR++;
                        text.setVideoCount(String.valueOf(countR));
                    }
                }
            }

            folderModelList_.add(text);

        }



        List<FolderModel> list = new ArrayList<>();
        // HashSet.add returns false for a path already seen, so the first FolderModel for each
        // folder is kept, in scan order.
        Set<String> titles = new HashSet<>();
        for (FolderModel text : folderModelList_) {
            if (titles.add(text.getFolderPath())) {
                list.add(text);
            }
        }


        return list;

    }



    /**
     * Collects files with one of the extensions anywhere under path through commons-io, makes one
     * VideoModel per file, then removes duplicate paths.
     */
    public List<VideoModel> listHiddenFolders(String path){
        hiddenList=new ArrayList<>();
        hiddenList.clear();
                File file = new File(path);

        List<File> files = (List<File>) FileUtils.listFiles(file, extensions, true);

        for (File x : files) {

            File m = x.getParentFile();
            VideoModel text = new VideoModel();
            text.setVideoTitle(x.getName());
            text.setVideoUri(x.getPath());
            text.setDateModified(String.valueOf(x.lastModified()));
            if(x.getName().endsWith(".mp4")||
                    x.getName().endsWith(".3gp")||
                    x.getName().endsWith(".wmv")||
                    x.getName().endsWith(".avi")||
                    x.getName().endsWith(".mkv")||
                    x.getName().endsWith(".webm")||
                    x.getName().endsWith(".flv")) {
                // Every video among the file's siblings is counted, so files in the same folder
                // share one count; for example, a folder holding two videos gives "2" on both
                // entries.
                File f[] = m.listFiles();
                int countR = 0;
                for (int j = 0; j < f.length; j++) {

                    if (f[j].getName().toLowerCase(Locale.getDefault()).endsWith(".mp4") ||
                            f[j].getName().toLowerCase(Locale.getDefault()).endsWith(".3gp") ||
                            f[j].getName().toLowerCase(Locale.getDefault()).endsWith(".wmv") ||
                            f[j].getName().toLowerCase(Locale.getDefault()).endsWith(".avi") ||
                            f[j].getName().toLowerCase(Locale.getDefault()).endsWith(".mkv") ||
                            f[j].getName().toLowerCase(Locale.getDefault()).endsWith(".webm") ||
                            f[j].getName().toLowerCase(Locale.getDefault()).endsWith(".flv")
                    ) {
                        countR++;
                        text.setVideosCount(String.valueOf(countR));
                    }
                }
            }


            hiddenList.add(text);

        }



        List<VideoModel> list = new ArrayList<>();
        // Keyed by video path, so the first entry for each file is kept.
        Set<String> titles = new HashSet<>();
        for (VideoModel text : hiddenList) {
            if (titles.add(text.getVideoUri())) {
                list.add(text);
            }
        }


        return list;

    }

    /**
     * Parses the stored root list, a JSON array of objects, into RootFilePojo entries in array
     * order.
     */
    public ArrayList<RootFilePojo> getRootList() {
		pantherShared = new PreferenceManager(DocumentsApplication.getInstance().getApplicationContext());
        String rootList = pantherShared.getROOTLIST();
        // These are declared outside the loop, so isUsb, isSD and isMTP start false and byte_size
        // starts at 0 before the first object.
        String authorityID = null, documentID = null, rootID = null, title = null, filePath = null;
        long byte_size = 0;
        boolean isUsb = false, isSD = false, isMTP = false;

        if(rootList!=null) {
            JSONArray jsonArray = null;
            try {
                // Parsing happens before clear(), so a JSONException here leaves file_root_list
                // holding whatever earlier calls put in it.
                jsonArray = new JSONArray(rootList);
                file_root_list.clear();
                for (int i = 0; i < jsonArray.length(); i++) {
                    // An element that is not an object throws JSONException to the outer catch,
                    // which ends the loop with the entries added so far.
                    JSONObject object = jsonArray.getJSONObject(i);
                    // read each key if present, otherwise keep the previous value

                    try {

                        if (object.has("authorityID")) {
                            authorityID = object.getString("authorityID");
                        }

                        if (object.has("rootID")) {
                            rootID = object.getString("rootID");
                        }

                        if (object.has("documentID")) {
                            documentID = object.getString("documentID");
                        }

                        if (object.has("filePath")) {
                            filePath = object.getString("filePath");
                        }

                        if (object.has("title")) {
                            title = object.getString("title");
                        }

                        // Flags are read as strings, and Boolean.parseBoolean yields true only for
                        // "true" in any letter case, anything else false.
                        if (object.has("isUsb")) {
                            isUsb = Boolean.parseBoolean(object.getString("isUsb"));
                        }


                        if (object.has("isSD")) {
                            isSD = Boolean.parseBoolean(object.getString("isSD"));
                        }

                        if (object.has("isMTP")) {
                            isMTP = Boolean.parseBoolean(object.getString("isMTP"));
                        }

                        // An unparseable size is printed, and the size from the previous entry is
                        // kept.
                        if (object.has("byte_size")) {
                            try {
                                byte_size = Long.parseLong(object.getString("byte_size"));
                            } catch (NumberFormatException e) {
                                // you will end up here if the string value is not a valid long integer
                                e.printStackTrace();
                            }

                        }


                        RootFilePojo rootFilePojo = new RootFilePojo(authorityID,
                                rootID,
                                documentID,
                                filePath,
                                title,
                                isUsb,
                                isSD,
                                isMTP,
                                byte_size);

                        file_root_list.add(rootFilePojo);
                    } catch (NullPointerException e) {
                        e.printStackTrace();
                    }
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
        return file_root_list;
    }


	/**
	 * Returns true at the first storage mount whose state is mounted or mounted read-only and
	 * whose UUID is non-null, and false when none qualifies.
	 */
	public boolean isSDCARDPresent(Context context) {
		List<StorageVolume> storageList = new StorageUtils( context ).getStorageMounts();

		for( StorageVolume storageVolume : storageList )  {
			String state = EnvironmentCompat.getStorageState( storageVolume.getPathFile() );
			boolean accessible = (Environment.MEDIA_MOUNTED.equals(state) ||
					Environment.MEDIA_MOUNTED_READ_ONLY.equals(state));
			if( accessible && storageVolume.getUuid() != null) {
				return true;
			}
		}

		return  false;
	}

	/**
	 * Uses the same window styling as customDialogNet with the error_message layout, and OK only
	 * dismisses.
	 */
	public void playErrorDialog(){
		ViewGroup viewGroup = null;
		View dialogView = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.error_message, viewGroup, false);

		Button ok = (Button) dialogView.findViewById(R.id.buttonOk);
		AlertDialog.Builder builder3 = new AlertDialog.Builder(context);

		builder3.setView(dialogView);
		final AlertDialog alertDialog3 = builder3.create();

		WindowManager.LayoutParams lp = alertDialog3.getWindow().getAttributes();
		lp.dimAmount = 0.0f;
		alertDialog3.getWindow().setAttributes(lp);
		alertDialog3.getWindow().addFlags(WindowManager.LayoutParams.FLAG_BLUR_BEHIND);
		alertDialog3.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
		alertDialog3.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		alertDialog3.show();

		ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				alertDialog3.dismiss();
			}
		});
	}


	/**
	 * Works like playErrorDialog with the error_message_advanced layout, but OK also opens
	 * PlayerActivity and finishes the current screen.
	 */
	public void playErrorDialog_advanced(){
		ViewGroup viewGroup = null;
		View dialogView = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.error_message_advanced, viewGroup, false);

		Button ok = (Button) dialogView.findViewById(R.id.buttonOk);
		AlertDialog.Builder builder3 = new AlertDialog.Builder(context);

		builder3.setView(dialogView);
		final AlertDialog alertDialog3 = builder3.create();

		WindowManager.LayoutParams lp = alertDialog3.getWindow().getAttributes();
		lp.dimAmount = 0.0f;
		alertDialog3.getWindow().setAttributes(lp);
		alertDialog3.getWindow().addFlags(WindowManager.LayoutParams.FLAG_BLUR_BEHIND);
		alertDialog3.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
		alertDialog3.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		alertDialog3.show();

		ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				alertDialog3.dismiss();
				// Casts the stored context to Activity, so this dialog must be built with an
				// Activity context or the click throws ClassCastException.
				final Activity activity = (Activity) context;
				Intent i = new Intent(context, PlayerActivity.class);
				context.startActivity(i);
				// The transition is set right after startActivity and before finish, so the slide
				// animations apply to this switch.
				activity.overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
				activity.finish();
			}
		});
	}
}
