package stubs;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.rmi.registry.LocateRegistry;
import java.rmi.registry.Registry;
import java.rmi.server.RMIServerSocketFactory;
import java.rmi.server.UnicastRemoteObject;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import javax.management.MBeanServer;
import javax.management.MBeanServerFactory;
import javax.management.ObjectName;
import javax.management.remote.JMXAuthenticator;
import javax.management.remote.JMXConnectorServer;
import javax.management.remote.JMXConnectorServerFactory;
import javax.management.remote.JMXServiceURL;
import javax.management.remote.rmi.RMIConnectorServer;
import javax.security.auth.Subject;

/**
 * A plain stand-in for the runtime host program that vclu manages, not the real one. It serves,
 * on loopback only: an RMI registry on the given port, a JMX connector server at
 * service:jmx:rmi:///jndi/rmi://localhost:PORT/server that accepts one username/password, the
 * Manager bean (service.management:type=Manager), one ListenerService bean per listener, and a
 * file transfer port. Its state (see Manager) is seeded from a properties file,
 * stubs/seed.properties by default.
 * <p>
 * Started by a person: java -cp target/vclu.jar:target/test-classes stubs.Runtime --port 9999
 * --username admin --password admin [--seed FILE]
 */
public class Runtime {
	public static final String DEFAULT_SEED = "stubs/seed.properties";

	public final Manager manager;
	public final int port;
	private final Registry registry;
	private final JMXConnectorServer connectorServer;

	/** Server sockets bound to the loopback address only. */
	static class LoopbackSocketFactory implements RMIServerSocketFactory {
		public ServerSocket createServerSocket(int port) throws IOException {
			return new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
		}
	}

	private Runtime(int port, Manager manager, Registry registry, JMXConnectorServer connectorServer) {
		this.port = port;
		this.manager = manager;
		this.registry = registry;
		this.connectorServer = connectorServer;
	}

	public static Runtime start(int port, final String username, final String password, String seedFile) throws Exception {
		// every RMI stub must point the client at localhost, never at another address of the machine
		System.setProperty("java.rmi.server.hostname", "localhost");
		Properties seed = new Properties();
		InputStream in = new FileInputStream(seedFile == null ? DEFAULT_SEED : seedFile);
		seed.load(in);
		in.close();

		MBeanServer server = MBeanServerFactory.newMBeanServer();
		Manager manager = new Manager(server, seed);
		server.registerMBean(manager, new ObjectName("service.management:type=Manager"));

		RMIServerSocketFactory sockets = new LoopbackSocketFactory();
		Registry registry = LocateRegistry.createRegistry(port, null, sockets);
		Map<String, Object> environment = new HashMap<String, Object>();
		environment.put(RMIConnectorServer.RMI_SERVER_SOCKET_FACTORY_ATTRIBUTE, sockets);
		environment.put(JMXConnectorServer.AUTHENTICATOR, new JMXAuthenticator() {
			public Subject authenticate(Object credentials) {
				if (credentials instanceof String[] && Arrays.equals((String[]) credentials, new String[] { username, password }))
					return new Subject();
				throw new SecurityException("Invalid username or password");
			}
		});
		JMXConnectorServer connectorServer = JMXConnectorServerFactory.newJMXConnectorServer(
				new JMXServiceURL("service:jmx:rmi:///jndi/rmi://localhost:" + port + "/server"), environment, server);
		try {
			connectorServer.start();
		} catch (IOException e) {
			UnicastRemoteObject.unexportObject(registry, true);
			manager.transferSocket.close();
			manager.transfers.shutdownNow();
			throw e;
		}
		return new Runtime(port, manager, registry, connectorServer);
	}

	public void stop() {
		try {
			connectorServer.stop();
			UnicastRemoteObject.unexportObject(registry, true);
			manager.transferSocket.close();
		} catch (IOException e) {
			System.err.println("Error stopping the runtime stand-in: " + e);
		}
		manager.transfers.shutdownNow();
	}

	public static void main(String[] args) throws Exception {
		List<String> list = Arrays.asList(args);
		if (!list.contains("--port") || !list.contains("--username") || !list.contains("--password")) {
			System.out.println("usage: stubs.Runtime --port N --username U --password P [--seed FILE] [--xmpp RUNTIMENAME]");
			System.exit(-1);
		}
		String seed = list.contains("--seed") ? list.get(list.indexOf("--seed") + 1) : null;
		Runtime runtime = start(Integer.parseInt(list.get(list.indexOf("--port") + 1)), list.get(list.indexOf("--username") + 1),
				list.get(list.indexOf("--password") + 1), seed);
		System.out.println("Runtime stand-in: service:jmx:rmi:///jndi/rmi://localhost:" + runtime.port + "/server, transfer port "
				+ runtime.manager.getJXMTransferPort());
		if (list.contains("--xmpp")) {
			String name = list.get(list.indexOf("--xmpp") + 1);
			ChatRuntime.start(runtime.manager, name, list.get(list.indexOf("--password") + 1));
			System.out.println("Runtime stand-in: answering XMPP chats as " + name + "@" + ChatRuntime.DOMAIN + " on localhost:5222");
		}
	}
}
