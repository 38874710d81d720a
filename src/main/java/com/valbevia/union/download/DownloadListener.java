package com.valbevia.union.download;

public interface DownloadListener {
	public void onTaskChanged(DownloadTask task);

	public void onStateChanged(DownloadTask task, int state);
}
