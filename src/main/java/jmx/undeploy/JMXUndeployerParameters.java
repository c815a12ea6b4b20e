/*
 * Declares the jmx command-line command and holds the connection and process values read from a
 * parsed command line. A commons-cli2 parser uses the option tree that createCommand builds. The
 * constructor then reads each value from the resulting CommandLine by its "--"-prefixed trigger
 * and converts the ports to int. The getters expose the values to the undeploy step.
 */
package jmx.undeploy;

import org.apache.commons.cli2.CommandLine;
import org.apache.commons.cli2.Group;
import org.apache.commons.cli2.Option;
import org.apache.commons.cli2.builder.ArgumentBuilder;
import org.apache.commons.cli2.builder.DefaultOptionBuilder;
import org.apache.commons.cli2.builder.GroupBuilder;
import org.apache.commons.cli2.option.DefaultOption;

public class JMXUndeployerParameters
{
	private static final String TRIGGER_PREFIX = "--";

	public static final String COMMAND_NAME = "jmx";
	private static final String OPTION_USERNAME = "username";
	private static final String OPTION_PASSWORD = "password";
	
	private static final String OPTION_ADDRESS = "address"; 
	private static final String OPTION_PORT = "port";
	
	private static final String OPTION_PROCESSNAME = "processname";
	private static final String OPTION_TRANSFER_PORT = "transferport";
	
	private String username;
	private String password;
	
	private String address;
	private int port;
	
	private String processname;
	private int transferport;

	/**
	 * Each option is read by its trigger, so "port" is looked up as "--port". Integer.parseInt
	 * throws NumberFormatException if the port text is null or not a whole number.
	 */
	public JMXUndeployerParameters(CommandLine cl)
	{
		username = (String) cl.getValue(getOptionTrigger(OPTION_USERNAME));
		password = (String) cl.getValue(getOptionTrigger(OPTION_PASSWORD));
		
		address = (String) cl.getValue(getOptionTrigger(OPTION_ADDRESS));
		port = Integer.parseInt((String) cl.getValue(getOptionTrigger(OPTION_PORT)));
		processname = (String) cl.getValue(getOptionTrigger(OPTION_PROCESSNAME));
		// An absent transfer port is stored as 0 rather than parsed, because Integer.parseInt
		// would throw on null.
		if(cl.getValue(getOptionTrigger(OPTION_TRANSFER_PORT)) == null){
			transferport = 0;
			
		}else{
			transferport = Integer.parseInt((String) cl.getValue(getOptionTrigger(OPTION_TRANSFER_PORT)));
			
		}
	}
	
	/**
	 * Each child option takes exactly one argument and is marked required. The option and argument
	 * builders are reused for every option, and each chain ends in create() before the next one
	 * begins.
	 */
	public static Option createCommand()
	{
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
		
		Option processnameOption = obuilder
		.withLongName(OPTION_PROCESSNAME)
		.withDescription("to un-deploy the process")
		.withRequired(true)
		.withArgument(abuilder.withName(OPTION_PROCESSNAME).withMinimum(1).withMaximum(1).create())
		.create();

		// Groups the five options as the children of the jmx command built below.
		Group children = gbuilder
		.withOption(usernameOption)
		.withOption(passwordOption)
		.withOption(addressOption)
		.withOption(portOption)
		.withOption(processnameOption)
		.create();

		DefaultOption command = obuilder
		.withLongName(COMMAND_NAME)
		.withDescription("un-deploy a process using jmx")
		.withChildren(children)
		.create();

		return command;
	}

	/**
	 * Builds the key used to look up values on the parsed CommandLine, e.g. "username" becomes
	 * "--username".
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

	public String getProcessname() 
	{
		return processname;
	}

	public int getTransferport() 
	{
		return transferport;
	}

}
