// Stand-in for the application server's edit exception of the same name.
package weblogic.management.mbeanservers.edit;

public class ValidationException extends Exception {

	public ValidationException(String message) {
		super(message);
	}
}
