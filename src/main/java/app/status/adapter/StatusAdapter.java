/*
 * Binds a list of status files to grid cells. onCreateViewHolder inflates one cell, and its holder
 * keeps the cell's image view. onBindViewHolder fills that view with a video thumbnail or a
 * decoded picture, then sets the tap handler. The adapter keeps the given list reference, so
 * getItemCount and each bind read the list as it stands at that moment. A tap passes the cell's
 * position and this adapter's type string to the listener held by settings.
 */
package app.status.adapter;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.fmstatussaver.whatsappstatussaver.R;
import com.fmstatussaver.whatsappstatussaver.Util.StatusSettings;

import java.io.File;
import java.util.List;

/**
 * Shows each status file as one grid cell: a picture from the file, a video by its thumbnail. A tap
 * goes to the settings' click listener with the cell's position and this adapter's type.
 */
public class StatusAdapter extends RecyclerView.Adapter<StatusAdapter.StatusViewHolder> {
    private final Context context;
    private final List<File> statuses;
    private final String type;
    private final StatusSettings settings;

    public StatusAdapter(Context context, List<File> statuses, String type, StatusSettings settings) {
        this.context = context;
        this.statuses = statuses;
        this.type = type;
        this.settings = settings;
    }

    @Override
    public StatusViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new StatusViewHolder(LayoutInflater.from(context).inflate(R.layout.item_status, parent, false));
    }

    @Override
    public void onBindViewHolder(final StatusViewHolder holder, int position) {
        String path = statuses.get(position).getPath();
        // The suffix test is case-sensitive: "a.mp4" gets a thumbnail, but "a.MP4" goes to
        // decodeFile like a picture.
        if (path.endsWith(".mp4")) {
            holder.imageView.setImageBitmap(ThumbnailUtils.createVideoThumbnail(path, MediaStore.Video.Thumbnails.MINI_KIND));
        } else {
            holder.imageView.setImageBitmap(BitmapFactory.decodeFile(path));
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The position is read when the tap happens, not when the cell is bound, so it
                // follows the cell if items move. RecyclerView gives NO_POSITION (-1) for a cell
                // that is no longer bound to an item.
                settings.getItemClickListener().onItemClick(holder.getAdapterPosition(), type);
            }
        });
    }

    @Override
    public int getItemCount() {
        return statuses.size();
    }

    static class StatusViewHolder extends RecyclerView.ViewHolder {
        final ImageView imageView;

        StatusViewHolder(View itemView) {
            super(itemView);
            // The inflated cell layout must contain imageView_item, because the bind step writes
            // every picture into it.
            imageView = itemView.findViewById(R.id.imageView_item);
        }
    }
}
