/*
 * Defines the "editcredentials" command for Apache Commons CLI2 and holds its parsed values.
 * createCommand builds a parent command with five required single-value child options. Once a
 * command line is parsed, the constructor reads each value back under the "--" prefixed option
 * name into final fields, which JMXEditCredentials reads through the getters. The option names
 * used in both places must match, or the lookups find no value.
 */
package jmx.editcredentials;

import org.apache.commons.cli2.CommandLine;
import org.apache.commons.cli2.Group;
import org.apache.commons.cli2.Option;
import org.apache.commons.cli2.builder.ArgumentBuilder;
import org.apache.commons.cli2.builder.DefaultOptionBuilder;
import org.apache.commons.cli2.builder.GroupBuilder;
import org.apache.commons.cli2.option.DefaultOption;

/**
 * 
 * Parameters class wrapping the Commons CLI2 API.
 *
 */
public class JMXEditcredentialsParameters {

    /**
     * Joined to each option name to form the trigger the constructor uses for lookups.
     */
    private static final String TRIGGER_PREFIX = "--"; 

    public static final String COMMAND_NAME = "editcredentials"; 

    private static final String OPTION_USERNAME = "username"; 

    private static final String OPTION_PASSWORD = "password"; 

    private static final String OPTION_ADDRESS = "address"; 

    private static final String OPTION_PORT = "port"; 
    
    /**
     * The option is named "filename" although its value is the path of the credentials file that
     * JMXEditCredentials reads.
     */
    private static final String OPTION_EC_FILEPATH = "filename"; 

    /**
     * Every field is final and set once in the constructor, so an instance does not change after
     * parsing.
     */
    private final String username; 

    private final String password; 

    private final String address; 
    
    private final int port;

    private final String filename; 
    

    /**
     * Initializes a new instance of {@link JMXEditcredentialsParameters}.
     * @param cl the command line
     */
    @SuppressWarnings("unchecked") 
    public JMXEditcredentialsParameters(CommandLine cl) {         
        // getValue returns an Object, so each value is cast to String before it is stored.
        username = (String) cl.getValue(this.getOptionTrigger(OPTION_USERNAME)); 
        password = (String) cl.getValue(this.getOptionTrigger(OPTION_PASSWORD)); 
        address = (String) cl.getValue(this.getOptionTrigger(OPTION_ADDRESS)); 
        // A port that is not a decimal integer throws NumberFormatException, and no instance is
        // created.
        port = Integer.parseInt((String) cl.getValue(this.getOptionTrigger(OPTION_PORT)));
        filename = (String) cl.getValue(this.getOptionTrigger(OPTION_EC_FILEPATH));      
    } 

    /**
     * Creates the editcredentials command.
     * @return The editcredentials command option.
     */
    public static Option createCommand() {         
        // The same three builders serve every option; each chain sets a fresh name and ends with
        // create().
        DefaultOptionBuilder obuilder = new DefaultOptionBuilder(); 
        ArgumentBuilder abuilder = new ArgumentBuilder(); 
        GroupBuilder gbuilder = new GroupBuilder(); 
        // Each child is required and takes exactly one argument, since minimum and maximum are
        // both 1.
        Option usernameOption = obuilder.withLongName(OPTION_USERNAME) 
                          .withDescription("username used to authenticate to the runtime") 
                          .withRequired(true) 
                          .withArgument(abuilder.withName(OPTION_USERNAME) 
                                     .withMinimum(1) 
                                     .withMaximum(1) 
                                     .create()) 
                          .create(); 
        Option passwordOption = obuilder.withLongName(OPTION_PASSWORD) 
                          .withDescription("password used to authenticate to the runtime") 
                          .withRequired(true) 
                          .withArgument(abuilder.withName(OPTION_PASSWORD) 
                                     .withMinimum(1) 
                                     .withMaximum(1) 
                                     .create()) 
                          .create(); 
        Option addressOption = obuilder.withLongName(OPTION_ADDRESS) 
                          .withDescription("runtime address") 
                          .withRequired(true) 
                          .withArgument(abuilder.withName(OPTION_ADDRESS) 
                                     .withMinimum(1) 
                                     .withMaximum(1) 
                                     .create()) 
                          .create(); 
        Option portOption = obuilder.withLongName(OPTION_PORT) 
					            .withDescription("jmx configuration port on the runtime") 
					            .withRequired(true) 
					            .withArgument(abuilder.withName(OPTION_PORT) 
					                       .withMinimum(1) 
					                       .withMaximum(1) 
					                       .create()) 
					            .create(); 
        // Long name "filename", so the path is given as --filename followed by the path.
        Option filename = obuilder.withLongName(OPTION_EC_FILEPATH) 
					            .withDescription("FilePath for Edit Credentials") 
					            .withRequired(true) 
					            .withArgument(abuilder.withName(OPTION_EC_FILEPATH) 
					                       .withMinimum(1) 
					                       .withMaximum(1) 
					                       .create()) 
					            .create(); 
        
        // Grouped as children of the command, so a full invocation reads like: editcredentials
        // --username u --password p --address host --port 9999 --filename creds.csv.
        Group children = gbuilder 
                        .withOption(usernameOption) 
                        .withOption(passwordOption) 
                        .withOption(addressOption) 
                        .withOption(portOption)
                        .withOption(filename)
                       .create(); 

        // The returned parent option carries COMMAND_NAME, its description and the child group.
        DefaultOption command = obuilder.withLongName(COMMAND_NAME) 
                          .withDescription("Adding Edit Credentials") 
                          .withChildren(children) 
                          .create(); 

        return command; 
    } 

    /**
     * Gets the option trigger.<br/> The Commons CLI library expects the full
     * trigger including any prefix.
     * @param optionName The option name.
     * @return The option trigger.
     */
    private String getOptionTrigger(String optionName) {         
        // For "filename" this gives "--filename".
        return TRIGGER_PREFIX + optionName; 
    } 

    /**
     * @return the username
     */
    public String getUsername() { 
        return username; 
    } 

    /**
     * @return the password
     */
    public String getPassword() { 
        return password; 
    } 

    /**
     * @return the address
     */
    public String getAddress() { 
        return address;
    }

    /**
     * @return the port
     */
    public int getPort() {
        return port;
    }


    /**
     * @return the filename
     */
    public String getFilename() {
        // Returns the credentials file path, which JMXEditCredentials checks for existence before
        // reading it line by line.
        return filename;
    }


}
