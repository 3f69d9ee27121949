/*
 * A checked exception carrying only a message, thrown when no usable application server is
 * configured.
 */
package com.bea.tuxedo.control.actions;

public class ConfigurationException extends Exception {

	public ConfigurationException(String message) {
		super(message);
	}
}
