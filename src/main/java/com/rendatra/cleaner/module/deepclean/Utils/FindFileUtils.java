package com.rendatra.cleaner.module.deepclean.Utils;

import org.apache.commons.io.FileUtils;

import java.io.File;
import java.io.IOException;

/**
 * Compares files by content for the duplicate-file scan.
 */
public class FindFileUtils {

    /**
     * 0 when both files hold the same bytes; 1 when they differ or one cannot be read.
     */
    public int setCompare(File file, File other) {
        if (file.length() != other.length()) {
            return 1;
        }
        try {
            return FileUtils.contentEquals(file, other) ? 0 : 1;
        } catch (IOException e) {
            return 1;
        }
    }
}
