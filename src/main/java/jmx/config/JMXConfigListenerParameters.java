/*
 * Declares the "listenerconfig" subcommand for the commons-cli2 parser and holds its parsed values
 * for JMXConfigListener. createCommand builds seven required options, each taking exactly one
 * argument, and nests them under an option of that name. The caller parses with it and hands the
 * resulting CommandLine to the constructor. The constructor reads each value through its "--"
 * trigger and converts only the port to int; the getters return the final fields unchanged.
 */
package jmx.config;

import org.apache.commons.cli2.CommandLine;
import org.apache.commons.cli2.Group;
import org.apache.commons.cli2.Option;
import org.apache.commons.cli2.builder.ArgumentBuilder;
import org.apache.commons.cli2.builder.DefaultOptionBuilder;
import org.apache.commons.cli2.builder.GroupBuilder;
import org.apache.commons.cli2.option.DefaultOption;

public class JMXConfigListenerParameters {

	/**
	 * Prefix that getOptionTrigger puts in front of an option name to form the CommandLine lookup
	 * key, e.g. "--listenername".
	 */
	private static final String TRIGGER_PREFIX     = "--";
	/**
	 * Private, so outside code sees this name only through the option that createCommand returns.
	 */
	private static final String COMMAND_NAME       = "listenerconfig";
	// constants for handling arguments
	
	private static final String OPTION_USERNAME    		= "username";
	private static final String OPTION_PASSWORD    		= "password";
	private static final String OPTION_ADDRESS     		= "address";
	private static final String OPTION_PORT     		= "port";
	private static final String OPTION_LISTENERNAME		= "listenername";
	private static final String OPTION_PROPERTY			= "property";
	private static final String OPTION_NEWVALUE			= "newvalue";
	
	/**
	 * Final fields set once in the constructor. listenername is used both to fetch the listener
	 * and to check the name of the listener that comes back.
	 */
	private final String username;
	private final String password;
	private final String address;
	private final int port;
	private final String listenername;
	private final String property;
	private final String newvalue;
	
	/**
     * the parameters are created from the already process command
     * line which is handed to this method. Everything else we need
     * to fill out is enough to get started.
     *
     * @param cl command line
     */
	public JMXConfigListenerParameters(CommandLine cl) {
		// Process the rest of the command line here
		this.username = (String)cl.getValue(this.getOptionTrigger(OPTION_USERNAME));
		this.password = (String)cl.getValue(this.getOptionTrigger(OPTION_PASSWORD));
		this.address = (String)cl.getValue(this.getOptionTrigger(OPTION_ADDRESS));
		// The port is the only converted value; Integer.parseInt throws NumberFormatException for
		// text such as "abc", and no instance is created.
		this.port = Integer.parseInt((String)cl.getValue(this.getOptionTrigger(OPTION_PORT)));
		this.listenername = (String)cl.getValue(this.getOptionTrigger(OPTION_LISTENERNAME));
		this.property = (String)cl.getValue(this.getOptionTrigger(OPTION_PROPERTY));
		this.newvalue = (String)cl.getValue(this.getOptionTrigger(OPTION_NEWVALUE));
	}
	
	/**
	 * Each option is mandatory through withRequired(true) and takes exactly one value through
	 * withMinimum(1) and withMaximum(1), so parsing fails unless all seven are given. The three
	 * builders are shared and reused for each option in turn.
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
    			
        // The name is compared ignoring case against the listener returned over JMX, so a case
        // difference alone does not cause the "does not exist" error.
        Option listenernameOption = obuilder
        .withLongName(OPTION_LISTENERNAME)
        .withDescription("listener name")
        .withRequired(true)
        .withArgument(abuilder
            .withName("listenername")
            .withMinimum(1)
            .withMaximum(1)
            .create())
        .create();
        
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
        
        // Stored as raw text; turning literal \r\n into line breaks happens later, and only for
        // property names ending in "properties".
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
        
        // The group nests the seven options under the listenerconfig command instead of the top
        // level.
        Group children = gbuilder
        .withOption(usernameOption)
        .withOption(passwordOption)
        .withOption(addressOption)
        .withOption(portOption)
        .withOption(listenernameOption)
        .withOption(propertyOption)
        .withOption(newvalueOption)
        .create();
        // The returned option is the command itself, and its children carry every value the
        // constructor reads.
        DefaultOption command = obuilder
        	.withLongName(COMMAND_NAME)
        	.withDescription("Update a single property for a listener")
        	.withChildren(children)
        	.create();
			return command;
	}
		
	/**
	 * Builds the lookup key, e.g. "property" becomes "--property"; it must match a long name
	 * registered in createCommand.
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
	    
	    public String getProperty(){
	    	return property;
	    }
	    
	    public String getNewValue(){
	    	return newvalue;
	    }
	    
	    public String getListenerName(){
	    	return listenername;
	    }
}
