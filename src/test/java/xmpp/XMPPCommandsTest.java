/*
 * Checks the registration, XMPP deploy and status commands end to end. Setup runs once for the
 * class, in a fixed order: the prosody script must succeed before the runtime's chat account can
 * connect. Each test calls Vclu.run, checks its exit code and output, and then reads
 * runtime.manager directly to confirm what the runtime received. Teardown disconnects the chat
 * before it stops the runtime.
 */
package xmpp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileWriter;
import java.nio.file.Files;

import main.Vclu;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import stubs.ChatRuntime;
import stubs.Runtime;
import xmpp.base.XMPPContainer;

/**
 * --register, --deploy --xmpp and --status against prosody (started by stubs/prosody.sh) and the
 * runtime stand-in answering by chat. Names are unique per run: prosody keeps its accounts.
 */
public class XMPPCommandsTest
{
	/**
	 * The current time in milliseconds written in base 36; for example, 1000 ms would give "rs".
	 * Every account and process name below ends with it.
	 */
	static final String ID = Long.toString(System.currentTimeMillis(), 36);
	static final String RUNTIME = "rt" + ID;
	static Runtime runtime;
	static ChatRuntime chat;

	@BeforeClass
	public static void start() throws Exception
	{
		// The class fails here, before any test runs, if the script exits with anything but 0.
		assertEquals(0, new ProcessBuilder("bash", "stubs/prosody.sh").inheritIO().start().waitFor());
		runtime = Vclu.startRuntime();
		// The runtime logs in under RUNTIME with "secret"; the tests pass RUNTIME as --runtime so
		// that deploy and status requests reach this chat.
		chat = ChatRuntime.start(runtime.manager, RUNTIME, "secret");
	}

	@AfterClass
	public static void stop()
	{
		chat.stop();
		runtime.stop();
	}

	@Test
	public void registerCreatesAccountAndFile() throws Exception
	{
		File meta = Files.createTempDirectory("meta").toFile();
		Vclu r = Vclu.run("--register", "--username", "reg" + ID, "--password", "secret", "--address", "localhost", "--metadata", meta.getPath());
		assertEquals(r.output, 0, r.exitCode);
		// The credentials file holds a tab-separated line: "user", the name, the password.
		assertTrue(new String(Files.readAllBytes(new File(meta, "xmpp.cred").toPath())).contains("user\treg" + ID + "\tsecret"));
		new XMPPContainer("reg" + ID, "secret", "localhost").close();

		// Registering the same name a second time must fail with -1.
		r = Vclu.run("--register", "--username", "reg" + ID, "--password", "secret", "--address", "localhost", "--metadata", meta.getPath());
		assertEquals(-1, r.exitCode);
		assertTrue(r.output, r.output.contains("Error registering runtime on management server"));
		// The metadata folder does not exist, so the command fails with -1.
		r = Vclu.run("--register", "--username", "none" + ID, "--password", "secret", "--address", "localhost", "--metadata", meta.getPath() + "/missing");
		assertTrue(r.output, r.exitCode == -1 && r.output.contains("Invalid metadata location"));
	}

	@Test
	public void deployedPackageShowsInStatus() throws Exception
	{
		String user = "u" + ID;
		new XMPPContainer(user, "secret", "localhost", true).close();
		File pkg = new File(Files.createTempDirectory("pkg").toFile(), "xp" + ID + ".pkg");
		FileWriter writer = new FileWriter(pkg);
		// One FILE listener and one JDBC connector. Manager takes the process name from the file
		// name up to the first dot, which gives "xp" + ID.
		writer.write("listener.in" + ID + "=FILE\nconnector.out" + ID + "=JDBC\n");
		writer.close();

		Vclu r = Vclu.run("--deploy", "--xmpp", "--username", user, "--password", "secret", "--address", "localhost", "--runtime", RUNTIME, "--filename", pkg.getPath(), "--flush");
		assertEquals(r.output, 0, r.exitCode);
		// A first deploy leaves flushes at 0 in Manager, so a value of 1 means exactly one
		// flushProcess call reached it after the deploy.
		assertEquals(1, runtime.manager.processes.get("xp" + ID).flushes);

		r = Vclu.run("--status", "--username", user, "--password", "secret", "--address", "localhost", "--runtime", RUNTIME);
		assertEquals(r.output, 0, r.exitCode);
		assertTrue(r.output, r.output.contains("xp" + ID) && r.output.contains("in" + ID) && r.output.contains("orders"));
		// The same process must also show up when status is read over JMX from the running
		// runtime.
		r = Vclu.runAgainst(runtime, pkg.getParentFile(), "--statusjmx");
		assertTrue(r.output, r.exitCode == 0 && r.output.contains("xp" + ID));

		// A wrong password has to be reported as an invalid user.
		r = Vclu.run("--deploy", "--xmpp", "--username", user, "--password", "wrong", "--address", "localhost", "--runtime", RUNTIME, "--filename", pkg.getPath());
		assertEquals(-1, r.exitCode);
		assertTrue(r.output, r.output.contains("Error deploying to runtime via XMPP - invalid user"));
	}
}
