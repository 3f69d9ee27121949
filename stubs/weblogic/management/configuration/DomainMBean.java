// Stand-in for the application server's domain configuration MBean: the members the helper calls.
package weblogic.management.configuration;

public interface DomainMBean {

	public WTCServerMBean[] getWTCServers();

	public WTCServerMBean createWTCServer(String name);

	public TargetMBean lookupServer(String name);
}
