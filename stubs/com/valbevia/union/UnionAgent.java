/*
 * The lists are static and never cleared here, and getOffers hands out the live list.
 */
package com.valbevia.union;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the ad network behind the SDK, which is not rebuilt here. It keeps what it is
 * given in memory: the app id and channel, the offers it has for this app (none until a caller
 * adds some), and the events and requests reported to it, for a caller to read.
 */
public final class UnionAgent {
	static boolean started;

	static String appId;

	static String channel;

	static final List<DownloadItem> offers = new ArrayList<DownloadItem>();

	static final List<String> events = new ArrayList<String>();

	static final List<Integer> requests = new ArrayList<Integer>();

	public static void start(Context context) {
		started = true;
	}

	public static void setAppId(Context context, String id) {
		appId = id;
	}

	public static void setChannel(Context context, String id) {
		channel = id;
	}

	static List<DownloadItem> getOffers(Context context) {
		return offers;
	}

	static void onEvent(Context context, String event) {
		events.add(event);
	}

	static void onRequest(Context context, int requestMode) {
		requests.add(requestMode);
	}
}
