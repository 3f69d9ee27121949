// Stand-in for the application server's runtime service MBean: the server's name and its active domain configuration.
package weblogic.management.mbeanservers.runtime;

import weblogic.management.configuration.DomainMBean;

public interface RuntimeServiceMBean {

	public static final String OBJECT_NAME = "com.bea:Name=RuntimeService,Type=weblogic.management.mbeanservers.runtime.RuntimeServiceMBean";

	public String getServerName();

	public DomainMBean getDomainConfiguration();
}
