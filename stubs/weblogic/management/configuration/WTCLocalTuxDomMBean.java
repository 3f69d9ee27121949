// Stand-in for the application server's local domain configuration MBean: the members the helper calls.
package weblogic.management.configuration;

public interface WTCLocalTuxDomMBean {

	public String getAccessPoint();

	public void setAccessPoint(String accessPoint);

	public void setAccessPointId(String accessPointId);

	public void setNWAddr(String address);
}
