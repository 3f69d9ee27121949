// Stand-in for the application server: an RMI registry on PORT (loopback) with two JMX connector servers, the
// runtime one and the edit one, that admit only USER and PASSWORD. It holds a domain with one server named
// SERVERNAME. Configuration beans are one generic bean kind with attributes; an edit works on a copy of the
// active domain in the edit MBean server, and activate makes that copy the active one.
// Usage: AdminServer PORT USER PASSWORD SERVERNAME
package standin;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.rmi.registry.LocateRegistry;
import java.rmi.server.RMIServerSocketFactory;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.management.Attribute;
import javax.management.AttributeList;
import javax.management.DynamicMBean;
import javax.management.InstanceAlreadyExistsException;
import javax.management.JMException;
import javax.management.MBeanException;
import javax.management.MBeanInfo;
import javax.management.MBeanServer;
import javax.management.MBeanServerFactory;
import javax.management.ObjectName;
import javax.management.remote.JMXAuthenticator;
import javax.management.remote.JMXConnectorServer;
import javax.management.remote.JMXConnectorServerFactory;
import javax.management.remote.JMXServiceURL;
import javax.management.remote.rmi.RMIConnectorServer;
import javax.security.auth.Subject;

import weblogic.management.mbeanservers.edit.EditServiceMBean;
import weblogic.management.mbeanservers.edit.NotEditorException;
import weblogic.management.mbeanservers.runtime.RuntimeServiceMBean;

public class AdminServer {

	private static final String DOMAIN = "config:Type=Domain,Name=domain";

	private final MBeanServer runtime = MBeanServerFactory.newMBeanServer();
	private final MBeanServer edit = MBeanServerFactory.newMBeanServer();
	private final List<Bean> beans = new ArrayList<>();
	private boolean editing;
	private int tasks;

	// A bean: attributes by name; its operations are the server's
	private class Bean implements DynamicMBean {
		private final MBeanServer server;
		private final ObjectName name;
		private final Map<String, Object> attributes;

		Bean(MBeanServer server, ObjectName name, Map<String, Object> attributes) {
			this.server = server;
			this.name = name;
			this.attributes = new HashMap<>(attributes);
		}

		// A list (a name ending in s) never set reads as empty
		public Object getAttribute(String attribute) {
			return attributes.getOrDefault(attribute, attribute.endsWith("s") ? new ObjectName[0] : null);
		}

		public void setAttribute(Attribute attribute) {
			attributes.put(attribute.getName(), attribute.getValue());
		}

		/**
		 * Returns an empty list whatever names are asked for, unlike a JMX MBean, which returns
		 * the values of the readable attributes requested.
		 */
		public AttributeList getAttributes(String[] names) {
			return new AttributeList();
		}

		/**
		 * Sets nothing and reports nothing set, whereas a JMX MBean applies each attribute it can.
		 */
		public AttributeList setAttributes(AttributeList list) {
			return new AttributeList();
		}

		/**
		 * Describes no attributes or operations, unlike WebLogic's beans, which list their own.
		 */
		public MBeanInfo getMBeanInfo() {
			return new MBeanInfo(Bean.class.getName(), null, null, null, null, null);
		}

		public Object invoke(String operation, Object[] params, String[] signature) throws MBeanException {
			synchronized (AdminServer.this) {
				try {
					return operate(this, operation, params);
				} catch (Exception e) {
					throw new MBeanException(e);
				}
			}
		}
	}

	AdminServer(String serverName) throws JMException {
		ObjectName server = new ObjectName("config:Type=Server,Name=" + serverName);
		register(runtime, server, Map.of("Name", serverName));
		register(runtime, new ObjectName(DOMAIN), Map.of("Servers", new ObjectName[] { server }));
		register(runtime, new ObjectName(RuntimeServiceMBean.OBJECT_NAME), Map.of("ServerName", serverName, "DomainConfiguration", new ObjectName(DOMAIN)));
		ObjectName manager = new ObjectName("com.bea:Name=ConfigurationManager,Type=ConfigurationManager");
		register(edit, manager, Map.of());
		register(edit, new ObjectName(EditServiceMBean.OBJECT_NAME), Map.of("ConfigurationManager", manager));
	}

	private Object operate(Bean bean, String operation, Object[] params) throws Exception {
		switch (operation) {
		case "startEdit":
			// A new edit copies the active domain; an open one goes on
			if (!editing) {
				copy(runtime, edit);
			}
			editing = true;
			return new ObjectName(DOMAIN);
		case "cancelEdit":
			if (editing) {
				drop(edit);
			}
			editing = false;
			return null;
		// Only checks that an edit is open; WebLogic's save also writes the unsaved changes to the
		// pending configuration.
		case "save":
			if (!editing) {
				throw new NotEditorException("No edit session is open");
			}
			return null;
		case "activate":
			if (!editing) {
				throw new NotEditorException("No edit session is open");
			}
			drop(runtime);
			copy(edit, runtime);
			drop(edit);
			editing = false;
			// The activation has finished before its task is returned, whereas WebLogic's activate
			// returns a task that may still be running.
			return register(edit, new ObjectName("com.bea:Type=ActivationTask,Name=" + ++tasks), Map.of()).name;
		case "lookupServer":
			for (ObjectName server : (ObjectName[]) bean.getAttribute("Servers")) {
				if (params[0].equals(bean.server.getAttribute(server, "Name"))) {
					return server;
				}
			}
			return null;
		default:
			// createX(name) adds a child of type X to the list Xs
			String type = operation.substring("create".length());
			ObjectName child = new ObjectName("config:Type=" + type + ",Name=" + params[0]);
			try {
				register(bean.server, child, Map.of("Name", params[0]));
			} catch (InstanceAlreadyExistsException e) {
				throw new IllegalArgumentException(type + " " + params[0] + " already exists");
			}
			ObjectName[] list = (ObjectName[]) bean.getAttribute(type + "s");
			list = Arrays.copyOf(list, list.length + 1);
			list[list.length - 1] = child;
			bean.attributes.put(type + "s", list);
			return child;
		}
	}

	private Bean register(MBeanServer server, ObjectName name, Map<String, Object> attributes) throws JMException {
		Bean bean = new Bean(server, name, attributes);
		server.registerMBean(bean, name);
		beans.add(bean);
		return bean;
	}

	// The configuration beans keep their names from one MBean server to the other
	private void copy(MBeanServer from, MBeanServer to) throws JMException {
		for (Bean bean : configuration(from)) {
			register(to, bean.name, bean.attributes);
		}
	}

	private void drop(MBeanServer from) throws JMException {
		for (Bean bean : configuration(from)) {
			from.unregisterMBean(bean.name);
			beans.remove(bean);
		}
	}

	private List<Bean> configuration(MBeanServer server) {
		return beans.stream().filter(bean -> bean.server == server && bean.name.getDomain().equals("config")).toList();
	}

	public static void main(String[] args) throws Exception {
		System.setProperty("java.rmi.server.hostname", "127.0.0.1");
		RMIServerSocketFactory loopback = port -> new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
		LocateRegistry.createRegistry(Integer.parseInt(args[0]), null, loopback);
		AdminServer admin = new AdminServer(args[3]);
		JMXAuthenticator authenticator = credentials -> {
			if (!Arrays.equals((Object[]) credentials, new String[] { args[1], args[2] })) {
				throw new SecurityException("Invalid user name or password");
			}
			return new Subject();
		};
		Map<String, Object> environment = Map.of(JMXConnectorServer.AUTHENTICATOR, authenticator, RMIConnectorServer.RMI_SERVER_SOCKET_FACTORY_ATTRIBUTE, loopback);
		String url = "service:jmx:rmi:///jndi/rmi://127.0.0.1:" + args[0] + "/weblogic.management.mbeanservers.";
		JMXConnectorServerFactory.newJMXConnectorServer(new JMXServiceURL(url + "runtime"), environment, admin.runtime).start();
		JMXConnectorServerFactory.newJMXConnectorServer(new JMXServiceURL(url + "edit"), environment, admin.edit).start();
	}
}
