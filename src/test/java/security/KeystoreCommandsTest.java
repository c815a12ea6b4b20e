/*
 * Drives the --keytool and --keystorepassword commands in a child JVM and then opens the written
 * keystore with KeyStore.getInstance(File, char[]), which detects the format from the file. It
 * checks key pair generation, the import of a server certificate into a new keystore, keytool
 * errors, and a password change that the old password can no longer open.
 */
package security;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.nio.file.Files;
import java.security.KeyStore;
import java.security.cert.X509Certificate;

import main.Vclu;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class KeystoreCommandsTest
{
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/**
	 * Every generated keystore uses the password secret1; the path is returned so that tests can
	 * reopen or reuse the file.
	 */
	private String generate(String name, String alias) throws Exception
	{
		String keystore = new File(folder.getRoot(), name).getPath();
		Vclu r = Vclu.run("--keytool", "--genkeypair", "--keystore", keystore, "--password", "secret1", "--alias", alias);
		assertEquals(r.output, 0, r.exitCode);
		return keystore;
	}

	@Test
	public void generatesKeyPair() throws Exception
	{
		KeyStore ks = KeyStore.getInstance(new File(generate("k.p12", "me")), "secret1".toCharArray());
		assertTrue(ks.isKeyEntry("me"));
		// The generated certificate's subject is CN= followed by the alias.
		assertEquals("CN=me", ((X509Certificate) ks.getCertificate("me")).getSubjectX500Principal().getName());
	}

	@Test
	public void importsServerCertificate() throws Exception
	{
		KeyStore server = KeyStore.getInstance(new File(generate("server.p12", "server")), "secret1".toCharArray());
		File cert = folder.newFile("server.cer");
		// The certificate's DER encoding, written to a file, is the import input.
		Files.write(cert.toPath(), server.getCertificate("server").getEncoded());
		// This keystore does not exist yet; the import creates it with password secret2.
		File trust = new File(folder.getRoot(), "trust.p12");
		Vclu r = Vclu.run("--keytool", "--importservercert", "--keystore", trust.getPath(), "--password", "secret2",
				"--alias", "srv", "--filename", cert.getPath());
		assertEquals(r.output, 0, r.exitCode);
		KeyStore ks = KeyStore.getInstance(trust, "secret2".toCharArray());
		assertTrue(ks.isCertificateEntry("srv"));
		// Certificate.equals compares encoded forms, so this shows that the imported certificate
		// is identical to the exported one.
		assertEquals(server.getCertificate("server"), ks.getCertificate("srv"));
	}

	@Test
	public void keytoolErrors() throws Exception
	{
		String keystore = new File(folder.getRoot(), "e.p12").getPath();
		Vclu r = Vclu.run("--keytool", "--importservercert", "--keystore", keystore, "--password", "secret1",
				"--alias", "srv", "--filename", new File(folder.getRoot(), "missing.cer").getPath());
		assertEquals(-1, r.exitCode);
		assertTrue(r.output, r.output.contains("Error importing server certificate keytool error"));
		// --keytool with no action such as --genkeypair or --importservercert fails.
		r = Vclu.run("--keytool", "--keystore", keystore, "--password", "secret1", "--alias", "srv");
		assertEquals(-1, r.exitCode);
	}

	@Test
	public void changesPassword() throws Exception
	{
		String keystore = generate("p.p12", "me");
		Vclu r = Vclu.run("--keystorepassword", "--keystore", keystore, "--password", "wrong", "--newpassword", "x");
		assertEquals(-1, r.exitCode);
		assertTrue(r.output, r.output.contains("Error setting password for keystore"));
		r = Vclu.run("--keystorepassword", "--keystore", keystore, "--password", "secret1", "--newpassword", "secret3");
		assertEquals(r.output, 0, r.exitCode);
		KeyStore ks = KeyStore.getInstance(new File(keystore), "secret3".toCharArray());
		// The key entry also opens with secret3, so the key password was changed along with the
		// store password.
		assertTrue(ks.getKey("me", "secret3".toCharArray()) != null);
		try
		{
			// Opening with the old password must throw an IOException; reaching fail means that it
			// still works.
			KeyStore.getInstance(new File(keystore), "secret1".toCharArray());
			fail("old password still opens the keystore");
		}
		catch (java.io.IOException expected)
		{
		}
	}
}
