/*
 * Deploys package files with "--deploy --jmx" against a stubs.Runtime that is started before each
 * test and stopped after it, so every test begins from the seed state. Deploying a package makes
 * its process appear in the JMX status report, together with the given maximum instances.
 * Redeploying a changed package is refused without --overwrite, which keeps version 1, and
 * accepted with it, which raises the version to 2. A delta properties file changes only the named
 * profile in a connection profile XML sent to the server.
 */
package jmx.deploy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.xpath.XPathFactory;

import main.Vclu;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.w3c.dom.Document;

public class JMXDeployerTest
{
	@Rule
	public TemporaryFolder temp = new TemporaryFolder();

	/**
	 * One server per test here, unlike the class-wide server in JMXCommandsTest.
	 */
	stubs.Runtime runtime;

	@Before
	public void start() throws Exception
	{
		runtime = Vclu.startRuntime();
	}

	@After
	public void stop()
	{
		runtime.stop();
	}

	Vclu deploy(File folder, String... more) throws Exception
	{
		// The working folder lets relative names such as "shipping.pkg" resolve inside the
		// temporary folder.
		return Vclu.runAgainst(runtime, folder, "--deploy --jmx", more);
	}

	File write(String name, String text) throws Exception
	{
		File file = new File(temp.getRoot(), name);
		Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
		return file;
	}

	@Test
	public void deployedPackageShowsInStatusWithItsMaxInstances() throws Exception
	{
		// The process is reported under the file name without .pkg, so this file deploys
		// "shipping".
		File pkg = write("shipping.pkg", "listener.shipIn=JMS\nconnector.shipOut=FILE\n");
		Vclu r = deploy(temp.getRoot(), "--filename", pkg.getPath(), "--maxinstances", "4");
		assertEquals(r.output, 0, r.exitCode);
		assertTrue(r.output, r.output.contains("Successfully deployed process: shipping"));
		r = Vclu.runAgainst(runtime, temp.getRoot(), "--statusjmx");
		// Expects a shipping row that shows 1 and ends with the maximum instances of 4, followed
		// by shipIn in state Running with type JMS.
		assertTrue(r.output, r.output.matches("(?s).*\nshipping +1 [^\n]* 4 *\n.*shipIn +Running +JMS.*"));
	}

	@Test
	public void redeployOfChangedProcessNeedsOverwriteAndMissingFileFails() throws Exception
	{
		File pkg = write("shipping.pkg", "connector.shipOut=FILE\nconnector.shipOut.directory=/a\n");
		assertEquals(0, deploy(temp.getRoot(), "--filename", pkg.getPath()).exitCode);
		Vclu r = Vclu.runAgainst(runtime, temp.getRoot(), "--connectorconfig",
				"--process", "shipping", "--connectorname", "shipOut", "--property", "directory", "--newvalue", "/b");
		assertEquals(r.output, 0, r.exitCode);
		// Overwrites the same file that pkg points to, so the package now differs from both the
		// deployed /a and the server's edited /b.
		write("shipping.pkg", "connector.shipOut=FILE\nconnector.shipOut.directory=/c\n");

		r = deploy(temp.getRoot(), "--filename", pkg.getPath());
		assertEquals(r.output, -1, r.exitCode);
		assertTrue(r.output, r.output.contains("--overwrite"));
		// The refused redeploy left the process at its first version.
		assertEquals(1, runtime.manager.processes.get("shipping").version);

		r = deploy(temp.getRoot(), "--filename", pkg.getPath(), "--overwrite");
		assertEquals(r.output, 0, r.exitCode);
		assertEquals(2, runtime.manager.processes.get("shipping").version);
		// With --overwrite, the file's /c replaces the /b that was set on the server.
		assertEquals("/c", runtime.manager.processes.get("shipping").connectors.get("shipOut").getProperty("directory"));

		// The relative name resolves in the temporary folder, where no such file exists.
		r = deploy(temp.getRoot(), "--filename", "nosuch.pkg");
		assertEquals(r.output, -1, r.exitCode);
		assertTrue(r.output, r.output.contains("[nosuch.pkg] does not exist"));
	}

	@Test
	public void deltaPropertiesChangeOnlyTheNamedProfile() throws Exception
	{
		write("shipping.pkg", "connector.shipOut=FILE\n");
		write("profiles.xml", "<profiles><profile name=\"dev\"><baseproperties><property name=\"url\" value=\"jdbc:dev\"/>"
				+ "<property name=\"user\" value=\"u\"/></baseproperties></profile><profile name=\"prod\"><baseproperties>"
				+ "<property name=\"url\" value=\"jdbc:prod\"/></baseproperties></profile></profiles>");
		// A delta key is profile.property, so "dev.url" targets only the url of the dev profile.
		write("delta.properties", "dev.url=jdbc:new\n");
		Vclu r = deploy(temp.getRoot(), "--filename", "shipping.pkg", "--conprofilename", "profiles.xml", "--conprofilepropname", "delta.properties");
		assertEquals(r.output, 0, r.exitCode);

		// The merged profiles arrive under the name ConnectionProfiles.xml, whatever the local
		// file was called.
		byte[] sent = runtime.manager.received.get("ConnectionProfiles.xml");
		Document xml = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new ByteArrayInputStream(sent));
		String path = "/profiles/profile[@name='%s']/baseproperties/property[@name='%s']/@value";
		assertEquals("jdbc:new", XPathFactory.newInstance().newXPath().evaluate(String.format(path, "dev", "url"), xml));
		// The untouched property of dev and the url of prod keep their values, so only the named
		// entry changed.
		assertEquals("u", XPathFactory.newInstance().newXPath().evaluate(String.format(path, "dev", "user"), xml));
		assertEquals("jdbc:prod", XPathFactory.newInstance().newXPath().evaluate(String.format(path, "prod", "url"), xml));
	}
}
