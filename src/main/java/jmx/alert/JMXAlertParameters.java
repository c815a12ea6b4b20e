/*
 * Declares the alertconfig command, whose required username, password, address, port and filename
 * options each take exactly one value. It reads those values from a parsed command line into final
 * fields for JMXAlert. createCommand supplies the option tree to the parser, and the constructor
 * then runs on the parse result, looking each value up by its long trigger.
 */
package jmx.alert;

import org.apache.commons.cli2.CommandLine;
import org.apache.commons.cli2.Group;
import org.apache.commons.cli2.Option;
import org.apache.commons.cli2.builder.ArgumentBuilder;
import org.apache.commons.cli2.builder.DefaultOptionBuilder;
import org.apache.commons.cli2.builder.GroupBuilder;
import org.apache.commons.cli2.option.DefaultOption;

/**
 * This class is responsible for creating the parameter options for the alert configuration
 * 
 */
public class JMXAlertParameters {

  private static final String TRIGGER_PREFIX = "--";
  public static final String COMMAND_NAME = "alertconfig";
  private static final String OPTION_USERNAME = "username";
  private static final String OPTION_PASSWORD = "password";
  private static final String OPTION_ADDRESS = "address";
  private static final String OPTION_PORT = "port";
  private static final String OPTION_FILENAME = "filename";

  /**
   * Each field is set once in the constructor and never changes afterwards.
   */
  private final String username;
  private final String password;
  private final String address;
  private final int port;
  private final String fileName;

  public JMXAlertParameters(CommandLine cl) {

    // Each lookup uses the full trigger, such as --username, and casts the single argument value
    // to String.
    username = (String) cl.getValue(getOptionTrigger(OPTION_USERNAME));
    password = (String) cl.getValue(getOptionTrigger(OPTION_PASSWORD));
    address = (String) cl.getValue(getOptionTrigger(OPTION_ADDRESS));
    // The port is converted here, so a non-numeric value such as abc throws NumberFormatException
    // during construction, before any connection is attempted.
    port = Integer.parseInt((String) cl.getValue(getOptionTrigger(OPTION_PORT)));
    fileName =  (String) cl.getValue(getOptionTrigger(OPTION_FILENAME));

  }

  public static Option createCommand() {

    DefaultOptionBuilder obuilder = new DefaultOptionBuilder();
    ArgumentBuilder abuilder = new ArgumentBuilder();
    GroupBuilder gbuilder = new GroupBuilder();

    // The option and argument builders are shared by all five options; each option is required and
    // its argument takes exactly one value.
    Option usernameOption =
        obuilder.withLongName(OPTION_USERNAME)
            .withDescription(
                "username used to authenticate to the runtime")
            .withRequired(true).withArgument(
                abuilder.withName(OPTION_USERNAME).withMinimum(1)
                    .withMaximum(1).create()).create();

    Option passwordOption =
        obuilder.withLongName(OPTION_PASSWORD)
            .withDescription(
                "password used to authenticate to the runtime")
            .withRequired(true).withArgument(
                abuilder.withName(OPTION_PASSWORD).withMinimum(1)
                    .withMaximum(1).create()).create();

    Option addressOption =
        obuilder.withLongName(OPTION_ADDRESS).withDescription(
            "runtime address").withRequired(true).withArgument(
                abuilder.withName(OPTION_ADDRESS).withMinimum(1).withMaximum(1)
                    .create()).create();

    Option portOption =
        obuilder.withLongName(OPTION_PORT).withDescription(
            "jmx configuration port on the runtime").withRequired(true)
            .withArgument(
                abuilder.withName(OPTION_PORT).withMinimum(1).withMaximum(1)
                    .create()).create();

    Option fileNameOption =
        obuilder.withLongName(OPTION_FILENAME).withDescription(
            "name of file").withRequired(true).withArgument(
                abuilder.withName(OPTION_FILENAME).withMinimum(1).withMaximum(1)
                    .create()).create();

        
    // The five options become children of the command, so they are parsed as part of alertconfig
    // rather than on their own.
    Group children =
        gbuilder.withOption(usernameOption).withOption(passwordOption)
            .withOption(addressOption).withOption(portOption)
            .withOption(fileNameOption).create();

    // No short name is set, so the command is used only by its long name.
    DefaultOption command =
        obuilder.withLongName(COMMAND_NAME).withDescription(
            "Configure runtime alert")
            .withChildren(children).create();

    return command;
  }

  /**
   * Adds the two dashes under which long options are looked up; port becomes --port.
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

  /**
   * Already an int, parsed when the parameters were built.
   */
  public int getPort() {
    return port;
  }
  
  public String getFileName(){
	  return fileName;
  }
  
}
