package com.valbevia.union.download;

import android.content.Context;

import com.valbevia.union.http.DownloadUrl;
import com.valbevia.union.http.HttpRequest;
import com.valbevia.union.http.HttpResponse;
import com.valbevia.union.http.HttpResponseListener;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.util.Map;

public final class DownloadTask implements HttpResponseListener{
	private String url;

	private File file;

	private int totalBytes;

	private int downloadedBytes;

	// 0 idle, 1 connecting, 2 downloading, 4 finished, 5 failed
	private int state;

	private HttpResponse httpTask;

	private DownloadManager manager;

	private BufferedInputStream inputStream;

	private DownloadListener listener;

	private int retryCount;

	private int maxRetries = 3;

	private Object tag;

	private String fileName;

	private String networkInfo;

	// 1 resumes from the partial ".tmp" file, anything else starts over
	private int downloadMode;

	private String eTag;

	DownloadTask(Context context, DownloadInfo record) {

		DownloadUrl downloadUrl = new DownloadUrl(record.url);
		httpTask = new HttpRequest(context, downloadUrl);
		manager = DownloadManager.getInstance();
		this.url = record.url;
		this.file = new File(record.filePath);
		this.downloadedBytes = record.downloadedSize;
		this.totalBytes = record.totalSize;
		this.state = record.state;
		this.fileName = record.fileName;
		this.networkInfo = record.networkInfo;
		this.downloadMode = record.downloadMode;
		this.eTag = record.eTag;
	}

	public DownloadTask(String url, File file, int downloadMode) {

		this.file = file;
		this.url = url;
		DownloadUrl downloadUrl = new DownloadUrl(url);
		httpTask = new HttpRequest(DownloadManager.getInstance().context, downloadUrl);
		totalBytes = -1;
		state = 0;
		this.downloadMode = downloadMode;
		initRequest();
	}

	public String getETag() {
		return eTag;
	}

	private void writeStream(InputStream inputStream) {
		RandomAccessFile randomAccessFile = null;
		// retry() puts a new request in httpTask; this one is closed at the end
		HttpResponse request = httpTask;
		int read = 0;

		try {
			File tmp = new File(file.getAbsolutePath() + ".tmp");
			randomAccessFile = new RandomAccessFile(tmp, "rw");
			if (downloadMode == 1) {
				Map<String, String> headers = httpTask.getResponseHeaders();
				if ("bytes".equalsIgnoreCase(headers
						.get("Accept-Ranges"))) {
					String contentRange = httpTask.getResponseHeaders().get(
							"Content-Range");

					if (contentRange != null) {
						String start = contentRange.substring(6).split("-")[0];

						if (Integer.valueOf(start) != randomAccessFile
								.length())
							throw new RuntimeException("");
						randomAccessFile.seek(randomAccessFile.length());
					}
				} else {
					downloadMode = 0;
					throw new RuntimeException("服务器不支持断点，重新下载");
				}
			}

			byte[] buffer = new byte[4096];

			while (state == 2) {
				read = inputStream.read(buffer);
				if (read == -1)
					break;

				randomAccessFile.write(buffer, 0, read);
				downloadedBytes += read;

				if (listener != null) {
					listener.onTaskChanged(this);
				}
			}
			tmp.renameTo(file);
			if (read == -1) {
				setState(4);
			}
		} catch (Exception e) {
			e.printStackTrace();
			this.retry();
		} finally {
			if (inputStream != null) {
				try {
					inputStream.close();
				} catch (IOException e) {
				}
			}
			if (randomAccessFile != null) {
				try {
					randomAccessFile.close();
				} catch (IOException e2) {
					e2.printStackTrace();
				}
			}
			request.close();
		}
	}

	private void initRequest() {
		httpTask.setListener(this);
		if (downloadMode == 1) {
			long tmpFileLength = getTmpFileLength();
			downloadedBytes = (int) tmpFileLength;
			String range = "bytes=" + tmpFileLength + "-";

			httpTask.getRequestHeaders().put("Range", range);
		} else {
			downloadedBytes = 0;
			httpTask.getRequestHeaders().put("Range", "bytes=0-");
		}
		manager = DownloadManager.getInstance();

	}

	private void retry() {
		if (retryCount++ < maxRetries) {
			reconnect();
		} else {

			retryCount = 0;
			setState(5);
		}
	}

	private void reconnect() {
		if (fileExists()) {
			setState(4);
		} else {
			DownloadUrl downloadUrl = new DownloadUrl(url);
			httpTask = new HttpRequest(DownloadManager.getInstance().context, downloadUrl);
			if (httpTask != null) {
				httpTask
						.getRequestHeaders()
						.put(
								"Accept",
								"image/gif, image/jpeg, image/pjpeg, image/pjpeg, application/x-shockwave-flash, application/xaml+xml, application/vnd.ms-xpsdocument, application/x-ms-xbap, application/x-ms-application, application/vnd.ms-excel, application/vnd.ms-powerpoint, application/msword, */*");
				httpTask.getRequestHeaders().put("Accept-Language", "");
				httpTask.getRequestHeaders().put("Charset", "UTF-8");
				if (downloadMode == 1) {
					long tmpFileLength = getTmpFileLength();
					downloadedBytes = (int) tmpFileLength;
					String range = "bytes=" + tmpFileLength + "-";

					httpTask.getRequestHeaders().put("Range", range);
				} else {
					httpTask.getRequestHeaders().put("Range", "bytes=0-");
					downloadedBytes = 0;
				}
				httpTask
						.getRequestHeaders()
						.put("User-Agent",
								"Mozilla/4.0 (compatible; MSIE 8.0; Windows NT 5.2; Trident/4.0; .NET CLR 1.1.4322; .NET CLR 2.0.50727; .NET CLR 3.0.04506.30; .NET CLR 3.0.4506.2152; .NET CLR 3.5.30729)");
				httpTask.getRequestHeaders().put("Connection", "Keep-Alive");
			}
			initRequest();
			setState(1);
			manager.resumeTask(this);
		}
	}

	private long getTmpFileLength() {
		File tmp = new File(file.getAbsoluteFile() + ".tmp");
		if (tmp.exists() && tmp.isFile()) {
			return tmp.length();
		}
		return 0;
	}

	private boolean fileExists() {
		return file != null ? file.exists() : false;
	}

	void setState(int state) {
		if (state != this.state) {
			this.state = state;
			if (state == 4 && manager.isPaused()
					|| state == 5
					&& manager.isStopped()) {
				setState(0);
				manager.removeTask(this);
			} else {
				manager.updateTask(this);
			}

			if (listener != null) {
				listener.onStateChanged(this, state);
			}
		}
	}

	public void setListener(DownloadListener listener) {
		this.listener = listener;
	}

	@Override
	public void onResponse(HttpResponse task, int state) {
		switch (this.state) {
		case 1:
		case 2:
			switch (state) {
			case 200:
				this.setState(2);
				inputStream = new BufferedInputStream(task.getInputStream(), 4096);
				totalBytes = -1;
				totalBytes = this.getTotalSize();
				writeStream(inputStream);
				break;
			case -4:
			case -3:
				task.abort();
				this.retry();
				break;
			case -2:
				break;
			default:
				task.close();
			}
			break;
		default:
			break;

		}
	}

	public void setTag(Object tag) {
		this.tag = tag;
	}

	public void setNetworkInfo(String info) {
		this.networkInfo = info;
	}

	public HttpResponse getHttpTask() {
		return httpTask;
	}

	public File getFile() {
		return file;
	}

	public void start() {
		if (this.fileExists()) {
			this.setState(4);
			return;
		}
		switch (state) {
		case 0:
			DownloadTask oldTask = manager.findTask(this);
			if (oldTask == null) {
				downloadedBytes = 0;
				setState(1);
				manager.addTask(this);
			} else {
				if (oldTask.state == 4
						|| oldTask.state == 5) {
					if (file != null) {
						manager.removeTask(oldTask);
						this.setState(1);
						manager.addTask(this);
					}
				}
			}
			break;
		}

	}

	public void resume() {
		switch (state) {
		case 5:
		case 3:
			reconnect();
			break;
		default:
			break;
		}
	}


	@Override
	public boolean equals(Object object) {
		boolean result = false;
		if (object instanceof DownloadTask) {
			DownloadTask task = (DownloadTask) object;
			if (url != null && file != null && url.equals(task.url)
					&& file.equals(task.file)) {
				result = true;
			}
		}
		return result;
	}

	public int getState() {
		return state;
	}

	public int getTotalSize() {
		if (httpTask == null) {
			return totalBytes;
		}
		if (totalBytes != -1 || httpTask.getResponseCode() != 200) {
			return totalBytes;
		}
		Map<String, String> headers = httpTask.getResponseHeaders();
		if (headers == null) {
			return totalBytes;
		}
		String range = headers.get("Content-Range");
		if (range == null) {
			return totalBytes;
		}
		totalBytes = Integer.valueOf(range.substring(
				range.lastIndexOf("/") + 1).trim());
		return totalBytes;
	}

	public int getDownloadedSize() {
		return downloadedBytes;
	}

	public String getFileName() {
		if (fileName == null
				&& httpTask.getResponseCode() == 200) {
			Map<String, String> headers = httpTask.getResponseHeaders();
			if (headers != null) {
				fileName = headers.get("filename");
			}
		}
		return fileName;
	}

	public String getNetworkInfo() {
		return networkInfo;
	}

	public int getDownloadMode() {
		return downloadMode;
	}

	public String getUrl() {
		return url;
	}

	public Object getTag() {
		return tag;
	}

	@Override
	public String toString() {
		return "[" + url + " " + file + " " + state + " " + downloadedBytes
				+ " " + totalBytes + "]";
	}

}
