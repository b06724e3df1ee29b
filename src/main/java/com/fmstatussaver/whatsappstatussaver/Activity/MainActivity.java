package com.fmstatussaver.whatsappstatussaver.Activity;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.fmstatussaver.whatsappstatussaver.R;
import com.fmstatussaver.whatsappstatussaver.Util.StatusSettings;

import app.status.fragment.AllStatusFragment;
import app.status.fragment.ImageStatusFragment;
import app.status.fragment.VideoStatusFragment;

import java.util.Arrays;

/**
 * The launcher: shows the image, video and all status lists as pages of one screen.
 */
public class MainActivity extends FragmentActivity {
    /**
     * Titles follow getItem's order: 0 images, 1 videos, any other position all.
     */
    private static final int[] PAGE_TITLES = {R.string.tab_images, R.string.tab_videos, R.string.tab_all};
    /**
     * Same order as SOURCE_LABELS; an index here is also that source's menu item id.
     */
    private static final String[] SOURCES = {"w", "wb", "wball"};
    private static final int[] SOURCE_LABELS = {R.string.source_w, R.string.source_wb, R.string.source_wball};
    private StatusSettings settings;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Only the source preference is used here, so no click listener is given.
        settings = new StatusSettings(this, null);
        ViewPager viewPager = findViewById(R.id.viewPager_main);
        // Only the page on screen is resumed, so the all list scans again each time it is shown.
        viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager(),
                FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
            @Override
            public Fragment getItem(int position) {
                switch (position) {
                    case 0:
                        return new ImageStatusFragment();
                    case 1:
                        return new VideoStatusFragment();
                    default:
                        return new AllStatusFragment();
                }
            }

            @Override
            public int getCount() {
                return PAGE_TITLES.length;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return getString(PAGE_TITLES[position]);
            }
        });
        // The pages are set up first; storage access is asked for, with request code 1, only when
        // not yet granted.
        if (checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 1);
        }
    }

    // The sources as one single-choice group; an item's id is its index in SOURCES.
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        for (int i = 0; i < SOURCES.length; i++) {
            menu.add(Menu.NONE, i, i, SOURCE_LABELS[i]);
        }
        // Items were added to group NONE, so this makes them exclusive: checking one clears the
        // others.
        menu.setGroupCheckable(Menu.NONE, true, true);
        // This works because the item ids were set from SOURCES indices above.
        menu.findItem(Arrays.asList(SOURCES).indexOf(settings.getStatusSource())).setChecked(true);
        return super.onCreateOptionsMenu(menu);
    }

    // Stores the chosen source and recreates the activity, so the lists scan it.
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        settings.setStatusSource(SOURCES[item.getItemId()]);
        recreate();
        return true;
    }
}
