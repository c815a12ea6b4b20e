/*
 * Builds the register option tree of four required single-value options and reads their values
 * into final fields once the command line is parsed. XMPPRegister checks that the metadata value
 * names a directory, creates the account from username, password and address, and writes xmpp.cred
 * there.
 */
package xmpp.register;

import org.apache.commons.cli2.CommandLine;
import org.apache.commons.cli2.Group;
import org.apache.commons.cli2.Option;
import org.apache.commons.cli2.builder.ArgumentBuilder;
import org.apache.commons.cli2.builder.DefaultOptionBuilder;
import org.apache.commons.cli2.builder.GroupBuilder;
import org.apache.commons.cli2.option.DefaultOption;

/**
 * Declares the "register" command and reads the runtime's account, the management server address
 * and the metadata folder back from a parsed CommandLine.
 */
public class XMPPRegisterParameters {

	/**
	 * Values are found by this prefix plus the long name, so metadata is read as --metadata.
	 */
	private static final String TRIGGER_PREFIX = "--";
	private static final String COMMAND_NAME = "register";
	private static final String OPTION_USERNAME = "username";
	private static final String OPTION_PASSWORD = "password";
	private static final String OPTION_ADDRESS = "address";
	private static final String OPTION_METADATA = "metadata";

	private final String username;
	private final String password;
	private final String address;
	private final String metadata;

	public XMPPRegisterParameters(CommandLine cl) {
		// Each getValue returns the single argument as an Object, cast to String; no value is
		// checked here.
		username = (String) cl.getValue(getOptionTrigger(OPTION_USERNAME));
		password = (String) cl.getValue(getOptionTrigger(OPTION_PASSWORD));
		address = (String) cl.getValue(getOptionTrigger(OPTION_ADDRESS));
		metadata = (String) cl.getValue(getOptionTrigger(OPTION_METADATA));
	}

	public static Option createCommand() {
		DefaultOptionBuilder obuilder = new DefaultOptionBuilder();
		// create() resets the builders, so one instance of each serves every option below.
		ArgumentBuilder abuilder = new ArgumentBuilder();
		GroupBuilder gbuilder = new GroupBuilder();

		// All four options are required and take exactly one value.
		Option usernameOption = obuilder.withLongName(OPTION_USERNAME).withDescription(
				"name of the runtime account to create on the management server").
				withRequired(true).withArgument(
				abuilder.withName(OPTION_USERNAME).withMinimum(1).withMaximum(1).create()).create();

		Option passwordOption = obuilder.withLongName(OPTION_PASSWORD).withDescription(
				"password of the runtime account").
				withRequired(true).withArgument(
				abuilder.withName(OPTION_PASSWORD).withMinimum(1).withMaximum(1).create()).create();

		Option addressOption = obuilder.withLongName(OPTION_ADDRESS).withDescription(
				"management server address").
				withRequired(true).withArgument(
				abuilder.withName(OPTION_ADDRESS).withMinimum(1).withMaximum(1).create()).create();

		// This option is typed as DefaultOption and the others as Option; either type fits
		// withOption.
		DefaultOption metadataOption = obuilder.withLongName(OPTION_METADATA).withDescription(
				"metadata folder").
				withRequired(true).withArgument(
				abuilder.withName(OPTION_METADATA).withMinimum(1).withMaximum(1).create()).create();

		Group children = gbuilder.withOption(usernameOption)
				.withOption(passwordOption)
				.withOption(addressOption)
				.withOption(metadataOption)
				.create();

		// The four options are children of the command and are parsed as its arguments.
		Option command = obuilder
				.withLongName(COMMAND_NAME)
				.withDescription("register this runtime on a management server")
				.withChildren(children)
				.create();

		return command;
	}

	private String getOptionTrigger(String optionName) {
		return TRIGGER_PREFIX + optionName;
	}

	public String getUsername() {
		return username;
	}

	/**
	 * Used both to create the account and as the third field of the user record in xmpp.cred.
	 */
	public String getPassword() {
		return password;
	}

	public String getAddress() {
		return address;
	}

	/**
	 * Returns the --metadata value under a different name; XMPPRegister writes xmpp.cred inside
	 * this folder.
	 */
	public String getMetadataFolder() {
		return metadata;
	}

}
