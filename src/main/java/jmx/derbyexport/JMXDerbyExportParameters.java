/*
 * Defines the "jmx" command for the Derby export and turns a parsed Apache Commons CLI2 command
 * line into typed values. createCommand builds the command with six required single-value child
 * options. After parsing, the constructor reads each value back by prefixing the option name with
 * "--", so the names used in both places must match. The getters then supply JMXDerbyDbExport, and
 * setDbname lets a caller replace the database name after parsing.
 */
package jmx.derbyexport;

import org.apache.commons.cli2.CommandLine;
import org.apache.commons.cli2.Group;
import org.apache.commons.cli2.Option;
import org.apache.commons.cli2.builder.ArgumentBuilder;
import org.apache.commons.cli2.builder.DefaultOptionBuilder;
import org.apache.commons.cli2.builder.GroupBuilder;
import org.apache.commons.cli2.option.DefaultOption;

public class JMXDerbyExportParameters {

    /**
     * Prepended to each option name to form the trigger the constructor looks values up by; it
     * must equal the long-option prefix of the built options, or the lookups find no value.
     */
    private static final String TRIGGER_PREFIX = "--"; 
    /**
     * Long name of the parent command, public so code outside this class can refer to it.
     */
    public static final String COMMAND_NAME = "jmx";  
    private static final String OPTION_USERNAME = "username"; 
    private static final String OPTION_PASSWORD = "password"; 
    private static final String OPTION_ADDRESS = "address"; 
    private static final String OPTION_PORT = "port"; 
    private static final String OPTION_DBNAME = "dbname"; 
    /**
     * The option is called "filepath", and its value is returned by getTxtfilepath.
     */
    private static final String OPTION_TEXT_FILE_PATH = "filepath"; 

    private String username;
    private String password;
    private String address;
    private int port;
    private String dbname;
    private String filepath;

    /**
     * Initializes a new instance of {@link JMXDerbyExportParameters}.
     * @param cl the command line
     */
     public JMXDerbyExportParameters(CommandLine cl) {   
         // getValue returns an Object, so each value is cast to String before it is stored.
         username = (String) cl.getValue(this.getOptionTrigger(OPTION_USERNAME)); 
         password = (String) cl.getValue(this.getOptionTrigger(OPTION_PASSWORD)); 
         address = (String) cl.getValue(this.getOptionTrigger(OPTION_ADDRESS)); 
         // The port arrives as text; a value that is not a decimal integer throws
         // NumberFormatException here, so no instance is created.
         port = Integer.parseInt((String) cl.getValue(this.getOptionTrigger(OPTION_PORT)));
         dbname = (String) cl.getValue(this.getOptionTrigger(OPTION_DBNAME));
         filepath = (String) cl.getValue((this.getOptionTrigger(OPTION_TEXT_FILE_PATH))); 
     } 

     /**
      * Creates the jmx command.
      * @return The jmx command option.
      */
     public static Option createCommand() {  
         // One instance of each builder is reused for every option; each chain sets the name again
         // and ends with create().
         DefaultOptionBuilder obuilder = new DefaultOptionBuilder();         
         ArgumentBuilder abuilder = new ArgumentBuilder(); 
         GroupBuilder gbuilder = new GroupBuilder(); 
         // Each child option is required and takes exactly one argument, since minimum and maximum
         // are both 1, e.g. "--username admin".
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
         Option dbnameOption = obuilder.withLongName(OPTION_DBNAME) 
                 .withDescription("dbname from which content has to be exported") 
                 .withRequired(true) 
                 .withArgument(abuilder.withName(OPTION_DBNAME) 
                         .withMinimum(1) 
                         .withMaximum(1) 
                         .create()) 
                 .create(); 
         Option txtfilepathOption = obuilder.withLongName(OPTION_TEXT_FILE_PATH) 
                 .withDescription("txt file transfer path") 
                 .withRequired(true) 
                 .withArgument(abuilder.withName(OPTION_TEXT_FILE_PATH) 
                         .withMinimum(1) 
                         .withMaximum(1) 
                         .create()) 
                 .create(); 
         // The six options become children of the command, so a full invocation reads like: jmx
         // --username u --password p --address host --port 9999 --dbname db --filepath
         // out/data.txt.
         Group children = gbuilder 
                 .withOption(usernameOption) 
                 .withOption(passwordOption) 
                 .withOption(addressOption) 
                 .withOption(portOption) 
                 .withOption(dbnameOption) 
                 .withOption(txtfilepathOption) 
                 .create(); 

         // The returned parent option carries COMMAND_NAME, its description and the child group.
         DefaultOption command = obuilder.withLongName(COMMAND_NAME) 
                 .withDescription("export derby db using jmx") 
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
         // For "port" this gives "--port".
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
         * Returns the value of the "filepath" option, the text file path the export starts from.
         */
        public String getTxtfilepath() {
            return filepath;
        }

        public String getDbname() {
            return dbname;
        }

        /**
         * Replaces the parsed database name; the export reads it through getDbname when it runs.
         */
        public void setDbname(String dbname) {
            this.dbname = dbname;
        }


}
