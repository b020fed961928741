package com.ixvara.crazybricks;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/**
 * The time left in the speed game, as its header shows it.
 */
public class DateUtilsTest {

	@Test
	public void secondsAreShownAsMinutesAndTwoDigitSeconds() {
		// Whole minutes keep two zero digits, and less than a minute shows a leading 0.
		assertEquals("2:00", DateUtils.leftTimeToString(120));
		assertEquals("1:35", DateUtils.leftTimeToString(95));
		assertEquals("0:05", DateUtils.leftTimeToString(5));
	}
}
