/*
 * Returns message texts by key from the com.bea.tuxedo.control.messages bundle, which is loaded
 * once for the default locale when the class initializes.
 */
package com.bea.tuxedo.control;

import java.util.MissingResourceException;
import java.util.ResourceBundle;

public class TuxedoControlMessages {

	private static final ResourceBundle RESOURCE_BUNDLE = ResourceBundle.getBundle("com.bea.tuxedo.control.messages");

	private TuxedoControlMessages() {
	}

	public static String getString(String key) {
		try {
			return RESOURCE_BUNDLE.getString(key);
		} catch (MissingResourceException e) {
			// A missing key shows as !key! instead of failing the caller
			return '!' + key + '!';
		}
	}
}
