/*
 * Holds a service name and the domain pair it is imported through, both fixed by the constructor.
 */
package com.bea.tuxedo.control.actions;

public class Import {

	private String serviceName;
	private DomainPair domainPair;

	public Import(String serviceName, DomainPair domainPair) {
		this.serviceName = serviceName;
		this.domainPair = domainPair;
	}

	public String getServiceName() {
		return serviceName;
	}

	public DomainPair getDomainPair() {
		return domainPair;
	}
}
