/*
 * Declares the "statusjmx" command with four required single-valued options (username, password,
 * address, port). After parsing, it reads those values into final fields that JMXStatus uses to
 * connect. createCommand must be used to build the parser's option tree, so the constructor can
 * find each value under its "--" trigger.
 */
package jmx.status;

import org.apache.commons.cli2.CommandLine;
import org.apache.commons.cli2.Group;
import org.apache.commons.cli2.Option;
import org.apache.commons.cli2.builder.ArgumentBuilder;
import org.apache.commons.cli2.builder.DefaultOptionBuilder;
import org.apache.commons.cli2.builder.GroupBuilder;
import org.apache.commons.cli2.option.DefaultOption;

public class JMXStatusParameters {
	private static final String TRIGGER_PREFIX = "--";
	/**
	 * Unlike the sequence update command, the command name is private, so only createCommand
	 * exposes it, as the parent option's long name.
	 */
	private static final String COMMAND_NAME = "statusjmx";
	private static final String OPTION_USERNAME = "username";
	private static final String OPTION_PASSWORD = "password";
	private static final String OPTION_ADDRESS = "address";
	private static final String OPTION_PORT = "port";
	
	private final String username;
	private final String password;
	private final String address;
	private final int port;

	
	/**
	 * Assumes the CommandLine was parsed against createCommand's option, which makes all four
	 * values present. The port is parsed from text, so a non-numeric value throws
	 * NumberFormatException here.
	 */
	public JMXStatusParameters(CommandLine cl){
		this.username = (String)cl.getValue(getOptionTrigger(OPTION_USERNAME));
		this.password = (String)cl.getValue(getOptionTrigger(OPTION_PASSWORD));
		this.address = (String)cl.getValue(getOptionTrigger(OPTION_ADDRESS));
		this.port = Integer.parseInt((String)cl.getValue(getOptionTrigger(OPTION_PORT)));
	}
	
	/**
	 * The four child options are each required with exactly one argument. The same builders are
	 * reused, each chain finishing with create() before the next option starts.
	 */
	public static Option createCommand(){
		DefaultOptionBuilder obuilder = new DefaultOptionBuilder();
		ArgumentBuilder abuilder = new ArgumentBuilder();
		GroupBuilder gbuilder = new GroupBuilder();

	Option usernameOption = obuilder
		.withLongName(OPTION_USERNAME)
		.withDescription("username used to authenticate to the runtime")
		.withRequired(true)
		.withArgument(
				abuilder.withName(OPTION_USERNAME)
				.withMinimum(1)
				.withMaximum(1)
				.create())
	.create();

	Option passwordOption = obuilder
		.withLongName(OPTION_PASSWORD)
		.withDescription("password used to authenticate to the runtime")
		.withRequired(true)
		.withArgument(
				abuilder.withName(OPTION_PASSWORD)
				.withMinimum(1)
				.withMaximum(1)
				.create())
	.create();

	Option addressOption = obuilder
		.withLongName(OPTION_ADDRESS)
		.withDescription("runtime address")
		.withRequired(true)
		.withArgument(
				abuilder.withName(OPTION_ADDRESS)
				.withMinimum(1)
				.withMaximum(1)
				.create())
		.create();
	
	Option portOption = obuilder
	.withLongName(OPTION_PORT)
	.withDescription("jmx configuration port on the runtime")
	.withRequired(true)
	.withArgument(
			abuilder.withName(OPTION_PORT)
			.withMinimum(1)
			.withMaximum(1)
			.create())
	.create();

	Group children = gbuilder.withOption(usernameOption).withOption(passwordOption).withOption(addressOption).withOption(portOption).create();

	DefaultOption command = obuilder
			.withLongName(COMMAND_NAME)
			.withDescription("display the status of a runtime")
			.withChildren(children)
			.create();
	
	return command;
	}
	
	/**
	 * Prefixes the option name with "--", for example "address" becomes "--address", the key used
	 * to read values from the CommandLine.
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

	public int getPort() {
		return port;
	}
}
