/*
 * Callback that AccGameAdapter calls after handing flagged games to storage.
 */
package com.rendatra.cleaner.module.speedgame;

public interface IRefreshCall {
     void onRefresh();
}
