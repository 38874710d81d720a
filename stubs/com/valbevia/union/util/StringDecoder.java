/*
 * Null input returns null.
 */
package com.valbevia.union.util;

/**
 * Stand-in for the SDK's string decoder, which ConfigKeys hides its strings behind. It decodes
 * nothing and gives back what it is given.
 */
public final class StringDecoder {
	public static String decode(String s) {
		return s;
	}
}
