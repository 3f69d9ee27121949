// Stand-in for the application server's imported service configuration MBean: the members the helper calls.
package weblogic.management.configuration;

public interface WTCImportMBean {

	public String getResourceName();

	public void setResourceName(String name);

	public String getLocalAccessPoint();

	public void setLocalAccessPoint(String accessPoint);

	public String getRemoteAccessPointList();

	public void setRemoteAccessPointList(String accessPoints);

	public void setRemoteName(String name);
}
