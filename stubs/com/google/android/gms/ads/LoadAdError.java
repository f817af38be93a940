// Stand-in for Google Mobile Ads: every ad load answers "no fill". Why a load failed.
package com.google.android.gms.ads;

public class LoadAdError {

    /** The code of a load that found no ad to show. */
    public static final int ERROR_CODE_NO_FILL = 3;

    private final int code;
    private final String message;

    public LoadAdError(int code, String message) {
        this.code = code;
        this.message = message;
    }

    @Override
    public String toString() {
        return code + ": " + message;
    }
}
