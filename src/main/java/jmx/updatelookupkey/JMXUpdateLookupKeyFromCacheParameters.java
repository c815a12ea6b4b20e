/*
 * Declares the updatelookupcachekey command-line command and holds the values a lookup-cache
 * update needs: the connection details plus a config code, key and new value. createCommand builds
 * a commons-cli2 option tree of seven required single-argument options. The constructor then reads
 * each value back from the parsed CommandLine under its "--"-prefixed trigger. The getters feed
 * the update step.
 */
package jmx.updatelookupkey;

import org.apache.commons.cli2.CommandLine;
import org.apache.commons.cli2.Group;
import org.apache.commons.cli2.Option;
import org.apache.commons.cli2.builder.ArgumentBuilder;
import org.apache.commons.cli2.builder.DefaultOptionBuilder;
import org.apache.commons.cli2.builder.GroupBuilder;
import org.apache.commons.cli2.option.DefaultOption;

public class JMXUpdateLookupKeyFromCacheParameters
{
	private static final String TRIGGER_PREFIX = "--";

	public static final String COMMAND_NAME = "updatelookupcachekey";
	private static final String OPTION_USERNAME = "username";
	private static final String OPTION_PASSWORD = "password";
	
	private static final String OPTION_ADDRESS = "address"; 
	private static final String OPTION_PORT = "port";
	
	private static final String OPTION_CONFIG_CODE = "configcode";
	private static final String OPTION_KEY= "key";
	private static final String OPTION_NEWVALUE = "newvalue";
	
	private String username;
	private String password;
	
	private String address;
	private int port;
	
	private String configcode;
	private String key;
	private String newvalue;

	/**
	 * Values are read by trigger, so "configcode" is looked up as "--configcode". Only the port is
	 * converted. A non-numeric port such as "abc" makes Integer.parseInt throw
	 * NumberFormatException, and the other values are kept as the strings given.
	 */
	public JMXUpdateLookupKeyFromCacheParameters(CommandLine cl)
	{
		username = (String) cl.getValue(getOptionTrigger(OPTION_USERNAME));
		password = (String) cl.getValue(getOptionTrigger(OPTION_PASSWORD));
		
		address = (String) cl.getValue(getOptionTrigger(OPTION_ADDRESS));
		port = Integer.parseInt((String) cl.getValue(getOptionTrigger(OPTION_PORT)));
		
		configcode = (String) cl.getValue(getOptionTrigger(OPTION_CONFIG_CODE));
		key = (String) cl.getValue(getOptionTrigger(OPTION_KEY));
		newvalue = (String) cl.getValue(getOptionTrigger(OPTION_NEWVALUE));
	}
	
	/**
	 * Each option requires exactly one argument (minimum and maximum 1) and is marked required, so
	 * the parser's validation rejects a command line that lacks any of them.
	 */
	public static Option createCommand()
	{
		DefaultOptionBuilder obuilder = new DefaultOptionBuilder();
		ArgumentBuilder abuilder = new ArgumentBuilder();
		GroupBuilder gbuilder = new GroupBuilder();

		// The option and argument builders are shared by all seven options, and each chain is
		// completed with create() before the next one starts.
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
		
		Option configcodeOption = obuilder
		.withLongName(OPTION_CONFIG_CODE)
		.withDescription("configkey to update from lookup cache")
		.withRequired(true)
		.withArgument(abuilder.withName(OPTION_CONFIG_CODE).withMinimum(1).withMaximum(1).create())
		.create();
		
		Option keyOption = obuilder
		.withLongName(OPTION_KEY)
		.withDescription("key to update from lookup cache")
		.withRequired(true)
		.withArgument(abuilder.withName(OPTION_KEY).withMinimum(1).withMaximum(1).create())
		.create();
		
		Option newvalueOption = obuilder
		.withLongName(OPTION_NEWVALUE)
		.withDescription("value to update from lookup cache")
		.withRequired(true)
		.withArgument(abuilder.withName(OPTION_NEWVALUE).withMinimum(1).withMaximum(1).create())
		.create();
		
		// Gathers the seven options as children of the command built below. The constructor reads
		// values under these same long names.
		Group children = gbuilder
		.withOption(usernameOption)
		.withOption(passwordOption)
		.withOption(addressOption)
		.withOption(portOption)
		.withOption(configcodeOption)
		.withOption(keyOption)
		.withOption(newvalueOption)
		.create();

		// Wraps the group in a single command option named by COMMAND_NAME, which createCommand
		// returns for a parser to use.
		DefaultOption command = obuilder
		.withLongName(COMMAND_NAME)
		.withDescription("update lookup cache key from runtime")
		.withChildren(children)
		.create();

		return command;
	}

	public String getConfigCode() {
		return configcode;
	}

	public String getKey() {
		return key;
	}

	public String getNewValue() {
		return newvalue;
	}

	/**
	 * Prefixes an option name with "--", e.g. "newvalue" becomes "--newvalue", to match how values
	 * are fetched from the CommandLine.
	 */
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

}
