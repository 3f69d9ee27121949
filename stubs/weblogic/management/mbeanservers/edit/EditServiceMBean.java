// Stand-in for the application server's edit service MBean: gives the configuration manager.
package weblogic.management.mbeanservers.edit;

public interface EditServiceMBean {

	public static final String OBJECT_NAME = "com.bea:Name=EditService,Type=weblogic.management.mbeanservers.edit.EditServiceMBean";

	public ConfigurationManagerMBean getConfigurationManager();
}
