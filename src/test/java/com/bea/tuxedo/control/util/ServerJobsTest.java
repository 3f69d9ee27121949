/*
 * Runs the helper's application server calls against a new AdminServer per test, found through the
 * weblogic.* system properties that WeblogicServer reads. Tests configure one local domain TDOM1
 * with two remote domains behind it, then read the result back after refreshWTCServers or
 * initialize.
 */
package com.bea.tuxedo.control.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import org.junit.Before;
import org.junit.Test;

import com.bea.tuxedo.control.Tuxedo_ControlPlugin;
import com.bea.tuxedo.control.actions.DomainPair;
import com.bea.tuxedo.control.actions.Import;
import com.bea.tuxedo.control.actions.LocalDomain;
import com.bea.tuxedo.control.actions.RemoteDomain;

import standin.AdminServer;

/**
 * The helper's application server calls, each test against a new application server stand-in.
 */
public class ServerJobsTest {

	private static final Import TOUPPER = new Import("TOUPPER", new DomainPair("TDOM1", "RDOM1"));
	private final IWTCMBeanHelper helper = new WTCMBeanHelper();

	@Before
	public void startServer() throws Exception {
		new Tuxedo_ControlPlugin();
		String port = String.valueOf(DomainJobsTest.freePort());
		// Each test gets its own server on a new free port, so no configuration from earlier tests
		// is seen.
		AdminServer.main(new String[] { port, "admin", "secret", "server1" });
		System.setProperty("weblogic.port", port);
		System.setProperty("weblogic.username", "admin");
		System.setProperty("weblogic.password", "secret");
		helper.initialize();
	}

	private String[] configure(String secondRemote) throws Exception {
		LocalDomain local = new LocalDomain();
		local.setName("TDOM1");
		local.setNWADDR("//lhost:1001");
		// Passing RDOM1 as secondRemote names two remote domains alike, which AdminServer rejects
		// when the second is created.
		return helper.configureWTC(new LocalDomain[] { local }, new RemoteDomain[] { new RemoteDomain("RDOM1", "TDOM1", "//rhost:2001"),
				new RemoteDomain(secondRemote, "TDOM1", "//rhost:2002") }, new Import[] { TOUPPER });
	}

	@Test
	public void configuresANewConnectorServer() throws Exception {
		assertNull(helper.getImports());
		// Remote domains appear under DM_LOCAL_DOMAINS and the local one under DM_REMOTE_DOMAINS,
		// then each domain's quoted NWADDR under DM_TDOMAIN.
		assertArrayEquals(new String[] { "*DM_LOCAL_DOMAINS", "RDOM1\tDOMAINID=RDOM1", "RDOM2\tDOMAINID=RDOM2", "", "*DM_REMOTE_DOMAINS",
				"TDOM1\tDOMAINID=TDOM1", "", "*DM_TDOMAIN", "TDOM1\tNWADDR=\"//lhost:1001\"", "RDOM1\tNWADDR=\"//rhost:2001\"",
				"RDOM2\tNWADDR=\"//rhost:2002\"" }, configure("RDOM2"));
		helper.refreshWTCServers();
		assertEquals("TDOM1", helper.getLocalDomains()[0].getName());
		assertArrayEquals(new String[] { "RDOM1", "RDOM2" }, helper.getRemoteDomains());
		assertArrayEquals(new String[] { "TDOM1", "TDOM1" }, helper.getRemoteLocalAccessPoints());
		assertArrayEquals(new String[] { "TOUPPER" }, helper.getImports());
	}

	@Test
	public void addsOnlyTheNewImports() throws Exception {
		configure("RDOM2");
		helper.addImportsToWTC(new Import[] { TOUPPER, new Import("TOLOWER", new DomainPair("TDOM1", "RDOM2")) });
		helper.refreshWTCServers();
		// TOUPPER, already configured, appears once, with TOLOWER appended after it.
		assertArrayEquals(new String[] { "TOUPPER", "TOLOWER" }, helper.getImports());
	}

	@Test
	public void failedEditsAreCancelled() throws Exception {
		try {
			configure("RDOM1");
			fail();
		} catch (IllegalArgumentException expected) {
		}
		// Had the failed edit stayed open, this would find its connector server and activate it
		helper.addImportsToWTC(new Import[] { TOUPPER });
		// initialize rereads the server; the cancelled edit activated nothing, so imports are
		// still null.
		helper.initialize();
		assertNull(helper.getImports());
	}

	@Test(expected = SecurityException.class)
	public void refusesAWrongPassword() throws Exception {
		// The @Before method sets the right password again for every test, so this change does not
		// carry over.
		System.setProperty("weblogic.password", "wrong");
		helper.initialize();
	}
}
