/*
 * Covers commands that need no running server: help, version, configure and manager, plus the
 * older Parameters parser called directly. The configure command merges a properties file into a
 * listener file found under the metadata folder by process and listener name. The manager command
 * adds a role line to admin.cred. Each command runs in a child JVM through Vclu, and failures show
 * up as exit code -1.
 */
package main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Properties;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class MainTest
{
	@Rule
	public TemporaryFolder temp = new TemporaryFolder();

	@Test
	public void helpListsTheCommands() throws Exception
	{
		Vclu r = Vclu.run("--help");
		assertTrue(r.output, r.output.contains("--deploy") && r.output.contains("--statusjmx") && r.output.contains("--keytool"));
	}

	@Test
	public void versionPrintsTheBuildVersion() throws Exception
	{
		Properties version = new Properties();
		// The expected output is built from the same version.txt resource that Main loads from its
		// class path.
		version.load(Main.class.getResourceAsStream("/version.txt"));
		Vclu r = Vclu.run("--version");
		assertEquals(0, r.exitCode);
		assertEquals("VCLU version \"" + version.getProperty("VERSION") + "\"", r.output.trim());
	}

	@Test
	public void configureMergesKeysIntoTheListenerFile() throws Exception
	{
		File metadata = temp.newFolder("meta");
		File process = new File(metadata, "orders");
		process.mkdir();
		// The listener file name is the process name, an underscore, the listener name and
		// "listener": process orders with name inbox gives "orders_inboxlistener".
		File listener = new File(process, "orders_inboxlistener");
		Files.write(listener.toPath(), "port=1\nhost=a\n".getBytes(StandardCharsets.ISO_8859_1));
		File replacement = temp.newFile("new.properties");
		Files.write(replacement.toPath(), "port=2\n".getBytes(StandardCharsets.ISO_8859_1));

		Vclu r = Vclu.run("--configure", "--name", "inbox", "--process", "orders", "--metadata", metadata.getPath(), "--filename", replacement.getPath());
		assertEquals(r.output, 0, r.exitCode);
		Properties merged = new Properties();
		merged.load(new FileReader(listener));
		// port takes the new value while host is kept, so configure merges keys rather than
		// replacing the file.
		assertEquals("2", merged.getProperty("port"));
		assertEquals("a", merged.getProperty("host"));

		r = Vclu.run("--configure", "--name", "inbox", "--process", "nosuch", "--metadata", metadata.getPath(), "--filename", replacement.getPath());
		assertEquals(-1, r.exitCode);
		assertTrue(r.output, r.output.contains("Incorrect Process name"));

		// A missing required option is reported by its name with exit code -1.
		r = Vclu.run("--configure", "--process", "orders", "--metadata", metadata.getPath(), "--filename", replacement.getPath());
		assertEquals(-1, r.exitCode);
		assertTrue(r.output, r.output.contains("Missing required option --name"));
		r = Vclu.run("--configure", "--name", "inbox", "--process", "orders", "--metadata", metadata.getPath());
		assertEquals(-1, r.exitCode);
		assertTrue(r.output, r.output.contains("Missing required option --filename"));
	}

	@Test
	public void managerAddsOneRoleLine() throws Exception
	{
		File metadata = temp.newFolder("meta");
		File cred = new File(metadata, "admin.cred");
		Files.write(cred.toPath(), "user\tbob\tx\r".getBytes(StandardCharsets.UTF_8));
		// Running twice with the same manager name must not add a second role line.
		for (int i = 0; i < 2; i++)
		{
			Vclu r = Vclu.run("--manager", "--managername", "Alice", "--metadata", metadata.getPath());
			assertEquals(r.output, 0, r.exitCode);
		}
		// Without --managername the command fails.
		Vclu r = Vclu.run("--manager", "--metadata", metadata.getPath());
		assertEquals(r.output, -1, r.exitCode);
		String text = new String(Files.readAllBytes(cred.toPath()), StandardCharsets.UTF_8);
		assertTrue(text, text.startsWith("user\tbob\tx\r"));
		// The first index of the expected role line equals the last index of any role line, so the
		// file holds exactly one role line and it is the expected one.
		assertEquals(text, text.indexOf("role\tAlice\tadmin,"), text.lastIndexOf("role\t"));
	}

	@Test
	public void olderParserChecksTheConfigFields() throws Exception
	{
		// The older parser takes single-dash options and strips the surrounding quotes from a
		// name, e.g. "\"my listener\"" becomes my listener.
		Parameters p = new Parameters(new String[] {"-type", "config", "-name", "\"my listener\"", "-process", "orders", "-metadata", "m", "-filename", "f"});
		assertEquals(Parameters.TYPES.config, p.getType());
		assertEquals("my listener", p.getName());
		try
		{
			// The config type without -filename is rejected by the constructor with an
			// IOException.
			new Parameters(new String[] {"-type", "config", "-name", "n", "-process", "orders", "-metadata", "m"});
			fail();
		}
		catch (IOException e)
		{
			assertEquals("Invalid arguments for config type", e.getMessage());
		}
	}
}
