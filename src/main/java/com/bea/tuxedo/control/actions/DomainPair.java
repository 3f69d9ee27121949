/*
 * Immutable pair of names an Import routes through; the constructor takes the local name first, so
 * callers must pass the two in that order.
 */
package com.bea.tuxedo.control.actions;

/**
 * The local access point and the remote access point list that an import goes through.
 */
public class DomainPair {

	private String localDomainName;
	private String remoteDomainName;

	public DomainPair(String localDomainName, String remoteDomainName) {
		this.localDomainName = localDomainName;
		this.remoteDomainName = remoteDomainName;
	}

	public String getLocalDomainName() {
		return localDomainName;
	}

	public String getRemoteDomainName() {
		return remoteDomainName;
	}
}
