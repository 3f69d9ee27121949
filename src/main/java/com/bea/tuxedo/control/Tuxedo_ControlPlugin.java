/*
 * Keeps the most recently constructed activator in a static field for getDefault, which returns
 * null until one is built.
 */
package com.bea.tuxedo.control;

import org.eclipse.core.runtime.Plugin;

/**
 * The plug-in's activator. The runtime constructs it once and it is kept as the shared instance.
 */
public class Tuxedo_ControlPlugin extends Plugin {

	private static Tuxedo_ControlPlugin plugin;

	public Tuxedo_ControlPlugin() {
		plugin = this;
	}

	public static Tuxedo_ControlPlugin getDefault() {
		return plugin;
	}
}
