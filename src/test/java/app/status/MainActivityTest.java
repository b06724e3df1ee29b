/*
 * Robolectric tests drive MainActivity through its pager, options menu and cell taps, using files
 * made under the emulated external storage. They check both the grids and the shared StatusCache
 * lists. The image and video pages list files of the chosen source, top-level files before nested
 * ones. The all page lists media under "status" and scans again on resume. A tap opens ShowItem on
 * the right file, and the menu choice survives a restart. AsyncTasks run inline, and the main
 * looper is idled so posted UI work lands before each assertion.
 */
package app.status;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.view.Menu;
import android.view.View;
import android.widget.ImageView;
import android.widget.VideoView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.fmstatussaver.whatsappstatussaver.Activity.MainActivity;
import com.fmstatussaver.whatsappstatussaver.Activity.ShowItem;
import com.fmstatussaver.whatsappstatussaver.R;
import com.fmstatussaver.whatsappstatussaver.Util.StatusCache;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowVideoView;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.imageio.ImageIO;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * This is the folder of the default source, relative to external storage.
     */
    private static final String W = "WhatsApp/Media/.Statuses/";

    @Before
    public void runScansInline() {
        // AsyncTask background work now runs on the calling thread instead of a pool. Results
        // posted to the UI still need the main looper idled.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    /**
     * Parent folders are created and the file is left empty, and an existing file is kept. The
     * lists still pick empty files up, so they select by name rather than content.
     */
    private static File file(String path) throws IOException {
        File file = new File(Environment.getExternalStorageDirectory(), path);
        file.getParentFile().mkdirs();
        file.createNewFile();
        return file;
    }

    /** A real picture, told apart by its width. */
    private static File picture(String path, int width) throws IOException {
        File file = file(path);
        // The picture is width×1 pixels, and the width later read from the shown bitmap tells
        // which file is displayed.
        ImageIO.write(new BufferedImage(width, 1, BufferedImage.TYPE_INT_RGB), "jpg", file);
        return file;
    }

    private static MainActivity start() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // setup runs create, start and resume. Idling then drains the work that the pages posted.
        shadowOf(getMainLooper()).idle();
        return activity;
    }

    /** Turns to the page and gives its fragment's view. */
    private static View page(MainActivity activity, int position) {
        ViewPager pager = activity.findViewById(R.id.viewPager_main);
        // The page's fragment exists only once the pager has made it, so the test turns to the
        // page and idles before looking it up.
        pager.setCurrentItem(position);
        shadowOf(getMainLooper()).idle();
        // FragmentPagerAdapter tags each fragment "android:switcher:<pager id>:<position>", which
        // is why this lookup works.
        return activity.getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.viewPager_main + ":" + position).getView();
    }

    private static int shown(View page) {
        RecyclerView grid = page.findViewById(R.id.recyclerView_fragment);
        // A grid with no adapter yet counts as showing nothing.
        return grid.getAdapter() == null ? 0 : grid.getAdapter().getItemCount();
    }

    private static int noData(View page) {
        return page.findViewById(R.id.textView_nodata_fragment).getVisibility();
    }

    @Test
    public void startShowsThreeTitledPages() {
        ViewPager pager = start().findViewById(R.id.viewPager_main);
        assertEquals(3, pager.getAdapter().getCount());
        // The expected titles are the English string resources.
        assertEquals(Arrays.asList("Images", "Videos", "All"), Arrays.asList(pager.getAdapter().getPageTitle(0).toString(),
                pager.getAdapter().getPageTitle(1).toString(), pager.getAdapter().getPageTitle(2).toString()));
    }

    @Test
    public void imageListShowsPicturesOfDefaultSourceBreadthFirst() throws IOException {
        File nested = file(W + "a/b.jpg");
        File top = file(W + "c.gif");
        file(W + "d.mp4");
        file(W + "e.png");
        file("WhatsApp Business/Media/.Statuses/f.jpg");
        View page = page(start(), 0);
        // c.gif is top-level and a/b.jpg is nested, so the list is [c.gif, a/b.jpg]. The list
        // leaves out d.mp4, e.png and the Business folder's f.jpg, because the default source
        // covers only the WhatsApp folder.
        assertEquals(Arrays.asList(top, nested), StatusCache.imageStatuses);
        assertEquals(2, shown(page));
        assertEquals(View.GONE, noData(page));
    }

    @Test
    public void videoListShowsVideosOfDefaultSourceBreadthFirst() throws IOException {
        File nested = file(W + "a/b.mp4");
        File top = file(W + "c.mp4");
        file(W + "d.jpg");
        View page = page(start(), 1);
        // Top-level c.mp4 comes before nested a/b.mp4, and d.jpg is left out.
        assertEquals(Arrays.asList(top, nested), StatusCache.videoStatuses);
        assertEquals(2, shown(page));
        assertEquals(View.GONE, noData(page));
    }

    @Test
    public void allListShowsMediaUnderStatusAndScansAgainOnResume() throws IOException {
        file("status/a.jpg");
        File nested = file("status/b/c.mp4");
        file("status/d.txt");
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        View page = page(controller.get(), 2);
        // a.jpg and b/c.mp4 count and d.txt does not, giving 2.
        assertEquals(2, shown(page));
        File added = file("status/e.gif");
        // Pausing and resuming makes the all page scan again, so the new e.gif raises the count to
        // 3.
        controller.pause().resume();
        assertEquals(3, shown(page));
        assertTrue(StatusCache.allStatuses.contains(added));
        // Nested c.mp4 comes after both top-level files, a.jpg and e.gif, so it sits at index 2.
        assertEquals(nested, StatusCache.allStatuses.get(2));
        shadowOf(getMainLooper()).idle();
        for (File status : StatusCache.allStatuses) {
            status.delete();
        }
        controller.pause().resume();
        shadowOf(getMainLooper()).idle();
        // With every file gone, a rescan must leave the grid laying out no cells at all.
        assertEquals(0, ((RecyclerView) page.findViewById(R.id.recyclerView_fragment)).getChildCount());
        assertEquals(View.VISIBLE, noData(page));
    }

    /** Taps the cell of the page's grid and starts the activity that the tap asks for. */
    private static ShowItem tap(MainActivity activity, int position, File status) {
        RecyclerView grid = page(activity, position).findViewById(R.id.recyclerView_fragment);
        // The tapped index is found in the cache list that belongs to the page, matching what its
        // adapter shows.
        List<File> statuses = position == 0 ? StatusCache.imageStatuses
                : position == 1 ? StatusCache.videoStatuses : StatusCache.allStatuses;
        // findViewHolderForAdapterPosition gives null for a cell that is not laid out. This works
        // because each list here is short.
        grid.findViewHolderForAdapterPosition(statuses.indexOf(status)).itemView.performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        // ShowItem is built from the intent the tap actually started, so the extras set by the
        // click handling are what get tested.
        return Robolectric.buildActivity(ShowItem.class, intent).setup().get();
    }

    private static void assertShowsPicture(ShowItem showItem, int width) {
        ImageView imageView = showItem.findViewById(R.id.imageView_show);
        assertEquals(View.VISIBLE, imageView.getVisibility());
        assertEquals(width, ((BitmapDrawable) imageView.getDrawable()).getBitmap().getWidth());
        assertEquals(View.GONE, showItem.findViewById(R.id.videoView_show).getVisibility());
    }

    private static void assertPlays(ShowItem showItem, File video) {
        ShadowVideoView videoView = shadowOf((VideoView) showItem.findViewById(R.id.videoView_show));
        assertEquals(View.GONE, showItem.findViewById(R.id.imageView_show).getVisibility());
        assertEquals(video.getPath(), videoView.getVideoPath());
        // START means start() was called on the video view.
        assertEquals(ShadowVideoView.START, videoView.getCurrentVideoState());
    }

    @Test
    public void tappingCellOpensItsStatus() throws IOException {
        File picture = picture(W + "a.jpg", 3);
        picture(W + "b/c.jpg", 4);
        File video = file(W + "d.mp4");
        File allPicture = picture("status/e.jpg", 5);
        File allVideo = file("status/f.mp4");
        MainActivity activity = start();
        // The image list is [a.jpg (width 3), b/c.jpg (width 4)], so tapping a.jpg must show a
        // bitmap of width 3.
        assertShowsPicture(tap(activity, 0, picture), 3);
        assertPlays(tap(activity, 1, video), video);
        // The all list reads the "status" folder, so tapping e.jpg shows width 5.
        assertShowsPicture(tap(activity, 2, allPicture), 5);
        assertPlays(tap(activity, 2, allVideo), allVideo);
    }

    /** Chooses the source in the options menu and gives the activity that it recreates. */
    private static MainActivity choose(ActivityController<MainActivity> controller, int label) {
        Menu menu = shadowOf(controller.get()).getOptionsMenu();
        for (int i = 0; i < menu.size(); i++) {
            // Items are matched by title, because the test does not rely on item ids.
            if (menu.getItem(i).getTitle().equals(controller.get().getString(label))) {
                // This runs onOptionsItemSelected, which stores the source and recreates the
                // activity.
                menu.performIdentifierAction(menu.getItem(i).getItemId(), 0);
            }
        }
        shadowOf(getMainLooper()).idle();
        // After idling, the controller holds the recreated activity.
        return controller.get();
    }

    private static List<CharSequence> checked(MainActivity activity) {
        Menu menu = shadowOf(activity).getOptionsMenu();
        List<CharSequence> checked = new ArrayList<>();
        for (int i = 0; i < menu.size(); i++) {
            if (menu.getItem(i).isChecked()) {
                checked.add(menu.getItem(i).getTitle());
            }
        }
        return checked;
    }

    @Test
    public void menuChoosesSourceOfImageAndVideoLists() throws IOException {
        File picture = file(W + "a.jpg");
        File video = file(W + "b.mp4");
        File businessPicture = file("WhatsApp Business/Media/.Statuses/c/d.gif");
        File businessVideo = file("WhatsApp Business/Media/.Statuses/e.mp4");
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        // With nothing stored, only the WhatsApp item is checked.
        assertEquals(Arrays.asList("WhatsApp"), checked(controller.get()));
        MainActivity activity = choose(controller, R.string.source_wb);
        assertEquals(1, shown(page(activity, 0)));
        // Under the Business source, only nested c/d.gif and e.mp4 are found.
        assertEquals(Arrays.asList(businessPicture), StatusCache.imageStatuses);
        assertEquals(Arrays.asList(businessVideo), StatusCache.videoStatuses);
        choose(controller, R.string.source_w);
        assertEquals(Arrays.asList(picture), StatusCache.imageStatuses);
        activity = choose(controller, R.string.source_wball);
        assertEquals(2, shown(page(activity, 1)));
        // "Both" gives the WhatsApp folder's files first, then the Business ones: [a.jpg,
        // c/d.gif].
        assertEquals(Arrays.asList(picture, businessPicture), StatusCache.imageStatuses);
        assertEquals(Arrays.asList(video, businessVideo), StatusCache.videoStatuses);
        controller.destroy();
        // A fresh activity checks "Both", so the choice outlives the destroyed activity.
        assertEquals(Arrays.asList("Both"), checked(start()));
    }

    @Test
    public void emptyOrMissingFoldersShowNoDataText() {
        // The WhatsApp folder exists but is empty, and the other folders do not exist. Every page
        // must show the no-data text.
        new File(Environment.getExternalStorageDirectory(), W).mkdirs();
        MainActivity activity = start();
        for (int position = 0; position < 3; position++) {
            View page = page(activity, position);
            assertEquals(0, shown(page));
            assertEquals(View.VISIBLE, noData(page));
        }
    }
}
