/*
 * Defines the options of the jmx command with commons-cli2 and holds the values read from a parsed
 * command line. createCommand builds a parent option named "jmx" whose group holds the ten child
 * options. The constructor then reads each value from a CommandLine by the option's "--" trigger.
 * Username, password, address, port and filename are marked required. Absent optional options
 * leave their fields null or false. The setters let callers replace the flush, overwrite, profile
 * and maxinstances values after construction.
 */
package jmx.deploy;

import org.apache.commons.cli2.CommandLine;
import org.apache.commons.cli2.Group;
import org.apache.commons.cli2.Option;
import org.apache.commons.cli2.builder.ArgumentBuilder;
import org.apache.commons.cli2.builder.DefaultOptionBuilder;
import org.apache.commons.cli2.builder.GroupBuilder;
import org.apache.commons.cli2.option.DefaultOption;

/**
 * 
 * Defines the command line parameters and builds the JMXDeployerParameters objects
 * 
 * 
 **/
public class JMXDeployerParameters {
	
	/**
	 * Joined to each option name by getOptionTrigger, so the lookups in the constructor use
	 * strings such as "--port" and "--flush".
	 */
	private static final String TRIGGER_PREFIX = "--";
	public static final String COMMAND_NAME = "jmx";
	
	private static final String OPTION_USERNAME = "username";
	private static final String OPTION_PASSWORD = "password";
	private static final String OPTION_ADDRESS = "address";
	private static final String OPTION_PORT = "port";
	private static final String OPTION_FILENAME = "filename";
	private static final String OPTION_CONPROFILENAME = "conprofilename";
	private static final String OPTION_CONPROFILEPROPNAME = "conprofilepropname";
	private static final String OPTION_FLUSH = "flush";
	private static final String OPTION_OVERWRITE = "overwrite";
	
	/**
	 * The value for this option stays a string here; no parsing to an int happens in this class.
	 */
	private static final String OPTION_INSTANCE_VALUE = "maxinstances";

	private String username;
	private String password;
	private String address;
	private int port;
	private String filename;
	/**
	 * This and overwriteRuntimeChanges record only whether the flag option was given, since
	 * neither option takes an argument.
	 */
	private boolean isFlush;
	private boolean overwriteRuntimeChanges;
	private String conprofilename;
	private String conprofilepropname;
	private String maxinstances;

	/**
	 * For an optional option that is missing, getValue gives null and that null is stored as is.
	 * The required options are expected to be present on any CommandLine parsed against
	 * createCommand.
	 */
	public JMXDeployerParameters(CommandLine cl) {
		username = (String) cl.getValue(getOptionTrigger(OPTION_USERNAME));
		password = (String) cl.getValue(getOptionTrigger(OPTION_PASSWORD));
		address = (String) cl.getValue(getOptionTrigger(OPTION_ADDRESS));
		// Parses the single port argument, so "--port 8999" gives 8999. A value that is not a
		// decimal int, or a missing port value, makes parseInt throw NumberFormatException and the
		// constructor fails.
		port = Integer.parseInt((String) cl
				.getValue(getOptionTrigger(OPTION_PORT)));
		filename = (String) cl.getValue(getOptionTrigger(OPTION_FILENAME));
		// Presence alone decides the flag: "--flush" with no value sets isFlush to true.
		isFlush = cl.hasOption(getOptionTrigger(OPTION_FLUSH));
		overwriteRuntimeChanges = cl.hasOption(getOptionTrigger(OPTION_OVERWRITE));
		conprofilename = (String) cl.getValue(getOptionTrigger(OPTION_CONPROFILENAME));
		conprofilepropname = (String) cl.getValue(getOptionTrigger(OPTION_CONPROFILEPROPNAME));
		maxinstances = (String) cl.getValue(getOptionTrigger(OPTION_INSTANCE_VALUE));			
	}

	/**
	 * Builds the jmx command option with its child options.
	 * @return the jmx command option
	 */
	public static Option createCommand() {
		// One builder of each kind is reused for every option built below.
		DefaultOptionBuilder obuilder = new DefaultOptionBuilder();
		ArgumentBuilder abuilder = new ArgumentBuilder();
		GroupBuilder gbuilder = new GroupBuilder();

		// Required options take exactly one argument (minimum 1, maximum 1).
		Option usernameOption = obuilder
				.withLongName(OPTION_USERNAME)
				.withDescription("username used to authenticate to the runtime")
				.withRequired(true)
				.withArgument(
						abuilder.withName(OPTION_USERNAME).withMinimum(1)
								.withMaximum(1).create()).create();
		Option passwordOption = obuilder
				.withLongName(OPTION_PASSWORD)
				.withDescription("password used to authenticate to the runtime")
				.withRequired(true)
				.withArgument(
						abuilder.withName(OPTION_PASSWORD).withMinimum(1)
								.withMaximum(1).create()).create();
		Option addressOption = obuilder
				.withLongName(OPTION_ADDRESS)
				.withDescription("runtime address")
				.withRequired(true)
				.withArgument(
						abuilder.withName(OPTION_ADDRESS).withMinimum(1)
								.withMaximum(1).create()).create();
		Option portOption = obuilder
				.withLongName(OPTION_PORT)
				.withDescription("jmx configuration port on the runtime")
				.withRequired(true)
				.withArgument(
						abuilder.withName(OPTION_PORT).withMinimum(1)
								.withMaximum(1).create()).create();
		Option filenameOption = obuilder
				.withLongName(OPTION_FILENAME)
				.withDescription("file to deploy")
				.withRequired(true)
				.withArgument(
						abuilder.withName(OPTION_FILENAME).withMinimum(1)
								.withMaximum(1).create()).create();
		// Optional options allow zero or one argument. With zero, the constructor stores null for
		// the field, the same as when the option is left out.
		Option conProfileNameOption = obuilder
				.withLongName(OPTION_CONPROFILENAME)
				.withDescription("modified connection pfile to replace existing one")
				.withRequired(false)
				.withArgument(
						abuilder.withName(OPTION_CONPROFILENAME).withMinimum(0)
								.withMaximum(1).create()).create();
		Option conProfilePropNameOption = obuilder
				.withLongName(OPTION_CONPROFILEPROPNAME)
				.withDescription("delta property file to update connection profile")
				.withRequired(false)
				.withArgument(
						abuilder.withName(OPTION_CONPROFILEPROPNAME).withMinimum(0)
								.withMaximum(1).create()).create();
		// No withArgument call, so this is a bare switch that the constructor tests with
		// hasOption.
		DefaultOption overwriteOption = obuilder
				.withLongName(OPTION_OVERWRITE)
				.withDescription("specify this to overwrite runtime changes (if any)")
				.withRequired(false).create();				
		
		DefaultOption flushOption = obuilder
				.withLongName(OPTION_FLUSH)
				.withDescription("specify this option to flush the process on deployment")
				.withRequired(false).create();
		
		Option instanceValueOption = obuilder
				.withLongName(OPTION_INSTANCE_VALUE)
				.withDescription("maxinstances to set the specified process")
				.withRequired(false)
				.withArgument(
						abuilder.withName(OPTION_INSTANCE_VALUE).withMinimum(0)
								.withMaximum(1).create()).create();

		// Only options added to this group are accepted as children of the jmx command. An option
		// defined above but not added here could not be parsed.
		Group children = gbuilder.withOption(usernameOption)
				.withOption(passwordOption).withOption(addressOption)
				.withOption(portOption).withOption(filenameOption)
				.withOption(conProfileNameOption)
				.withOption(conProfilePropNameOption)
				.withOption(flushOption).withOption(overwriteOption).withOption(instanceValueOption)
				.create();

		// Parent option returned to the caller; the children group is attached to it.
		DefaultOption command = obuilder.withLongName(COMMAND_NAME)
				.withDescription("deploy a process using jmx")
				.withChildren(children).create();

		return command;
	}

	/**
	 * Prefixes the name with "--", so "username" becomes "--username".
	 */
	private String getOptionTrigger(String optionName) {
		return TRIGGER_PREFIX + optionName;
	}

	public String getUsername() {
		return this.username;
	}

	public String getPassword() {
		return this.password;
	}

	public String getAddress() {
		return this.address;
	}

	public int getPort() {
		return this.port;
	}

	public String getFilename() {
		return this.filename;
	}

	public boolean isFlush() {
		return isFlush;
	}

	public void setFlush(boolean value) {
		this.isFlush = value;
	}

	public boolean getOverwriteRuntimeChanges() {
		return this.overwriteRuntimeChanges;
	}

	public void setOverwriteRuntimeChanges(boolean value) {
		this.overwriteRuntimeChanges = value;
	}

	public String getConprofilename() {
		return conprofilename;
	}

	public void setConprofilename(String conprofilename) {
		this.conprofilename = conprofilename;
	}

	public String getConprofilepropname() {
		return conprofilepropname;
	}

	public void setConprofilepropname(String conprofilepropname) {
		this.conprofilepropname = conprofilepropname;
	}
	
	/**
	 * Returns the raw maxinstances string, which is null when the option was not supplied.
	 */
	public String getInstancevalue(){
		return maxinstances;
	}	
	
	public void setInstancevalue(String maxinstances){
		this.maxinstances = maxinstances;		
	}
}
