/*
 * Immutable remote domain: its name, the local domain it is reached through, and its network
 * address, all fixed by the constructor in that order.
 */
package com.bea.tuxedo.control.actions;

public class RemoteDomain {

	private String name;
	private String localDomainName;
	private String NWADDR;

	public RemoteDomain(String name, String localDomainName, String nwaddr) {
		this.name = name;
		this.localDomainName = localDomainName;
		this.NWADDR = nwaddr;
	}

	public String getName() {
		return name;
	}

	public String getLocalDomainName() {
		return localDomainName;
	}

	public String getNWADDR() {
		return NWADDR;
	}
}
