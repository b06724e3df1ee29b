/*
 * Lists .jpg and .gif statuses from the WhatsApp status folder, the WhatsApp Business status
 * folder or both, in a two-column grid. onCreateView sets up the widgets, a click listener that
 * opens ShowItem, and StatusSettings, then starts ImageLoadTask. The task shows the progress bar
 * and scans on a background thread into the shared StatusCache.imageStatuses list, choosing
 * folders by settings.getStatusSource(). Back on the main thread it attaches a new adapter or
 * shows the no-data text. settings must exist before the task starts because doInBackground reads
 * it, and onDestroyView cancels the task so that its result is not applied after the view is torn
 * down.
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

public class ImageStatusFragment extends Fragment {
    private RecyclerView recyclerView;
    private ProgressBar progressBar;
    private TextView noDataView;
    private OnItemClickListener itemClickListener;
    private StatusSettings settings;
    private StatusAdapter adapter;
    private LayoutAnimationController layoutAnimation;
    private String statusPath;
    /**
     * Kept so that onDestroyView can cancel the scan started in onCreateView.
     */
    private AsyncTask<String, String, String> loadTask;

    // Walks the directory tree breadth-first and keeps image and gif files.
    private List<File> collectImageFiles(File dirPath) {
        List<File> result = new ArrayList<>();
        try {
            Queue<File> files = new LinkedList<File>();
            // A missing or unreadable folder makes listFiles return null, so Arrays.asList throws
            // and the catch returns an empty list.
            files.addAll(Arrays.asList(dirPath.listFiles()));
            while (!files.isEmpty()) {
                File file = files.remove();
                if (file.isDirectory()) {
                    files.addAll(Arrays.asList(file.listFiles()));
                } else if (file.getName().endsWith(".jpg") || file.getName().endsWith(".gif")) {
                    result.add(file);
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
        progressBar = view.findViewById(R.id.progressbar_fragment);
        recyclerView = view.findViewById(R.id.recyclerView_fragment);
        noDataView = view.findViewById(R.id.textView_nodata_fragment);
        noDataView.setVisibility(View.GONE);
        // Loaded here but applied only in onPostExecute, after the adapter is attached, so the
        // entry animation runs over the loaded items.
        layoutAnimation = AnimationUtils.loadLayoutAnimation(getActivity(), R.anim.layout_animation_from_bottom);
        recyclerView.setHasFixedSize(true);
        GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), 2);
        recyclerView.setLayoutManager(layoutManager);
        // execute() calls onPreExecute on this thread before it returns, so the progress bar
        // appears at once; the scan itself runs later on a background thread.
        loadTask = new ImageLoadTask().execute();
        return view;
    }

    /**
     * cancel(false) does not interrupt a running scan; AsyncTask then calls onCancelled instead of
     * onPostExecute, so the widgets are not touched.
     */
    @Override
    public void onDestroyView() {
        // The task writes to this view's widgets, so it must not finish after they are gone.
        loadTask.cancel(false);
        super.onDestroyView();
    }

    @SuppressLint("StaticFieldLeak")
    public class ImageLoadTask extends AsyncTask<String, String, String> {
        /**
         * When true, onPostExecute shows the no-data text and skips the adapter.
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
                        // Clearing before reassigning also empties the previous list object for
                        // anything still referring to it.
                        StatusCache.imageStatuses.clear();
                        StatusCache.imageStatuses = collectImageFiles(whatsappstatusDir);
                        break;
                    case "wb":
                        statusPath = Environment.getExternalStorageDirectory() + "/WhatsApp Business/Media/.Statuses";
                        File businessStatusDir = new File(statusPath);
                        StatusCache.imageStatuses.clear();
                        StatusCache.imageStatuses = collectImageFiles(businessStatusDir);
                        break;
                    case "wball":
                        statusPath = Environment.getExternalStorageDirectory() + "/WhatsApp/Media/.Statuses";
                        File whatsappDir = new File(statusPath);
                        StatusCache.imageStatuses.clear();
                        StatusCache.imageStatuses = collectImageFiles(whatsappDir);
                        statusPath = Environment.getExternalStorageDirectory() + "/WhatsApp Business/Media/.Statuses";
                        File businessDir = new File(statusPath);
                        // WhatsApp images come first and Business images are appended: 3 and 2
                        // images give 5 items, positions 0–2 from WhatsApp and 3–4 from Business.
                        StatusCache.imageStatuses.addAll(collectImageFiles(businessDir));
                        break;
                }
            } catch (Exception e) {
                Log.d("error", e.toString());
            }
            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            if (!failed) {
                // An empty result shows the no-data text and leaves the grid without a new
                // adapter.
                if (StatusCache.imageStatuses.size() == 0) {
                    noDataView.setVisibility(View.VISIBLE);
                    progressBar.setVisibility(View.GONE);
                } else {
                    noDataView.setVisibility(View.GONE);
                    // Each load builds a new adapter tagged "image" over the rescanned shared
                    // list.
                    adapter = new StatusAdapter(getActivity(), StatusCache.imageStatuses, "image", settings);
                    recyclerView.setAdapter(adapter);
                    recyclerView.setLayoutAnimation(layoutAnimation);
                }
            } else {
                noDataView.setVisibility(View.VISIBLE);
            }
            // Hidden on every path, including the empty case that already hid it.
            progressBar.setVisibility(View.GONE);
            super.onPostExecute(s);
        }
    }
}
