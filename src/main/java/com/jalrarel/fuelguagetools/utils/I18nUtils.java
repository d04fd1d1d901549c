/*
 * Looks up a localized string by key in the "strings" resource bundle for the default locale, read
 * once when the class loads. A missing key throws MissingResourceException.
 */
package com.jalrarel.fuelguagetools.utils;

import java.util.Locale;
import java.util.ResourceBundle;

public class I18nUtils {

	private final static String resourceFileName = "strings";
	private static Locale locale = Locale.getDefault();

	private I18nUtils() {
	}

	public static String getI18nString(String key) {
		ResourceBundle bundle = ResourceBundle.getBundle(resourceFileName, locale);
		return bundle.getString(key);
	}
}
