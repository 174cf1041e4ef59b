/*
 * Reduces Hangul names to their initial consonants so that a query typed as bare consonants can be
 * compared with them. isHangul decides from the query alone, and toInitials(name, query) applies
 * the reduction only then, leaving names unchanged for syllable or Latin queries.
 */
package com.lanratro.m.util;

/**
 * Matching of Hangul names by their initial consonants. A Hangul syllable (U+AC00..U+D7A3) is
 * made of 19 initials x 21 medials x 28 finals, so its initial is (code - 0xAC00) / 588.
 */
public final class HangulMatcher {

	/**
	 * Ordered as the syllable block orders its 19 initials, so the quotient computed in
	 * toInitials, always 0 through 18 for a syllable, indexes it directly.
	 */
	private static final char[] initials = { 'ㄱ', 'ㄲ', 'ㄴ', 'ㄷ', 'ㄸ', 'ㄹ', 'ㅁ', 'ㅂ', 'ㅃ', 'ㅅ', 'ㅆ', 'ㅇ', 'ㅈ', 'ㅉ', 'ㅊ', 'ㅋ', 'ㅌ', 'ㅍ', 'ㅎ' };

	private static boolean isSyllable(final char c) {
		return c >= 0xAC00 && c <= 0xD7A3;
	}

	private static boolean isJamo(final char c) {
		return c >= 0x3131 && c <= 0x318E;
	}

	/**
	 * True when the text holds a Hangul letter (such as an initial consonant typed alone); whole
	 * syllables are compared as they are.
	 */
	public static boolean isHangul(final String text) {
		for (int i = 0; i < text.length(); i++) {
			if (isJamo(text.charAt(i))) return true;
		}
		return false;
	}

	/**
	 * Each Hangul syllable becomes its initial consonant; other characters stay as they are.
	 */
	public static String toInitials(final String name) {
		final StringBuilder sb = new StringBuilder(name.length());
		for (int i = 0; i < name.length(); i++) {
			final char c = name.charAt(i);
			// 588 is 21 medials times 28 finals. The first syllable 0xAC00 gives 0 / 588 = 0, the
			// first entry, and the last syllable 0xD7A3 gives 11171 / 588 = 18, the final entry.
			sb.append(isSyllable(c) ? initials[(c - 0xAC00) / 588] : c);
		}
		return sb.toString();
	}

	/**
	 * The name as it is to be compared with the query: its initials when the query holds Hangul
	 * letters (initial consonants), the name itself when the query is made of whole syllables or
	 * of other characters.
	 */
	public static String toInitials(final String name, final String query) {
		return isHangul(query) ? toInitials(name) : name;
	}
}
