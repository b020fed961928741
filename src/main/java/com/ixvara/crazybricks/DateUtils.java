package com.ixvara.crazybricks;

public class DateUtils {

	/**
	 * Minutes and two-digit seconds; 95 gives "1:35".
	 */
	public static String leftTimeToString(int seconds) {
		// Minutes are neither capped nor padded, so 600 gives "10:00".
		return (seconds / 60) + ":" + String.format("%02d", seconds % 60);
	}
}
