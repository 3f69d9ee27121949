// Stand-in for the application server's configuration manager MBean: starts, saves, activates and cancels an edit.
package weblogic.management.mbeanservers.edit;

import weblogic.management.configuration.DomainMBean;

public interface ConfigurationManagerMBean {

	public DomainMBean startEdit(int waitTime, int timeout) throws EditTimedOutException;

	public void cancelEdit();

	public void save() throws NotEditorException, ValidationException;

	public ActivationTaskMBean activate(long timeout) throws NotEditorException;
}
