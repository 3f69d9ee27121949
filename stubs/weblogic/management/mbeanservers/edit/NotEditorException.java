// Stand-in for the application server's edit exception of the same name.
package weblogic.management.mbeanservers.edit;

public class NotEditorException extends Exception {

	public NotEditorException(String message) {
		super(message);
	}
}
