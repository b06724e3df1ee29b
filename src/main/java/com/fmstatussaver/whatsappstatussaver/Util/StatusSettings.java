package com.fmstatussaver.whatsappstatussaver.Util;

import android.content.Context;
import android.content.SharedPreferences;

import app.status.listener.OnItemClickListener;

/**
 * The app's settings, kept in its shared preferences, and the click listener that a list hands to
 * its adapter.
 */
public class StatusSettings {
    private static final String PREFERENCES = "status_settings";
    private static final String STATUS_SOURCE = "status_source";
    private final SharedPreferences preferences;
    private final OnItemClickListener itemClickListener;

    public StatusSettings(Context context, OnItemClickListener itemClickListener) {
        // Every instance reads one private preferences file, so a source set through one is seen
        // by all.
        preferences = context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
        this.itemClickListener = itemClickListener;
    }

    // "w" = WhatsApp, "wb" = WhatsApp Business, "wball" = both
    public String getStatusSource() {
        return preferences.getString(STATUS_SOURCE, "w");
    }

    public void setStatusSource(String source) {
        // apply() updates memory at once and writes to disk later, so a recreate right after sees
        // the new value.
        preferences.edit().putString(STATUS_SOURCE, source).apply();
    }

    public OnItemClickListener getItemClickListener() {
        return itemClickListener;
    }
}
