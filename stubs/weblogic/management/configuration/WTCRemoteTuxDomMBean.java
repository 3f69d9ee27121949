// Stand-in for the application server's remote domain configuration MBean: the members the helper calls.
package weblogic.management.configuration;

public interface WTCRemoteTuxDomMBean {

	public String getAccessPoint();

	public void setAccessPoint(String accessPoint);

	public void setAccessPointId(String accessPointId);

	public String getLocalAccessPoint();

	public void setLocalAccessPoint(String accessPoint);

	public void setNWAddr(String address);
}
