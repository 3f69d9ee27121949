// Stand-in for the application server's t3 JMX client provider: hands on to the JDK's RMI connector at the
// same host and port, with the principal and credentials of the environment as the JMX credentials.
package weblogic.management.remote.t3;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import javax.management.remote.JMXConnector;
import javax.management.remote.JMXConnectorFactory;
import javax.management.remote.JMXConnectorProvider;
import javax.management.remote.JMXServiceURL;
import javax.naming.Context;

public class ClientProvider implements JMXConnectorProvider {

	public JMXConnector newJMXConnector(JMXServiceURL url, Map<String, ?> environment) throws IOException {
		Map<String, Object> rmiEnvironment = new HashMap<>(environment);
		rmiEnvironment.put(JMXConnector.CREDENTIALS, new String[] { (String) environment.get(Context.SECURITY_PRINCIPAL), (String) environment.get(Context.SECURITY_CREDENTIALS) });
		// The path /jndi/NAME is NAME in the RMI registry at the same host and port
		return JMXConnectorFactory.newJMXConnector(new JMXServiceURL("service:jmx:rmi:///jndi/rmi://" + url.getHost() + ":" + url.getPort() + url.getURLPath().substring(5)), rmiEnvironment);
	}
}
