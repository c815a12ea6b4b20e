package stubs;

import java.io.IOException;

/**
 * Stand-in, not the real runtime: one listener of the plain runtime stand-in, registered as a
 * ListenerService bean. Its state (status 0 running, 1 stopped, 2 disabled, as in
 * jmx.deploy.ListenerServiceMBean) is public for tests.
 */
public class ListenerService implements ListenerServiceMBean {
	final Manager manager;
	public final String name;
	public final String processName;
	public final String type;
	public String configuration;
	public int status = 0;
	public long success = 0;
	public long failed = 0;
	public int throughput = 0;
	public long lastTime = System.currentTimeMillis();

	ListenerService(Manager manager, String name, String processName, String type, String configuration) {
		this.manager = manager;
		this.name = name;
		this.processName = processName;
		this.type = type;
		this.configuration = configuration;
	}

	public String getName() {
		return name;
	}

	public String getConfiguration() {
		synchronized (manager) {
			return configuration;
		}
	}

	public void setConfiguration(String config) throws IOException {
		synchronized (manager) {
			configuration = config;
			manager.changed(processName);
		}
	}

	/** The line that Manager.getListenersThroughput gives, in the format that JMXStatus parses. */
	String throughput() {
		return name + "|" + status + "|" + success + "|" + failed + "|" + throughput + "|" + lastTime + "|" + (status == 0) + "|" + type;
	}
}
