// Stand-in for the application server's MBean of what a configuration is targeted at (a server).
package weblogic.management.configuration;

public interface TargetMBean {
}
