package com.fmstatussaver.whatsappstatussaver.Activity;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.fmstatussaver.whatsappstatussaver.R;

import app.status.fragment.AllStatusFragment;
import app.status.fragment.ImageStatusFragment;
import app.status.fragment.VideoStatusFragment;

/**
 * The launcher: shows the image, video and all status lists as pages of one screen.
 */
public class MainActivity extends FragmentActivity {
    private static final int[] PAGE_TITLES = {R.string.tab_images, R.string.tab_videos, R.string.tab_all};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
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
        if (checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 1);
        }
    }
}
