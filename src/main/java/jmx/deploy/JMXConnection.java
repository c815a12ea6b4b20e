package jmx.deploy;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import javax.management.MBeanServerConnection;
import javax.management.MBeanServerInvocationHandler;
import javax.management.ObjectName;
import javax.management.remote.JMXConnector;
import javax.management.remote.JMXConnectorFactory;
import javax.management.remote.JMXServiceURL;

/**
 * JMXConnection gets the mbean server connection and defines the Manager mbean
 * <p>
 * Used to communicate with for operations such as start/stop/update of
 * process/connectors.
 **/

public class JMXConnection {
	/**
	 * The server connection and proxy are cached in static fields for the life of the JVM. Later
	 * calls ignore their address, port and credentials and reuse the first connection.
	 */
	static MBeanServerConnection mbsc;
	static ManagerMBean manager;

	public static ManagerMBean getConnection(String address, int port,
			String username, String password) throws IOException {
		// Also returns the cached value when it is still null, which happens if the first call
		// found no Manager bean.
		if (manager != null)
			return manager; // open once

		MBeanServerConnection connection = getMBeanServerConnection(address,
				port, username, password);
		// Query standard JMX Names to retrieve all beans
		Set<ObjectName> names = connection.queryNames(null, null);
		// The match is a substring of the canonical name, and the first bean that matches wins.
		// Returns null if none matches.
		for (ObjectName objectName : names) {
			// If the current bean is the one we are looking for get it
			if ((objectName.getCanonicalName().indexOf(
					"service.management:type=Manager")) != -1) {
				manager = (ManagerMBean) MBeanServerInvocationHandler
						.newProxyInstance(connection, objectName,
								ManagerMBean.class, false);
				break;
			}
		}
		return manager;
	}
	
	public static ListenerServiceMBean getListenerConnection(String address, int port,
			String username, String password, String listenerName) throws IOException {
		ListenerServiceMBean listener = null;

		MBeanServerConnection connection = getMBeanServerConnection(address,
				port, username, password);
		// Query standard JMX Names to retrieve all beans
		Set<ObjectName> names = connection.queryNames(null, null);
		// A new proxy is made for each ListenerService bean, and getName is called remotely on
		// each one to compare names, ignoring case.
		for (ObjectName objectName : names) {
			// If the current bean is the one we are looking for get it
			if ((objectName.getCanonicalName().indexOf(
					"com.bf.service.io.listeners:type=ListenerService")) != -1) {
				listener = (ListenerServiceMBean) MBeanServerInvocationHandler
						.newProxyInstance(connection, objectName,
								ListenerServiceMBean.class, false);
				if (listener.getName().equalsIgnoreCase(listenerName))
					return listener;
			}
		}
		// No ListenerService bean has the name.
		return null;	
	}

	// Get connection to server
	private static MBeanServerConnection getMBeanServerConnection(
			String address, int port, String username, String password)
			throws IOException {
		if (mbsc != null)
			return mbsc;
		// Create the url
		String urlString = "service:jmx:rmi:///jndi/rmi://" + address + ":"
				+ port + "/server";
		JMXServiceURL url = new JMXServiceURL(urlString);
		// Add credentials
		Map<String, String[]> environment = new HashMap<String, String[]>();
		// Passed under JMXConnector.CREDENTIALS as a String array with the username first and the
		// password second.
		String[] creds = { username, password };
		environment.put(JMXConnector.CREDENTIALS, creds);
		// connect to the server
		JMXConnector connector = JMXConnectorFactory.connect(url, environment);
		mbsc = connector.getMBeanServerConnection();
		return mbsc;
	}
}
