/*
 * Holds the connection values, the process name and the requested instance count for the instances
 * command, and defines that command's option tree. createCommand builds an "instances" option
 * whose child group requires six options, each taking exactly one value. The constructor reads
 * them back by their "--" triggers after parsing, converting port and count to int.
 * JMXProcessInstances reads the getters and enforces the allowed count range itself, so any
 * integer is accepted here.
 */
package jmx.instances;

import org.apache.commons.cli2.CommandLine;
import org.apache.commons.cli2.Group;
import org.apache.commons.cli2.Option;
import org.apache.commons.cli2.builder.ArgumentBuilder;
import org.apache.commons.cli2.builder.DefaultOptionBuilder;
import org.apache.commons.cli2.builder.GroupBuilder;
import org.apache.commons.cli2.option.DefaultOption;

public class JMXProcessInstancesParameters {

	/**
	 * Joined to an option name to build the trigger passed to getValue; it has to match the
	 * long-option prefix the builder assigns, or lookups return nothing.
	 */
	private static final String TRIGGER_PREFIX = "--";

	public static final String COMMAND_NAME = "instances";

	private static final String OPTION_USERNAME = "username";
	private static final String OPTION_PASSWORD = "password";
	private static final String OPTION_ADDRESS = "address";
	private static final String OPTION_PORT = "port";

	private static final String OPTION_PROCESSNAME = "processname";

    /**
     * The count is given on the command line as "--value", not "--instances"; the field and getter
     * use the other name.
     */
    private static final String OPTION_INSTANCES = "value";
	
	private final String username;

	private final String password;

	private final String address;

	private final int port;

	private final String processname;

	private final int instances;

	public JMXProcessInstancesParameters(CommandLine cl) {

		username = (String) cl.getValue(getOptionTrigger(OPTION_USERNAME));

		password = (String) cl.getValue(getOptionTrigger(OPTION_PASSWORD));

		address = (String) cl.getValue(getOptionTrigger(OPTION_ADDRESS));

		// Port and count are both parsed from text, so a non-numeric value for either throws
		// NumberFormatException while the parameters are built.
		port = Integer.parseInt((String) cl
				.getValue(getOptionTrigger(OPTION_PORT)));
		
		
		processname = (String) cl.getValue(getOptionTrigger(OPTION_PROCESSNAME));
		
		// A count such as "0" or "150" parses here without complaint; the range check happens only
		// when the count is applied.
		instances = Integer.parseInt((String) cl
				.getValue(getOptionTrigger(OPTION_INSTANCES)));
		

	}

	/**
	 * All seven options come from the same three builders, which works because each create() call
	 * resets its builder so settings from one option do not carry into the next.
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

		Option processnameOption = obuilder
				.withLongName(OPTION_PROCESSNAME)
				.withDescription("name of process")
				.withRequired(true)
				.withArgument(
						abuilder.withName(OPTION_PROCESSNAME).withMinimum(1)
								.withMaximum(1).create()).create();
		
		Option instancesOption = obuilder
				.withLongName(OPTION_INSTANCES)
				.withDescription("number of process instances")
				.withRequired(true)
				.withArgument(
						abuilder.withName(OPTION_INSTANCES).withMinimum(1)
								.withMaximum(1).create()).create();		

		Group children = gbuilder
				.withOption(usernameOption)
				.withOption(passwordOption)
				.withOption(addressOption)
				.withOption(portOption)
				.withOption(processnameOption)
				.withOption(
						instancesOption).create();

		// The command option takes no argument of its own; its child group supplies the six
		// required options.
		DefaultOption command = obuilder.withLongName(COMMAND_NAME)
				.withDescription("Value the instances for a process").withChildren(children)
				.create();

		return command;

	}
	


	/**
	 * For example, "value" becomes "--value".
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
 
	public int getInstances() {
		return instances;
	}


}
