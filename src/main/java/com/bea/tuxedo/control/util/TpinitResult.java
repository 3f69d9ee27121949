/*
 * Immutable holder of the five TPINIT credentials, taken as user, client, password, group, user
 * password; all are strings, so a swap still compiles.
 */
package com.bea.tuxedo.control.util;

/**
 * The credentials the user gives for TPINIT.
 */
public class TpinitResult {

	private String usrName;
	private String cltName;
	/**
	 * In the tests this is the application password, and userPassword is the user's own.
	 */
	private String password;
	private String grpName;
	private String userPassword;

	public TpinitResult(String usrName, String cltName, String password, String grpName, String userPassword) {
		this.usrName = usrName;
		this.cltName = cltName;
		this.password = password;
		this.grpName = grpName;
		this.userPassword = userPassword;
	}

	public String getUsrName() {
		return usrName;
	}

	public String getCltName() {
		return cltName;
	}

	public String getPassword() {
		return password;
	}

	public String getGrpName() {
		return grpName;
	}

	public String getUserPassword() {
		return userPassword;
	}
}
