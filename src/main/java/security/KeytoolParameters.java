/*
 * Builds the keytool option tree, where two argument-less flags choose an action and four valued
 * options name the keystore, password, alias and certificate file, then reads them into final
 * fields. KeytoolManager uses the keystore, password and alias in each keytool run and the file
 * only for an import.
 */
package security;

import org.apache.commons.cli2.CommandLine;
import org.apache.commons.cli2.Group;
import org.apache.commons.cli2.Option;
import org.apache.commons.cli2.builder.ArgumentBuilder;
import org.apache.commons.cli2.builder.DefaultOptionBuilder;
import org.apache.commons.cli2.builder.GroupBuilder;
import org.apache.commons.cli2.option.DefaultOption;

/**
 * Declares the "keytool" command and reads its flags and values from a parsed CommandLine.
 */
public class KeytoolParameters {

	private static final String TRIGGER_PREFIX = "--";
	private static final String COMMAND_NAME = "keytool";
	/**
	 * Both flags are optional and declared independently, so a command line may give neither, one
	 * or both; the fields only record which were present.
	 */
	public static final String OPTION_GENKEYPAIR = "genkeypair";
	public static final String OPTION_IMPORTSERVERCERT = "importservercert";
	public static final String OPTION_KEYSTORE = "keystore";
	public static final String OPTION_PASSWORD = "password";
	public static final String OPTION_ALIAS = "alias";
	public static final String OPTION_FILENAME = "filename";

	private final boolean genkeypair;
	private final boolean importServercert;
	private final String keystore;
	private final String password;
	/**
	 * Becomes both the entry alias and the CN of the self-signed certificate made by
	 * generateKeyPair.
	 */
	private final String alias;
	private final String filename;

	public KeytoolParameters(CommandLine cl) {
		// The two flags take no argument, so only their presence is read.
		genkeypair = cl.hasOption(getOptionTrigger(OPTION_GENKEYPAIR));
		importServercert = cl.hasOption(getOptionTrigger(OPTION_IMPORTSERVERCERT));
		keystore = (String) cl.getValue(getOptionTrigger(OPTION_KEYSTORE));
		password = (String) cl.getValue(getOptionTrigger(OPTION_PASSWORD));
		alias = (String) cl.getValue(getOptionTrigger(OPTION_ALIAS));
		// Stays null when --filename is absent; importServerCertificate then throws before keytool
		// is started.
		filename = (String) cl.getValue(getOptionTrigger(OPTION_FILENAME));
	}

	public static Option createCommand() {
		// create() resets each builder, so one instance of each builds every option.
		DefaultOptionBuilder obuilder = new DefaultOptionBuilder();
		ArgumentBuilder abuilder = new ArgumentBuilder();
		GroupBuilder gbuilder = new GroupBuilder();

		// No withArgument here, which is what makes this a presence-only flag.
		DefaultOption genkeypairOption = obuilder.withLongName(OPTION_GENKEYPAIR).withDescription(
				"generate an RSA key pair with a self-signed certificate under the alias").
				withRequired(false).create();

		DefaultOption importServercertOption = obuilder.withLongName(OPTION_IMPORTSERVERCERT).withDescription(
				"import the server certificate file as a trusted entry under the alias").
				withRequired(false).create();

		// Required for both actions, and passed to keytool as -keystore.
		DefaultOption keystoreOption = obuilder.withLongName(OPTION_KEYSTORE).withDescription(
				"keystore file, created when it does not exist").
				withRequired(true).withArgument(
				abuilder.withName(OPTION_KEYSTORE).withMinimum(1).withMaximum(1).create()).create();

		// Used by KeytoolManager for the store password and, with genkeypair, also as the key
		// password.
		DefaultOption passwordOption = obuilder.withLongName(OPTION_PASSWORD).withDescription(
				"keystore password").
				withRequired(true).withArgument(
				abuilder.withName(OPTION_PASSWORD).withMinimum(1).withMaximum(1).create()).create();

		DefaultOption aliasOption = obuilder.withLongName(OPTION_ALIAS).withDescription(
				"alias of the entry in the keystore").
				withRequired(true).withArgument(
				abuilder.withName(OPTION_ALIAS).withMinimum(1).withMaximum(1).create()).create();

		// filename is needed only by importservercert.
		DefaultOption filenameOption = obuilder.withLongName(OPTION_FILENAME).withDescription(
				"certificate file to import").
				withRequired(false).withArgument(
				abuilder.withName(OPTION_FILENAME).withMinimum(1).withMaximum(1).create()).create();

		Group children =
				gbuilder.withOption(genkeypairOption)
				.withOption(importServercertOption)
				.withOption(keystoreOption)
				.withOption(passwordOption)
				.withOption(aliasOption)
				.withOption(filenameOption)
				.create();

		// The command itself carries no value; its children hold everything the constructor reads.
		Option command = obuilder
				.withLongName(COMMAND_NAME)
				.withDescription("generate a key pair or import a server certificate into a keystore")
				.withChildren(children)
				.create();

		return command;
	}

	/**
	 * Prefixes the long name with --, which is how each value is found, so alias gives --alias.
	 */
	private String getOptionTrigger(String optionName) {
		return TRIGGER_PREFIX + optionName;
	}

	public boolean isGenkeypair() {
		return genkeypair;
	}

	public boolean isImportServercert() {
		return importServercert;
	}

	public String getKeystore() {
		return keystore;
	}

	public String getPassword() {
		return password;
	}

	public String getAlias() {
		return alias;
	}

	public String getFilename() {
		return filename;
	}

}
