/*
 * Declares the statusqueue command as a commons-cli2 option whose children are five required
 * single-value options, then copies those values into fields when a command line is parsed, for
 * QueueStatus to read through getters. createCommand must build the parser's option tree before
 * the constructor can find any value.
 */
package queue.status;

import org.apache.commons.cli2.CommandLine;
import org.apache.commons.cli2.Group;
import org.apache.commons.cli2.Option;
import org.apache.commons.cli2.builder.ArgumentBuilder;
import org.apache.commons.cli2.builder.DefaultOptionBuilder;
import org.apache.commons.cli2.builder.GroupBuilder;
import org.apache.commons.cli2.option.DefaultOption;

/**
 * Reads the "statusqueue" command's options from a parsed commons-cli2 command line.
 */
public class QueueStatusParameters
{
	/**
	 * Options are looked up by trigger, which is this prefix followed by the long name, so
	 * OPTION_LISTENERNAME is found as --listenername.
	 */
	private static final String TRIGGER_PREFIX = "--";

	public static final String COMMAND_NAME = "statusqueue";
	private static final String OPTION_USERNAME = "username";
	private static final String OPTION_PASSWORD = "password";
	private static final String OPTION_ADDRESS = "address";
	private static final String OPTION_PORT = "port";
	private static final String OPTION_LISTENERNAME = "listenername";

	private String username;
	private String password;
	private String address;
	private int port;
	private String listenername;

	public QueueStatusParameters(CommandLine cl)
	{
		username = (String) cl.getValue(getOptionTrigger(OPTION_USERNAME));
		password = (String) cl.getValue(getOptionTrigger(OPTION_PASSWORD));
		address = (String) cl.getValue(getOptionTrigger(OPTION_ADDRESS));
		// The port arrives as text and is parsed here, so --port 9000 gives 9000, while a
		// non-numeric value such as abc throws NumberFormatException while the parameters are
		// built.
		port = Integer.parseInt((String) cl.getValue(getOptionTrigger(OPTION_PORT)));
		listenername = (String) cl.getValue(getOptionTrigger(OPTION_LISTENERNAME));
	}

	public static Option createCommand()
	{
		// Each create() call resets its builder, so these three builders are reused for every
		// option below.
		DefaultOptionBuilder obuilder = new DefaultOptionBuilder();
		ArgumentBuilder abuilder = new ArgumentBuilder();
		GroupBuilder gbuilder = new GroupBuilder();

		Option usernameOption = obuilder
		.withLongName(OPTION_USERNAME)
		.withDescription("username used to authenticate to the runtime")
		.withRequired(true)
		.withArgument(abuilder.withName(OPTION_USERNAME).withMinimum(1).withMaximum(1).create())
		.create();

		Option passwordOption = obuilder
		.withLongName(OPTION_PASSWORD)
		.withDescription("password used to authenticate to the runtime")
		.withRequired(true)
		.withArgument(abuilder.withName(OPTION_PASSWORD).withMinimum(1).withMaximum(1).create())
		.create();

		Option addressOption = obuilder
		.withLongName(OPTION_ADDRESS)
		.withDescription("runtime address")
		.withRequired(true)
		.withArgument(abuilder.withName(OPTION_ADDRESS).withMinimum(1).withMaximum(1).create())
		.create();

		Option portOption = obuilder
		.withLongName(OPTION_PORT)
		.withDescription("jmx configuration port on the runtime")
		.withRequired(true)
		.withArgument(abuilder.withName(OPTION_PORT).withMinimum(1).withMaximum(1).create())
		.create();

		Option listenernameOption = obuilder
		.withLongName(OPTION_LISTENERNAME)
		.withDescription("name of the queue listener")
		.withRequired(true)
		.withArgument(abuilder.withName(OPTION_LISTENERNAME).withMinimum(1).withMaximum(1).create())
		.create();

		// The five options become children of the command and are parsed as its arguments.
		Group children = gbuilder
		.withOption(usernameOption)
		.withOption(passwordOption)
		.withOption(addressOption)
		.withOption(portOption)
		.withOption(listenernameOption)
		.create();

		// The command has no argument of its own; only its children carry values.
		DefaultOption command = obuilder
		.withLongName(COMMAND_NAME)
		.withDescription("status of a queue listener")
		.withChildren(children)
		.create();

		return command;
	}

	private String getOptionTrigger(String optionName)
	{
		return TRIGGER_PREFIX + optionName;
	}

	public String getUsername()
	{
		return username;
	}

	public String getPassword()
	{
		return password;
	}

	public String getAddress()
	{
		return address;
	}

	public int getPort()
	{
		return port;
	}

	/**
	 * QueueStatus passes this name to getQueueStatus and puts it in each outcome message.
	 */
	public String getListenername()
	{
		return listenername;
	}

}
