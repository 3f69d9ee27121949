/*
 * Runs the helper's domain calls against two DomainServer domains started once for the class, plus
 * a hand-made server that drops the connection during a listing. The protocol 46 domain checks
 * both passwords and pages its MIB replies; the protocol 40 domain checks nothing. The fixtures
 * link entries by value: a local domain names an access point, and a T_DMXTDOM or T_DM_TDOMAIN
 * entry gives that access point's network address.
 */
package com.bea.tuxedo.control.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ResourceBundle;

import org.junit.BeforeClass;
import org.junit.Test;

import standin.DomainServer;
import weblogic.wtc.jatmi.TypedFML32;

/**
 * The helper's domain calls, against the domain stand-in.
 */
public class DomainJobsTest {

	private static String domain46;
	private static String domain40;
	/**
	 * JUnit builds a new instance per test method, so no session or address flag carries over
	 * between tests.
	 */
	private final IWTCMBeanHelper helper = new WTCMBeanHelper();

	/**
	 * Port 0 lets the system pick a free port; the socket is closed so the next server can bind
	 * that number.
	 */
	static int freePort() throws Exception {
		try (ServerSocket socket = new ServerSocket(0)) {
			return socket.getLocalPort();
		}
	}

	// Starts a domain on a MIB file of these lines and returns its workstation address
	static String startDomain(String... mib) throws Exception {
		Path file = Files.createTempFile("domain", ".mib");
		Files.writeString(file, String.join("\n", mib));
		int port = freePort();
		// DomainServer.main binds its listener before returning and serves on background threads,
		// so the address is reachable once this returns.
		DomainServer.main(new String[] { String.valueOf(port), file.toString() });
		return "//localhost:" + port;
	}

	@BeforeClass
	public static void startDomains() throws Exception {
		// Three T_DMLOCAL entries with pagesize 2 force a second page; security 2 demands the
		// application password app and alice's own password secret.
		domain46 = startDomain("protocol 46", "security 2", "apppassword app", "user alice secret", "pagesize 2",
				"T_DMLOCAL 167778956=LDOM1 167778953=LAP1", "T_DMLOCAL 167778956=LDOM2 167778953=LAP2",
				"T_DMLOCAL 167778956=LDOM3 167778953=LAP3", "T_DMREMOTE 167778956=RDOM1 167778972=RAP1",
				"T_DMXTDOM 167778935=LAP1 167778936=//lhost:1001", "T_DMXTDOM 167778935=RAP1 167778936=//rhost:2001",
				"T_SVCGRP 167778540=TOUPPER 167778641=APP", "T_SVCGRP 167778540=ADMIN 167778641=SYS",
				"T_DMIMPORT 167778983=RSVC1 167778953=*", "T_DMIMPORT 167778983=RSVC2 167778953=LAP2,LAP1");
		domain40 = startDomain("protocol 40", "security 0", "pagesize 5", "T_DM_LOCAL 197773662=LDOM1 197773661=LAP1",
				"T_DM_TDOMAIN 197773661=LAP1 167778936=//other:3001");
	}

	private void join(String address, String password, String userPassword) throws Exception {
		// Every call rejoins from scratch as user alice: getNeedAuth checks the address, then
		// getTuxedoSession joins with the given passwords.
		helper.getTuxedoSession(helper.getNeedAuth(address), new TpinitResult("alice", "client", password, "group", userPassword));
	}

	@Test
	public void needAuthChecksTheAddress() throws Exception {
		assertEquals(0, helper.getNeedAuth("localhost"));
		assertTrue(helper.isInvalidWSaddr());
		assertEquals(0, helper.getNeedAuth("//:8080"));
		assertTrue(helper.isInvalidWSaddr());
		assertEquals(0, helper.getNeedAuth("//localhost:port"));
		assertTrue(helper.isInvalidPortno());
		// Each call resets the flags, so the earlier bad address no longer shows.
		assertFalse(helper.isInvalidWSaddr());
		try {
			helper.getNeedAuth("//localhost:" + freePort());
			fail();
		} catch (Exception e) {
			// The bundle is read directly, so a missing key fails this test instead of turning
			// into !key! as in TuxedoControlMessages.
			assertTrue(e.getMessage().startsWith(ResourceBundle.getBundle("com.bea.tuxedo.control.messages").getString("TuxHelper.cannot.connect")));
		}
		assertEquals(2, helper.getNeedAuth(domain46));
		assertEquals(0, helper.getNeedAuth(domain40));
	}

	@Test
	public void joinsWithTheRightPasswordsAndLeaves() throws Exception {
		join(domain46, "wrong", "secret");
		// A wrong application password and a wrong user password are both refused at level 2; the
		// text comes from DomainServer's TPEPERM answer.
		assertTrue(helper.getInitException().contains("refused"));
		join(domain46, "app", "wrong");
		assertTrue(helper.getInitException().contains("refused"));
		join(domain46, "app", "secret");
		assertNull(helper.getInitException());
		assertTrue(helper.isInitialized());
		assertEquals(46, helper.getSrvProtocol());
		helper.dotpterm();
		assertFalse(helper.isInitialized());
		// After dotpterm a MIB call returns null rather than throwing.
		assertNull(helper.makeTMIBCall("T_DMLOCAL", "TA_DOMAINAME"));
	}

	@Test
	public void listsAMibClassPageByPage() throws Exception {
		join(domain46, "app", "secret");
		// The first page holds LDOM1 and LDOM2 with cursor 2; the GETNEXT page starts at 2 with
		// count min(2, 1) = 1, giving LDOM3 and nothing more.
		assertArrayEquals(new String[] { "LDOM1", "LDOM2", "LDOM3" }, helper.makeTMIBCall("T_DMLOCAL", "TA_DOMAINAME"));
		// Both entries would fit one page, yet only the APP-group TOUPPER is expected; the
		// SYS-group ADMIN entry must not appear.
		assertArrayEquals(new String[] { "TOUPPER" }, helper.makeTMIBCall("T_SVCGRP", "TA_SERVICENAME"));
		// A class with no entries gives null, not an empty array.
		assertNull(helper.makeTMIBCall("T_NONE", "TA_DOMAINAME"));
	}

	@Test(timeout = 10000)
	public void keepsTheFirstPageWhenTheConnectionDrops() throws Exception {
		ServerSocket listener = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
		TypedFML32 page = new TypedFML32();
		page.Fchg(167778956, 0, "LDOM1");
		// These ids are DomainServer's OCCURS, MORE and CURSOR: one entry, one more to come and
		// cursor 1, so the helper must ask for a second page.
		page.Fchg(33560443, 0, 1);
		page.Fchg(33560442, 0, 1);
		page.Fchg(167778164, 0, "1");
		// answers tpchkauth, tpinit and the first page, then drops the connection
		new Thread(() -> {
			try (listener; Socket socket = listener.accept()) {
				// Each side opens its output stream first, because ObjectInputStream's constructor
				// blocks until it reads the peer's stream header.
				ObjectOutputStream out = new ObjectOutputStream(socket.getOutputStream());
				out.writeInt(46);
				out.flush();
				ObjectInputStream in = new ObjectInputStream(socket.getInputStream());
				// Answers tpchkauth with level 0, tpinit with success and the listing with the
				// page; try-with-resources then closes the socket before the next request is
				// answered.
				for (Object answer : new Object[] { 0, true, page }) {
					in.readObject();
					out.writeObject(answer);
					out.flush();
				}
			} catch (Exception e) {
			}
		}).start();
		join("//localhost:" + listener.getLocalPort(), null, null);
		// The page already read is kept even though the follow-up request fails.
		assertArrayEquals(new String[] { "LDOM1" }, helper.makeTMIBCall("T_DMLOCAL", "TA_DOMAINAME"));
	}

	@Test
	public void findsTheNetworkAddressOnEitherProtocol() throws Exception {
		join(domain46, "app", "secret");
		// LDOM1's entry names access point LAP1, and the T_DMXTDOM entry for LAP1 holds
		// //lhost:1001.
		assertEquals("//lhost:1001", helper.getNaddress("LDOM1", "T_DMLOCAL"));
		assertEquals("//rhost:2001", helper.getNaddress("RDOM1", "T_DMREMOTE"));
		assertNull(helper.getNaddress("LDOM9", "T_DMLOCAL"));
		// Joining again switches the same helper to the protocol 40 domain, where the chain runs
		// through T_DM_TDOMAIN.
		join(domain40, null, null);
		assertEquals("//other:3001", helper.getNaddress("LDOM1", "T_DM_LOCAL"));
	}

	@Test
	public void resolvesTheAccessPointList() throws Exception {
		join(domain46, "app", "secret");
		assertArrayEquals(new String[] { "*" }, helper.getRemAccList("RSVC1", "T_DMIMPORT"));
		// LAP2,LAP1 is split and each access point mapped back to its T_DMLOCAL domain, keeping
		// the listed order.
		assertArrayEquals(new String[] { "LDOM2", "LDOM1" }, helper.getRemAccList("RSVC2", "T_DMIMPORT"));
	}
}
