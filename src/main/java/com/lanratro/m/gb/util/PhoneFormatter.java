/*
 * Reformats a phone string: dashes are dropped, then numbers with a listed prefix and a fitting
 * length are regrouped as prefix, middle and last four digits.
 */
package com.lanratro.m.gb.util;

public final class PhoneFormatter {
	// strips dashes and, for recognised area/mobile prefixes, re-inserts them as prefix-middle-last4
	public static String format(final String number) {
		String result = number;
		try {
			result = result.replaceAll("-", "");
		} catch (final Exception e) {
			// Only a null number reaches here, and it comes back as null.
			return number;
		}
		try {
			if (isValid(result)) {
				// E.g. "0212345678" gives start 2 and "02-1234-5678"; "01012345678" gives start 3
				// and "010-1234-5678".
				final int start = result.startsWith("02") ? 2 : 3;
				result = result.substring(0, start)+"-"+result.substring(start, result.length()-4)+"-"+result.substring(result.length()-4, result.length());
			}
		} catch (final Exception e) {}

		return result;
	}

	// checks length and prefix of a dash-free number before formatting
	private static boolean isValid(final String number) {
		boolean result = false;

		try {
			if ((number.length() > 8) && (number.length() < 12)) {
				if (number.startsWith("02")) {
					// "02" numbers need 9 or 10 digits and other listed prefixes need 10 or 11, so
					// "021234567" passes but a 9-digit "031" number fails.
					result = number.length() < 11;
				} else {
					if ((number.startsWith("010")) || (number.startsWith("011")) || (number.startsWith("016")) || (number.startsWith("017")) || (number.startsWith("018")) || (number.startsWith("019"))
							|| (number.startsWith("031")) || (number.startsWith("032")) || (number.startsWith("033"))
							|| (number.startsWith("041")) || (number.startsWith("042")) || (number.startsWith("043"))
							|| (number.startsWith("051")) || (number.startsWith("052")) || (number.startsWith("053")) || (number.startsWith("054")) || (number.startsWith("055"))
							|| (number.startsWith("061")) || (number.startsWith("062")) || (number.startsWith("063")) || (number.startsWith("064"))) {
						result = number.length() > 9;
					}
				}
			}
		} catch (final Exception e) {}

		return result;
	}
}
