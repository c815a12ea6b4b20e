/*
 * Defines the removecachekey command for a commons-cli2 parser and reads its parsed values back
 * for JMXRemoveKeyFromCache. createCommand nests five required single-value options under the
 * command. The constructor fetches each value by its option name with the -- prefix added by
 * getOptionTrigger, converting the port to an int.
 */
package jmx.removecache;

import org.apache.commons.cli2.CommandLine;
import org.apache.commons.cli2.Group;
import org.apache.commons.cli2.Option;
import org.apache.commons.cli2.builder.ArgumentBuilder;
import org.apache.commons.cli2.builder.DefaultOptionBuilder;
import org.apache.commons.cli2.builder.GroupBuilder;
import org.apache.commons.cli2.option.DefaultOption;

public class JMXRemoveKeyFromCacheParameters {

	/**
	 * Used to form lookup keys such as --key, which must match the triggers of the options built
	 * in createCommand.
	 */
	private static final String TRIGGER_PREFIX = "--";

	public static final String COMMAND_NAME = "removecachekey";

	private static final String OPTION_USERNAME = "username";
	private static final String OPTION_PASSWORD = "password";
	private static final String OPTION_ADDRESS = "address";
	private static final String OPTION_PORT = "port";
	private static final String OPTION_KEY = "key";

	private String username;
	private String password;
	private String address;
	private int port;
	private String key;

	public JMXRemoveKeyFromCacheParameters(final CommandLine cl) {
		username = (String) cl.getValue(getOptionTrigger(OPTION_USERNAME));
		password = (String) cl.getValue(getOptionTrigger(OPTION_PASSWORD));
		address = (String) cl.getValue(getOptionTrigger(OPTION_ADDRESS));
		// A non-numeric port value makes Integer.parseInt throw NumberFormatException, so
		// construction fails rather than storing a bad port.
		port = Integer.parseInt((String) cl.getValue(getOptionTrigger(OPTION_PORT)));
		key = (String) cl.getValue(getOptionTrigger(OPTION_KEY));
	}

	public static Option createCommand() {
		// These builders are shared by every option below, so each chain sets its own name,
		// description, required flag and argument before create().
		final DefaultOptionBuilder obuilder = new DefaultOptionBuilder();
		final ArgumentBuilder abuilder = new ArgumentBuilder();
		final GroupBuilder gbuilder = new GroupBuilder();

		// withMinimum(1) and withMaximum(1) require exactly one value, for example --username
		// admin.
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

		final Option keyOption = obuilder
				.withLongName(OPTION_KEY)
				.withDescription("key to remove from cache")
				.withRequired(true)
				.withArgument(
						abuilder.withName(OPTION_KEY).withMinimum(1).withMaximum(1).create()).create();

		// Options outside this group are not accepted under removecachekey; adding one means
		// adding it here and reading it in the constructor.
		final Group children = gbuilder.withOption(usernameOption)
				.withOption(passwordOption).withOption(addressOption)
				.withOption(portOption)
				.withOption(keyOption).create();

		final DefaultOption command = obuilder
				.withLongName(COMMAND_NAME)
				.withDescription("remove cache key from runtime")
				.withChildren(children).create();
		return command;
	}

	/**
	 * Returns the cache key that JMXRemoveKeyFromCache passes to removeKeyFromCache.
	 */
	public String getKey() {
		return key;
	}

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
