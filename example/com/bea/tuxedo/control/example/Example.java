/*
 * Runs the helper's full sequence from the command line. It checks the workstation address and
 * joins the domain with the given credentials. It then reads the domain's local and remote ids,
 * services and imports through MIB calls, and writes them into the application server's connector
 * configuration. The helper keeps state between calls: the address flags and the init error are
 * read right after the call that sets them, and the domain session stays open until dotpterm at
 * the end.
 */
package com.bea.tuxedo.control.example;

import java.util.Arrays;

import com.bea.tuxedo.control.Tuxedo_ControlPlugin;
import com.bea.tuxedo.control.actions.DomainPair;
import com.bea.tuxedo.control.actions.Import;
import com.bea.tuxedo.control.actions.LocalDomain;
import com.bea.tuxedo.control.actions.RemoteDomain;
import com.bea.tuxedo.control.util.IWTCMBeanHelper;
import com.bea.tuxedo.control.util.TpinitResult;
import com.bea.tuxedo.control.util.WTCMBeanHelper;

/**
 * Does the host's part: walks the helper's calls on a domain and an application server, printing each result.
 * Usage: Example WSNADDR USER CLIENT PASSWORD GROUP USERPASSWORD, with the weblogic.* system properties set.
 */
public class Example {

	public static void main(String[] args) throws Exception {
		// Sets the shared activator that Tuxedo_ControlPlugin.getDefault returns; outside the
		// plug-in runtime nothing else does, and getDefault would stay null.
		new Tuxedo_ControlPlugin();
		IWTCMBeanHelper helper = new WTCMBeanHelper();
		// Gives the domain's authentication level, or 0 with a flag set when args[0] is malformed;
		// a well-formed address with nothing listening throws instead.
		int authCode = helper.getNeedAuth(args[0]);
		if (helper.isInvalidWSaddr() || helper.isInvalidPortno()) {
			// The port flag is tested first, so //localhost:port prints "Invalid port number:
			// //localhost:port"; any other bad form is reported as a workstation address.
			System.out.println("Invalid " + (helper.isInvalidPortno() ? "port number: " : "workstation address: ") + args[0]);
			return;
		}
		System.out.println("Authentication level: " + authCode);
		// A failed join is not thrown but kept as text for getInitException, which is why the next
		// step checks it.
		helper.getTuxedoSession(authCode, new TpinitResult(args[1], args[2], args[3], args[4], args[5]));
		if (helper.getInitException() != null) {
			System.out.println("Cannot join the domain: " + helper.getInitException());
			return;
		}

		// The class names by protocol, as the helper's own lookups choose them
		boolean protocol46 = helper.getSrvProtocol() == 46;
		String localClass = protocol46 ? "T_DMLOCAL" : "T_DM_LOCAL";
		String remoteClass = protocol46 ? "T_DMREMOTE" : "T_DM_REMOTE";
		String importClass = protocol46 ? "T_DMIMPORT" : "T_DM_IMPORT";
		// For example, protocol 46 reads local ids as TA_DOMAINAME of T_DMLOCAL, while protocol 40
		// reads TA_DMACCESSPOINT of T_DM_LOCAL.
		String idName = protocol46 ? "TA_DOMAINAME" : "TA_DMACCESSPOINT";
		String[] localIds = helper.makeTMIBCall(localClass, idName);
		String[] remoteIds = helper.makeTMIBCall(remoteClass, idName);
		// T_SVCGRP has one name on both protocols; every service listed here becomes an Import
		// below.
		String[] services = helper.makeTMIBCall("T_SVCGRP", "TA_SERVICENAME");
		String[] imported = helper.makeTMIBCall(importClass, "TA_DMREMOTENAME");
		System.out.println("Local domains: " + Arrays.toString(localIds) + ", remote domains: " + Arrays.toString(remoteIds)
				+ ", services: " + Arrays.toString(services) + ", imported: " + Arrays.toString(imported));

		// The domain's remote domains are the server's local ones, and its local domains the server's remote ones
		LocalDomain[] localDomains = new LocalDomain[remoteIds.length];
		for (int i = 0; i < remoteIds.length; i++) {
			localDomains[i] = new LocalDomain();
			localDomains[i].setName(remoteIds[i]);
			// The address is looked up under the remote class, since that is the class the id came
			// from.
			localDomains[i].setNWADDR(helper.getNaddress(remoteIds[i], remoteClass));
			System.out.println(remoteIds[i] + " NWADDR " + localDomains[i].getNWADDR());
		}
		RemoteDomain[] remoteDomains = new RemoteDomain[localIds.length];
		for (int i = 0; i < localIds.length; i++) {
			// Every server remote domain is reached through the same local domain, the first
			// domain remote id.
			remoteDomains[i] = new RemoteDomain(localIds[i], remoteIds[0], helper.getNaddress(localIds[i], localClass));
			System.out.println(localIds[i] + " NWADDR " + remoteDomains[i].getNWADDR());
		}
		for (String service : imported) {
			System.out.println(service + " through " + Arrays.toString(helper.getRemAccList(service, importClass)));
		}
		Import[] imports = new Import[services.length];
		for (int i = 0; i < services.length; i++) {
			// DomainPair takes the local name first, so the server's local side is the first
			// domain remote id and its remote side the first domain local id.
			imports[i] = new Import(services[i], new DomainPair(remoteIds[0], localIds[0]));
		}

		helper.initialize();
		// A null import list, as on a server never configured, takes the full configuration;
		// otherwise only imports are added and the connector servers refreshed.
		if (helper.getImports() == null) {
			// The result is the configuration as text lines, such as *DM_LOCAL_DOMAINS followed by
			// one NAME\tDOMAINID=NAME line per domain.
			for (String line : helper.configureWTC(localDomains, remoteDomains, imports)) {
				System.out.println(line);
			}
		} else {
			helper.addImportsToWTC(imports);
			helper.refreshWTCServers();
			System.out.println("Imports: " + Arrays.toString(helper.getImports()));
		}
		helper.dotpterm();
	}
}
