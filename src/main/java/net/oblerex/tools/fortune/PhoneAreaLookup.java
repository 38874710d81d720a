/*
 * Looks up Chinese place names for phone prefixes using libphonenumber's geocoding data. init must
 * run before lookup, which builds a country-86 PhoneNumber from the prefix and asks the reader for
 * its description in Chinese for region CN.
 */
package net.oblerex.tools.fortune;

import com.google.i18n.phonenumbers.Phonenumber.PhoneNumber;
import com.google.i18n.phonenumbers.prefixmapper.PrefixFileReader;

/**
 * Finds the place of a Chinese mobile prefix or landline area code in the geocoder's data for
 * country 86, in Chinese.
 */
public final class PhoneAreaLookup {
	private static PrefixFileReader reader;

	/** Opens the geocoder's data on the first call; later calls keep it. */
	public static synchronized void init() {
		if (reader == null) {
			// The path is the classpath folder that holds libphonenumber's geocoding prefix files,
			// which are read from there as resources.
			reader = new PrefixFileReader("/com/google/i18n/phonenumbers/geocoding/data/");
		}
	}

	/**
	 * Type 0 is a seven-digit mobile prefix such as "1381234", type 1 a landline area code
	 * without its 0 such as "755". Both are the start of a number in country 86, so the geocoder
	 * answers them alike. Returns null when the prefix is unknown.
	 */
	public static String lookup(String prefix, int type) {
		PhoneNumber number = new PhoneNumber().setCountryCode(86)
				.setNationalNumber(Long.parseLong(prefix));
		String place = reader.getDescriptionForNumber(number, "zh", "", "CN");
		// The reader answers with an empty string when no prefix matches, and that becomes null
		// here.
		return place.length() == 0 ? null : place;
	}
}
