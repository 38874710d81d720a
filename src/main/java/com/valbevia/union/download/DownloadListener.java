package com.valbevia.union.download;

public interface DownloadListener {
	public void onTaskChanged(DownloadTask event);

	public void onStateChanged(DownloadTask task, int state);
}
