package io.quavomex.utils;

import java.util.Date;

/**
 * Date helpers.
 */
public class DateUtils {

	private DateUtils() {
	}

	/**
	 * Returns the current time.
	 */
	public static Date now() {
		return new Date();
	}
}
