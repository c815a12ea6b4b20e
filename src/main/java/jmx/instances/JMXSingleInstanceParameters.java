/*
 * Holds the connection values and a file name for the jmxsingleinstance command and defines that
 * command's option tree. createCommand builds a "jmxsingleinstance" option whose child group
 * requires username, password, address, port and filename, each taking exactly one value. After
 * parsing, the constructor reads each value back by its "--" trigger. The file name is kept only
 * as the text given, and the getters pass it and the connection details to whatever runs the
 * command.
 */
package jmx.instances;

import org.apache.commons.cli2.CommandLine;
import org.apache.commons.cli2.Group;
import org.apache.commons.cli2.Option;
import org.apache.commons.cli2.builder.ArgumentBuilder;
import org.apache.commons.cli2.builder.DefaultOptionBuilder;
import org.apache.commons.cli2.builder.GroupBuilder;
import org.apache.commons.cli2.option.DefaultOption;

public class JMXSingleInstanceParameters {

	/**
	 * Joined to an option name to form the trigger passed to getValue; it has to match the
	 * long-option prefix the builder assigns.
	 */
	private static final String TRIGGER_PREFIX = "--";

	public static final String COMMAND_NAME = "jmxsingleinstance";

	private static final String OPTION_USERNAME = "username";
	private static final String OPTION_PASSWORD = "password";
	private static final String OPTION_ADDRESS = "address";
	private static final String OPTION_PORT = "port";

	private static final String OPTION_FILENAME = "filename";
	
	private String username;

	private String password;

	private String address;

	private int port;

	private String filename;

	public JMXSingleInstanceParameters(CommandLine cl) {

		username = (String) cl.getValue(getOptionTrigger(OPTION_USERNAME));

		password = (String) cl.getValue(getOptionTrigger(OPTION_PASSWORD));

		address = (String) cl.getValue(getOptionTrigger(OPTION_ADDRESS));

		// The port arrives as text, so a value that is not a whole number throws
		// NumberFormatException during construction.
		port = Integer.parseInt((String) cl
				.getValue(getOptionTrigger(OPTION_PORT)));

			
		// Stored as given; nothing here checks that the file exists or can be read.
		filename = (String) cl.getValue(getOptionTrigger(OPTION_FILENAME));

	}

	/**
	 * The three builders are reused for every option, relying on each create() call resetting its
	 * builder so one option's settings do not reach the next.
	 */
	public static Option createCommand() {

		DefaultOptionBuilder obuilder = new DefaultOptionBuilder();

		ArgumentBuilder abuilder = new ArgumentBuilder();

		GroupBuilder gbuilder = new GroupBuilder();

		// withMinimum(1) and withMaximum(1) require exactly one value after the trigger, for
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

		Option filenameOption = obuilder.withLongName(OPTION_FILENAME)
				.withDescription("txt file name that contains vclu command(s)")
				.withRequired(true).withArgument(
						abuilder.withName(OPTION_FILENAME).withMinimum(1)
								.withMaximum(1).create()).create();

		Group children = gbuilder.withOption(usernameOption)
				.withOption(passwordOption).withOption(addressOption)
				.withOption(portOption).withOption(filenameOption).create();

		// The command option has no argument of its own; the child group makes the five required
		// options belong to "jmxsingleinstance".
		DefaultOption command = obuilder.withLongName(COMMAND_NAME)
				.withDescription("execute vclu command(s) in single instance")
				.withChildren(children).create();

		return command;

	}

	/**
	 * For example, "filename" becomes "--filename".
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

	public String getFilename() {
		return filename;
	}

}
