/*
 * Opens one status in full. The "type" extra chooses which StatusCache list to read, and the
 * "position" extra indexes that list. The file is shown as a playing video or as a picture, and
 * the unused view is hidden. The cache must still hold the list that the tapped grid showed, since
 * only an index crosses between the activities.
 */
package com.fmstatussaver.whatsappstatussaver.Activity;

import android.app.Activity;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.VideoView;

import com.fmstatussaver.whatsappstatussaver.R;
import com.fmstatussaver.whatsappstatussaver.Util.StatusCache;

import java.io.File;
import java.util.List;

/**
 * Shows the status at the extra "position" of the list named by the extra "type": a picture in the
 * image view, an .mp4 playing in the video view.
 */
public class ShowItem extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.show_item);
        List<File> statuses;
        // A switch on a null String throws NullPointerException, so a missing "type" extra fails
        // here. Any other value, such as "all", falls to allStatuses.
        switch (getIntent().getStringExtra("type")) {
            case "image":
                statuses = StatusCache.imageStatuses;
                break;
            case "video":
                statuses = StatusCache.videoStatuses;
                break;
            default:
                statuses = StatusCache.allStatuses;
                break;
        }
        // A missing "position" extra reads index 0. An index past the end of the cached list
        // throws IndexOutOfBoundsException.
        String path = statuses.get(getIntent().getIntExtra("position", 0)).getPath();
        ImageView imageView = findViewById(R.id.imageView_show);
        VideoView videoView = findViewById(R.id.videoView_show);
        // This uses the same ".mp4" rule as the grid adapter, so a cell drawn as a thumbnail opens
        // as a video.
        if (path.endsWith(".mp4")) {
            imageView.setVisibility(View.GONE);
            videoView.setVideoPath(path);
            videoView.start();
        } else {
            videoView.setVisibility(View.GONE);
            imageView.setImageBitmap(BitmapFactory.decodeFile(path));
        }
    }
}
