package stubs;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringWriter;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.TreeMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

import javax.management.MBeanServer;
import javax.management.ObjectName;

/**
 * Stand-in, not the real runtime: the Manager bean of the plain runtime stand-in (see Runtime).
 * All its state is in memory, in the public fields below, which tests read:
 * <ul>
 * <li>processes: name to Proc (version, deploy date, active, maxInstances, flushes, changed since
 * its deploy, deployed package bytes, connectors with their configuration properties)</li>
 * <li>listeners: name to ListenerService (process, type, configuration text, status 0 running, 1
 * stopped, 2 disabled)</li>
 * <li>received: files received on the transfer port (or by receive), by the name given to
 * transferFile; a connection profiles XML sent with a deploy stays here</li>
 * <li>cache (key to value), lookup and lookupTemp ("configcode,key" to value), lookupCached,
 * sequences ("IN:key" or "OUT:key" to number), clients (the tab and CR text of getClients),
 * allowedActions (user to actions), alertConfiguration</li>
 * </ul>
 * Package format (a deployed package, and each process of the seed file under the prefix
 * "process.NAME."): Java properties text with the lines
 * <pre>
 * listener.LISTENER=TYPE          a listener of the process (names without dots)
 * listener.LISTENER.KEY=VALUE     a property of that listener's configuration
 * connector.CONNECTOR=TYPE        a connector of the process
 * connector.CONNECTOR.KEY=VALUE   a property of that connector's configuration
 * maxinstances=N
 * </pre>
 * Lookup data file format (importIntoTempTable): one "configcode,key,value" line per row; blank
 * lines and lines starting with # are skipped; a line without a config code, a key and a value is
 * a bad line.
 * <p>
 * Other helpers call these plain Java methods in-process (the XMPP chat side, ChatRuntime):
 * receive(name, bytes) (stores a received package as transferFile does), deployProcess(name,
 * false, 0) (name as sent, e.g. p1.pkg, or the process name: all from the first dot is dropped),
 * flushProcess(name), getProcesses(), getProcessConnectorThroughput(process),
 * getListenersThroughput(process). Deploy also answers getDeploymentStatus, and queue status
 * getQueueStatus(listener).
 */
public class Manager implements ManagerMBean {

	/** One deployed process of the stand-in. */
	public static class Proc {
		public final String name;
		public int version;
		public String date = new Date().toString();
		public long deployTime = System.currentTimeMillis();
		public boolean enabled = true;
		public boolean active = true;
		public boolean invoked = false;
		public int maxInstances = 1;
		public int flushes = 0;
		public boolean changed = false;
		public byte[] packageBytes;
		public final Map<String, String> connectorTypes = new LinkedHashMap<String, String>();
		public final Map<String, Properties> connectors = new LinkedHashMap<String, Properties>();
		public long messages = 0;
		public int throughput = 0;

		Proc(String name, int version) {
			this.name = name;
			this.version = version;
		}
	}

	public final Map<String, Proc> processes = new LinkedHashMap<String, Proc>();
	public final Map<String, ListenerService> listeners = new LinkedHashMap<String, ListenerService>();
	public final Map<String, byte[]> received = Collections.synchronizedMap(new LinkedHashMap<String, byte[]>());
	public final Map<String, String> cache = new LinkedHashMap<String, String>();
	public final Map<String, String> lookup = new TreeMap<String, String>();
	public final Map<String, String> lookupTemp = new TreeMap<String, String>();
	public boolean lookupCached = false;
	public String lookupDb;
	public final Map<String, Long> sequences = new LinkedHashMap<String, Long>();
	public String clients = "";
	public final Map<String, Set<String>> allowedActions = new LinkedHashMap<String, Set<String>>();
	public String alertConfiguration;

	final MBeanServer server;
	final ServerSocket transferSocket;
	final ExecutorService transfers = Executors.newSingleThreadExecutor();
	Future<?> lastTransfer;

	Manager(MBeanServer server, Properties seed) throws Exception {
		this.server = server;
		transferSocket = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
		Map<String, Properties> seeded = new LinkedHashMap<String, Properties>();
		StringBuilder clientText = new StringBuilder();
		for (String key : new TreeMap<Object, Object>(seed).keySet().toArray(new String[0])) {
			String value = seed.getProperty(key);
			if (key.startsWith("process.")) {
				String rest = key.substring("process.".length());
				String name = rest.substring(0, rest.indexOf('.'));
				if (!seeded.containsKey(name))
					seeded.put(name, new Properties());
				seeded.get(name).setProperty(rest.substring(name.length() + 1), value);
			} else if (key.startsWith("client.")) {
				clientText.append(key.substring("client.".length())).append("\t").append(value).append("\r");
			} else if (key.startsWith("actions.")) {
				allowedActions.put(key.substring("actions.".length()), new HashSet<String>(Arrays.asList(value.split(","))));
			} else if (key.startsWith("cache.")) {
				cache.put(key.substring("cache.".length()), value);
			} else if (key.equals("lookup.db")) {
				lookupDb = value;
			} else if (key.startsWith("lookup.")) {
				lookup.put(key.substring("lookup.".length()), value);
			}
		}
		clients = clientText.toString();
		for (Map.Entry<String, Properties> entry : seeded.entrySet())
			install(entry.getKey(), entry.getValue(), null, 0);
	}

	/** Creates or replaces a process from package lines, with its listener beans. */
	synchronized Proc install(String name, Properties pkg, byte[] bytes, int maxInstances) throws Exception {
		Proc old = processes.get(name);
		if (old != null)
			remove(name);
		Proc proc = new Proc(name, old == null ? 1 : old.version + 1);
		proc.packageBytes = bytes;
		proc.maxInstances = Integer.parseInt(pkg.getProperty("maxinstances", "1"));
		if (maxInstances > 0)
			proc.maxInstances = maxInstances;
		Map<String, String> listenerTypes = new LinkedHashMap<String, String>();
		Map<String, Properties> listenerConfigs = new LinkedHashMap<String, Properties>();
		for (String key : new TreeMap<Object, Object>(pkg).keySet().toArray(new String[0])) {
			String[] parts = key.split("\\.", 3);
			if (parts.length < 2 || !(parts[0].equals("listener") || parts[0].equals("connector")))
				continue;
			boolean isListener = parts[0].equals("listener");
			Map<String, Properties> configs = isListener ? listenerConfigs : proc.connectors;
			if (!configs.containsKey(parts[1]))
				configs.put(parts[1], new Properties());
			if (parts.length == 3)
				configs.get(parts[1]).setProperty(parts[2], pkg.getProperty(key));
			else
				(isListener ? listenerTypes : proc.connectorTypes).put(parts[1], pkg.getProperty(key));
		}
		processes.put(name, proc);
		for (Map.Entry<String, String> entry : listenerTypes.entrySet()) {
			ListenerService listener = new ListenerService(this, entry.getKey(), name, entry.getValue(), text(listenerConfigs.get(entry.getKey())));
			listeners.put(listener.name, listener);
			server.registerMBean(listener, listenerName(listener.name));
		}
		return proc;
	}

	/** Drops a process and unregisters its listener beans. */
	synchronized void remove(String name) throws Exception {
		processes.remove(name);
		for (ListenerService listener : new ArrayList<ListenerService>(listeners.values())) {
			if (listener.processName.equals(name)) {
				listeners.remove(listener.name);
				server.unregisterMBean(listenerName(listener.name));
			}
		}
	}

	static ObjectName listenerName(String name) throws Exception {
		// the type key must come first in the canonical (sorted) name, which vclu searches
		return new ObjectName("com.bf.service.io.listeners:type=ListenerService,uid=" + ObjectName.quote(name));
	}

	static String text(Properties props) throws IOException {
		StringWriter writer = new StringWriter();
		props.store(writer, null);
		return writer.toString();
	}

	/** Marks a process as changed on the runtime since its deploy. */
	synchronized void changed(String processName) {
		Proc proc = processes.get(processName);
		if (proc != null)
			proc.changed = true;
	}

	static String processName(String name) {
		return name.indexOf('.') < 0 ? name : name.substring(0, name.indexOf('.'));
	}

	ListenerService listener(String name) {
		for (ListenerService listener : listeners.values())
			if (listener.name.equalsIgnoreCase(name))
				return listener;
		return null;
	}

	/** Waits until every transfer asked for so far has been received. */
	void awaitTransfers() {
		Future<?> last;
		synchronized (transfers) {
			last = lastTransfer;
		}
		try {
			if (last != null)
				last.get(20, TimeUnit.SECONDS);
		} catch (Exception e) {
			System.err.println("Transfer not received: " + e);
		}
	}

	/** Stores a received file under its name, as transferFile does. */
	public void receive(String name, byte[] data) {
		received.put(name, data);
	}

	public long transferFile(final String processName, int fileSize) throws IOException {
		synchronized (transfers) {
			lastTransfer = transfers.submit(new Runnable() {
				public void run() {
					try {
						transferSocket.setSoTimeout(20000);
						Socket socket = transferSocket.accept();
						InputStream in = socket.getInputStream();
						ByteArrayOutputStream out = new ByteArrayOutputStream();
						byte[] buffer = new byte[4096];
						for (int n; (n = in.read(buffer)) > 0;)
							out.write(buffer, 0, n);
						socket.close();
						receive(processName, out.toByteArray());
					} catch (IOException e) {
						System.err.println("Transfer of " + processName + " failed: " + e);
					}
				}
			});
		}
		return transferSocket.getLocalPort();
	}

	public int getJXMTransferPort() throws IOException {
		return transferSocket.getLocalPort();
	}

	public void deleteTempFile(String fileName) {
		awaitTransfers();
		received.remove(fileName);
	}

	public String getDeploymentStatus(String filename, String fileSize, byte[] file) {
		synchronized (this) {
			Proc proc = processes.get(processName(filename));
			if (proc == null)
				return jmx.deploy.ManagerMBean.DEPLOYMENT_UPDATE_STATUS_NotDeployed;
			if (Arrays.equals(file, proc.packageBytes))
				return jmx.deploy.ManagerMBean.DEPLOYMENT_UPDATE_STATUS_NoUpdates;
			return proc.changed ? jmx.deploy.ManagerMBean.DEPLOYMENT_UPDATE_STATUS_UpdatesAndOriginalChanged
					: jmx.deploy.ManagerMBean.DEPLOYMENT_UPDATE_STATUS_UpdatesAndOriginalNotChanged;
		}
	}

	public Object deployProcess(String processName, boolean flush, int maxInstances) {
		awaitTransfers();
		String name = processName(processName);
		// the file of that exact name, else the last received file of that process name
		byte[] bytes = received.get(processName);
		synchronized (received) {
			for (Map.Entry<String, byte[]> entry : received.entrySet())
				if (!received.containsKey(processName) && processName(entry.getKey()).equals(name))
					bytes = entry.getValue();
		}
		if (bytes == null)
			return new Exception("No package received for process " + name);
		synchronized (this) {
			try {
				Properties pkg = new Properties();
				pkg.load(new ByteArrayInputStream(bytes));
				Proc old = processes.get(name);
				Proc proc = install(name, pkg, bytes, maxInstances);
				if (flush && old != null)
					proc.flushes = old.flushes + 1;
				return Boolean.TRUE;
			} catch (Exception e) {
				return e;
			}
		}
	}

	public synchronized Object undeployProcess(String processName) {
		if (!processes.containsKey(processName))
			return new Exception("Process " + processName + " is not deployed");
		try {
			remove(processName);
			return Boolean.TRUE;
		} catch (Exception e) {
			return e;
		}
	}

	public synchronized boolean isProcessExsist(String processName) {
		return processes.containsKey(processName);
	}

	public synchronized void flushProcess(String processName) {
		Proc proc = processes.get(processName(processName));
		if (proc != null) {
			proc.flushes++;
			proc.active = true;
		}
	}

	public synchronized Object endProcess(String processName) {
		Proc proc = processes.get(processName);
		if (proc == null)
			return Boolean.FALSE;
		proc.active = false;
		return Boolean.TRUE;
	}

	public synchronized int updateProcessInstanceValue(int value, String processName) {
		Proc proc = processes.get(processName);
		if (proc == null)
			return -1;
		proc.maxInstances = value;
		proc.changed = true;
		return 0;
	}

	/** name|enabled|version|date|active|instances|invoked, as JMXStatus parses it. */
	public synchronized List<String> getProcesses() {
		List<String> result = new ArrayList<String>();
		for (Proc proc : processes.values())
			result.add(proc.name + "|" + proc.enabled + "|" + proc.version + "|" + proc.date + "|" + proc.active + "|" + proc.maxInstances + "|" + proc.invoked);
		return result;
	}

	/** name:type:processid:messages:lasttime:throughput:process, as JMXStatus parses it. */
	public synchronized List<String> getProcessConnectorThroughput(String processName) {
		List<String> result = new ArrayList<String>();
		Proc proc = processes.get(processName);
		if (proc != null)
			for (Map.Entry<String, String> entry : proc.connectorTypes.entrySet())
				result.add(entry.getKey() + ":" + entry.getValue() + ":" + proc.version + ":" + proc.messages + ":" + proc.deployTime + ":" + proc.throughput + ":" + proc.name);
		return result;
	}

	/** The listeners of a process, name|status|success|fail|throughput|lasttime|connected|type. */
	public synchronized List<String> getListenersThroughput(String listenerName) {
		List<String> result = new ArrayList<String>();
		for (ListenerService listener : listeners.values())
			if (listener.processName.equals(listenerName))
				result.add(listener.throughput());
		return result;
	}

	public synchronized String getConnectorConfig(String processName, String connName) throws IOException {
		Proc proc = processes.get(processName);
		if (proc == null || !proc.connectors.containsKey(connName))
			throw new IOException("No connector " + connName + " in process " + processName);
		return text(proc.connectors.get(connName));
	}

	public synchronized void setConnectorConfig(String processName, String connName, Properties props) throws IOException {
		Proc proc = processes.get(processName);
		if (proc == null || !proc.connectors.containsKey(connName))
			throw new IOException("No connector " + connName + " in process " + processName);
		proc.connectors.put(connName, props);
		proc.changed = true;
	}

	public synchronized boolean setListenerStatus(String listenerName, int status) {
		ListenerService listener = listener(listenerName);
		if (listener == null || status < 0 || status > 2)
			return false;
		listener.status = status;
		listener.lastTime = System.currentTimeMillis();
		return true;
	}

	/** 3 running, 2 paused (stopped), 1 disabled, 0 no such listener. */
	public synchronized int getQueueStatus(String listenerName) {
		ListenerService listener = listener(listenerName);
		return listener == null ? 0 : 3 - listener.status;
	}

	public int importIntoTempTable(String tableAndValue) {
		awaitTransfers();
		byte[] data = received.get(tableAndValue);
		if (data == null)
			return -1;
		synchronized (this) {
			int bad = 0;
			lookupTemp.clear();
			for (String line : new String(data, StandardCharsets.UTF_8).split("\r?\n")) {
				if (line.trim().isEmpty() || line.startsWith("#"))
					continue;
				String[] parts = line.split(",", 3);
				if (parts.length < 3 || parts[0].trim().isEmpty() || parts[1].trim().isEmpty())
					bad++;
				else
					lookupTemp.put(parts[0].trim() + "," + parts[1].trim(), parts[2]);
			}
			return bad;
		}
	}

	public synchronized boolean importTempToMaster() {
		if (lookupTemp.isEmpty())
			return false;
		lookup.putAll(lookupTemp);
		lookupTemp.clear();
		lookupCached = false;
		return true;
	}

	public synchronized boolean updateCacheWithImportedData() {
		lookupCached = !lookup.isEmpty();
		return lookupCached;
	}

	public synchronized int deleteLookupKeyValuePair(String tableAndKeyColumn, String keyValue) {
		return lookup.remove(tableAndKeyColumn + "," + keyValue) == null ? 0 : 1;
	}

	public synchronized int updateLookupKeyValuePair(String tableAndKeyColumn, String keyValue, String keyNewValue) {
		String key = tableAndKeyColumn + "," + keyValue;
		if (!lookup.containsKey(key))
			return 0;
		lookup.put(key, keyNewValue);
		return 1;
	}

	/** The lookup rows as "configcode,key,value" lines, or null for another database. */
	public synchronized String exportDerbyDbIntoTxt(String process, String tables) {
		if (!process.equalsIgnoreCase(lookupDb))
			return null;
		StringBuilder text = new StringBuilder();
		for (Map.Entry<String, String> entry : lookup.entrySet())
			text.append(entry.getKey()).append(",").append(entry.getValue()).append("\n");
		return text.toString();
	}

	public synchronized int sequenceInsertorUpdate(String sequenceName, String processName, Long value) {
		if (value == null || value < 0)
			return 0;
		sequences.put(sequenceName + ":" + processName, value);
		return 1;
	}

	public synchronized boolean removeKeyFromCache(String key) {
		return cache.remove(key) != null;
	}

	public synchronized String getClients() {
		return clients;
	}

	public synchronized void setClients(String clients) {
		this.clients = clients;
	}

	public synchronized void setAlertManager(String configuration) {
		alertConfiguration = configuration;
	}

	/** vclu passes the user first, then the action. */
	public synchronized boolean isActionAllowed(String processName, String userName) {
		Set<String> actions = allowedActions.get(processName);
		return actions != null && actions.contains(userName);
	}
}
