/*
 * Declares the "sequenceupdate" command-line command and reads its values back after parsing.
 * createCommand builds the option tree with the commons-cli2 builders, and the constructor then
 * takes a CommandLine parsed against that tree and pulls each value out by its "--" trigger. The
 * connection settings (username, password, address, port) and the sequence data (direction, key,
 * number) are then exposed through getters. JMXSequenceNumberUpdate consumes these getters.
 */
package jmx.sequencenumberupdate;

import org.apache.commons.cli2.CommandLine;
import org.apache.commons.cli2.Group;
import org.apache.commons.cli2.Option;
import org.apache.commons.cli2.builder.ArgumentBuilder;
import org.apache.commons.cli2.builder.DefaultOptionBuilder;
import org.apache.commons.cli2.builder.GroupBuilder;
import org.apache.commons.cli2.option.DefaultOption;

public class JMXSequenceUpdateParameters {
	
	/**
	 * Joined with each option name to form the trigger the parsed CommandLine is queried by.
	 */
	private static final String TRIGGER_PREFIX = "--";
	/**
	 * Public so callers can recognise this command by name; it is also the long name of the parent
	 * option built in createCommand.
	 */
	public static final String COMMAND_NAME = "sequenceupdate";

	private static final String OPTION_USERNAME = "username";
	private static final String OPTION_PASSWORD = "password";
	private static final String OPTION_ADDRESS = "address";
	private static final String OPTION_PORT = "port";
	private static final String OPTION_MESSAGE_DIRECTION = "messagedirection";
	private static final String OPTION_SEQUENCE_KEY = "sequencekey";
	private static final String OPTION_SEQUENCE_NUMBER = "sequencenumber";
	
	private String username;
	private String password;
	private String address;
	private int port;
	private String msgDirection;
	private String sequenceKey;
	private long sequenceNumber;
	
	/**
	 * Expects a CommandLine parsed against the option from createCommand, so every required option
	 * is present. Port and sequence number arrive as text and are parsed here, so a value like
	 * "12a" throws NumberFormatException from the constructor.
	 */
	public JMXSequenceUpdateParameters(CommandLine cl){
		this.username = (String)cl.getValue(getOptionTrigger(OPTION_USERNAME));

		this.password = (String)cl.getValue(getOptionTrigger(OPTION_PASSWORD));

		this.address = (String)cl.getValue(getOptionTrigger(OPTION_ADDRESS));

		this.port = Integer.parseInt((String)cl.getValue(getOptionTrigger(OPTION_PORT)));
		
		this.msgDirection = (String)cl.getValue(getOptionTrigger(OPTION_MESSAGE_DIRECTION));
		
		this.sequenceKey = (String)cl.getValue(getOptionTrigger(OPTION_SEQUENCE_KEY));
		
		this.sequenceNumber = Long.parseLong((String)cl.getValue(getOptionTrigger(OPTION_SEQUENCE_NUMBER)));
	}
	
	/**
	 * Builds seven child options, each required and taking exactly one argument. They are grouped
	 * under a parent option named "sequenceupdate". The same three builders are reused for every
	 * option, each chain ending in create() before the next begins.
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
		
		Option messagedirectionOption = obuilder
		.withLongName(OPTION_MESSAGE_DIRECTION)
		.withDescription("Message Direction")
		.withRequired(true)
		.withArgument(
				abuilder.withName(OPTION_MESSAGE_DIRECTION)
				.withMinimum(1)
				.withMaximum(1)
				.create())
	.create();
	
	Option sequencekeyOption = obuilder
	.withLongName(OPTION_SEQUENCE_KEY)
	.withDescription("Sequence Key")
	.withRequired(true)
	.withArgument(
			abuilder.withName(OPTION_SEQUENCE_KEY)
			.withMinimum(1)
			.withMaximum(1)
			.create())
	.create();
	
	Option sequencenumberOption = obuilder
	.withLongName(OPTION_SEQUENCE_NUMBER)
	.withDescription("Sequence Number")
	.withRequired(true)
	.withArgument(
			abuilder.withName(OPTION_SEQUENCE_NUMBER)
			.withMinimum(1)
			.withMaximum(1)
			.create())
	.create();

		// The group lists all seven options, so each must be given after the command word on the
		// command line.
		Group children = gbuilder.withOption(usernameOption).withOption(passwordOption).withOption(addressOption).withOption(portOption).withOption(messagedirectionOption).withOption(sequencekeyOption).withOption(sequencenumberOption).create();

		DefaultOption command = obuilder
  				.withLongName(COMMAND_NAME)
  				.withDescription("import or Update sequence DB using jmx")
  				.withChildren(children)
  				.create();
		
		return command;
	}
	
	/**
	 * Turns an option name into the key the CommandLine is queried by, for example "port" becomes
	 * "--port".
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

	public String getMsgDirection() {
		return msgDirection;
	}

	/**
	 * Direction, key and number are the only fields with setters, so these three can be overridden
	 * after parsing while the connection settings stay as parsed.
	 */
	public void setMsgDirection(String msgDirection) {
		this.msgDirection = msgDirection;
	}

	public String getSequenceKey() {
		return sequenceKey;
	}

	public void setSequenceKey(String sequenceKey) {
		this.sequenceKey = sequenceKey;
	}

	public long getSequenceNumber() {
		return sequenceNumber;
	}

	public void setSequenceNumber(long sequenceNumber) {
		this.sequenceNumber = sequenceNumber;
	}
	
	
}
