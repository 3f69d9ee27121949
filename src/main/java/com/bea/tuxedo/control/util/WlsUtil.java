/*
 * Gives helper code one call that returns the IDE's application server, or a
 * ConfigurationException when none is set up.
 */
package com.bea.tuxedo.control.util;

import com.bea.tuxedo.control.actions.ConfigurationException;
import com.bea.workshop.wls.core.server.internal.WeblogicServer;

public class WlsUtil {

	/**
	 * The application server configured in the IDE. Throws when none is configured (no port).
	 */
	public static WeblogicServer getServer() throws ConfigurationException {
		WeblogicServer server = new WeblogicServer();
		// Zero or below counts as unconfigured; with this WeblogicServer that means an unset or
		// non-numeric weblogic.port.
		if (server.getServerInfo().getPortNumber() <= 0) {
			throw new ConfigurationException("No application server is configured.");
		}
		return server;
	}
}
