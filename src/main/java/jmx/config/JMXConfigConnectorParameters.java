/*
 * Declares the "connectorconfig" subcommand for the commons-cli2 parser and turns its parsed
 * values into the fields that JMXConfigConnector reads. createCommand builds eight required
 * options, each with exactly one argument, and nests them under an option of that name. The caller
 * parses the command line with it and passes the resulting CommandLine to the constructor. The
 * constructor fetches each value by its "--" trigger and converts only the port to int; the
 * getters return the stored values unchanged.
 */
package jmx.config;

import org.apache.commons.cli2.CommandLine;
import org.apache.commons.cli2.Group;
import org.apache.commons.cli2.Option;
import org.apache.commons.cli2.builder.ArgumentBuilder;
import org.apache.commons.cli2.builder.DefaultOptionBuilder;
import org.apache.commons.cli2.builder.GroupBuilder;
import org.apache.commons.cli2.option.DefaultOption;

public class JMXConfigConnectorParameters {

	/**
	 * Joined to an option name by getOptionTrigger to form the CommandLine lookup key, e.g.
	 * "--process".
	 */
	private static final String TRIGGER_PREFIX     = "--";
	/**
	 * Kept private, so code outside this class meets the name only through the option returned by
	 * createCommand.
	 */
	private static final String COMMAND_NAME       = "connectorconfig";
	// constants for handling arguments
	
	private static final String OPTION_USERNAME    		= "username";
	private static final String OPTION_PASSWORD    		= "password";
	private static final String OPTION_ADDRESS     		= "address";
	private static final String OPTION_PORT     		= "port";
	private static final String OPTION_PROCESS			= "process";
	private static final String OPTION_CONNECTORNAME	= "connectorname";
	private static final String OPTION_PROPERTY			= "property";
	private static final String OPTION_NEWVALUE			= "newvalue";
	
	/**
	 * Final fields set once in the constructor. Together, process and connectorname select which
	 * connector configuration is read and written back.
	 */
	private final String username;
	private final String password;
	private final String address;
	private final int port;
	private final String process;
	private final String connectorname;
	private final String property;
	private final String newvalue;
	
	/**
     * the parameters are created from the already process command
     * line which is handed to this method. Everything else we need
     * to fill out is enough to get started.
     *
     * @param cl command line
     */
	public JMXConfigConnectorParameters(CommandLine cl) {
		// Process the rest of the command line here
		this.username = (String)cl.getValue(this.getOptionTrigger(OPTION_USERNAME));
		this.password = (String)cl.getValue(this.getOptionTrigger(OPTION_PASSWORD));
		this.address = (String)cl.getValue(this.getOptionTrigger(OPTION_ADDRESS));
		// Port is the only value converted; a non-numeric argument makes Integer.parseInt throw
		// NumberFormatException, and construction fails.
		this.port = Integer.parseInt((String)cl.getValue(this.getOptionTrigger(OPTION_PORT)));
		this.process = (String)cl.getValue(this.getOptionTrigger(OPTION_PROCESS));
		this.connectorname = (String)cl.getValue(this.getOptionTrigger(OPTION_CONNECTORNAME));
		this.property = (String)cl.getValue(this.getOptionTrigger(OPTION_PROPERTY));
		this.newvalue = (String)cl.getValue(this.getOptionTrigger(OPTION_NEWVALUE));
	}
	
	/**
	 * Every option is built with withRequired(true) and an argument limited to one value by
	 * withMinimum(1) and withMaximum(1), so the parser rejects the command unless all eight appear
	 * with a value. The same three builders are reused for each option in turn.
	 */
	public static Option createCommand() {
		DefaultOptionBuilder obuilder = new DefaultOptionBuilder();
		ArgumentBuilder abuilder = new ArgumentBuilder();
		GroupBuilder gbuilder = new GroupBuilder();
    			
    	Option usernameOption = obuilder
    	.withLongName(OPTION_USERNAME)
    	.withDescription("username used to authenticate to the runtime")
    	.withRequired(true)
    	.withArgument(abuilder
    		.withName("username")
    		.withMinimum(1)
    		.withMaximum(1)
    		.create())
    	.create();
    			
    	Option passwordOption = obuilder
    	.withLongName(OPTION_PASSWORD)
    	.withDescription("password used to authenticate to the runtime")
    	.withRequired(true)
    	.withArgument(abuilder
    		.withName("password")
    		.withMinimum(1)
    		.withMaximum(1)
    		.create())
    	.create();
    			
    	Option addressOption = obuilder
    	.withLongName(OPTION_ADDRESS)
    	.withDescription("runtime address")
    	.withRequired(true)
        .withArgument(abuilder
        	.withName("address")
        	.withMinimum(1)
        	.withMaximum(1)
        	.create())
        .create();
    			
    	Option portOption = obuilder
    	.withLongName(OPTION_PORT)
    	.withDescription("jmx configuration port on the runtime")
    	.withRequired(true)
    	.withArgument(abuilder
    		.withName("port")
    		.withMinimum(1)
    		.withMaximum(1)
    		.create())
        .create();
    			
        // The process name is passed with the connector name to both getConnectorConfig and
        // setConnectorConfig, so the read and the write always target the same connector.
        Option processOption = obuilder
        .withLongName(OPTION_PROCESS)
        .withDescription("process name")
        .withRequired(true)
        .withArgument(abuilder
            .withName("process")
            .withMinimum(1)
            .withMaximum(1)
            .create())
        .create();
        
        Option connectornameOption = obuilder
        .withLongName(OPTION_CONNECTORNAME)
        .withDescription("connector name")
        .withRequired(true)
        .withArgument(abuilder
            .withName("connectorname")
            .withMinimum(1)
            .withMaximum(1)
            .create())
        .create();
        
        // The property name is used exactly as typed. JMXConfigConnector treats names ending in
        // "properties", and the connect-retries key, specially.
        Option propertyOption = obuilder
        .withLongName(OPTION_PROPERTY)
        .withDescription("name of property to update")
        .withRequired(true)
        .withArgument(abuilder
            .withName("property")
            .withMinimum(1)
            .withMaximum(1)
            .create())
        .create();
        
        // The new value is kept as raw text here; any \r\n sequences or quotes are handled later
        // by JMXConfigConnector.
        Option newvalueOption = obuilder
        .withLongName(OPTION_NEWVALUE)
        .withDescription("property value to replace with")
        .withRequired(true)
        .withArgument(abuilder
            .withName("newvalue")
            .withMinimum(1)
            .withMaximum(1)
            .create())
        .create();
        
        // Grouping the eight options as children ties them to the connectorconfig command rather
        // than to the top level.
        Group children = gbuilder
        .withOption(usernameOption)
        .withOption(passwordOption)
        .withOption(addressOption)
        .withOption(portOption)
        .withOption(processOption)
        .withOption(connectornameOption)
        .withOption(propertyOption)
        .withOption(newvalueOption)
        .create();
        // The returned option is the command itself; its children hold every value the constructor
        // reads back.
        DefaultOption command = obuilder
        	.withLongName(COMMAND_NAME)
        	.withDescription("Update a single property for a connector")
        	.withChildren(children)
        	.create();
			return command;
	}
		
	/**
	 * Builds the lookup key for the CommandLine, e.g. "newvalue" becomes "--newvalue"; it must
	 * match the long names registered in createCommand.
	 */
	private String getOptionTrigger(String optionName) {
    		return TRIGGER_PREFIX + optionName;
    	}
        
    	public String getUsername(){
    		return username;
    	}
			
		public String getPassword(){
			return password;
		}
				
		public String getAddress(){
	    	return address;
	    }
	    	
	    public int getPort(){
	    	return port;
	    }
	    
	    public String getProcess(){
	    	return process;
	    }
	    
	    public String getProperty(){
	    	return property;
	    }
	    
	    public String getNewValue(){
	    	return newvalue;
	    }
	    
	    public String getConnectorName(){
	    	return connectorname;
	    }
}
