/*
 * Runs each JMX management command of the tool in a child JVM through Vclu, against one
 * stubs.Runtime server started once for the whole class. Each test checks the exit code, the
 * printed message and, directly, the state of the server's Manager. Because runtime and manager
 * are static, a change made by one test (an undeployed or ended process, an edited lookup, a new
 * maximum instance count) is seen by the tests that run after it. A test that depends on a prior
 * state sets that state itself, and the test that removes a permission puts it back in a finally
 * block. Expected failures show up as exit code -1, which Vclu maps from the child's exit status
 * 255.
 */
package jmx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Properties;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import main.Vclu;
import stubs.Manager;
import stubs.Runtime;

/**
 * The JMX management commands run through main.Main against the runtime stand-in (stubs.Runtime
 * with stubs/seed.properties): processes orders and billing, listener ordersIn, connector fileOut.
 */
public class JMXCommandsTest
{
	static Runtime runtime;
	static Manager manager;
	/**
	 * Kept as a string for refusedAndUnknown, which builds its own login arguments instead of
	 * using runAgainst.
	 */
	static String port;

	/**
	 * Gives each test a fresh folder, removed after the test, for input files and exported output.
	 */
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@BeforeClass
	public static void startRuntime() throws Exception
	{
		runtime = Vclu.startRuntime();
		port = String.valueOf(runtime.port);
		manager = runtime.manager;
	}

	@AfterClass
	public static void stopRuntime()
	{
		runtime.stop();
	}

	/** Runs vclu with the command, the runtime's address and credentials, then the rest. */
	static Vclu vclu(File folder, String command, String... rest) throws Exception
	{
		// runAgainst splits the command on spaces, so "--undeploy --jmx" becomes two arguments,
		// and then inserts the admin login and the server's address and port before the rest.
		return Vclu.runAgainst(runtime, folder, command, rest);
	}

	static Vclu vclu(String command, String... rest) throws Exception
	{
		// Runs in the test JVM's current directory, which is enough for commands that write no
		// relative files.
		return vclu(new File("."), command, rest);
	}

	File file(String name, String text) throws Exception
	{
		// Writes UTF-8 text under the test's temporary folder and returns the file so that its
		// path can be passed as an argument.
		File file = new File(folder.getRoot(), name);
		Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
		return file;
	}

	@Test
	public void undeploy() throws Exception
	{
		Vclu r = vclu("--undeploy --jmx", "--processname", "billing");
		assertEquals(r.output, 0, r.exitCode);
		assertTrue(r.output.contains("Successfully un-deployed process: billing"));
		// Removes billing from the shared manager for all later tests in the class.
		assertFalse(manager.processes.containsKey("billing"));
	}

	@Test
	public void importLookupData() throws Exception
	{
		// Each CSV row holds a config code, key and value; the assertions below show that the
		// lookup is keyed by the first two columns, so "CURRENCY,USD" maps to "Dollar".
		String path = file("lookup.csv", "CURRENCY,EUR,Euro\nCURRENCY,USD,Dollar\n").getPath();
		Vclu r = vclu("--import --jmx", "--config-key-values", path);
		assertEquals(r.output, 0, r.exitCode);
		assertTrue(r.output.contains("Lookupdata imported successfully!!!"));
		assertEquals("Dollar", manager.lookup.get("CURRENCY,USD"));
		// Confirms that the import changed the lookup data and that the file was not kept under
		// its own name among the received files.
		assertFalse(manager.received.containsKey("lookup.csv"));
	}

	@Test
	public void exportFromDb() throws Exception
	{
		// Runs in the temporary folder so that the relative file path resolves there.
		Vclu r = vclu(folder.getRoot(), "--exportfromdb --jmx", "--dbname", "LOOKUPDB", "--filepath", "out.txt");
		assertEquals(r.output, 0, r.exitCode);
		File[] written = folder.getRoot().listFiles();
		// Only the number of files is checked, because the written name is not the one given: as
		// the second run shows, a name such as data.txt gets an underscore and digits added before
		// the extension.
		assertEquals(1, written.length);
		assertTrue(new String(Files.readAllBytes(written[0].toPath()), StandardCharsets.UTF_8).contains("COUNTRY,DE,"));
		// The subfolder must exist before the second export, which writes into it through a
		// relative path.
		new File(folder.getRoot(), "outtxt").mkdir();
		r = vclu(folder.getRoot(), "--exportfromdb --jmx", "--dbname", "LOOKUPDB", "--filepath", "outtxt/data.txt");
		assertEquals(r.output, 0, r.exitCode);
		assertTrue(new File(folder.getRoot(), "outtxt").listFiles()[0].getName().matches("data_\\d+\\.txt"));
	}

	@Test
	public void connectorConfig() throws Exception
	{
		// Adds a non-ASCII property before the update, so that the last assertion can show the
		// rewrite keeps other entries and their characters intact.
		manager.processes.get("orders").connectors.get("fileOut").setProperty("label", "Z\u00fcrich");
		Vclu r = vclu("--connectorconfig", "--process", "orders", "--connectorname", "fileOut",
				"--property", "connector.base.connectretries", "--newvalue", "'7'");
		assertEquals(r.output, 0, r.exitCode);
		assertTrue(r.output.contains("Updated Connector Property [connector.base.connectretries] from [3] to ['7']"));
		// In the Java source "\\r\\n" is a literal backslash-r backslash-n; the stored value has
		// real CR LF line breaks and ends with one more, e.g. "a=1\r\nb=2\r\n".
		r = vclu("--connectorconfig", "--process", "orders", "--connectorname", "fileOut",
				"--property", "mapping.properties", "--newvalue", "a=1\\r\\nb=2");
		assertEquals(r.output, 0, r.exitCode);
		Properties config = manager.processes.get("orders").connectors.get("fileOut");
		assertEquals("7", config.getProperty("connector.base.connectretries"));
		assertEquals("a=1\r\nb=2\r\n", config.getProperty("mapping.properties"));
		assertEquals("Z\u00fcrich", config.getProperty("label"));
	}

	@Test
	public void listenerConfig() throws Exception
	{
		// Appends a non-ASCII line to the listener's configuration text, which must survive the
		// update of queue.
		manager.listeners.get("ordersIn").configuration += "\nlabel=Z\u00fcrich\n";
		Vclu r = vclu("--listenerconfig", "--listenername", "ordersIn", "--property", "queue", "--newvalue", "ORDERS.NEW");
		assertEquals(r.output, 0, r.exitCode);
		assertTrue(r.output.contains("Updated Listener Property [queue] from [ORDERS.IN] to [ORDERS.NEW]"));
		assertTrue(manager.listeners.get("ordersIn").configuration.contains("queue=ORDERS.NEW"));
		assertTrue(manager.listeners.get("ordersIn").configuration.contains("label=Z\u00fcrich"));
	}

	@Test
	public void statusJmx() throws Exception
	{
		Vclu r = vclu("--statusjmx");
		assertEquals(r.output, 0, r.exitCode);
		assertTrue(r.output.contains("Status report for Viaduct runtime"));
		// (?s) lets . match newlines; the regex expects an orders row showing 1 and a tab-indented
		// ordersIn row whose state may be Running or Stopped, since the control test may already
		// have changed it.
		assertTrue(r.output.matches("(?s).*\norders +1 .*\n\tordersIn +(Running|Stopped) +JMS.*"));
	}

	@Test
	public void control() throws Exception
	{
		Vclu r = vclu("--control", "--listenername", "ordersIn", "--state", "1");
		assertEquals(r.output, 0, r.exitCode);
		assertTrue(r.output.contains("Successfully set the state of the listener ordersIn"));
		assertEquals(1, manager.listeners.get("ordersIn").status);
	}

	@Test
	public void flush() throws Exception
	{
		// Reads the count first, so the assertion holds however many flushes earlier tests made.
		int flushes = manager.processes.get("orders").flushes;
		Vclu r = vclu("--flush", "--processname", "orders");
		assertEquals(r.output, 0, r.exitCode);
		assertTrue(r.output.contains("Successfully flushed process orders."));
		assertEquals(flushes + 1, manager.processes.get("orders").flushes);
	}

	@Test
	public void end() throws Exception
	{
		Vclu r = vclu("--end", "--processname", "orders");
		assertEquals(r.output, 0, r.exitCode);
		assertTrue(r.output.contains("Successfully ended the process orders."));
		// This leaves orders inactive for later tests, which is why batchWithFailingLine sets
		// active back to true before it runs.
		assertFalse(manager.processes.get("orders").active);
	}

	@Test
	public void instances() throws Exception
	{
		Vclu r = vclu("--instances", "--processname", "orders", "--value", "7");
		assertEquals(r.output, 0, r.exitCode);
		assertTrue(r.output.contains("Successfully valued instances for process orders."));
		assertEquals(7, manager.processes.get("orders").maxInstances);
	}

	@Test
	public void editCredentials() throws Exception
	{
		// The quoted fourth field contains a comma; the stored line below has tab-separated
		// fields, keeps that comma, drops the quotes and ends in \r.
		String path = file("credentials.txt", "bob,secret,user,\"orders,billing\",bob\n").getPath();
		Vclu r = vclu("--editcredentials", "--filename", path);
		assertEquals(r.output, 0, r.exitCode);
		assertTrue(r.output.contains("Edit Credentials Updated..."));
		assertTrue(manager.clients.contains("bob\tsecret\tuser\torders,billing\tbob\r"));
		// A seeded client line is still present, so editing credentials adds to the client list
		// rather than replacing it.
		assertTrue(manager.clients.contains("viewer\tviewer\tuser\torders\tviewer\r"));
	}

	@Test
	public void sequenceUpdate() throws Exception
	{
		Vclu r = vclu("--sequenceupdate", "--messagedirection", "IN", "--sequencekey", "orders", "--sequencenumber", "42");
		assertEquals(r.output, 0, r.exitCode);
		assertTrue(r.output.contains("Command executed successfully"));
		// Sequences are stored under "direction:key", e.g. "IN:orders".
		assertEquals(Long.valueOf(42), manager.sequences.get("IN:orders"));
	}

	@Test
	public void alertConfig() throws Exception
	{
		String path = file("alert.properties", "alert.runtime.email=true\nalert.runtime.email.host=mail.local\n"
				+ "alert.runtime.email.port=25\nalert.runtime.email.sender=rt@local\nalert.runtime.email.recipients=ops@local\n").getPath();
		Vclu r = vclu("--alertconfig", "--filename", path);
		assertEquals(r.output, 0, r.exitCode);
		assertTrue(r.output.contains("Alert configuration updated Successfully..."));
		assertTrue(manager.alertConfiguration.contains("host\tmail.local\r"));
		// The file enables only email, and the stored config line holds six flags with exactly one
		// true.
		assertTrue(manager.alertConfiguration.contains("config\tfalse,false,true,false,false,false\r"));
	}

	@Test
	public void singleInstance() throws Exception
	{
		// Each batch line is a full command line with its own login, an address other than
		// localhost and port 1; the changes still reach this server, so the connection comes from
		// the outer command's login.
		String line = "java -jar vclu.jar %s --username admin --password admin --address runtime.example --port 1 %s\n";
		String path = file("batch.txt", String.format(line, "--sequenceupdate", "--messagedirection OUT --sequencekey batch --sequencenumber 7")
				+ String.format(line, "--removecachekey", "--key billing.rate")).getPath();
		Vclu r = vclu("--jmxsingleinstance", "--filename", path);
		assertEquals(r.output, 0, r.exitCode);
		assertEquals(Long.valueOf(7), manager.sequences.get("OUT:batch"));
		assertFalse(manager.cache.containsKey("billing.rate"));
	}

	@Test
	public void removeCacheKey() throws Exception
	{
		Vclu r = vclu("--removecachekey", "--key", "orders.customer.42");
		assertEquals(r.output, 0, r.exitCode);
		assertTrue(r.output.contains("Removing cache key is successful."));
		assertFalse(manager.cache.containsKey("orders.customer.42"));
	}

	@Test
	public void removeLookupCacheKey() throws Exception
	{
		Vclu r = vclu("--removelookupcachekey", "--configcode", "COUNTRY", "--key", "FR");
		assertEquals(r.output, 0, r.exitCode);
		assertTrue(r.output.contains("Removing the lookup key is successful."));
		assertFalse(manager.lookup.containsKey("COUNTRY,FR"));
	}

	@Test
	public void updateLookupCacheKey() throws Exception
	{
		Vclu r = vclu("--updatelookupcachekey", "--configcode", "COUNTRY", "--key", "DE", "--newvalue", "Deutschland");
		assertEquals(r.output, 0, r.exitCode);
		assertTrue(r.output.contains("Lookup value update is successful."));
		assertEquals("Deutschland", manager.lookup.get("COUNTRY,DE"));
	}

	@Test
	public void refusedAndUnknown() throws Exception
	{
		// Uses run instead of runAgainst so that the password can be wrong; the port string gets
		// the call to the right server.
		Vclu r = Vclu.run("--statusjmx", "--username", "admin", "--password", "wrong", "--address", "localhost", "--port", port);
		assertEquals(-1, r.exitCode);
		assertTrue(r.output.contains("Invalid username or password"));
		r = vclu("--end", "--processname", "nosuch");
		assertEquals(-1, r.exitCode);
		assertTrue(r.output.contains("Incorrect Process name or the Process does not exist in Runtime"));
		r = vclu("--undeploy --jmx", "--processname", "nosuch");
		assertEquals(-1, r.exitCode);
		assertTrue(r.output.contains("Incorrect Process name or the Process does not exist in Runtime"));
		r = vclu("--listenerconfig", "--listenername", "nosuch", "--property", "a", "--newvalue", "b");
		assertEquals(-1, r.exitCode);
		assertTrue(r.output.contains("ERROR - Listener [nosuch] does not exist"));
		r = vclu("--control", "--listenername", "nosuch", "--state", "1");
		assertEquals(-1, r.exitCode);
		// An unknown listener under --control yields only a generic message, unlike
		// --listenerconfig.
		assertTrue(r.output.contains("something happend wrong or given information is not correct"));
	}

	@Test
	public void cacheAndLookupMisses() throws Exception
	{
		Vclu r = vclu("--removecachekey", "--key", "nosuch");
		assertEquals(-1, r.exitCode);
		assertTrue(r.output.contains("Removing cache key is Failed."));
		r = vclu("--removelookupcachekey", "--configcode", "COUNTRY", "--key", "XX");
		assertEquals(-1, r.exitCode);
		assertTrue(r.output.contains("No match found for deletion for the given config code and lookup key"));
		r = vclu("--updatelookupcachekey", "--configcode", "COUNTRY", "--key", "XX", "--newvalue", "y");
		assertEquals(-1, r.exitCode);
		assertTrue(r.output.contains("No match found for the given config code/lookup key."));
		// Taking lookupmanagement away from the shared admin makes both lookup removal and export
		// fail; the finally block restores it so that later tests are not denied.
		manager.allowedActions.get("admin").remove("lookupmanagement");
		try {
			r = vclu("--removelookupcachekey", "--configcode", "COUNTRY", "--key", "DE");
			assertEquals(-1, r.exitCode);
			assertTrue(r.output.contains("Access Denied."));
			// Shows that the denied call left the lookup entry in place.
			assertTrue(manager.lookup.containsKey("COUNTRY,DE"));
			r = vclu(folder.getRoot(), "--exportfromdb --jmx", "--dbname", "LOOKUPDB", "--filepath", "out.txt");
			assertEquals(-1, r.exitCode);
			assertTrue(r.output.contains("Access Denied : lookupmanagement permission is not assigned"));
		} finally {
			manager.allowedActions.get("admin").add("lookupmanagement");
		}
	}

	@Test
	public void invalidValues() throws Exception
	{
		// Only the directions IN and OUT appear in passing tests; SIDE is rejected.
		Vclu r = vclu("--sequenceupdate", "--messagedirection", "SIDE", "--sequencekey", "orders", "--sequencenumber", "1");
		assertEquals(-1, r.exitCode);
		assertTrue(r.output.contains("Invalid Message direction"));
		// The out-of-range 150 is reported and replaced by 1 before the unknown process name fails
		// the command.
		r = vclu("--instances", "--processname", "nosuch", "--value", "150");
		assertEquals(-1, r.exitCode);
		assertTrue(r.output.contains("Setting the default instance as 1"));
		assertTrue(r.output.contains("Invalid process name."));
		// Zero is also replaced by 1, and with a valid process the command succeeds and stores 1.
		r = vclu("--instances", "--processname", "orders", "--value", "0");
		assertEquals(r.output, 0, r.exitCode);
		assertEquals(1, manager.processes.get("orders").maxInstances);
		// A property ending in .properties needs key=value text, so "novalue" is refused and
		// nothing is stored.
		r = vclu("--connectorconfig", "--process", "orders", "--connectorname", "fileOut", "--property", "bad.properties", "--newvalue", "novalue");
		assertEquals(-1, r.exitCode);
		assertTrue(r.output.contains("Invalid value. Value should be in the format"));
		assertFalse(manager.processes.get("orders").connectors.get("fileOut").containsKey("bad.properties"));
	}

	@Test
	public void batchWithFailingLine() throws Exception
	{
		// The second of the three lines names an unknown process and fails, and the options in the
		// third line come in a different order.
		String line = "java -jar vclu.jar --end --username admin --password admin %s --processname %s\n";
		String path = file("batch.txt", String.format(line, "--address runtime.example", "orders")
				+ String.format(line, "--address runtime.example --port 1", "nosuch")
				+ String.format(line, "--port 1 --address runtime.example", "orders")).getPath();
		// Makes orders active again, since the end test may already have ended it.
		manager.processes.get("orders").active = true;
		Vclu r = vclu("--jmxsingleinstance", "--filename", path);
		assertEquals(-1, r.exitCode);
		assertTrue(r.output.contains("One or more commands are not successful"));
		// The whole batch exits -1, yet orders is ended, so the effect of a successful line stands
		// even when another line fails.
		assertFalse(manager.processes.get("orders").active);
	}
}
