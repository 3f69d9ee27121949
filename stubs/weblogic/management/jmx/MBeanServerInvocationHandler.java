// Stand-in for the application server's JMX proxy factory: a java.lang.reflect.Proxy of an MBean interface
// whose getters, setters and operations become getAttribute, setAttribute and invoke on the connection.
package weblogic.management.jmx;

import java.lang.reflect.Array;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

import javax.management.Attribute;
import javax.management.MBeanException;
import javax.management.MBeanServerConnection;
import javax.management.ObjectName;

import weblogic.management.mbeanservers.edit.EditServiceMBean;
import weblogic.management.mbeanservers.runtime.RuntimeServiceMBean;

public class MBeanServerInvocationHandler implements InvocationHandler {

	private final MBeanServerConnection connection;
	private final ObjectName name;

	private MBeanServerInvocationHandler(MBeanServerConnection connection, ObjectName name) {
		this.connection = connection;
		this.name = name;
	}

	// The proxy of one of the two service beans
	public static Object newProxyInstance(MBeanServerConnection connection, ObjectName name) {
		// The interface comes from the Name key alone: RuntimeService gives a RuntimeServiceMBean
		// proxy and any other name an EditServiceMBean proxy, whereas WebLogic's factory builds
		// the proxy from the bean's own declared type.
		return proxy(connection, name, name.getKeyProperty("Name").equals("RuntimeService") ? RuntimeServiceMBean.class : EditServiceMBean.class);
	}

	private static Object proxy(MBeanServerConnection connection, ObjectName name, Class<?> type) {
		return Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] { type }, new MBeanServerInvocationHandler(connection, name));
	}

	public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
		String operation = method.getName();
		try {
			if (operation.startsWith("get") && args == null) {
				return fromWire(connection.getAttribute(name, operation.substring(3)), method.getReturnType());
			}
			if (operation.startsWith("set") && args.length == 1) {
				connection.setAttribute(name, new Attribute(operation.substring(3), toWire(args[0])));
				return null;
			}
			Object[] params = args == null ? new Object[0] : args;
			String[] signature = new String[params.length];
			for (int i = 0; i < params.length; i++) {
				params[i] = toWire(params[i]);
				signature[i] = method.getParameterTypes()[i].getName();
			}
			return fromWire(connection.invoke(name, operation, params, signature), method.getReturnType());
		} catch (MBeanException e) {
			// What the bean itself threw
			throw e.getTargetException();
		}
	}

	// A proxy goes as its ObjectName, an array of proxies as an ObjectName[]
	private static Object toWire(Object value) {
		if (value instanceof Object[] array && array.getClass().getComponentType().isInterface()) {
			ObjectName[] names = new ObjectName[array.length];
			for (int i = 0; i < array.length; i++) {
				names[i] = (ObjectName) toWire(array[i]);
			}
			return names;
		}
		return value != null && Proxy.isProxyClass(value.getClass()) ? ((MBeanServerInvocationHandler) Proxy.getInvocationHandler(value)).name : value;
	}

	// An ObjectName comes back as a proxy of the return type, an ObjectName[] as an array of proxies
	private Object fromWire(Object value, Class<?> type) {
		if (value instanceof ObjectName[] names) {
			Object array = Array.newInstance(type.getComponentType(), names.length);
			for (int i = 0; i < names.length; i++) {
				Array.set(array, i, proxy(connection, names[i], type.getComponentType()));
			}
			return array;
		}
		return value instanceof ObjectName objectName ? proxy(connection, objectName, type) : value;
	}
}
