package com.fmstatussaver.whatsappstatussaver.Util;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The status files found by the last scan of each list, shared with the activity that shows one.
 */
public class StatusCache {
    /**
     * ShowItem reads these by tapped position, so their order must match the grids.
     */
    public static List<File> allStatuses = new ArrayList<>();
    public static List<File> imageStatuses = new ArrayList<>();
    public static List<File> videoStatuses = new ArrayList<>();
}
