/*
 * Performs one GET over HttpURLConnection when run on TaskScheduler's thread, sends the stored
 * request headers and reports the outcome to its listener as a state code. setListener must be
 * called before run. It keeps the response headers, the status with any 2xx folded to 200, and a
 * length-checked body stream for the listener to read. reset clears all of this for another run.
 * abort, called from another thread, disconnects and makes a run not yet begun report -2.
 */
package com.valbevia.union.http;

import android.content.Context;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public final class HttpRequest implements HttpResponse {
	private final DownloadUrl url;

	private final Map<String, String> requestHeaders = new LinkedHashMap<String, String>();

	// header names are matched whatever their case
	private final Map<String, String> responseHeaders = new TreeMap<String, String>(
			String.CASE_INSENSITIVE_ORDER);

	private HttpResponseListener listener;

	private HttpURLConnection connection;

	private InputStream inputStream;

	/**
	 * -1 until a status is read, and reset sets it back to -1.
	 */
	private int responseCode = -1;

	/**
	 * volatile because abort is called from a thread other than the one that calls run.
	 */
	private volatile boolean aborted;

	public HttpRequest(Context context, DownloadUrl url) {
		this.url = url;
	}

	@Override
	public void run() {
		// Checked only before connecting. An abort after this point acts through the closed
		// connection instead.
		if (aborted) {
			listener.onResponse(this, -2);
			return;
		}
		try {
			connection = (HttpURLConnection) new URL(url.url).openConnection();
			for (Map.Entry<String, String> header : requestHeaders.entrySet()) {
				connection.setRequestProperty(header.getKey(), header.getValue());
			}
			connection.connect();
		} catch (IOException e) {
			// Any failure to open or connect is reported as -3.
			listener.onResponse(this, -3);
			return;
		}
		try {
			int code = connection.getResponseCode();
			for (Map.Entry<String, List<String>> header : connection.getHeaderFields().entrySet()) {
				// HttpURLConnection lists the status line under a null key, and it is skipped
				// here.
				if (header.getKey() != null) {
					// getHeaderField returns the last value for a name, so a repeated header keeps
					// one value.
					responseHeaders.put(header.getKey(), connection.getHeaderField(header.getKey()));
				}
			}
			// a partial answer to a Range request counts as success too
			responseCode = code / 100 == 2 ? 200 : code;
			// For example, 206 has become 200 and goes on, while 404 stays 404. Only a success
			// opens the body stream.
			if (responseCode == 200) {
				// getContentLengthLong gives -1 when the length is unknown, so left starts
				// negative and the end-of-stream check never fires.
				inputStream = new LengthCheckedStream(connection.getInputStream(),
						connection.getContentLengthLong());
			}
		} catch (IOException e) {
			// -4 means it connected, but the status, headers or body stream could not be read.
			listener.onResponse(this, -4);
			return;
		}
		// A non-2xx status is reported as -3, the same as a failed connect, while getResponseCode
		// still returns the real code.
		listener.onResponse(this, responseCode == 200 ? 200 : -3);
	}

	@Override
	public Map<String, String> getRequestHeaders() {
		return requestHeaders;
	}

	@Override
	public Map<String, String> getResponseHeaders() {
		return responseHeaders;
	}

	@Override
	public void setListener(HttpResponseListener listener) {
		this.listener = listener;
	}

	@Override
	public int getResponseCode() {
		return responseCode;
	}

	@Override
	public InputStream getInputStream() {
		return inputStream;
	}

	@Override
	public void close() {
		// connection is null before the first run and after reset, and then close does nothing.
		if (connection != null) {
			connection.disconnect();
		}
	}

	@Override
	public void reset() {
		// Disconnects the old connection before its reference is dropped, and clears aborted so
		// the next run goes ahead.
		close();
		aborted = false;
		connection = null;
		inputStream = null;
		responseCode = -1;
		responseHeaders.clear();
	}

	@Override
	public void abort() {
		aborted = true;
		close();
	}

	/**
	 * Fails when the body ends before its Content-Length, as Android's own client does; the
	 * JVM's client reports such a dropped connection as a plain end of the body.
	 */
	private static final class LengthCheckedStream extends FilterInputStream {
		/**
		 * Bytes the server still owes according to Content-Length.
		 */
		private long left;

		LengthCheckedStream(InputStream in, long length) {
			super(in);
			left = length;
		}

		@Override
		public int read(byte[] buffer, int offset, int length) throws IOException {
			int read = super.read(buffer, offset, length);
			// A read of 0 changes nothing. Only an end of stream while bytes are still owed
			// throws. For example, with Content-Length 5000 and 100 bytes sent, left is 4900 when
			// -1 arrives, so the read fails.
			if (read > 0) {
				left -= read;
			} else if (read == -1 && left > 0) {
				throw new IOException("unexpected end of stream");
			}
			return read;
		}
	}
}
