package com.lanratro.m.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HangulMatcherTest {
	@Test
	public void namesMatchByInitialConsonantsOnlyForConsonantQueries() {
		assertTrue(HangulMatcher.isHangul("ㄱ"));
		assertFalse(HangulMatcher.isHangul("Kim"));
		assertFalse(HangulMatcher.isHangul("김"));
		assertEquals("ㄱㅊㅅ Lee", HangulMatcher.toInitials("김철수 Lee"));
		assertTrue(HangulMatcher.toInitials("박김철수", "ㄱㅊ").indexOf("ㄱㅊ") >= 0);
		assertEquals("김철수", HangulMatcher.toInitials("김철수", "철"));
		assertEquals("ㄲㅎ", HangulMatcher.toInitials("꿈힘"));
	}
}
