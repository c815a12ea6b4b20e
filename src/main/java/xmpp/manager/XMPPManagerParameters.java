/*
 * Defines the "manager" command for commons-cli2, which registers a remote manager for a runtime,
 * and holds its two parsed values. createCommand builds the command tree with managername and
 * metadata as children. The constructor then reads both values from a CommandLine parsed with that
 * tree, using their "--" triggers.
 */
package xmpp.manager;

import org.apache.commons.cli2.CommandLine;
import org.apache.commons.cli2.Group;
import org.apache.commons.cli2.Option;
import org.apache.commons.cli2.builder.ArgumentBuilder;
import org.apache.commons.cli2.builder.DefaultOptionBuilder;
import org.apache.commons.cli2.builder.GroupBuilder;
import org.apache.commons.cli2.option.DefaultOption;

public class XMPPManagerParameters {

	private static final String TRIGGER_PREFIX = "--";
	/**
	 * Private here, unlike the deploy command's name.
	 */
	private static final String COMMAND_NAME = "manager";
	public static final String OPTION_MANAGERNAME = "managername";
	public static final String OPTION_METADATA = "metadata";

	/**
	 * Both values are set once in the constructor and never change.
	 */
	private final String managername;
	private final String metadata;

	public XMPPManagerParameters(CommandLine cl) {
		// The value is cast to String because the option accepts exactly one argument.
		managername = (String) cl.getValue(getOptionTrigger(OPTION_MANAGERNAME));
		metadata = (String) cl.getValue(getOptionTrigger(OPTION_METADATA));
	}

	public static Option createCommand() {
		DefaultOptionBuilder obuilder = new DefaultOptionBuilder();
		ArgumentBuilder abuilder = new ArgumentBuilder();
		GroupBuilder gbuilder = new GroupBuilder();
				
		Option managernameOption = obuilder.withLongName(OPTION_MANAGERNAME).withDescription(
				"managername is the name of a remote user who can manage this runtime").
				withRequired(true).withArgument(
				abuilder.withName(OPTION_MANAGERNAME).withMinimum(1).withMaximum(1).create()).create();

		// Both options are required and take exactly one value.
		DefaultOption metadataOption = obuilder.withLongName(OPTION_METADATA).withDescription(
				"metadata folder").
				withRequired(true).withArgument(
				abuilder.withName(OPTION_METADATA).withMinimum(1).withMaximum(1).create()).create();
		
		Group children = 
				gbuilder.withOption(managernameOption)
				.withOption(metadataOption)
				.create();

		// Also gets the short name "m", so either trigger selects the command. Its options are
		// recognised only as its children.
		Option command = obuilder
				.withLongName(COMMAND_NAME)
				.withShortName("m")
				.withDescription("register a remote manager for this runtime")
				.withChildren(children)
				.create();

		return command;
	}

	/**
	 * For example, "metadata" becomes "--metadata".
	 */
	private String getOptionTrigger(String optionName) {
		return TRIGGER_PREFIX + optionName;
	}

	public String getManagername() {
		return managername;
	}

	/**
	 * Returned exactly as given, with or without a trailing separator; XMPPManager adds one if
	 * needed.
	 */
	public String getMetadataFolder() {
		return metadata;
	}

}
