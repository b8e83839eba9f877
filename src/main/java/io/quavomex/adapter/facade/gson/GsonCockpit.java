package io.quavomex.adapter.facade.gson;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

/**
 * Creates the Gson instances used for the cockpit's JSON files.
 */
public class GsonCockpit {

	/**
	 * One fixed format with milliseconds and zone offset, so a written date reads back the same
	 * on any JVM and locale.
	 */
	private static final String DATE_FORMAT = "yyyy-MM-dd'T'HH:mm:ss.SSSZ";

	private GsonCockpit() {
	}

	/**
	 * Returns a compact Gson with the fixed date format.
	 */
	public static Gson createDefault() {
		return builder().create();
	}

	/**
	 * Returns a pretty-printing Gson with the fixed date format.
	 */
	public static Gson createDefaultPrettyPrint() {
		return builder().setPrettyPrinting().create();
	}

	private static GsonBuilder builder() {
		return new GsonBuilder().setDateFormat(DATE_FORMAT);
	}
}
