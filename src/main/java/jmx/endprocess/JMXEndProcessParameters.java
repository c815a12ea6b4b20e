/*
 * Holds the connection and target values for the end command and defines that command's option
 * tree. createCommand builds an "end" option whose child group requires username, password,
 * address, port and processname, each with exactly one value. Once the parser has accepted a
 * command line against that tree, the constructor reads each value back by its "--" trigger. The
 * getters then supply JMXEndProcess with the connection details and the process name.
 */
package jmx.endprocess;

import org.apache.commons.cli2.CommandLine;
import org.apache.commons.cli2.Group;
import org.apache.commons.cli2.Option;
import org.apache.commons.cli2.builder.ArgumentBuilder;
import org.apache.commons.cli2.builder.DefaultOptionBuilder;
import org.apache.commons.cli2.builder.GroupBuilder;
import org.apache.commons.cli2.option.DefaultOption;

public class JMXEndProcessParameters {

	/**
	 * Prepended to an option name to form the trigger string used for lookups; it has to match the
	 * long-option prefix the builder gives each option, or getValue finds no value.
	 */
	private static final String TRIGGER_PREFIX = "--";

	public static final String COMMAND_NAME = "end";

	private static final String OPTION_USERNAME = "username";
	private static final String OPTION_PASSWORD = "password";
	private static final String OPTION_ADDRESS = "address";
	private static final String OPTION_PORT = "port";

	private static final String OPTION_PROCESSNAME = "processname";

	private final String username;

	private final String password;

	private final String address;

	private final int port;

	private final String processname;

	public JMXEndProcessParameters(CommandLine cl) {

		username = (String) cl.getValue(getOptionTrigger(OPTION_USERNAME));

		password = (String) cl.getValue(getOptionTrigger(OPTION_PASSWORD));

		address = (String) cl.getValue(getOptionTrigger(OPTION_ADDRESS));

		// The port arrives as text, so a value such as "abc" makes parseInt throw
		// NumberFormatException here, before any connection is attempted.
		port = Integer.parseInt((String) cl
				.getValue(getOptionTrigger(OPTION_PORT)));
		
		
		processname = (String) cl.getValue(getOptionTrigger(OPTION_PROCESSNAME));
		


	}

	/**
	 * One option builder and one argument builder are reused for every option, which relies on
	 * each create() call resetting the builder so a name, description or required flag does not
	 * carry over to the next option.
	 */
	public static Option createCommand() {

		DefaultOptionBuilder obuilder = new DefaultOptionBuilder();

		ArgumentBuilder abuilder = new ArgumentBuilder();

		GroupBuilder gbuilder = new GroupBuilder();

		// Minimum and maximum of 1 mean the option must be followed by exactly one value, for
		// example "--username admin".
		Option usernameOption = obuilder.withLongName(OPTION_USERNAME)
				.withDescription("username used to authenticate to the runtime")
				.withRequired(true)
				.withArgument(
						abuilder.withName(OPTION_USERNAME).withMinimum(1)
								.withMaximum(1).create()).create();

		Option passwordOption = obuilder.withLongName(OPTION_PASSWORD)
				.withDescription("password used to authenticate to the runtime")
				.withRequired(true)
				.withArgument(
						abuilder.withName(OPTION_PASSWORD).withMinimum(1)
								.withMaximum(1).create()).create();

		Option addressOption = obuilder.withLongName(OPTION_ADDRESS)
				.withDescription("runtime address").withRequired(true)
				.withArgument(
						abuilder.withName(OPTION_ADDRESS).withMinimum(1)
								.withMaximum(1).create()).create();

		Option portOption = obuilder.withLongName(OPTION_PORT)
				.withDescription("jmx configuration port on the runtime")
				.withRequired(true)
				.withArgument(
						abuilder.withName(OPTION_PORT).withMinimum(1)
								.withMaximum(1).create()).create();

		Option processnameOption = obuilder
				.withLongName(OPTION_PROCESSNAME)
				.withDescription("name of process")
				.withRequired(true)
				.withArgument(
						abuilder.withName(OPTION_PROCESSNAME).withMinimum(1)
								.withMaximum(1).create()).create();

		Group children = gbuilder
				.withOption(usernameOption)
				.withOption(passwordOption)
				.withOption(addressOption)
				.withOption(portOption)
				.withOption(
						processnameOption).create();

		// The command option takes no argument of its own; attaching the group as children is what
		// makes the five required values belong to "end".
		DefaultOption command = obuilder.withLongName(COMMAND_NAME)
				.withDescription("End a process").withChildren(children)
				.create();

		return command;

	}
	

	/**
	 * For example, "port" becomes "--port".
	 */
	private String getOptionTrigger(String optionName) {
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

	public int getPort() {
		return port;
	}

	public String getProcessname() {
		return processname;
	}


	
	
	
}
