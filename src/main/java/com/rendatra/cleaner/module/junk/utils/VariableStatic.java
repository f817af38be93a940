/*
 * Process-wide static lists and byte counters shared between screens for junk and large-file
 * results; each starts null or zero until other code assigns it.
 */
package com.rendatra.cleaner.module.junk.utils;

import com.rendatra.cleaner.module.deepclean.model.Itemfile;
import com.rendatra.cleaner.module.junk.model.JunkInfo;

import java.util.ArrayList;

public class VariableStatic {
    public static ArrayList<JunkInfo> arlJunkFile;

    public static ArrayList<Itemfile> largeFile;

    public static ArrayList<JunkInfo> arlLargeFile;

    public static ArrayList<JunkInfo> addProgressFile;

    public static long btnJunkFile;
    public static long btnLargeFile;
}
