package com.valbevia.union.download;

final class DownloadInfo {
	public String url;

	public String filePath;

	public int state;

	public int downloadedSize;

	public int totalSize = -1;

	public String fileName;

	public String networkInfo;

	public int downloadMode;

	public String eTag;

	public DownloadInfo() {
	}

	@Override
	public String toString() {
		return "[" + url + " " + filePath + " " + state + " " + downloadedSize
				+ " " + totalSize + "  " + fileName + "  " + networkInfo + " "
				+ eTag + "]";
	}
}
