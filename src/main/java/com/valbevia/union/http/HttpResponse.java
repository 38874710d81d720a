/*
 * The contract between a request and whoever queues it. The getters are meant for the listener
 * once the answer is in. reset prepares the object for another run, and abort stops it from
 * elsewhere.
 */
package com.valbevia.union.http;

import java.io.InputStream;
import java.util.Map;

/**
 * One request and its answer. TaskScheduler runs it; the answer goes to its listener.
 */
public interface HttpResponse extends Runnable {
	public Map<String, String> getRequestHeaders();

	public Map<String, String> getResponseHeaders();

	public void setListener(HttpResponseListener listener);

	public int getResponseCode();

	public InputStream getInputStream();

	public void close();

	public void reset();

	public void abort();
}
