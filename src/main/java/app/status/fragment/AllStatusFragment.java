/*
 * Shows every .jpg, .gif and .mp4 file under the external-storage status folder in a two-column
 * grid, and opens ShowItem when an item is clicked. onCreateView builds the path and scans it on
 * the calling thread. It stores the result in the shared StatusCache.allStatuses list and wires up
 * the grid, click listener, StatusSettings and adapter. onResume scans again and replaces the
 * adapter, and it relies on onCreateView having already set statusDir, settings and adapter. When
 * a scan finds nothing, the no-data text is shown in place of the grid.
 */
package app.status.fragment;

import android.content.Intent;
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

public class AllStatusFragment extends Fragment {
    private RecyclerView recyclerView;
    private ProgressBar progressBar;
    private TextView noDataView;
    private OnItemClickListener itemClickListener;
    private StatusSettings settings;
    private StatusAdapter adapter;
    /**
     * Set once in onCreateView; both scans read the folder it names through statusDir.
     */
    private String statusPath;
    private File statusDir;

    // Walks the directory tree breadth-first and keeps image, gif and video files.
    private List<File> collectMediaFiles(File dirPath) {
        List<File> result = new ArrayList<>();
        try {
            // The queue gives breadth-first order: files directly in the folder come before files
            // in subfolders, so status/a.jpg precedes status/x/b.mp4; order within one folder
            // follows listFiles.
            Queue<File> files = new LinkedList<File>();
            // If the folder is missing or unreadable, listFiles returns null and Arrays.asList
            // throws, so the catch returns the list as it stands, which is empty at this point.
            files.addAll(Arrays.asList(dirPath.listFiles()));
            while (!files.isEmpty()) {
                File file = files.remove();
                if (file.isDirectory()) {
                    files.addAll(Arrays.asList(file.listFiles()));
                } else if (file.getName().endsWith(".jpg") || file.getName().endsWith(".gif") || file.getName().endsWith(".mp4")) {
                    result.add(file);
                }
            }
        } catch (Exception e) {
            Log.d("error", e.toString());
        }
        return result;
    }


    @Override
    public void onResume() {
        // Clearing the old list before the reference is replaced also empties it for anything that
        // still holds it.
        StatusCache.allStatuses.clear();
        StatusCache.allStatuses = collectMediaFiles(statusDir);
        // adapter is null only until onCreateView has run, so no refresh happens before the views
        // exist.
        if (adapter != null) {
            if (settings != null) {
                if (StatusCache.allStatuses.size() == 0) {
                    noDataView.setVisibility(View.VISIBLE);
                    // An empty scan leaves the grid without an adapter, as in onCreateView.
                    recyclerView.setAdapter(null);
                } else {
                    noDataView.setVisibility(View.GONE);
                    // A new adapter is built so the grid reflects the rescanned list.
                    adapter = new StatusAdapter(getActivity(), StatusCache.allStatuses, "all", settings);
                    recyclerView.setAdapter(adapter);
                }
            }
        }
        super.onResume();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment, container, false);
        // Concatenation uses the File's path string, giving the storage root followed by /status/.
        statusPath = Environment.getExternalStorageDirectory() + "/status/";
        statusDir = new File(statusPath);
        StatusCache.allStatuses.clear();
        StatusCache.allStatuses = collectMediaFiles(statusDir);
        LayoutAnimationController controller = AnimationUtils.loadLayoutAnimation(getActivity(), R.anim.layout_animation_from_bottom);
        progressBar = view.findViewById(R.id.progressbar_fragment);
        recyclerView = view.findViewById(R.id.recyclerView_fragment);
        noDataView = view.findViewById(R.id.textView_nodata_fragment);
        noDataView.setVisibility(View.GONE);
        progressBar.setVisibility(View.GONE);
        recyclerView.setHasFixedSize(true);
        // Two columns per row.
        GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), 2);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setLayoutAnimation(controller);
        // A click starts ShowItem with the clicked position and the tag passed to onItemClick,
        // under the extras "position" and "type".
        itemClickListener = new OnItemClickListener() {
            @Override
            public void onItemClick(int position, String from) {
                Intent intent = new Intent(getActivity(), ShowItem.class);
                intent.putExtra("position", position);
                intent.putExtra("type", from);
                startActivity(intent);
            }
        };
        // The listener goes to StatusSettings, and each adapter here receives only settings.
        settings = new StatusSettings(getActivity(), itemClickListener);
        // The adapter is always created so that onResume() can tell the view exists, even when nothing is
        // attached here.
        adapter = new StatusAdapter(getActivity(), StatusCache.allStatuses, "all", settings);
        if (StatusCache.allStatuses.size() == 0) {
            noDataView.setVisibility(View.VISIBLE);
        } else {
            noDataView.setVisibility(View.GONE);
            recyclerView.setAdapter(adapter);
        }
        return view;
    }
}
