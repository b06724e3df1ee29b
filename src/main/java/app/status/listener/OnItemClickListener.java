package app.status.listener;

/**
 * Called when a status in a grid is tapped, with its position and the list it belongs to
 * ("image", "video" or "all").
 */
public interface OnItemClickListener {
    /**
     * from is passed back exactly as the adapter's type string.
     */
    void onItemClick(int position, String from);
}
