// Small replacement for com.andrognito.patternlockview, written from this app's calls:
// the callbacks a PatternLockView sends while the user draws a pattern (on the UI thread).
package com.andrognito.patternlockview.listener;

import com.andrognito.patternlockview.PatternLockView;

import java.util.List;

public interface PatternLockViewListener {

    /** The finger went down on the grid: a new pattern begins. */
    void onStarted();

    /** A dot was added; the list holds the dots drawn so far, in order. */
    void onProgress(List<PatternLockView.Dot> progressPattern);

    /** The finger was lifted; the list holds the whole pattern, in order. */
    void onComplete(List<PatternLockView.Dot> pattern);

    /** The pattern was erased. */
    void onCleared();
}
