/*
 * Builds the configure command, short name c, whose four required options each take exactly one
 * value. It also turns a parsed command line back into the name, process, metadata folder and file
 * name that RuntimeConfig consumes. createCommand is given to the parser first, and the
 * constructor then reads each value from its result by the option's long trigger.
 */
package config;

import org.apache.commons.cli2.CommandLine;
import org.apache.commons.cli2.Group;
import org.apache.commons.cli2.Option;
import org.apache.commons.cli2.builder.ArgumentBuilder;
import org.apache.commons.cli2.builder.DefaultOptionBuilder;
import org.apache.commons.cli2.builder.GroupBuilder;
import org.apache.commons.cli2.option.DefaultOption;

public class RuntimeConfigParameters {

	private static final String TRIGGER_PREFIX = "--";
	private static final String COMMAND_NAME = "configure";
	
	private static final String OPTION_NAME = "name";
	private static final String OPTION_PROCESS = "process";
	private static final String OPTION_METADATA = "metadata";
	private static final String OPTION_FILENAME = "filename";

	private String name;
	private String process;
	private String metadata;
	private String filename;
	
	/**
	 * Every option is required, so the parser reports a missing one before this runs.
	 */
	public RuntimeConfigParameters(CommandLine cl) {
		
		// Each value is looked up by its full trigger text, such as --name, and cast to String
		// because the option carries a single argument.
		name = (String) cl.getValue(getOptionTrigger(OPTION_NAME));
		process = (String) cl.getValue(getOptionTrigger(OPTION_PROCESS));
		metadata = (String) cl.getValue(getOptionTrigger(OPTION_METADATA));
		filename = (String) cl.getValue(getOptionTrigger(OPTION_FILENAME));
		
	}

	public static Option createCommand() {
	
		DefaultOptionBuilder obuilder = new DefaultOptionBuilder();
		ArgumentBuilder abuilder = new ArgumentBuilder();
		GroupBuilder gbuilder = new GroupBuilder();
	
		// A minimum and maximum of one make each option accept exactly one value; the same three
		// builders serve every option.
		Option nameOption = obuilder.withLongName(OPTION_NAME).withDescription(
				"listener or connector name").withRequired(true).withArgument(
					abuilder.withName("name").withMinimum(1).withMaximum(1).create()).create();
	
		Option processOption = obuilder.withLongName(OPTION_PROCESS).withDescription(
				"process name").withRequired(true).withArgument(
					abuilder.withName("process").withMinimum(1).withMaximum(1).create()).create();
	
		DefaultOption metadataOption = obuilder.withLongName(OPTION_METADATA).withDescription(
				"metadata folder").withRequired(true).withArgument(
					abuilder.withName("metadata").withMinimum(1).withMaximum(1).create()).create();
	
		DefaultOption filenameOption = obuilder.withLongName(OPTION_FILENAME).withDescription(
				"listener or connector config file").withRequired(true).withArgument(
					abuilder.withName("filename").withMinimum(1).withMaximum(1).create()).create();
	
		// The four options are grouped as children of the command, so they are parsed as part of
		// it rather than as top-level options.
		Group children = gbuilder.withOption(nameOption).withOption(
				processOption).withOption(metadataOption).withOption(filenameOption).create();
	
		Option command = obuilder.withLongName(COMMAND_NAME).withShortName("c")
				.withDescription(
					"configure a listener or connector using specified config file")
				.withChildren(children).create();

		return command;
	
	}
	
	/**
	 * Prefixing two dashes turns an option name into the key the constructor passes to getValue;
	 * process becomes --process.
	 */
	private String getOptionTrigger(String optionName) {
		return TRIGGER_PREFIX + optionName;
	}

	public String getName() {
		return name;
	}

	public String getProcess() {
		return process;
	}

	public String getMetadataFolder() {
		return metadata;
	}
	
	public String getFilename() {
		return filename;
	}
    
	
    }
