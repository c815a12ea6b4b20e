/*
 * Defines the "control" subcommand for the commons-cli2 parser and reads its parsed values back
 * into typed fields. createCommand builds six required options, each taking exactly one argument,
 * and nests them as children under an option named "control"; the caller parses with it and hands
 * the resulting CommandLine to the constructor. The constructor looks each value up by its "--"
 * trigger and converts port and state to int. The getters then expose these final values to
 * JMXCommandControl.
 */
package jmx.commandcontrol;

import org.apache.commons.cli2.CommandLine;
import org.apache.commons.cli2.Group;
import org.apache.commons.cli2.Option;
import org.apache.commons.cli2.builder.ArgumentBuilder;
import org.apache.commons.cli2.builder.DefaultOptionBuilder;
import org.apache.commons.cli2.builder.GroupBuilder;
import org.apache.commons.cli2.option.DefaultOption;

public class JMXCommandControlParameters {

	/**
	 * Prefix joined to each option name by getOptionTrigger, giving lookup keys such as "--port"
	 * for reading values from the CommandLine.
	 */
	private static final String TRIGGER_PREFIX     	= "--";
	/**
	 * Unlike the command names in the other parameter classes shown, this one is public, so code
	 * outside the class can compare a parsed command against it.
	 */
	public static final String COMMAND_NAME       	= "control";
	// constants for handling arguments
	
	private static final String OPTION_USERNAME    	= "username";
	private static final String OPTION_PASSWORD    	= "password";
	private static final String OPTION_ADDRESS     	= "address";
	private static final String OPTION_PORT     	= "port";
	private static final String OPTION_LISTENERNAME	= "listenername";
	private static final String OPTION_STATE		= "state";
		
	/**
	 * All fields are final and set once by the constructor, so an instance never changes after it
	 * is built.
	 */
	private final String username;
	private final String password;
	private final String address;
	private final int port;
	private final String listenername;
	private final int state;
	
	/**
	 * Expects a CommandLine already parsed against the option from createCommand. Port and state
	 * go through Integer.parseInt, so a non-numeric value such as "abc" throws
	 * NumberFormatException and no object is created.
	 */
	public JMXCommandControlParameters(CommandLine cl) {
		// Process the rest of the command line here
		this.username = (String)cl.getValue(this.getOptionTrigger(OPTION_USERNAME));
		this.password = (String)cl.getValue(this.getOptionTrigger(OPTION_PASSWORD));
		this.address = (String)cl.getValue(this.getOptionTrigger(OPTION_ADDRESS));
		this.port = Integer.parseInt((String)cl.getValue(this.getOptionTrigger(OPTION_PORT)));
		this.listenername = (String)cl.getValue(this.getOptionTrigger(OPTION_LISTENERNAME));
		this.state = Integer.parseInt((String)cl.getValue(this.getOptionTrigger(OPTION_STATE)));
	}
	
	/**
	 * withRequired(true) makes every child option mandatory, and withMinimum(1) with
	 * withMaximum(1) makes each take exactly one value, so the parser rejects the command when an
	 * option is missing or repeated with extra values. The same three builders are reused for
	 * every option in turn.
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
    			
        Option listenernameOption = obuilder
        .withLongName(OPTION_LISTENERNAME)
        .withDescription("name of listener")
        .withRequired(true)
        .withArgument(abuilder
            .withName("listenername")
            .withMinimum(1)
            .withMaximum(1)
            .create())
        .create();
        
        // The state argument is read as text and only turned into an int by the constructor; the
        // number is then forwarded as given to setListenerStatus.
        Option stateOption = obuilder
        .withLongName(OPTION_STATE)
        .withDescription("state of listener (0=running, 1=stopped, 2=disabled")
        .withRequired(true)
        .withArgument(abuilder
            .withName("state")
            .withMinimum(1)
            .withMaximum(1)
            .create())
        .create();
        
        // Grouping the six options as children ties them to the control command, so they belong to
        // it rather than to the top level.
        Group children = gbuilder
        .withOption(usernameOption)
        .withOption(passwordOption)
        .withOption(addressOption)
        .withOption(portOption)
        .withOption(listenernameOption)
        .withOption(stateOption)
        .create();
        // The returned option is the command itself; its children carry all the values that the
        // constructor later reads.
        DefaultOption command = obuilder
        	.withLongName(COMMAND_NAME)
        	.withDescription("Set the state of a listener")
        	.withChildren(children)
        	.create();
			return command;
	}
		
	/**
	 * Builds the key for fetching a value from the CommandLine, e.g. "state" becomes "--state".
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
	    
	    public String getListenername(){
	    	return listenername;
	    }
	    
	    public int getState(){
	    	return state;
	    }

}
