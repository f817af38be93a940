package com.rendatra.cleaner.module.applock.util;

import java.text.Normalizer;

/**
 * Vietnamese text helper for sorting app names.
 */
public class VnCharUtil {

    /**
     * The text without accents, for example "đồng hồ" gives "dong ho". đ and Đ have no
     * decomposition, so they are mapped by hand.
     */
    public static String removeAccent(String s) {
        if (s == null) {
            return null;
        }
        String decomposed = Normalizer.normalize(s, Normalizer.Form.NFD);
        return decomposed.replaceAll("\\p{M}", "").replace('đ', 'd').replace('Đ', 'D');
    }
}
