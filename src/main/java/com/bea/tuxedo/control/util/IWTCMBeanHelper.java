/*
 * Domain calls go in order: getNeedAuth sets the address flags, getTuxedoSession joins and leaves
 * any failure in getInitException, the MIB queries need that session, and dotpterm ends it.
 * Application server calls start with initialize; configureWTC or addImportsToWTC change the
 * configuration, and the getters read it back after refreshWTCServers or initialize. The tests
 * show null rather than exceptions for missing data from makeTMIBCall, getNaddress and getImports.
 */
package com.bea.tuxedo.control.util;

import java.io.IOException;

import com.bea.tuxedo.control.actions.ConfigurationException;
import com.bea.tuxedo.control.actions.Import;
import com.bea.tuxedo.control.actions.LocalDomain;
import com.bea.tuxedo.control.actions.RemoteDomain;

/**
 * What the plug-in's dialogs call: the domain through JATMI, and the connector configuration
 * of the application server through JMX.
 */
public interface IWTCMBeanHelper {

	// Domain
	public int getNeedAuth(String wsnaddr) throws Exception;

	public boolean isInvalidWSaddr();

	public boolean isInvalidPortno();

	public void getTuxedoSession(int auth_code, TpinitResult result);

	public String getInitException();

	public boolean isInitialized();

	public int getSrvProtocol();

	public void dotpterm();

	public String[] makeTMIBCall(String mibClass, String mibName);

	public String getNaddress(String ldomid, String mibClass);

	public String[] getRemAccList(String remSvcName, String mibClass);

	// Application server
	public void initialize() throws IOException, ConfigurationException;

	public LocalDomain[] getLocalDomains();

	public String[] getRemoteDomains();

	public String[] getRemoteLocalAccessPoints();

	public String[] getImports();

	public void refreshWTCServers();

	public void addImportsToWTC(Import[] imports) throws Exception;

	public String[] configureWTC(LocalDomain[] localDomains, RemoteDomain[] remoteDomains, Import[] imports) throws Exception;
}
