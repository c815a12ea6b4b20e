package security;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Runs the JDK's own keytool (from java.home) on the keystore named by the parameters. The store
 * password reaches keytool through its environment, not its command line.
 */
public class KeytoolManager {

	/**
	 * The same variable supplies both the store password and, for genkeypair, the key password.
	 * That makes the two equal.
	 */
	private static final String PASSWORD_VARIABLE = "VCLU_KEYSTORE_PASSWORD";

	private final KeytoolParameters params;

	public KeytoolManager(KeytoolParameters params) {
		this.params = params;
	}

	/** Makes an RSA key pair with a self-signed certificate CN=alias; keytool creates a missing keystore. */
	public void generateKeyPair() throws Exception {
		runKeytool("-genkeypair", "-keyalg", "RSA", "-alias", params.getAlias(),
				"-dname", "CN=" + params.getAlias(), "-keypass:env", PASSWORD_VARIABLE);
	}

	/** Imports the certificate file as a trusted entry under the alias, without prompting. */
	public void importServerCertificate() throws Exception {
		if (params.getFilename() == null) {
			throw new Exception("--filename is required to import a certificate");
		}
		runKeytool("-importcert", "-noprompt", "-alias", params.getAlias(), "-file", params.getFilename());
	}

	private void runKeytool(String... args) throws Exception {
		List<String> command = new ArrayList<String>();
		// This runs the keytool of the running JVM, not one found on the PATH.
		command.add(System.getProperty("java.home") + File.separator + "bin" + File.separator + "keytool");
		command.addAll(Arrays.asList(args));
		// The keystore and store password arguments always follow the subcommand's own arguments.
		command.addAll(Arrays.asList("-keystore", params.getKeystore(), "-storepass:env", PASSWORD_VARIABLE));
		ProcessBuilder builder = new ProcessBuilder(command).redirectErrorStream(true);
		builder.environment().put(PASSWORD_VARIABLE, params.getPassword());
		Process process = builder.start();
		// keytool gets no input, so a prompt ends at once instead of waiting.
		process.getOutputStream().close();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		InputStream in = process.getInputStream();
		byte[] buffer = new byte[4096];
		// Output is read to the end before waitFor, so a full pipe cannot block keytool. Errors
		// arrive here too because stderr is merged.
		for (int n; (n = in.read(buffer)) > 0;) {
			out.write(buffer, 0, n);
		}
		String output = out.toString().trim();
		// A non-zero exit code throws, with keytool's combined output as the message.
		if (process.waitFor() != 0) {
			throw new Exception(output);
		}
		System.out.println(output);
	}

}
