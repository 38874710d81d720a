/*
 * Wraps a URL string, which HttpRequest reads directly within the same package.
 */
package com.valbevia.union.http;

public final class DownloadUrl {
	final String url;

	public DownloadUrl(String url) {
		this.url = url;
	}
}
