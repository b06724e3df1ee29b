/*
 * Lists .mp4 statuses from the WhatsApp status folder, the WhatsApp Business status folder or
 * both, in a two-column grid. onCreateView creates the click listener that opens ShowItem and the
 * StatusSettings, sets up the widgets and then starts VideoLoadTask. The task shows the progress
 * bar, scans on a background thread into the shared StatusCache.videoStatuses list according to
 * settings.getStatusSource(), and then on the main thread either attaches a new adapter or shows
 * the no-data text. Exceptions during the load are recorded in the task's failed flag, which
 * decides what onPostExecute shows. onDestroyView cancels the task so its result does not reach a
 * view that is gone.
 */
package app.status.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fmstatussaver.whatsappstatussaver.Activity.ShowItem;
import com.fmstatussaver.whatsappstatussaver.R;
import com.fmstatussaver.whatsappstatussaver.Util.StatusCache;
import com.fmstatussaver.whatsappstatussaver.Util.StatusSettings;
import app.status.adapter.StatusAdapter;
import app.status.listener.OnItemClickListener;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;

public class VideoStatusFragment extends Fragment {
    private RecyclerView recyclerView;
    private ProgressBar progressBar;
    private TextView noDataView;
    private OnItemClickListener itemClickListener;
    private StatusSettings settings;
    private StatusAdapter adapter;
    private LayoutAnimationController layoutAnimation;
    private String statusPath;
    /**
     * Held so that onDestroyView can cancel the load started in onCreateView.
     */
    private AsyncTask<String, String, String> loadTask;

    // Walks the directory tree breadth-first and keeps video files.
    private List<File> collectVideoFiles(File dirPath) {
        List<File> result = new ArrayList<>();
        try {
            Queue<File> files = new LinkedList<File>();
            // When the folder does not exist, listFiles returns null and Arrays.asList throws, so
            // the catch below leaves result empty.
            files.addAll(Arrays.asList(dirPath.listFiles()));
            while (!files.isEmpty()) {
                File file = files.remove();
                if (file.isDirectory()) {
                    files.addAll(Arrays.asList(file.listFiles()));
                } else {
                    // Only a lower-case .mp4 suffix matches, so clip.MP4 or clip.3gp is skipped.
                    if (file.getName().endsWith(".mp4")) {
                        result.add(file);
                    }
                }
            }
        } catch (Exception e) {
            Log.d("error", e.toString());
        }
        return result;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment, container, false);
        itemClickListener = new OnItemClickListener() {
            @Override
            public void onItemClick(int position, String from) {
                Intent intent = new Intent(getActivity(), ShowItem.class);
                intent.putExtra("position", position);
                intent.putExtra("type", from);
                startActivity(intent);
            }
        };
        settings = new StatusSettings(getActivity(), itemClickListener);
        // Applied in onPostExecute right after the adapter is set, so the animation covers the
        // loaded items.
        layoutAnimation = AnimationUtils.loadLayoutAnimation(getActivity(), R.anim.layout_animation_from_bottom);
        progressBar = view.findViewById(R.id.progressbar_fragment);
        recyclerView = view.findViewById(R.id.recyclerView_fragment);
        noDataView = view.findViewById(R.id.textView_nodata_fragment);
        noDataView.setVisibility(View.GONE);
        recyclerView.setHasFixedSize(true);
        GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), 2);
        recyclerView.setLayoutManager(layoutManager);
        // execute() runs onPreExecute here before it returns, and doInBackground then runs on a
        // background thread.
        loadTask = new VideoLoadTask().execute();
        return view;
    }

    /**
     * cancel(false) lets a running scan finish, but AsyncTask then calls onCancelled in place of
     * onPostExecute.
     */
    @Override
    public void onDestroyView() {
        // The task writes to this view's widgets, so it must not finish after they are gone.
        loadTask.cancel(false);
        super.onDestroyView();
    }

    @SuppressLint("StaticFieldLeak")
    public class VideoLoadTask extends AsyncTask<String, String, String> {
        /**
         * Set only by the catch in doInBackground; onPostExecute reads it on the main thread.
         */
        boolean failed = false;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressBar.setVisibility(View.VISIBLE);
        }

        @Override
        protected String doInBackground(String... strings) {

            try {
                // "w" = WhatsApp, "wb" = WhatsApp Business, "wball" = both
                switch (settings.getStatusSource()) {
                    case "w":
                        statusPath = Environment.getExternalStorageDirectory() + "/WhatsApp/Media/.Statuses";
                        File whatsappstatusDir = new File(statusPath);
                        // Clearing first also empties the old list object for anything that still
                        // holds it, before the new list replaces the reference.
                        StatusCache.videoStatuses.clear();
                        StatusCache.videoStatuses = collectVideoFiles(whatsappstatusDir);
                        break;
                    case "wb":
                        statusPath = Environment.getExternalStorageDirectory() + "/WhatsApp Business/Media/.Statuses";
                        File businessStatusDir = new File(statusPath);
                        StatusCache.videoStatuses.clear();
                        StatusCache.videoStatuses = collectVideoFiles(businessStatusDir);
                        break;
                    case "wball":
                        statusPath = Environment.getExternalStorageDirectory() + "/WhatsApp/Media/.Statuses";
                        File whatsappDir = new File(statusPath);
                        StatusCache.videoStatuses.clear();
                        StatusCache.videoStatuses = collectVideoFiles(whatsappDir);
                        statusPath = Environment.getExternalStorageDirectory() + "/WhatsApp Business/Media/.Statuses";
                        File businessDir = new File(statusPath);
                        // WhatsApp videos are placed first and Business videos are appended, so 4
                        // and 1 files give positions 0–3 from WhatsApp and 4 from Business.
                        StatusCache.videoStatuses.addAll(collectVideoFiles(businessDir));
                }
            } catch (Exception e) {
                // A failed load shows the no-data text even if videoStatuses still holds entries
                // from an earlier load.
                failed = true;
                Log.d("error", e.toString());
            }
            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            if (!failed) {
                // With no videos, only the no-data text is shown and no adapter is attached.
                if (StatusCache.videoStatuses.size() == 0) {
                    noDataView.setVisibility(View.VISIBLE);
                    progressBar.setVisibility(View.GONE);
                } else {
                    noDataView.setVisibility(View.GONE);
                    // Each load builds a new adapter tagged "video" over the rescanned shared
                    // list.
                    adapter = new StatusAdapter(getActivity(), StatusCache.videoStatuses, "video", settings);
                    recyclerView.setAdapter(adapter);
                    recyclerView.setLayoutAnimation(layoutAnimation);
                }
            } else {
                noDataView.setVisibility(View.VISIBLE);
            }
            // Hidden on every path, including the failed and empty ones.
            progressBar.setVisibility(View.GONE);
            super.onPostExecute(s);
        }
    }
}
