/*
 * Mutable holder of a domain name and its network address; both stay null until their setters are
 * called.
 */
package com.bea.tuxedo.control.actions;

public class LocalDomain {

	private String name;
	private String NWADDR;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getNWADDR() {
		return NWADDR;
	}

	public void setNWADDR(String nwaddr) {
		this.NWADDR = nwaddr;
	}
}
