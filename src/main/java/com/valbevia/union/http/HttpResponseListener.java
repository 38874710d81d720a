/*
 * HttpRequest.run calls this once per run, on the scheduler's thread, with the whole outcome as
 * one int.
 */
package com.valbevia.union.http;

public interface HttpResponseListener {
	/**
	 * state is 200 for a successful answer (206 included), -2 when the request was aborted, -3
	 * when it could not connect or the server answered with an error status, -4 when no answer
	 * could be read.
	 */
	public void onResponse(HttpResponse response, int state);
}
