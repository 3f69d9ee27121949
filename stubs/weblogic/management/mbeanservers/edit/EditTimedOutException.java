// Stand-in for the application server's edit exception of the same name.
package weblogic.management.mbeanservers.edit;

public class EditTimedOutException extends Exception {

	public EditTimedOutException(String message) {
		super(message);
	}
}
