/*
 * Downloader posts onStart first, then onUpdate as bytes arrive, and finally onComplete or
 * onError.
 */
package com.branefen.baselibs.network.download;

/**
 * Progress of a Downloader, reported on the main thread.
 */
public interface DownloadListener {

    void onError();

    void onStart();

    void onUpdate(long completeSize, long totalSize);

    void onPause();

    void onComplete();
}
