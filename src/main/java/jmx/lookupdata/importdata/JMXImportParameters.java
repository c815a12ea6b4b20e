/*
 * Defines the jmx command for a commons-cli2 parser and reads its parsed values back into typed
 * fields. createCommand builds five required options, each taking exactly one value, and nests
 * them as children of the jmx command. After parsing, the constructor looks each value up by the
 * same option name with the prefix from getOptionTrigger. The port arrives as a string and is
 * converted to an int, while the file path can be replaced later through its setter.
 */
package jmx.lookupdata.importdata;

import org.apache.commons.cli2.CommandLine;
import org.apache.commons.cli2.Group;
import org.apache.commons.cli2.Option;
import org.apache.commons.cli2.builder.ArgumentBuilder;
import org.apache.commons.cli2.builder.DefaultOptionBuilder;
import org.apache.commons.cli2.builder.GroupBuilder;
import org.apache.commons.cli2.option.DefaultOption;

public class JMXImportParameters {

	/**
	 * Prepended to each option name when reading values, so the lookup keys match the long-name
	 * triggers such as --username.
	 */
	private static final String TRIGGER_PREFIX = "--";

	public static final String COMMAND_NAME = "jmx";

	private static final String OPTION_USERNAME = "username";
	private static final String OPTION_PASSWORD = "password";
	private static final String OPTION_ADDRESS = "address";
	private static final String OPTION_PORT = "port";
	private static final String OPTION_CATEGORY_CONFIG_KEY_VALUES = "config-key-values";
	
	private String username;
	private String password;
	private String address;
	private int port;
	private String categoryConfigKeyValues;

	public JMXImportParameters(final CommandLine cl) {
		username = (String) cl.getValue(getOptionTrigger(OPTION_USERNAME));
		password = (String) cl.getValue(getOptionTrigger(OPTION_PASSWORD));
		address = (String) cl.getValue(getOptionTrigger(OPTION_ADDRESS));
		// Integer.parseInt throws NumberFormatException for a value such as abc, so a bad port
		// fails construction.
		port = Integer.parseInt((String) cl.getValue(getOptionTrigger(OPTION_PORT)));
		categoryConfigKeyValues = (String) cl.getValue(getOptionTrigger(OPTION_CATEGORY_CONFIG_KEY_VALUES));
	}

	public static Option createCommand() {
		// The same three builders are reused for every option, so each chain below sets its own
		// name, description, required flag and argument before create().
		final DefaultOptionBuilder obuilder = new DefaultOptionBuilder();
		final ArgumentBuilder abuilder = new ArgumentBuilder();
		final GroupBuilder gbuilder = new GroupBuilder();

		// A minimum and maximum of 1 mean the option must carry exactly one value.
		final Option usernameOption = obuilder
				.withLongName(OPTION_USERNAME)
				.withDescription("username used to authenticate to the runtime")
				.withRequired(true)
				.withArgument(
						abuilder.withName(OPTION_USERNAME).withMinimum(1)
								.withMaximum(1).create()).create();

		final Option passwordOption = obuilder.withLongName(OPTION_PASSWORD)
				.withDescription("password used to authenticate to the runtime")
				.withRequired(true)
				.withArgument(
						abuilder.withName(OPTION_PASSWORD).withMinimum(1)
								.withMaximum(1).create()).create();

		final Option addressOption = obuilder.withLongName(OPTION_ADDRESS)
				.withDescription("runtime address").withRequired(true)
				.withArgument(
						abuilder.withName(OPTION_ADDRESS).withMinimum(1)
								.withMaximum(1).create()).create();

		final Option portOption = obuilder.withLongName(OPTION_PORT)
				.withDescription("jmx configuration port on the runtime")
				.withRequired(true)
				.withArgument(
						abuilder.withName(OPTION_PORT).withMinimum(1)
								.withMaximum(1).create()).create();

		final Option categoryConfigKeyValuesOption = obuilder
				.withLongName(OPTION_CATEGORY_CONFIG_KEY_VALUES)
				.withDescription("to import lookupdata category-config-key-values")
				.withRequired(true)
				.withArgument(
						abuilder.withName(OPTION_CATEGORY_CONFIG_KEY_VALUES).withMinimum(1).withMaximum(1).create()).create();

		// Only options added to this group are recognised under the jmx command; a new option
		// needs both a withOption here and a read in the constructor.
		final Group children = gbuilder.withOption(usernameOption)
				.withOption(passwordOption).withOption(addressOption)
				.withOption(portOption)
				.withOption(categoryConfigKeyValuesOption).create();

		final DefaultOption command = obuilder
				.withLongName(COMMAND_NAME)
				.withDescription("import lookupdata using jmx")
				.withChildren(children).create();
		return command;
	}

	public String getCategoryConfigKeyValues() {
		return categoryConfigKeyValues;
	}

	public void setCategoryConfigKeyValues(String categoryConfigKeyValues) {
		this.categoryConfigKeyValues = categoryConfigKeyValues;
	}

	/**
	 * For port this gives --port.
	 */
	private String getOptionTrigger(final String optionName) {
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

}
