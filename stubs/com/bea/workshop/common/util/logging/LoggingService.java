// Stand-in for the IDE's logging service: writes through java.util.logging under the plug-in's name.
package com.bea.workshop.common.util.logging;

import java.util.logging.Logger;

import org.eclipse.core.runtime.Plugin;

public class LoggingService {

	public static void logInfo(Plugin plugin, String message) {
		Logger.getLogger(plugin.getClass().getName()).info(message);
	}
}
