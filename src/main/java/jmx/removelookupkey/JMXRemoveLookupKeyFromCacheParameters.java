/*
 * Defines the removelookupcachekey command for a commons-cli2 parser and reads its parsed values
 * back for JMXRemoveLookupKeyFromCache. createCommand nests six required single-value options
 * under the command: credentials, address and port for the JMX connection, plus the config code
 * and key that select the lookup entry to delete. The constructor then fetches each value by its
 * option name with the -- prefix from getOptionTrigger, so the OPTION_ constants tie both sides
 * together.
 */
package jmx.removelookupkey;

import org.apache.commons.cli2.CommandLine;
import org.apache.commons.cli2.Group;
import org.apache.commons.cli2.Option;
import org.apache.commons.cli2.builder.ArgumentBuilder;
import org.apache.commons.cli2.builder.DefaultOptionBuilder;
import org.apache.commons.cli2.builder.GroupBuilder;
import org.apache.commons.cli2.option.DefaultOption;

public class JMXRemoveLookupKeyFromCacheParameters {

    /**
     * Joined to each option name to form lookup keys such as --configcode.
     */
    private static final String TRIGGER_PREFIX = "--";

    public static final String COMMAND_NAME = "removelookupcachekey";

    private static final String OPTION_USERNAME = "username";
    private static final String OPTION_PASSWORD = "password";
    private static final String OPTION_ADDRESS = "address";
    private static final String OPTION_PORT = "port";
    /**
     * Spelled configcode on the command line, so the user passes --configcode even though the
     * getter is getConfigCode.
     */
    private static final String OPTION_CONFIG_CODE = "configcode";
    private static final String OPTION_KEY = "key";

    private String username;
    private String password;
    private String address;
    private int port;
    private String configcode;
    private String key;

    public JMXRemoveLookupKeyFromCacheParameters(final CommandLine cl) {
        username = (String) cl.getValue(getOptionTrigger(OPTION_USERNAME));
        password = (String) cl.getValue(getOptionTrigger(OPTION_PASSWORD));
        address = (String) cl.getValue(getOptionTrigger(OPTION_ADDRESS));
        // Integer.parseInt throws NumberFormatException for a non-numeric port such as 90x, so
        // construction fails before any connection is tried.
        port = Integer.parseInt((String) cl.getValue(getOptionTrigger(OPTION_PORT)));
        configcode = (String) cl.getValue(getOptionTrigger(OPTION_CONFIG_CODE));
        key = (String) cl.getValue(getOptionTrigger(OPTION_KEY));
    }

    public static Option createCommand() {
        // One set of builders serves all six options, so every chain sets its name, description,
        // required flag and argument itself before create().
        final DefaultOptionBuilder obuilder = new DefaultOptionBuilder();
        final ArgumentBuilder abuilder = new ArgumentBuilder();
        final GroupBuilder gbuilder = new GroupBuilder();

        // withMinimum(1) and withMaximum(1) make the option take exactly one value.
        final Option usernameOption = obuilder
                .withLongName(OPTION_USERNAME)
                .withDescription("username used to authenticate to the runtime")
                .withRequired(true)
                .withArgument(
                        abuilder.withName(OPTION_USERNAME).withMinimum(1)
                        .withMaximum(1).create()).create();

        final Option passwordOption = obuilder.withLongName(OPTION_PASSWORD)
                .withDescription("password used to authenticate to the runtime")
                .withRequired(true)
                .withArgument(
                        abuilder.withName(OPTION_PASSWORD).withMinimum(1)
                        .withMaximum(1).create()).create();

        final Option addressOption = obuilder.withLongName(OPTION_ADDRESS)
                .withDescription("runtime address").withRequired(true)
                .withArgument(
                        abuilder.withName(OPTION_ADDRESS).withMinimum(1)
                        .withMaximum(1).create()).create();

        final Option portOption = obuilder.withLongName(OPTION_PORT)
                .withDescription("jmx configuration port on the runtime")
                .withRequired(true)
                .withArgument(
                        abuilder.withName(OPTION_PORT).withMinimum(1)
                        .withMaximum(1).create()).create();

        // Together with the key option below, this selects the lookup entry that
        // deleteLookupKeyValuePair is asked to remove.
        final Option configkeyOption = obuilder
                .withLongName(OPTION_CONFIG_CODE)
                .withDescription("configkey to remove from lookup cache")
                .withRequired(true)
                .withArgument(
                        abuilder.withName(OPTION_CONFIG_CODE).withMinimum(1).withMaximum(1).create()).create();

        final Option keyOption = obuilder
                .withLongName(OPTION_KEY)
                .withDescription("key to remove from lookup cache")
                .withRequired(true)
                .withArgument(
                        abuilder.withName(OPTION_KEY).withMinimum(1).withMaximum(1).create()).create();

        // Only the six options grouped here are recognised under removelookupcachekey; a new
        // option must be added here and read in the constructor.
        final Group children = gbuilder.withOption(usernameOption)
                .withOption(passwordOption).withOption(addressOption)
                .withOption(portOption).withOption(configkeyOption)
                .withOption(keyOption).create();

        final DefaultOption command = obuilder
                .withLongName(COMMAND_NAME)
                .withDescription("remove lookup cache key from runtime")
                .withChildren(children).create();
        return command;
    }

    /**
     * Passed as the first argument to deleteLookupKeyValuePair, ahead of the key.
     */
    public String getConfigCode() {
        return configcode;
    }

    public String getKey() {
        return key;
    }

    /**
     * For configcode this returns --configcode.
     */
    private String getOptionTrigger(final String optionName) {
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
}
