/*
 * Plain holder of one offer's fields as the ad network supplies them.
 */
package com.valbevia.union;

/**
 * An offer of the ad network: an app to download, with its icon.
 */
final class DownloadItem
{
	int id;

	String title;

	String packageName;

	// as the ad network gives it; TaskHandler acts on 2
	int state;

	String apkUrl;

	String iconUrl;
}
