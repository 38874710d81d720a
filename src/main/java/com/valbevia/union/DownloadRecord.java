/*
 * Plain holder that AppUtils saves and loads, keyed by packageName.
 */
package com.valbevia.union;

/**
 * What is known of an offer's apk on this phone: 4 downloaded, 3 installed.
 */
final class DownloadRecord
{
	int id;

	String title;

	// the package name of the offer's app
	String packageName;

	int status;
}
