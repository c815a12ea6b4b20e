/*
 * Defines the command-line shape of the "status" command for the commons-cli2 parser and reads the
 * parsed values back. The static createCommand builds four options: username, password, address
 * and runtime. Each is required and takes exactly one argument, and all four are grouped as
 * children of a "status" option. After a CommandLine has been parsed against that option, the
 * constructor looks up each value by its "--" trigger and keeps it in a final field. The getters
 * return those fields unchanged.
 */
package xmpp.status;

import org.apache.commons.cli2.CommandLine;
import org.apache.commons.cli2.Group;
import org.apache.commons.cli2.Option;
import org.apache.commons.cli2.builder.ArgumentBuilder;
import org.apache.commons.cli2.builder.DefaultOptionBuilder;
import org.apache.commons.cli2.builder.GroupBuilder;
import org.apache.commons.cli2.option.DefaultOption;

/**
 * Holds the arguments of the "status" command: the management server login and the runtime to
 * report on; all four are required.
 */
public class XMPPStatusParameters {
	/**
	 * Prepended to an option name so that the constructor's lookups match the long-name triggers
	 * the builders create; for example, "username" becomes "--username".
	 */
	private static final String TRIGGER_PREFIX = "--";
	private static final String COMMAND_NAME = "status";
	private static final String OPTION_USERNAME = "username";
	private static final String OPTION_PASSWORD = "password";
	private static final String OPTION_ADDRESS = "address";
	private static final String OPTION_RUNTIME = "runtime";

	private final String username;
	private final String password;
	private final String address;
	private final String runtime;

	public XMPPStatusParameters(CommandLine cl){
		// CommandLine.getValue returns Object, so each value is cast; with a single-argument
		// option the value is the one string given after the trigger.
		this.username = (String)cl.getValue(getOptionTrigger(OPTION_USERNAME));
		this.password = (String)cl.getValue(getOptionTrigger(OPTION_PASSWORD));
		this.address = (String)cl.getValue(getOptionTrigger(OPTION_ADDRESS));
		this.runtime = (String)cl.getValue(getOptionTrigger(OPTION_RUNTIME));
	}

	public static Option createCommand(){
		// The same three builders are reused for every option below, and each chain sets its own
		// name, description and argument before create().
		DefaultOptionBuilder obuilder = new DefaultOptionBuilder();
		ArgumentBuilder abuilder = new ArgumentBuilder();
		GroupBuilder gbuilder = new GroupBuilder();

		// withMinimum(1) and withMaximum(1) make the option take exactly one value, and
		// withRequired(true) makes it mandatory under the status command.
		Option usernameOption = obuilder
			.withLongName(OPTION_USERNAME)
			.withDescription("username used to authenticate to the management server")
			.withRequired(true)
			.withArgument(
					abuilder.withName(OPTION_USERNAME)
					.withMinimum(1)
					.withMaximum(1)
					.create())
			.create();

		Option passwordOption = obuilder
			.withLongName(OPTION_PASSWORD)
			.withDescription("password used to authenticate to the management server")
			.withRequired(true)
			.withArgument(
					abuilder.withName(OPTION_PASSWORD)
					.withMinimum(1)
					.withMaximum(1)
					.create())
			.create();

		Option addressOption = obuilder
			.withLongName(OPTION_ADDRESS)
			.withDescription("management server address")
			.withRequired(true)
			.withArgument(
					abuilder.withName(OPTION_ADDRESS)
					.withMinimum(1)
					.withMaximum(1)
					.create())
			.create();

		Option runtimeOption = obuilder
			.withLongName(OPTION_RUNTIME)
			.withDescription("name of the runtime")
			.withRequired(true)
			.withArgument(
					abuilder.withName(OPTION_RUNTIME)
					.withMinimum(1)
					.withMaximum(1)
					.create())
			.create();

		// Groups the four options so that they become the children of the status command and are
		// only recognised after "status".
		Group children = gbuilder.withOption(usernameOption).withOption(passwordOption).withOption(addressOption).withOption(runtimeOption).create();

		DefaultOption command = obuilder
				.withLongName(COMMAND_NAME)
				.withDescription("display the status of a runtime via the management server")
				.withChildren(children)
				.create();

		return command;
	}

	/**
	 * Used only by the constructor, so that parsing and building agree on the same trigger text.
	 */
	private String getOptionTrigger(String optionName){
		return TRIGGER_PREFIX + optionName;
	}

	public String getUsername() {
		return username;
	}

	public String getPassword() {
		return password;
	}

	public String getAddress() {
		return address;
	}

	public String getRuntime() {
		return runtime;
	}
}
