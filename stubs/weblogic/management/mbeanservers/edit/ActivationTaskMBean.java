// Stand-in for the application server's activation task MBean: the error of an activation, null on success.
package weblogic.management.mbeanservers.edit;

public interface ActivationTaskMBean {

	public Exception getError();
}
