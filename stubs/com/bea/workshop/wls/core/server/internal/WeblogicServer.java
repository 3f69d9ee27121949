// Stand-in for the IDE's server tooling: the application server the user configured, read from the
// system properties weblogic.host (default localhost), weblogic.port, weblogic.username and weblogic.password.
package com.bea.workshop.wls.core.server.internal;

public class WeblogicServer {

	public static class ServerInfo {
		public String getHostName() {
			return System.getProperty("weblogic.host", "localhost");
		}

		public int getPortNumber() {
			return Integer.getInteger("weblogic.port", 0);
		}
	}

	public static class CredentialInfo {
		public String getUsername() {
			return System.getProperty("weblogic.username");
		}

		public String getPassword() {
			return System.getProperty("weblogic.password");
		}
	}

	public ServerInfo getServerInfo() {
		return new ServerInfo();
	}

	public CredentialInfo getCredentialInfo() {
		return new CredentialInfo();
	}
}
