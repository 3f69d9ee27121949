/*
 * Reads and edits the WTC configuration of a running server over JMX, and queries a remote
 * domain's MIB through a jatmi tsession. On the session path, getNeedAuth parses a workstation
 * address, opens the static tuxSession and checks which authentication it needs. getTuxedoSession
 * then records the server protocol and calls tpinit, after which makeTMIBCall, getNaddress and
 * getRemAccList send .TMIB requests through dotpcall. The low-level helpers store errors in public
 * string fields such as initException and callException rather than throwing them. On the
 * configuration path, initialize must run first to cache the server name, domain and WTC servers;
 * addImportsToWTC and configureWTC each open an edit session and then activate it or cancel it.
 */
package com.bea.tuxedo.control.util;

import com.bea.tuxedo.control.TuxedoControlMessages;
import com.bea.tuxedo.control.Tuxedo_ControlPlugin;
import com.bea.tuxedo.control.actions.ConfigurationException;
import com.bea.tuxedo.control.actions.Import;
import com.bea.tuxedo.control.actions.LocalDomain;
import com.bea.tuxedo.control.actions.RemoteDomain;
import com.bea.workshop.common.util.logging.LoggingService;
import com.bea.workshop.wls.core.server.internal.WeblogicServer;

import java.io.IOException;
import java.net.InetAddress;
import java.util.Hashtable;

import javax.management.MBeanServerConnection;
import javax.management.MalformedObjectNameException;
import javax.management.ObjectName;
import javax.management.remote.JMXConnector;
import javax.management.remote.JMXConnectorFactory;
import javax.management.remote.JMXServiceURL;
import javax.naming.Context;

import weblogic.management.configuration.DomainMBean;
import weblogic.management.configuration.TargetMBean;
import weblogic.management.configuration.WTCImportMBean;
import weblogic.management.configuration.WTCLocalTuxDomMBean;
import weblogic.management.configuration.WTCRemoteTuxDomMBean;
import weblogic.management.configuration.WTCServerMBean;
import weblogic.management.jmx.MBeanServerInvocationHandler;
import weblogic.management.mbeanservers.edit.ActivationTaskMBean;
import weblogic.management.mbeanservers.edit.ConfigurationManagerMBean;
import weblogic.management.mbeanservers.edit.EditServiceMBean;
import weblogic.management.mbeanservers.edit.EditTimedOutException;
import weblogic.management.mbeanservers.edit.NotEditorException;
import weblogic.management.mbeanservers.edit.ValidationException;
import weblogic.management.mbeanservers.runtime.RuntimeServiceMBean;
import weblogic.wtc.jatmi.Reply;
import weblogic.wtc.jatmi.TPINIT;
import weblogic.wtc.jatmi.TypedFML32;
import weblogic.wtc.jatmi.tsession;

public class WTCMBeanHelper implements IWTCMBeanHelper {
	
	/**
	 * JNDI names that getConnection appends to "/jndi/" to reach the runtime and edit MBean
	 * servers.
	 */
	private static final String MBEANSERVER_RUNTIME_JNDI_NAME = "weblogic.management.mbeanservers.runtime";
    private static final String MBEANSERVER_EDIT_JNDI_NAME = "weblogic.management.mbeanservers.edit";

	/**
	 * Filled by initialize and refreshWTCServers. Only element 0 is ever read, so the getters
	 * below need initialize to have run and at least one WTC server to exist.
	 */
	private WTCServerMBean[] _wtcServers;
	private String _serverName;
	private DomainMBean _domain;
	
	/**
	 * Static, so one session is shared by every instance. getNeedAuth sets it, dotpterm and failed
	 * checks clear it, and every .TMIB call in this class goes through it.
	 */
	private static tsession tuxSession;
	public int auth_code;
	/**
	 * Copy of the last error text, taken by getNeedAuth and GetSvcList from chkauthException or
	 * callException.
	 */
	public String exceptionMsg;
	public TypedFML32 getSvcBuffer;
	public Reply reply;
	public TypedFML32 getSvcsList;
	public int srv_protocol;
	/**
	 * Compared with the tpchkauth result in getTuxedoSession to choose how TPINIT is built.
	 */
	private static int TPNOAUTH = 0;
	private static int TPSYSAUTH = 1;
	private static int TPAPPAUTH = 2;
	public String chkauthException;
	public String initException;
	public String callException;
	public boolean invalidWSaddr;
	public boolean invalidPortno;
	public String tSessionException;
	/**
	 * Keeps its previous value when tpchkauth throws, so dotpchkauth then returns the last
	 * successful code, or 0 if none.
	 */
	private int authCode;
	
	public boolean isInvalidWSaddr() {
		return this.invalidWSaddr;
	}

	public boolean isInvalidPortno() {
		return this.invalidPortno;
	}

	public String getTSessionException() {
		return this.tSessionException;
	}

	public String getInitException() {
		return this.initException;
	}

	public String getChkauthException() {
		return this.chkauthException;
	}

	/**
	 * Accepts "host:port", optionally prefixed with "//" or "\\". For "//localhost:8080" the colon
	 * is at index 11, so the host is substring(2, 11) = "localhost" and the port is 8080. On
	 * failure it returns null and sets exactly one flag or message. The caller must store the
	 * result, because this method does not assign the static field.
	 */
	public tsession getTuxSession(String wsAddr) {
		// WorkstationAddress tipically "//localhost:8080"
		String ipAddress;
		int colon_index = -1;

		// Get the IP address
		this.invalidWSaddr = false;
		this.tSessionException = null;
		this.invalidPortno = false;
		
		// The first colon splits host from port; everything after it must parse as the port.
		colon_index = wsAddr.indexOf(':');
		if (colon_index == -1) {
			this.invalidWSaddr = true;
			return null;
		}
		
		if (wsAddr.substring(0,2).equals("//") || wsAddr.substring(0,2).equals("\\\\")) {
		      ipAddress = wsAddr.substring(2, colon_index);
		} else {
			ipAddress = wsAddr.substring(0, colon_index);
		}
		
		if (ipAddress == null || ipAddress.equals("")) {
			this.invalidWSaddr = true;
			return null;
		}
		
        // Get the port
		String portAddress = wsAddr.substring(colon_index + 1);
		int port;
		try {
			// Radix 10, so a suffix such as "8080x" sets invalidPortno instead of connecting.
			port = Integer.parseInt(portAddress, 10);
		} catch (NumberFormatException nfe) {
			this.invalidPortno = true;
			return null;
		}
		
		try {
			// Host resolution and the tsession constructor can both throw; either way the text
			// lands in tSessionException.
			InetAddress WSAddress = InetAddress.getByName(ipAddress);
			return new tsession(WSAddress, port);
		} catch (Throwable t) {
			this.tSessionException = t.toString();
			return null;
        }
    }

	/**
	 * Nothing propagates from here; callers learn whether tpinit worked only by checking
	 * getInitException afterwards.
	 */
	public void dotpinit(tsession tuxSession, TPINIT tpinfo) {
		try {
			this.initException = null;
			tuxSession.tpinit(tpinfo);
		} catch (Throwable t) {
			this.initException = t.toString();
		}
	}

	/**
	 * Acts only on the static session. On success it nulls the session, so isInitialized turns
	 * false; if tpterm throws, the session stays set.
	 */
	public void dotpterm() {
		if (tuxSession != null) {
			try {
				this.callException = null;
				tuxSession.tpterm();
				tuxSession = null;
			} catch (Throwable t) {
				return;
			}
		}
	}
	
	/**
	 * Returns the auth code taken from the given session; on failure the text goes to
	 * chkauthException and the stale authCode is returned.
	 */
	public int dotpchkauth(tsession tuxSession) {
		try {
			this.chkauthException = null;
			this.authCode = tuxSession.tpchkauth();
		} catch (Throwable t) {
			this.chkauthException = t.toString();
		}
		return (this.authCode);
	}
	
	/**
	 * Wraps one synchronous tpcall with flags 0. It writes the enclosing instance's callException,
	 * and reply stays null when the call throws.
	 */
	public class GetServices implements Runnable {

        private tsession tuxSession;
        private String svcName;
        private TypedFML32 svcBuf;
        private Reply reply = null;

        public GetServices(tsession tuxSession, String serviceName, TypedFML32 svcsBuf) {

            this.tuxSession = tuxSession;
            this.svcName = serviceName;
            svcBuf = svcsBuf;
        }

        public void run() {

            try {
            	// Cleared before every call so that an error from an earlier request is not
            	// mistaken for this one.
            	callException = null;
                this.reply = tuxSession.tpcall(this.svcName, this.svcBuf, 0);
            } catch (Throwable t) {
                callException = t.toString();
            }
        }

        public Reply getReply() {
        	
            return reply;
        }
    }
	
    /**
     * run() is invoked directly, so the call happens on the caller's thread. A null result means
     * tpcall threw, and the reason is in callException.
     */
    public Reply dotpcall(tsession tuxSession, String svcName, TypedFML32 getSvcBuf) {
        GetServices serviceGet = new GetServices(tuxSession, svcName, getSvcBuf);
        serviceGet.run();
        return (serviceGet.getReply());
    }

    public boolean isInitialized(){
    	return tuxSession != null;
    }
    
    public int getSrvProtocol() {
    	return this.srv_protocol;
    }
	
	/**
	 * Opens the static session and returns the auth level it needs. A malformed address or port
	 * returns TPNOAUTH with no session instead of throwing. A connection failure, or a tpchkauth
	 * failure, throws with the stored message, and the latter also drops the session.
	 */
	public int getNeedAuth(String wsnaddr)throws Exception {
			tuxSession = getTuxSession(wsnaddr);
			if (invalidWSaddr || invalidPortno) {
				tuxSession = null;
				return(TPNOAUTH);
			} else {
				// After getTuxSession the session is null only together with a set flag or a set
				// tSessionException, so this branch catches every remaining failure.
				if (tuxSession == null && tSessionException != null) {				
					throw new Exception(TuxedoControlMessages.getString("TuxHelper.cannot.connect") + tSessionException);
				}
				this.auth_code = dotpchkauth(tuxSession);
				this.exceptionMsg = this.chkauthException;
				if (exceptionMsg != null) {
					tuxSession = null;
					throw new Exception(TuxedoControlMessages.getString("TuxHelper.cannot.connect.retry") + exceptionMsg);
				}				
				return(this.auth_code);
			}
	}
	
	/**
	 * Does nothing unless getNeedAuth left a session. It records srv_protocol, which getNaddress
	 * and getRemAccList use to pick field ids. TPAPPAUTH builds a six-argument TPINIT that adds
	 * the user password, TPSYSAUTH builds a five-argument one, and any other code calls tpinit
	 * with null. The outcome is read through getInitException.
	 */
	public void getTuxedoSession(int auth_code, TpinitResult result){
		TPINIT tpinfo = null;
		if (tuxSession == null) {
			return;
		}
		this.srv_protocol = tuxSession.getSrvProtocol();
		if((auth_code == TPAPPAUTH) || (auth_code == TPSYSAUTH)){
			if(auth_code == TPAPPAUTH){
				tpinfo = new TPINIT(result.getUsrName(), result.getCltName(),result.getPassword(),result.getGrpName(),0,result.getUserPassword());
			} else 
			if(auth_code == TPSYSAUTH){
				tpinfo = new TPINIT(result.getUsrName(), result.getCltName(),result.getPassword(),result.getGrpName(),0);
			}
			dotpinit (tuxSession, tpinfo);
		} else {
			dotpinit(tuxSession,null);
		}		
	}
	
	/**
	 * Fetches a MIB class page by page and returns the mibName field of every entry. Returns null
	 * only when the first page is empty. A later page that fails or comes back empty ends the
	 * listing. On any exception it returns the array built so far, which may hold unfilled null slots.
	 */
	public String[] makeTMIBCall(String mibClass, String mibName){
	    int numnext = 0;
		int numOccurs = 0;
		int startIndex;
		int endIndex;
		boolean more = false;
		String[] list = null;
		String[] prevList = null;
		try{
			getSvcBuffer = new TypedFML32();
			do{
		    	// The first pass sends GET because more is false; every later pass sends GETNEXT
		    	// with the cursor.
		    	numnext = this.GetSvcList(mibClass,more);
		    	if ((numnext == 0)&&(numOccurs == 0)){
		    		return null;
		    	}
				// The array is rebuilt on every page with room for all entries so far. For pages
				// of 3 and then 2: the first pass gives start 0, end 3 and numOccurs 3. The second
				// gives numOccurs 5, start 3 and end 5, and the three earlier names are copied in
				// from prevList.
				list = new String[numOccurs+numnext];
				if (numOccurs == 0) {
				  startIndex = 0;
				  endIndex = numnext;
				  numOccurs = numnext;
				} else {
				  numOccurs = numOccurs + numnext;
				  startIndex = numOccurs - numnext ;
				  endIndex = numOccurs;
				}	 
				if (prevList != null) {
					System.arraycopy (prevList, 0, list, 0, numOccurs-numnext);
				} 
		        for (int i = startIndex, j = 0; i < endIndex && j < numnext; i++, j++) {
		        	int attribute = 0;
		        	if(mibName.equals("TA_DOMAINAME")){
		        		attribute = 167778956;
		        	} else if(mibName.equals("TA_DMACCESSPOINT")){
		        		attribute = 197773661;
		        	} else if(mibName.equals("TA_DMREMOTENAME")){
		        		attribute = 167778983;
		        	} else if(mibName.equals("TA_SERVICENAME")){
		        		attribute = 167778540;
		        	}
					// j indexes occurrences within the current reply, while i places them after
					// the entries gathered from earlier pages.
					list[i] = (String) getSvcsList.Fget(attribute, j);
		        }
				// The snapshot lets the next pass copy earlier entries into its larger array.
				prevList = new String[numOccurs];
				System.arraycopy (list, 0, prevList, 0, numOccurs);	
				// After the first page, GetSvcList sends GETNEXT with the cursor from the last
				// reply. The loop stops once the reply field 33560442 reads 0, or once a page brings no
				// entries, since a failed call leaves the last reply in getSvcsList.
				more = true;			
		    } while (numnext != 0 && ((Integer)getSvcsList.Fget(33560442,0)).intValue() != 0 );
		} catch (Throwable t) {
			return list;
		}
	    return list;
	}
	
	
	
	/**
	 * Builds the request in the shared getSvcBuffer, which is reused across pages, so Fchg
	 * overwrites occurrence 0 of each field. For GETNEXT it reads the cursor from the previous
	 * reply still held in getSvcsList. It returns the count in field 33560443 of the new reply, or
	 * 0 when the call fails, the reply buffer is null or anything throws. As a side effect it
	 * updates reply, getSvcsList and exceptionMsg.
	 */
	private int GetSvcList(String mibClass, boolean more){
    int numOccurs = 0;
    try {
		if (more) {
		  String cursor = (String) getSvcsList.Fget(167778164,0);
		  getSvcBuffer.Fchg(167778164,0,cursor.toString());
		  getSvcBuffer.Fchg(167778172,0,"GETNEXT");
		} else {
		  getSvcBuffer.Fchg(167778172,0,"GET");
		}
		getSvcBuffer.Fchg(167778162,0, mibClass);
		// Only T_SVCGRP requests carry the extra field set to "APP".
		if (mibClass.equals("T_SVCGRP")){
			getSvcBuffer.Fchg(167778641,0, "APP");
		}
		reply = this.dotpcall(tuxSession, ".TMIB", getSvcBuffer);
		this.exceptionMsg = this.callException;
		if (exceptionMsg != null) {
			return 0;
		}
		getSvcsList = (TypedFML32)reply.getReplyBuffer();
		if (getSvcsList == null) {
			return 0;
		}
	    numOccurs = ((Integer)getSvcsList.Fget(33560443,0)).intValue();
		if (((Integer)getSvcsList.Fget(33560438,0)).intValue() != 0) {
		}
    } catch (Throwable t) {
    }
    return numOccurs;
	}
	
	
	/**
	 * Makes two .TMIB GETs. The first asks mibClass for ldomid and scans every occurrence for a
	 * matching id; the field it takes depends on srv_protocol and mibClass, and if several entries
	 * match, the last one wins. The second GET looks that access point up in T_DMXTDOM or
	 * T_DM_TDOMAIN and returns occurrence 0 of the address field. The method returns null when
	 * nothing matches, a reply buffer is null, or a call fails and ends in the catch.
	 */
	public String getNaddress(String ldomid, String mibClass) {
		String domainAccessPoint = null;
		String domainAccessPointid = null;
		String naddr = null;
		// These locals shadow the fields, so this lookup leaves the paging state of makeTMIBCall
		// untouched; getSvcBuffer, however, is still replaced.
		TypedFML32 getSvcsList = null;
		Reply reply = null;
		int occurs = 0;
		
		try{
			getSvcBuffer = new TypedFML32();
			getSvcBuffer.Fchg(167778162,0,mibClass); 
			getSvcBuffer.Fchg(167778172,0,"GET");
			if(this.srv_protocol == 46){
				getSvcBuffer.Fchg(167778956,0, ldomid);
			} else {
				getSvcBuffer.Fchg(197773662,0, ldomid);
			}			
			reply = this.dotpcall(tuxSession, ".TMIB", getSvcBuffer);
			getSvcsList = (TypedFML32)reply.getReplyBuffer();
			if (getSvcsList == null) {
				return null;
			}
			occurs = ((Integer)getSvcsList.Fget(33560443,0)).intValue();		
			for (int i = 0; i < occurs; i++){
				if(this.srv_protocol == 46){
					domainAccessPointid  = (String)getSvcsList.Fget(167778956, i);
				} else {
					domainAccessPointid  = (String)getSvcsList.Fget(197773662, i);
				}	
				if(domainAccessPointid .equals(ldomid)) {
					if (srv_protocol == 46) {
						if (mibClass.equals("T_DMREMOTE")){
							domainAccessPoint = (String)getSvcsList.Fget(167778972, i);
						} else if (mibClass.equals("T_DMLOCAL")){
							domainAccessPoint = (String)getSvcsList.Fget(167778953, i);
						}
					} else {
						domainAccessPoint = (String)getSvcsList.Fget(197773661, i);
					}					
				}
			}

			// With protocol 46 and a class other than T_DMREMOTE or T_DMLOCAL, no access point is
			// set, so the method also ends here.
			if (domainAccessPoint == null) {
				return naddr;
			}
			getSvcBuffer = new TypedFML32();
			if (srv_protocol == 46){
				getSvcBuffer.Fchg(167778162,0,"T_DMXTDOM"); 
				getSvcBuffer.Fchg(167778935,0,domainAccessPoint);
			} else {
				getSvcBuffer.Fchg(167778162,0,"T_DM_TDOMAIN"); 
				getSvcBuffer.Fchg(197773661,0,domainAccessPoint);
			}
			getSvcBuffer.Fchg(167778172,0,"GET");
			reply = this.dotpcall(tuxSession, ".TMIB", getSvcBuffer);
			getSvcsList = (TypedFML32)reply.getReplyBuffer();
			if (getSvcsList == null) {
				return null;
			}
			naddr = (String)getSvcsList.Fget(167778936, 0);
		} catch (Throwable t) {
			t.printStackTrace();
		}
		return naddr;
	}
	
	/**
	 * Looks up the remote service remSvcName and reads its comma-separated list of local access
	 * points. "*" comes back as the single element "*". Otherwise each name gets its own GET, and
	 * its domain id is placed at the same index: "A,B" gives two lookups and two ids. A null reply
	 * buffer returns null. On an exception the partly filled array is returned, or null if the
	 * failure happened before the array was allocated. The shared reply and getSvcsList fields are
	 * overwritten.
	 */
	public String[] getRemAccList(String remSvcName, String mibClass){
		String domainAccessPoint = null;
		String[] list = null;
		String[] dlist = null;
		
		try{
			getSvcBuffer = new TypedFML32();
			getSvcBuffer.Fchg(167778162,0,mibClass); 
			getSvcBuffer.Fchg(167778172,0,"GET");
			getSvcBuffer.Fchg(167778983,0,remSvcName);
			reply = this.dotpcall(tuxSession, ".TMIB", getSvcBuffer);
			getSvcsList = (TypedFML32)reply.getReplyBuffer();
			if (getSvcsList == null) {
				return null;
			}
			if (this.srv_protocol == 46){
				domainAccessPoint  = (String)getSvcsList.Fget(167778953, 0);
			} else {
				domainAccessPoint  = (String)getSvcsList.Fget(197773663, 0);
			}			
			if(domainAccessPoint.equals("*")){
				dlist = new String[1];
				dlist[0] = "*";
				return dlist;
			}
			list = domainAccessPoint.split(",");
			dlist = new String[list.length];
			for(int i = 0; i < list.length; i++){				
				getSvcBuffer = new TypedFML32();
				if(this.srv_protocol == 46){
					getSvcBuffer.Fchg(167778162,0,"T_DMLOCAL"); 
					getSvcBuffer.Fchg(167778953,0,list[i]);
				} else {
					getSvcBuffer.Fchg(167778162,0,"T_DM_LOCAL"); 
					getSvcBuffer.Fchg(197773661,0,list[i]);
				}				
				getSvcBuffer.Fchg(167778172,0,"GET");
				reply = this.dotpcall(tuxSession, ".TMIB", getSvcBuffer);
				getSvcsList = (TypedFML32)reply.getReplyBuffer();
				if (getSvcsList == null) {
					return null;
				}
				if(this.srv_protocol == 46){
					dlist[i] = (String)getSvcsList.Fget(167778956, 0);
				} else {
					dlist[i] = (String)getSvcsList.Fget(197773662, 0);
				}				
			}			
		} catch (Throwable t) {
			return dlist;
		}		
		return dlist;
	}
	

	/**
	 * Opens a runtime connection and caches the server name, domain configuration and WTC servers
	 * through a RuntimeServiceMBean proxy. A malformed object name is only printed, which leaves
	 * the cached fields null.
	 */
	public void initialize() throws IOException, ConfigurationException{
		MBeanServerConnection connection = getConnection(MBEANSERVER_RUNTIME_JNDI_NAME);
		ObjectName on;
		try {
			on = new ObjectName(RuntimeServiceMBean.OBJECT_NAME);
			RuntimeServiceMBean runtimeServiceMBean = (RuntimeServiceMBean) MBeanServerInvocationHandler.newProxyInstance(connection, on);

	        _serverName = runtimeServiceMBean.getServerName();
			_domain = runtimeServiceMBean.getDomainConfiguration();
			_wtcServers = _domain.getWTCServers();
		} catch (MalformedObjectNameException mone) {
			mone.printStackTrace();
		}		
	}
	
	/**
	 * Wraps each local access point in a LocalDomain with only its name set.
	 */
	public LocalDomain[] getLocalDomains(){

		WTCLocalTuxDomMBean[] localDoms = _wtcServers[0].getWTCLocalTuxDoms();
		LocalDomain[] localDomainNames = new LocalDomain[localDoms.length];
		for( int i = 0; i < localDoms.length; i++ ) {
			localDomainNames[i] = new LocalDomain();
			localDomainNames[i].setName(localDoms[i].getAccessPoint());
		}
		return localDomainNames;
	}
	
	public String[] getRemoteDomains(){
		
		WTCRemoteTuxDomMBean[] remoteDoms = _wtcServers[0].getWTCRemoteTuxDoms();
		String[] remoteDomainNames = new String[remoteDoms.length];
		for( int i = 0; i < remoteDoms.length; i++ ) {
			remoteDomainNames[i] = remoteDoms[i].getAccessPoint();
		}
		return remoteDomainNames;
	}
	
	/**
	 * Reads the same getWTCRemoteTuxDoms array as getRemoteDomains, taking the local access point
	 * instead of the access point.
	 */
	public String[] getRemoteLocalAccessPoints(){
		WTCRemoteTuxDomMBean[] remoteDoms = _wtcServers[0].getWTCRemoteTuxDoms();
		String[] remoteLocalAccessPoints = new String[remoteDoms.length];
		for( int i = 0; i < remoteDoms.length; i++ ) {
			remoteLocalAccessPoints[i] = remoteDoms[i].getLocalAccessPoint();
		}
		return remoteLocalAccessPoints;				
	}
	
	/**
	 * Works on the edit tree returned by startEdit, not on the cached _domain, and uses its first
	 * WTC server. An import is skipped when an existing one has the same resource name, local
	 * access point and remote list. Otherwise it is created under the name service + "-" + index,
	 * for example "SVC-2". With no WTC server the edit is cancelled and the method returns. The
	 * cached _wtcServers is not updated; refreshWTCServers rereads it.
	 */
	public void addImportsToWTC(Import[] imports)throws Exception {
		boolean success = false;
		ConfigurationManagerMBean manager = getConfigurationManager();
		DomainMBean domain = beginEditSession(manager);
		WTCServerMBean wtcServer = null;
		try{			
			WTCServerMBean[] wtcServers = domain.getWTCServers();
			if(wtcServers == null || wtcServers.length == 0){
				LoggingService.logInfo(Tuxedo_ControlPlugin.getDefault(), "No wtcServer configured.");
				endEditSession(manager,"WTCServer",success);
				return;
			}
			wtcServer = wtcServers[0];
			for(int i=0; i < imports.length; i++){
				// double check it is not already there				
				WTCImportMBean[] is = wtcServer.getWTCImports();
				boolean exists = false;
				for ( WTCImportMBean im : is){
					if (im.getResourceName().equals(imports[i].getServiceName())
							&& im.getLocalAccessPoint().equals(imports[i].getDomainPair().getLocalDomainName())
							&& im.getRemoteAccessPointList().equals(imports[i].getDomainPair().getRemoteDomainName())){
						exists = true;						
					}
				}
				if (!exists){
					LoggingService.logInfo(Tuxedo_ControlPlugin.getDefault(), "Adding import: " + imports[i].getServiceName());
					LoggingService.logInfo(Tuxedo_ControlPlugin.getDefault(), "Associated local domain: " + imports[i].getDomainPair().getLocalDomainName());
					LoggingService.logInfo(Tuxedo_ControlPlugin.getDefault(), "Associated remote domain: " + imports[i].getDomainPair().getRemoteDomainName());
					WTCImportMBean imp = wtcServer.createWTCImport(imports[i].getServiceName() + "-" + i );
					imp.setResourceName(imports[i].getServiceName());
					imp.setLocalAccessPoint(imports[i].getDomainPair().getLocalDomainName());
					imp.setRemoteAccessPointList(imports[i].getDomainPair().getRemoteDomainName());
					imp.setRemoteName(imports[i].getServiceName());
				}			
			}
		}catch(Exception ex){
			// Any failure cancels the edit before rethrowing, so the edit session is never left
			// open.
			endEditSession(manager,"WTCServer",success);
			throw ex;
		}
		// Set only after the loop completes, which makes endEditSession activate instead of
		// cancel.
		success = true;
		endEditSession(manager,"WTCServer",success);
        LoggingService.logInfo(Tuxedo_ControlPlugin.getDefault(), "Import - Done editing, success == " + success);
	}
	
	/**
	 * Needs initialize to have set _domain.
	 */
	public void refreshWTCServers(){
		_wtcServers = _domain.getWTCServers();
	}
	
	/**
	 * Returns the resource names of the first cached WTC server's imports, or null when no server
	 * is cached.
	 */
	public String[] getImports(){
		WTCImportMBean[] imports = null;
		if (_wtcServers == null || _wtcServers.length == 0){
			return null;
		} else {
			imports = _wtcServers[0].getWTCImports();
			String[] imps = new String[imports.length];
			for(int i = 0; i < imports.length; i++) {
				imps[i] = imports[i].getResourceName();
			}
			return imps;
		}
	}
	
	/**
	 * Creates a new "WTCServer" with remote domains, local domains and imports in one edit
	 * session, targets it at this server, and returns a text recap. The recap needs 5 fixed lines
	 * (three headers and two blank lines) plus two lines per domain: for 1 local and 2 remote
	 * domains that is 5 + 2 + 4 = 11 slots, every one of which is filled.
	 */
	public String[] configureWTC(LocalDomain[] localDomains, RemoteDomain[] remoteDomains, Import[] imports) throws Exception {
		boolean success = false;
		String[] recap = new String[localDomains.length*2+remoteDomains.length*2+5];
		ConfigurationManagerMBean manager = getConfigurationManager();
		DomainMBean domain = beginEditSession(manager);
		WTCServerMBean wtcServer = null;
		int j = 0;
		try {
			wtcServer = domain.createWTCServer("WTCServer");
			// Create local association
			recap[j++]="*DM_LOCAL_DOMAINS";
			// The remote domains created here are written under the *DM_LOCAL_DOMAINS header of
			// the recap.
			for (int i = 0; i < remoteDomains.length; i++) {
				LoggingService.logInfo(Tuxedo_ControlPlugin.getDefault(), "Adding remote domain: " + remoteDomains[i].getName());
				LoggingService.logInfo(Tuxedo_ControlPlugin.getDefault(), "Associated local domain: " + remoteDomains[i].getLocalDomainName());
				LoggingService.logInfo(Tuxedo_ControlPlugin.getDefault(), "NWADDR: " + remoteDomains[i].getNWADDR());				
				WTCRemoteTuxDomMBean remote = wtcServer.createWTCRemoteTuxDom(remoteDomains[i].getName());
				remote.setAccessPoint(remoteDomains[i].getName());
				remote.setAccessPointId(remoteDomains[i].getName());
				remote.setLocalAccessPoint(remoteDomains[i].getLocalDomainName());
				remote.setNWAddr(remoteDomains[i].getNWADDR());
				recap[j++]=remoteDomains[i].getName() + "\tDOMAINID=" + remoteDomains[i].getName();
			}			
			// Create remote association
			recap[j++] = "";
			recap[j++] = "*DM_REMOTE_DOMAINS";
			// The local domains are written under *DM_REMOTE_DOMAINS; the *DM_TDOMAIN section
			// below then lists every domain with its NWADDR.
			for (int i = 0; i < localDomains.length; i++) {
				LoggingService.logInfo(Tuxedo_ControlPlugin.getDefault(), "Adding local domain: " + localDomains[i].getName());
				LoggingService.logInfo(Tuxedo_ControlPlugin.getDefault(), "NWADDR: " + localDomains[i].getNWADDR());
				WTCLocalTuxDomMBean local = wtcServer.createWTCLocalTuxDom(localDomains[i].getName());
				local.setAccessPoint(localDomains[i].getName());
				local.setAccessPointId(localDomains[i].getName());
				local.setNWAddr(localDomains[i].getNWADDR());
				recap[j++]=localDomains[i].getName()  + "\tDOMAINID=" + localDomains[i].getName();
			}
			// Write the DM_TDOMAIN recap
			recap[j++] = "";
			recap[j++] = "*DM_TDOMAIN";
			for (int i = 0; i < localDomains.length; i++) {
				recap[j++] = localDomains[i].getName() + "\tNWADDR=\"" + localDomains[i].getNWADDR() + "\""; 
			}
			for (int i = 0; i < remoteDomains.length; i++) {
				recap[j++] = remoteDomains[i].getName() + "\tNWADDR=\"" + remoteDomains[i].getNWADDR() + "\""; 
			}
			// Create import
			for (int i = 0; i < imports.length; i++) {
				LoggingService.logInfo(Tuxedo_ControlPlugin.getDefault(), "Adding import: " + imports[i].getServiceName());
				LoggingService.logInfo(Tuxedo_ControlPlugin.getDefault(), "Associated local domain: " + imports[i].getDomainPair().getLocalDomainName());
				LoggingService.logInfo(Tuxedo_ControlPlugin.getDefault(), "Associated remote domain: " + imports[i].getDomainPair().getRemoteDomainName());
				WTCImportMBean imp = wtcServer.createWTCImport(imports[i].getServiceName() + "-" + i );
				imp.setResourceName(imports[i].getServiceName());
				imp.setLocalAccessPoint(imports[i].getDomainPair().getLocalDomainName());
				imp.setRemoteAccessPointList(imports[i].getDomainPair().getRemoteDomainName());
				imp.setRemoteName(imports[i].getServiceName());				
			}
			TargetMBean[] targets = new TargetMBean[1];
			// The server is looked up through _domain and _serverName, which come from initialize,
			// so that must have run first.
			targets[0] = _domain.lookupServer(_serverName);
			// Target the WTC server at the current server
			wtcServer.setTargets(targets);
			success = true;
		} catch (Exception ex) {
			// Cancels, or activates if success was already set, before rethrowing, so no edit
			// session remains open.
			endEditSession(manager, "WTCServer", success);
			ex.printStackTrace();
			throw ex;
		}
		endEditSession(manager, "WTCServer", success);
        LoggingService.logInfo(Tuxedo_ControlPlugin.getDefault(), "Done editing, success == " + success);
        return recap;
	}
	
	
	/**
	 * Builds a t3 JMX URL from the host and port of the configured server plus "/jndi/" + URI, and
	 * passes the credentials and the weblogic.management.remote provider package in the
	 * environment. Each call opens a new connector.
	 */
	protected MBeanServerConnection getConnection(String URI) throws IOException, ConfigurationException {
        WeblogicServer weblogic = WlsUtil.getServer();

        JMXServiceURL serviceURL = new JMXServiceURL("t3", weblogic.getServerInfo().getHostName(), weblogic.getServerInfo().getPortNumber(),
                            "/jndi/" + URI);
        Hashtable h = new Hashtable();
        h.put(Context.SECURITY_PRINCIPAL, weblogic.getCredentialInfo().getUsername());
        h.put(Context.SECURITY_CREDENTIALS, weblogic.getCredentialInfo().getPassword());
        h.put(JMXConnectorFactory.PROTOCOL_PROVIDER_PACKAGES, "weblogic.management.remote");

        JMXConnector connector = JMXConnectorFactory.connect(serviceURL, h);
        return connector.getMBeanServerConnection();
  }
	
	/**
	 * Opens a connection to the edit MBean server and proxies its EditServiceMBean. A bad object
	 * name or a failed proxy is rethrown as ConfigurationException with the message text.
	 */
	protected ConfigurationManagerMBean getConfigurationManager() throws IOException, ConfigurationException {
		
		ObjectName objectName;		
		MBeanServerConnection editMSC = getConnection(MBEANSERVER_EDIT_JNDI_NAME);
		
		try {
			objectName = new ObjectName(EditServiceMBean.OBJECT_NAME);
		} catch (Exception mone) {
			throw new ConfigurationException(TuxedoControlMessages.getString("WTCImportedServicesDialog.malformed.exception") + EditServiceMBean.OBJECT_NAME + TuxedoControlMessages.getString("WTCImportedServicesDialog.due.to.exception") + mone);
		}

		EditServiceMBean editServiceMBean; 
		try {
			editServiceMBean = (EditServiceMBean)MBeanServerInvocationHandler.newProxyInstance(editMSC, objectName);
		} catch (Throwable th) {
			throw new ConfigurationException(TuxedoControlMessages.getString("WTCImportedServicesDialog.error.getting.edit.exception") + th);
		}
		return editServiceMBean.getConfigurationManager();
	}
	
	/**
	 * Only EditTimedOutException is wrapped; other failures from startEdit propagate unchanged.
	 */
	private DomainMBean beginEditSession(ConfigurationManagerMBean manager) throws Exception{
		DomainMBean domain = null;
		try {
			domain = manager.startEdit(-1, -1);
		} catch (EditTimedOutException etoe) {
			throw new ConfigurationException(TuxedoControlMessages.getString("WTCImportedServicesDialog.unable.start.session.exception") + etoe);
		}
		return domain;
	}
	
	/**
	 * When result is false the edit is cancelled. When it is true, the edit is activated, and if
	 * activation fails the edit is cancelled and the error, with its cause, is rethrown.
	 */
	private void endEditSession(ConfigurationManagerMBean manager, String entityName, boolean result) throws ConfigurationException {
		if (!result) {
			manager.cancelEdit();
		} else {
			try {
				activateEdit(manager);
			} catch (Exception e) {
				manager.cancelEdit();
				throw new ConfigurationException(TuxedoControlMessages.getString("WTCImportedServicesDialog.cannot.activate.update.exception") + entityName + TuxedoControlMessages.getString("WTCImportedServicesDialog.cannot.activate.update2.exception") + TuxedoControlMessages.getString("WTCImportedServicesDialog.cannot.activate.update3.exception") + e + e.getCause());
			}
		}
	}
	
	/**
	 * Saves the edit, then activates it and checks the returned task. Because activate reports a
	 * failed activation through the task rather than by throwing, getError must be checked, or
	 * such a failure would pass as success.
	 */
	private void activateEdit(ConfigurationManagerMBean configurationManager) throws ConfigurationException {
		try {
			configurationManager.save();
		} catch (NotEditorException nee) {
			throw new ConfigurationException(TuxedoControlMessages.getString("WTCImportedServicesDialog.not.editor.exception") + nee);
		} catch (ValidationException ve) {
			throw new ConfigurationException(TuxedoControlMessages.getString("WTCImportedServicesDialog.validation.error.exception") + ve);
		}

		ActivationTaskMBean atm;
		try {
			atm = configurationManager.activate(-1L);
		} catch (NotEditorException nee) { 
			throw new ConfigurationException(TuxedoControlMessages.getString("WTCImportedServicesDialog.edit.session.failed.exception") + nee);
		}

		//Check to see if it had an error
		Exception e = atm.getError();
		if(e != null){
			throw new ConfigurationException(TuxedoControlMessages.getString("WTCImportedServicesDialog.edit.session.failed.reason.exception") + e.getMessage());
		}
	}

}
