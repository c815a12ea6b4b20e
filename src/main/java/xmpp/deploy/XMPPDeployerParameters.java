/*
 * Defines the "xmpp" command-line command for commons-cli2 and holds the values parsed for it.
 * createCommand builds the option tree: five required options that each take exactly one value,
 * plus a "flush" switch with no value. A parser built from that tree produces the CommandLine the
 * constructor reads. The constructor looks up each value by its "--" trigger.
 */
package xmpp.deploy;

import org.apache.commons.cli2.CommandLine;
import org.apache.commons.cli2.Group;
import org.apache.commons.cli2.Option;
import org.apache.commons.cli2.builder.ArgumentBuilder;
import org.apache.commons.cli2.builder.DefaultOptionBuilder;
import org.apache.commons.cli2.builder.GroupBuilder;
import org.apache.commons.cli2.option.DefaultOption;

public class XMPPDeployerParameters {

	/**
	 * Prepended to each option name to form the trigger used for lookup. It must match the default
	 * long-name prefix the builder gives the options.
	 */
	private static final String TRIGGER_PREFIX = "--";
	/**
	 * Public so callers can check whether the xmpp command was chosen.
	 */
	public static final String COMMAND_NAME = "xmpp";
	private static final String OPTION_USERNAME = "username";
	private static final String OPTION_PASSWORD = "password";
	private static final String OPTION_ADDRESS = "address";
	private static final String OPTION_RUNTIME = "runtime";
	private static final String OPTION_FILENAME = "filename";
	private static final String OPTION_FLUSH = "flush";
	
	private String username;
	private String password;
	private String address;
	private String runtime;
	private String filename;
	private boolean isFlush;
	
	/**
	 * Each value is cast to String because the option takes one argument. isFlush records only
	 * whether the switch appeared.
	 */
	public XMPPDeployerParameters(CommandLine cl) {
		username = (String) cl.getValue(getOptionTrigger(OPTION_USERNAME));
		password = (String) cl.getValue(getOptionTrigger(OPTION_PASSWORD));
		address = (String) cl.getValue(getOptionTrigger(OPTION_ADDRESS));
		runtime  = (String) cl.getValue(getOptionTrigger(OPTION_RUNTIME));
		filename  = (String) cl.getValue(getOptionTrigger(OPTION_FILENAME));
		isFlush  = cl.hasOption(getOptionTrigger(OPTION_FLUSH));

	}

	/**
	 * One set of builders is reused for every option, since create() on the commons-cli2 builders
	 * resets them for the next one. The options are grouped as children of the xmpp option, so
	 * they are recognised only when they follow that command.
	 */
	public static Option createCommand() {
		DefaultOptionBuilder obuilder = new DefaultOptionBuilder();
		ArgumentBuilder abuilder = new ArgumentBuilder();
		GroupBuilder gbuilder = new GroupBuilder();

		Option usernameOption = obuilder
				.withLongName(OPTION_USERNAME)
				.withDescription(
						"username used to authenticate to the management server")
				.withRequired(true)
				.withArgument(
						abuilder.withName(OPTION_USERNAME)
								.withMinimum(1).withMaximum(1)
								.create()).create();
		
		Option passwordOption = obuilder
				.withLongName(OPTION_PASSWORD)
				.withDescription(
						"password used to authenticate to the management server")
				.withRequired(true)
				.withArgument(
						abuilder.withName(OPTION_PASSWORD)
								.withMinimum(1).withMaximum(1)
								.create()).create();
		
		Option addressOption = obuilder
				.withLongName(OPTION_ADDRESS)
				.withDescription(
						"management server address")
				.withRequired(true)
				.withArgument(
						abuilder.withName(OPTION_ADDRESS)
								.withMinimum(1).withMaximum(1)
								.create()).create();
		
		// Names the runtime on the management server that receives the package.
		DefaultOption runtimeOption = obuilder
				.withLongName(OPTION_RUNTIME)
				.withDescription(
						"name of runtime to deploy to")
				.withRequired(true)
				.withArgument(
						abuilder.withName(OPTION_RUNTIME)
								.withMinimum(1).withMaximum(1)
								.create()).create();
		
		// May include directories; the deployer keeps only the last path part as the target name.
		DefaultOption filenameOption = obuilder
				.withLongName(OPTION_FILENAME)
				.withDescription(
						"file to deploy")
				.withRequired(true)
				.withArgument(
						abuilder.withName(OPTION_FILENAME)
								.withMinimum(1).withMaximum(1)
								.create()).create();
		
		// Takes no argument, so the constructor reads it with hasOption rather than getValue.
		DefaultOption flushOption = obuilder
				.withLongName(OPTION_FLUSH)
				.withDescription(
						"specify this option to flush the process on deployment")
				.withRequired(false).create();
		
		Group children = gbuilder
				.withOption(usernameOption)
				.withOption(passwordOption)
				.withOption(addressOption)
				.withOption(runtimeOption)
				.withOption(filenameOption)
				.withOption(flushOption)
				.create();

		// Unlike the manager command, this one has no short name.
		DefaultOption command = obuilder
				.withLongName(COMMAND_NAME)
				.withDescription("deploy a process using xmpp")
				.withChildren(children).create();
				

		return command;
	}

	/**
	 * For example, "runtime" becomes "--runtime".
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
	
	public String getRuntime() {
		return runtime;
	}
	public String getFilename() {
		return filename;
	}
	
	public boolean isFlush() {
		return isFlush;
	}

	/**
	 * Overrides the value parsed from the command line.
	 */
	public void setFlush(boolean value) {
		isFlush = value;
	}
	
}
