/*
 * Builds the keystorepassword option tree with three required single-value children, then reads
 * those values once from the parsed command line into final fields for KeyStorePasswordManager.
 * The getters return the raw strings, and the manager turns both passwords into char arrays.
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
 * Declares the "keystorepassword" command and reads its three values from a parsed CommandLine.
 */
public class KeyStorePasswordParameters {

	/**
	 * Values are looked up by the long name behind this prefix, as in --newpassword.
	 */
	private static final String TRIGGER_PREFIX = "--";
	private static final String COMMAND_NAME = "keystorepassword";
	public static final String OPTION_KEYSTORE = "keystore";
	public static final String OPTION_PASSWORD = "password";
	public static final String OPTION_NEWPASSWORD = "newpassword";

	private final String keystore;
	private final String password;
	private final String newpassword;

	/**
	 * getValue yields the single argument of each option as an Object, hence the casts to String.
	 */
	public KeyStorePasswordParameters(CommandLine cl) {
		keystore = (String) cl.getValue(getOptionTrigger(OPTION_KEYSTORE));
		password = (String) cl.getValue(getOptionTrigger(OPTION_PASSWORD));
		newpassword = (String) cl.getValue(getOptionTrigger(OPTION_NEWPASSWORD));
	}

	public static Option createCommand() {
		// create() resets a builder, so each of these serves every option built below.
		DefaultOptionBuilder obuilder = new DefaultOptionBuilder();
		ArgumentBuilder abuilder = new ArgumentBuilder();
		GroupBuilder gbuilder = new GroupBuilder();

		// withMinimum(1) and withMaximum(1) make each option take exactly one value.
		DefaultOption keystoreOption = obuilder.withLongName(OPTION_KEYSTORE).withDescription(
				"keystore file").
				withRequired(true).withArgument(
				abuilder.withName(OPTION_KEYSTORE).withMinimum(1).withMaximum(1).create()).create();

		DefaultOption passwordOption = obuilder.withLongName(OPTION_PASSWORD).withDescription(
				"current keystore password").
				withRequired(true).withArgument(
				abuilder.withName(OPTION_PASSWORD).withMinimum(1).withMaximum(1).create()).create();

		DefaultOption newpasswordOption = obuilder.withLongName(OPTION_NEWPASSWORD).withDescription(
				"new keystore password").
				withRequired(true).withArgument(
				abuilder.withName(OPTION_NEWPASSWORD).withMinimum(1).withMaximum(1).create()).create();

		Group children =
				gbuilder.withOption(keystoreOption)
				.withOption(passwordOption)
				.withOption(newpasswordOption)
				.create();

		// The children are attached to the command, so the three options are parsed as its
		// arguments.
		Option command = obuilder
				.withLongName(COMMAND_NAME)
				.withDescription("change the password of a keystore and of its key entries")
				.withChildren(children)
				.create();

		return command;
	}

	private String getOptionTrigger(String optionName) {
		return TRIGGER_PREFIX + optionName;
	}

	public String getKeystore() {
		return keystore;
	}

	public String getPassword() {
		return password;
	}

	/**
	 * The manager uses this password both to store the keystore and to re-protect each key entry.
	 */
	public String getNewpassword() {
		return newpassword;
	}

}
