// Stand-in for the application server's connector server configuration MBean: the members the helper calls.
package weblogic.management.configuration;

public interface WTCServerMBean {

	public WTCLocalTuxDomMBean[] getWTCLocalTuxDoms();

	public WTCLocalTuxDomMBean createWTCLocalTuxDom(String name);

	public WTCRemoteTuxDomMBean[] getWTCRemoteTuxDoms();

	public WTCRemoteTuxDomMBean createWTCRemoteTuxDom(String name);

	public WTCImportMBean[] getWTCImports();

	public WTCImportMBean createWTCImport(String name);

	public void setTargets(TargetMBean[] targets);
}
