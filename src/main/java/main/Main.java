/*
 * Entry point for the vclu command-line tool. It builds an Apache Commons CLI2 option tree, parses
 * the arguments once, and passes control to the first matching handler. Each handler builds a
 * parameters object from the parsed line and runs a JMX, XMPP, queue, keystore or runtime-config
 * operation. The command Options are static fields that main assigns before parsing, and both
 * dispatchers test the parsed CommandLine against those same instances. Handlers turn exceptions
 * into a printed message and ERROR_CODE, and the returned int becomes the process exit status.
 * Script mode reads a file and replays each vclu line through the same parser and dispatcher.
 */
package main;

import config.RuntimeConfig;
import config.RuntimeConfigParameters;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import jmx.alert.JMXAlert;
import jmx.alert.JMXAlertParameters;
import jmx.commandcontrol.JMXCommandControl;
import jmx.commandcontrol.JMXCommandControlParameters;
import jmx.config.JMXConfigConnector;
import jmx.config.JMXConfigConnectorParameters;
import jmx.config.JMXConfigListener;
import jmx.config.JMXConfigListenerParameters;
import jmx.deploy.JMXConnection;
import jmx.deploy.JMXDeployer;
import jmx.deploy.JMXDeployerParameters;
import jmx.derbyexport.JMXDerbyDbExport;
import jmx.derbyexport.JMXDerbyExportParameters;
import jmx.editcredentials.JMXEditCredentials;
import jmx.editcredentials.JMXEditcredentialsParameters;
import jmx.endprocess.JMXEndProcess;
import jmx.endprocess.JMXEndProcessParameters;
import jmx.flushprocess.JMXFlushProcess;
import jmx.flushprocess.JMXFlushProcessParameters;
import jmx.instances.JMXProcessInstances;
import jmx.instances.JMXProcessInstancesParameters;
import jmx.instances.JMXSingleInstanceParameters;
import jmx.lookupdata.importdata.JMXImportLookupData;
import jmx.lookupdata.importdata.JMXImportParameters;
import jmx.removecache.JMXRemoveKeyFromCache;
import jmx.removecache.JMXRemoveKeyFromCacheParameters;
import jmx.removelookupkey.JMXRemoveLookupKeyFromCache;
import jmx.removelookupkey.JMXRemoveLookupKeyFromCacheParameters;
import jmx.sequencenumberupdate.JMXSequenceNumberUpdate;
import jmx.sequencenumberupdate.JMXSequenceUpdateParameters;
import jmx.status.JMXStatus;
import jmx.status.JMXStatusParameters;
import jmx.undeploy.JMXUnDeployer;
import jmx.undeploy.JMXUndeployerParameters;
import jmx.updatelookupkey.JMXUpdateLookupKeyFromCache;
import jmx.updatelookupkey.JMXUpdateLookupKeyFromCacheParameters;

import org.apache.commons.cli2.CommandLine;
import org.apache.commons.cli2.DisplaySetting;
import org.apache.commons.cli2.Group;
import org.apache.commons.cli2.Option;
import org.apache.commons.cli2.builder.DefaultOptionBuilder;
import org.apache.commons.cli2.builder.GroupBuilder;
import org.apache.commons.cli2.commandline.Parser;
import org.apache.commons.cli2.util.HelpFormatter;

import queue.status.QueueStatus;
import queue.status.QueueStatusParameters;

import security.KeyStorePasswordManager;
import security.KeyStorePasswordParameters;
import security.KeytoolManager;
import security.KeytoolParameters;

import xmpp.base.InvalidUser;
import xmpp.deploy.XMPPDeployer;
import xmpp.deploy.XMPPDeployerParameters;
import xmpp.manager.XMPPManager;
import xmpp.manager.XMPPManagerParameters;
import xmpp.register.XMPPRegister;
import xmpp.register.XMPPRegisterParameters;
import xmpp.status.XMPPStatus;
import xmpp.status.XMPPStatusParameters;

/**
 * Holds no instance state. main fills the static Option fields below, and processVCLUCommand and
 * executeInSingleInstance read them afterwards.
 */
public class Main
{
	/**
	 * Shell command name shown in the help output
	 */
	private static final String SHELL_COMMAND = "vclu";

	/**
	 * Names for vclu commands.
	 */
	private static final String COMMAND_DEPLOY = "deploy";
	private static final String COMMAND_UNDEPLOY = "undeploy";
	private static final String COMMAND_IMPORT = "import";
	/**
	 * Long name of the Derby export command. createExportDerbyDbCommand pairs it with the short
	 * name "de".
	 */
	private static final String OPTION_DBEXPORT = "exportfromdb";
	/**
	 * Long name of the version flag. processVCLUCommand tests it before every other command, so it
	 * wins over anything else on the line.
	 */
	private static final String OPTION_VERSION = "version";
	/**
	 * Prefix trigger for all vclu flags
	 */
	private static final String TRIGGER_PREFIX = "--";

	/**
	 * Used only by readTextFile, so script files for single-instance mode must be UTF-8.
	 * Files.readAllLines throws on bytes that do not decode.
	 */
	private static final Charset ENCODING = StandardCharsets.UTF_8;
	
	/**
	 * Assigned once at the start of main and then compared with hasOption during dispatch. They
	 * stay null until main runs, so neither dispatcher may be called before that.
	 */
	static Option deployCommand;
	static Option unDeployCommand;
	static Option importLookupDataCommand;
	static Option configureCommand;
	static Option jmxConfigConnectorCommand;
	static Option jmxConfigListenerCommand;
	static Option registerCommand;
	static Option statusCommand;
	static Option statusJMXCommand;
	static Option statusQueueCommand;
	static Option keytoolCommand;
	static Option managerCommand;
	static Option commandCommand;
	static Option keystorePasswordCommand;
	static Option editCredentialsCommand;
	static Option instancesCommand;
	static Option flushCommand;
	static Option endProcessCommand;
	static Option insertUpdateSequenceCommand;
	static Option configureAlertCommand;
	static Option jmxInSingleInstance;
	static Option removeCacheKey;
	static Option exportDerbyDbCommand;
	static Option removeLookupCacheKey;
	static Option updateLookupCacheKey;
	static Option versionOption;

	public static void main(String[] args)
	{
		// Overwritten by whichever dispatch path runs below. The initial value is never returned
		// on its own.
		int exitCode = ApplicationConstant.SUCCESS_CODE;
		// Every command Option must exist before the group is built, because the group and the
		// later hasOption checks must refer to the same instances.
		deployCommand = createDeployCommand();
		unDeployCommand = createUnDeployCommand();
		importLookupDataCommand = createImportCommand();
		configureCommand = RuntimeConfigParameters.createCommand();
		jmxConfigConnectorCommand = JMXConfigConnectorParameters.createCommand();
		jmxConfigListenerCommand = JMXConfigListenerParameters.createCommand();
		registerCommand = XMPPRegisterParameters.createCommand();
		statusCommand = XMPPStatusParameters.createCommand();
		statusJMXCommand = JMXStatusParameters.createCommand();
		statusQueueCommand = QueueStatusParameters.createCommand();
		keytoolCommand = KeytoolParameters.createCommand();
		managerCommand = XMPPManagerParameters.createCommand();
		commandCommand = JMXCommandControlParameters.createCommand();
		keystorePasswordCommand= KeyStorePasswordParameters.createCommand();
		editCredentialsCommand = JMXEditcredentialsParameters.createCommand();
		exportDerbyDbCommand = createExportDerbyDbCommand();
		instancesCommand = JMXProcessInstancesParameters.createCommand();
		flushCommand = JMXFlushProcessParameters.createCommand();
		endProcessCommand = JMXEndProcessParameters.createCommand();
		insertUpdateSequenceCommand= JMXSequenceUpdateParameters.createCommand();
		configureAlertCommand = JMXAlertParameters.createCommand();
		// This command is not tested in processVCLUCommand. main routes it separately to
		// executeInSingleInstance.
		jmxInSingleInstance = JMXSingleInstanceParameters.createCommand();
		removeCacheKey	= JMXRemoveKeyFromCacheParameters.createCommand();
		removeLookupCacheKey = JMXRemoveLookupKeyFromCacheParameters.createCommand();
		updateLookupCacheKey = JMXUpdateLookupKeyFromCacheParameters.createCommand();
		versionOption = createVersionCommand();
		
		DefaultOptionBuilder obuilder = new DefaultOptionBuilder();
		GroupBuilder gbuilder = new GroupBuilder();

		// Also registered as the parser's help option below, so --help or -h prints usage instead
		// of running a command.
		Option helpOption = obuilder.withLongName("help").withShortName("h")
				.withDescription("print this message").create();
		// Every command must be added to this group or the parser rejects it.
		Group options = gbuilder
				.withName("")
				.withOption(helpOption)
				.withOption(versionOption)
				.withOption(deployCommand)
				.withOption(unDeployCommand)
				.withOption(configureCommand)
				.withOption(jmxConfigConnectorCommand)
				.withOption(jmxConfigListenerCommand)
				.withOption(registerCommand)
				.withOption(statusCommand)
				.withOption(managerCommand)
				.withOption(statusJMXCommand)
				.withOption(statusQueueCommand)
				.withOption(keytoolCommand)
				.withOption(commandCommand)
				.withOption(keystorePasswordCommand)
				.withOption(flushCommand)
				.withOption(endProcessCommand)
				.withOption(instancesCommand)
				.withOption(importLookupDataCommand)
				.withOption(editCredentialsCommand)
				.withOption(insertUpdateSequenceCommand)
				.withOption(configureAlertCommand)
				.withOption(jmxInSingleInstance)
				.withOption(removeCacheKey)
				.withOption(exportDerbyDbCommand)
				.withOption(removeLookupCacheKey)
				.withOption(updateLookupCacheKey)
				.create();

		// Single-space gutters with a 300-column page width let long option descriptions fit on
		// one usage line.
		HelpFormatter hf = new HelpFormatter(" ", " ", " ", 300);
		hf.setShellCommand(SHELL_COMMAND);

		// Full usage shows the group name and expands it, but leaves out the children of parent
		// options so the listing does not print every sub-option of every command.
		hf.getFullUsageSettings().add(DisplaySetting.DISPLAY_GROUP_NAME);
		hf.getFullUsageSettings().add(DisplaySetting.DISPLAY_GROUP_EXPANDED);
		hf.getFullUsageSettings().remove(
				DisplaySetting.DISPLAY_PARENT_CHILDREN);

		Parser p = new Parser();
		p.setGroup(options);
		p.setHelpFormatter(hf);
		p.setHelpOption(helpOption);
		// Sets the exact trigger text the parser treats as a help request.
		p.setHelpTrigger("--help");
		// parseAndHelp prints usage and returns null both when parsing fails and when help is
		// requested.
		CommandLine cl = p.parseAndHelp(args);

		if (cl == null)
		{
			// An explicit --help also exits with ERROR_CODE, because it too yields a null
			// CommandLine.
			System.exit(ApplicationConstant.ERROR_CODE);
		}
		// Script mode is checked first. When it is present, any other command on the same line is
		// ignored here and runs only if it appears inside the script.
		if (cl.hasOption(jmxInSingleInstance)) {
			exitCode = executeInSingleInstance(cl, p);
		} else {
			exitCode = processVCLUCommand(cl);
		}
		// The handler's int becomes the process exit status, so scripts calling vclu can test it.
		System.exit(exitCode);
	}

	/**
	 * Tests commands in a fixed order and runs only the first one present. For example, --version
	 * together with --deploy prints the version and deploys nothing. When none of these commands
	 * is on the line, it prints a message and returns ERROR_CODE. A replayed script line that
	 * holds only the single-instance command also ends there, since that command is not tested in
	 * this chain.
	 */
	private static int processVCLUCommand(CommandLine cl ) {
		if (cl.hasOption(versionOption)) {
			return processVersionCommand();
		}
		else if (cl.hasOption(deployCommand))
		{
			return processDeployCommand(cl);
		}
		else if (cl.hasOption(unDeployCommand))
		{
			return undeployProcessCommand(cl);
		} else if (cl.hasOption(importLookupDataCommand))
		{
			return importLookupData(cl);
		}
		else if (cl.hasOption(configureCommand))
		{
			return processConfigureCommand(cl);
		}
		else if (cl.hasOption(jmxConfigConnectorCommand))
		{
			return processJMXConfigConnectorCommand(cl);
		}
		else if (cl.hasOption(jmxConfigListenerCommand))
		{
			return processJMXConfigListenerCommand(cl);
		}
		else if ( cl.hasOption(registerCommand))
		{
			return processRegisterCommand(cl);
		}
		else if (cl.hasOption(statusCommand))
		{
			return processStatusCommand (cl);
		}
		else if (cl.hasOption(statusJMXCommand))
		{
			return processStatusJMXCommand (cl);
		}
		else if (cl.hasOption(statusQueueCommand))
		{
			return processStatusQueueCommand (cl);
		}
		else if (cl.hasOption(keytoolCommand))
		{
			return processKeytoolCommand(cl);
		}
		else if (cl.hasOption(managerCommand))
		{
			return processManagerCommand(cl);
		}
		else if (cl.hasOption(commandCommand))
		{
			return processCommandCommand(cl);
		} 
		else if (cl.hasOption(flushCommand)) {
			return  processFlushCommand(cl);
		} 
		else if (cl.hasOption(endProcessCommand)) {
			return processEndCommand(cl);
		}
		else if(cl.hasOption(keystorePasswordCommand))
		{
			return processKeyStorePasswordCommand(cl);			
		}
		else if(  cl.hasOption(instancesCommand)) {
			return processInstancesCommand(cl);
		} 
		else if(cl.hasOption(editCredentialsCommand) ) {
		    return processEditCredentialsCommand(cl);
		} 
		else if( cl.hasOption(insertUpdateSequenceCommand)){
			return processSequenceDBCommand(cl);
		}
		else if(cl.hasOption(configureAlertCommand))
		{
			return processConfigureAlertCommand(cl);
		}
		else if(cl.hasOption(removeCacheKey))
		{
			return processRemoveCacheKeyCommand(cl);
		} else if(cl.hasOption(exportDerbyDbCommand)){
			return processExportDerbyDbCommand(cl);
		}else if(cl.hasOption(removeLookupCacheKey))
		{
			return processRemoveLookupCacheKeyCommand(cl);
		} else if(cl.hasOption(updateLookupCacheKey))
		{
			return processUpdateLookupCacheKeyCommand(cl);
		}
		System.out.println("Given Command Does Not Exist.");
		return ApplicationConstant.ERROR_CODE;
	}

	/**
	 * Supports only the JMX transport. Without the --jmx child nothing runs and ERROR_CODE is
	 * returned. On success the importer's own return value is passed through unchanged.
	 */
	private static int importLookupData(CommandLine cl) {
		// Looks the child option up by its trigger text, here "--jmx".
		if (cl.hasOption(TRIGGER_PREFIX+"jmx")) {
			JMXImportParameters params = new JMXImportParameters(cl);
			try {
				JMXImportLookupData importer = new JMXImportLookupData(params);
				return importer.importLookupDataViaJMX();
			} catch (Exception e) {
				// Matches on message text rather than exception class. Any exception whose message
				// names ServiceUnavailableException gets the "not started" text, and all others
				// print their raw message.
				if ((e != null) && (e.getMessage() != null) && (e.getMessage().contains("ServiceUnavailableException"))) {
					System.out.println(" Runtime is not started. Lookup data import failed");
					return ApplicationConstant.ERROR_CODE;
				}
				System.out.println("Error importing lookup data on runtime ["+e.getMessage()+"]");
				return ApplicationConstant.ERROR_CODE;
			}
		}
		return ApplicationConstant.ERROR_CODE;
	}

	/**
	 * Builds the import command (long "import", short "i"). Its only child is the JMX import
	 * option, so --jmx and its parameters are parsed as children of this command.
	 */
	private static Option createImportCommand(){
		DefaultOptionBuilder obuilder = new DefaultOptionBuilder();
		GroupBuilder gbuilder = new GroupBuilder();
		Option jmxOption = JMXImportParameters.createCommand();
		Group children = gbuilder.withOption(jmxOption)
				.create();

		Option command = obuilder.withLongName(COMMAND_IMPORT).withShortName("i")
				.withDescription("Import lookupdata using jmx")
				.withChildren(children).create();

		return command;
	}
	/**
	 * Builds the Derby export command in the same shape as import, with the JMX export option as
	 * its only child.
	 */
	private static Option createExportDerbyDbCommand(){
		DefaultOptionBuilder obuilder = new DefaultOptionBuilder();
		GroupBuilder gbuilder = new GroupBuilder();
		Option jmxOption = JMXDerbyExportParameters.createCommand();
		Group children = gbuilder.withOption(jmxOption)
				.create();

		Option command = obuilder.withLongName(OPTION_DBEXPORT).withShortName("de")
				.withDescription("export derby db using jmx")
				.withChildren(children).create();

		return command;
	}
	/**
	 * Returns the export's own result, 0 on success. A missing --jmx flag and every failure
	 * both return -1.
	 */
	private static int processExportDerbyDbCommand(CommandLine cl) {
		if (cl.hasOption(TRIGGER_PREFIX+"jmx")) {
			JMXDerbyExportParameters params = new JMXDerbyExportParameters(cl);
			try {
				JMXDerbyDbExport dbExport = new JMXDerbyDbExport(params);
				return dbExport.exportDerbyDataViaJMX();
			} catch (Exception e) {
				// Unlike the import handler, neither branch returns here. Both fall through to the
				// shared ERROR_CODE return below.
				if ((e != null) && (e.getMessage() != null) && (e.getMessage().contains("ServiceUnavailableException"))) {
					System.out.println(" Runtime is not started. Derby data export failed");
				} else {
					System.out.println("Error exporting derby data on runtime ["+e.getMessage()+"]");
				}
			}
		}
		return ApplicationConstant.ERROR_CODE;
	}
	
	
	/**
	 * Only --jmx is handled. Any failure prints a blank line and then the exception message, with
	 * no separate "not started" case.
	 */
	private static int undeployProcessCommand(CommandLine cl) {
		if (cl.hasOption(TRIGGER_PREFIX+"jmx")) {
			JMXUndeployerParameters params = new JMXUndeployerParameters(cl);
			try {
				JMXUnDeployer unDeployer = new JMXUnDeployer(params);
				return unDeployer.unDeployViaJMX();
			} catch (Exception e) {
				System.out.println("");
				System.out.println("Error un-deploying process to runtime via JMX. "+e.getMessage());
				return ApplicationConstant.ERROR_CODE;
			}
		}
		return ApplicationConstant.ERROR_CODE;
	}

	/**
	 * Builds the undeploy command (long "undeploy", short "ud"), with the JMX undeployer option as
	 * its only child.
	 */
	private static Option createUnDeployCommand(){
		DefaultOptionBuilder obuilder = new DefaultOptionBuilder();
		GroupBuilder gbuilder = new GroupBuilder();
		Option jmxOption = JMXUndeployerParameters
				.createCommand();
		Group children = gbuilder
				.withOption(jmxOption)
				.create();

		Option command = obuilder.withLongName(COMMAND_UNDEPLOY).withShortName("ud")
				.withDescription("un-deploy a process using jmx")
				.withChildren(children).create();

		return command;
	}
	

	/**
	 * Adds both the JMX and the XMPP deployer options as children, so deploy accepts either
	 * transport. processDeployCommand chooses between them.
	 */
	private static Option createDeployCommand()
	{
		DefaultOptionBuilder obuilder = new DefaultOptionBuilder();
		GroupBuilder gbuilder = new GroupBuilder();
		Option jmxOption = JMXDeployerParameters
				.createCommand();
		Group children = gbuilder
				.withOption(jmxOption)
				.withOption(XMPPDeployerParameters.createCommand())
				.create();

		Option command = obuilder.withLongName(COMMAND_DEPLOY).withShortName("d")
				.withDescription("deploy a process using jmx or xmpp")
				.withChildren(children).create();

		return command;
	}

	/**
	 * --jmx is checked first, so if both --jmx and --xmpp are given only the JMX deploy runs. JMX
	 * passes the deployer's return value through. XMPP reports SUCCESS_CODE whenever deployViaXMPP
	 * returns without throwing. If neither transport flag is present, the result is ERROR_CODE.
	 */
	private static int processDeployCommand(CommandLine cl)
	{
		if (cl.hasOption(TRIGGER_PREFIX+"jmx"))
		{
			JMXDeployerParameters params = new JMXDeployerParameters(cl);
			try {
				JMXDeployer deployer = new JMXDeployer(params);
				return deployer.deployViaJMX();
			} catch (Exception e) {
				if ((e != null) && (e.getMessage() != null) && (e.getMessage().contains("ServiceUnavailableException"))) {
					System.out.println(" Runtime is not available. Cannot deploy the process");
				} else {
					System.out.println("Error deploying to runtime via JMX. "+e.getMessage());
				}
				return ApplicationConstant.ERROR_CODE;
			}
		}
		else
		if ( cl.hasOption(TRIGGER_PREFIX+"xmpp"))
		{
			XMPPDeployerParameters params = new XMPPDeployerParameters(cl);
			try {
				XMPPDeployer deployer = new XMPPDeployer(params);
				deployer.deployViaXMPP();
				return ApplicationConstant.SUCCESS_CODE;
			} catch (InvalidUser e) {
				System.out.println("");
				System.out.println("Error deploying to runtime via XMPP - invalid user");
				return ApplicationConstant.ERROR_CODE;				
			} catch (Exception e) {
				System.out.println("");
				System.out.println("Error deploying to runtime via XMPP "+e.getMessage());
				return ApplicationConstant.ERROR_CODE;
			}
		}
		return ApplicationConstant.ERROR_CODE;
	}

	/**
	 * Success means registerRuntime returned without throwing. Only an exception produces
	 * ERROR_CODE.
	 */
	private static int processRegisterCommand(CommandLine cl)
	{
		XMPPRegisterParameters params = new XMPPRegisterParameters(cl);
		try {
			XMPPRegister register = new XMPPRegister(params);
			register.registerRuntime();
			return ApplicationConstant.SUCCESS_CODE;
		} catch (Exception e) {
			System.out.println("Error registering runtime on management server ["+e.getMessage()+"]");
			return ApplicationConstant.ERROR_CODE;
		}
	}

	/**
	 * Same shape as registration: a normal return from registerManager is SUCCESS_CODE and any
	 * exception is ERROR_CODE.
	 */
	private static int processManagerCommand(CommandLine cl)
	{
		XMPPManagerParameters params = new XMPPManagerParameters(cl);
		try {
			XMPPManager manager = new XMPPManager(params);
			manager.registerManager();
			return ApplicationConstant.SUCCESS_CODE;
		} catch (Exception e) {
			System.out.println("Error registering manager on runtime ["+e.getMessage()+"]");
			return ApplicationConstant.ERROR_CODE;
		}
	}
	
	/**
	 * Passes RuntimeConfig.configure's own result through. Only exceptions are mapped to
	 * ERROR_CODE here.
	 */
	private static int processConfigureCommand(CommandLine cl)
	{
		RuntimeConfigParameters params = new RuntimeConfigParameters(cl);
		try {
			RuntimeConfig config = new RuntimeConfig(params);
			return config.configure();
		} catch (Exception e) {
			System.out.println("Error updating runtime configuration ["+e.getMessage()+"]");
			return ApplicationConstant.ERROR_CODE;
		}
	}
	
	/**
	 * The parameters object is built outside the try, so an exception from its constructor is not
	 * caught here and leaves main. Inside the try, an ArrayIndexOutOfBoundsException is reported
	 * as a malformed key=value list, and any other exception prints its message.
	 */
	private static int processJMXConfigConnectorCommand(CommandLine cl)
	{
		JMXConfigConnectorParameters params = new JMXConfigConnectorParameters(cl);
		try {
			JMXConfigConnector config = new JMXConfigConnector(params);
			return config.configure();
		} catch (ArrayIndexOutOfBoundsException e) {
			// The doubled backslashes print the characters \r\n literally, so the hint reads
			// key1=value1\r\nkey2=value2\r\n.
			System.out.println("Invalid value. Value should be in the format \"key1=value1\\r\\nkey2=value2\\r\\n\"");
			return ApplicationConstant.ERROR_CODE;
		} catch (Exception e) {
			System.out.println("Error updating runtime configuration ["+e.getMessage()+"]");
			return ApplicationConstant.ERROR_CODE;
		}
	}

	/**
	 * Mirrors the connector handler. It uses the same format hint for
	 * ArrayIndexOutOfBoundsException and passes configure's own result through.
	 */
	private static int processJMXConfigListenerCommand(CommandLine cl)
	{
		JMXConfigListenerParameters params = new JMXConfigListenerParameters(cl);
		try {
			JMXConfigListener config = new JMXConfigListener(params);
			return config.configure();
		} catch (ArrayIndexOutOfBoundsException e) {
			System.out.println("Invalid value. Value should be in the format \"key1=value1\\r\\nkey2=value2\\r\\n\"");
			return ApplicationConstant.ERROR_CODE;
		} catch (Exception e) {
			System.out.println("Error updating runtime configuration ["+e.getMessage()+"]");
			return ApplicationConstant.ERROR_CODE;
		}
	}
	/**
	 * The result of getStatus is not used. A normal return counts as SUCCESS_CODE.
	 */
	private static int processStatusCommand(CommandLine cl)
	{
		XMPPStatusParameters params = new XMPPStatusParameters(cl);
		try {
			XMPPStatus status = new XMPPStatus(params);
			status.getStatus();
			return ApplicationConstant.SUCCESS_CODE;
		} catch (Exception e) {
			System.out.println("Error obtaining status from runtime ["+e.getMessage()+"]");
			return ApplicationConstant.ERROR_CODE;
		}
	}
	/**
	 * Same as the XMPP status handler: getStatus's result is dropped and only an exception yields
	 * ERROR_CODE.
	 */
	private static int processStatusJMXCommand(CommandLine cl)
	{
		JMXStatusParameters params = new JMXStatusParameters(cl);
		try {
			JMXStatus status = new JMXStatus(params);
			status.getStatus();
			return ApplicationConstant.SUCCESS_CODE;
		} catch (Exception e) {
			System.out.println("Error obtaining status from runtime ["+e.getMessage()+"]");
			return ApplicationConstant.ERROR_CODE;
		}
	}
	/**
	 * Unlike the other two status handlers, this one returns the queue status call's own code.
	 */
	private static int processStatusQueueCommand(CommandLine cl)
	{
		QueueStatusParameters params = new QueueStatusParameters(cl);
		try {
			QueueStatus status = new QueueStatus(params);
			return status.getStatus();
		} catch (Exception e) {
			System.out.println("Error obtaining status from runtime ["+e.getMessage()+"]");
			return ApplicationConstant.ERROR_CODE;
		}
	}
	/**
	 * The parameters and manager are built outside any try. --genkeypair is checked before the
	 * server-certificate import, so only key generation runs if both are given. With neither flag,
	 * the result is ERROR_CODE.
	 */
	private static int processKeytoolCommand(CommandLine cl)
	{
		KeytoolParameters params = new KeytoolParameters(cl);
		KeytoolManager km = new KeytoolManager(params);

		if (params.isGenkeypair()) {
			try {
				km.generateKeyPair();
				return ApplicationConstant.SUCCESS_CODE;
			} catch (Exception e) {
				System.out.println("Error generating key pair "+e.getMessage());
				return ApplicationConstant.ERROR_CODE;
			}
		} else
		if (params.isImportServercert()) {
			try {
				km.importServerCertificate();
				return ApplicationConstant.SUCCESS_CODE;
			} catch (Exception e) {
				System.out.println("Error importing server certificate "+e.getMessage());
				return ApplicationConstant.ERROR_CODE;
			}
		}
		return ApplicationConstant.ERROR_CODE;
	}


	/**
	 * Passes setStatus's own return value through as the exit code.
	 */
	private static int processCommandCommand(CommandLine cl)
	{
		JMXCommandControlParameters params = new JMXCommandControlParameters(cl);
		try {
			JMXCommandControl cmdCtrl = new JMXCommandControl(params);
			return cmdCtrl.setStatus();
		} catch (Exception e) {
			System.out.println("Error setting listener state on runtime ["+e.getMessage()+"]");
			return ApplicationConstant.ERROR_CODE;
		}
	}
	/**
	 * Passes changePassword's own result through. Any exception prints its message and yields
	 * ERROR_CODE.
	 */
	private static int processKeyStorePasswordCommand(CommandLine cl)
	{
		KeyStorePasswordParameters params = new KeyStorePasswordParameters(cl);
		try {
			KeyStorePasswordManager keyStorePasswordManager = new KeyStorePasswordManager(params);
			return keyStorePasswordManager.changePassword();
		} catch (Exception e) {
			System.out.println("Error setting password for keystore ["+e.getMessage()+"]");
			return ApplicationConstant.ERROR_CODE;
		}
	}
	

	
	/**
	 * Unlike the end and instances handlers, this ignores setStatus's return value and reports
	 * SUCCESS_CODE whenever the call returns normally.
	 */
	private static int processFlushCommand(CommandLine cl)
	{
		JMXFlushProcessParameters params = new JMXFlushProcessParameters(cl);
		try {
			JMXFlushProcess cmdCtrl = new JMXFlushProcess(params);
			cmdCtrl.setStatus();
			return ApplicationConstant.SUCCESS_CODE;
		} catch (Exception e) {
			System.out.println("Error flushing process ["+e.getMessage()+"]");
			return ApplicationConstant.ERROR_CODE;
		}
	}
	/**
	 * Passes setStatus's own return value through.
	 */
	private static int processEndCommand(CommandLine cl)
	{
		JMXEndProcessParameters params = new JMXEndProcessParameters(cl);
		try {
			JMXEndProcess cmdCtrl = new JMXEndProcess(params);
			return cmdCtrl.setStatus();
		} catch (Exception e) {
			System.out.println("Error Ending process ["+e.getMessage()+"]");
			return ApplicationConstant.ERROR_CODE;

		}
	}
	/**
	 * The parameters are built inside the try, so a bad number in the arguments is caught here.
	 * e.toString() includes the class name, so a NumberFormatException gets the range message, for
	 * example when max instance is given as "abc". Any exception whose message names
	 * NumberFormatException gets it too.
	 */
	private static int processInstancesCommand(CommandLine cl) 
	{
		try {
			JMXProcessInstancesParameters params = new JMXProcessInstancesParameters(cl);
			JMXProcessInstances cmdCtrl = new JMXProcessInstances(params);
			return cmdCtrl.setStatus();
		} catch(Exception e) {
			if(e.toString().contains("NumberFormatException"))
			{
				System.out.println("Invalid value.Max Instance should be in the range 1 to 99.");
			} else{
				System.out.println("Error in executing the command in Target Runtime ["+e.getMessage()+"]");
			}
			return ApplicationConstant.ERROR_CODE;
		}
	}
	
	/**
	 * Passes the credential import's own result through. Any exception becomes ERROR_CODE.
	 */
	private static int processEditCredentialsCommand(CommandLine cl)
	{
		JMXEditcredentialsParameters params = new JMXEditcredentialsParameters(cl);
		try {
			JMXEditCredentials cmdCtrl = new JMXEditCredentials(params);
			return cmdCtrl.importEditCredentialsViaJMX();
		} catch (Exception e) {
			System.out.println("Error in inserting data into Edit Credentials of a Target Runtime ["+e.getMessage()+"]");
			return ApplicationConstant.ERROR_CODE;
		}
	}
	/**
	 * Same pattern as the instances handler. A NumberFormatException, found through toString,
	 * prints the sequence-number message, and other exceptions print their own message.
	 */
	private static int processSequenceDBCommand(CommandLine cl)
	{
		try {
			JMXSequenceUpdateParameters params = new JMXSequenceUpdateParameters(cl);
			JMXSequenceNumberUpdate cmdCtrl = new JMXSequenceNumberUpdate(params);
			return cmdCtrl.sequenceInsertUpdateViaJMX();
		} catch (Exception e) {
			if(e.toString().contains("NumberFormatException"))
			{
				System.out.println("Invalid sequence number.");
			} else{
				System.out.println("Error in executing the command in Target Runtime ["+e.getMessage()+"]");
			}
			return ApplicationConstant.ERROR_CODE;
		}
	}
	/**
	 * configureAlert's outcome is judged only by whether it throws. A normal return is
	 * SUCCESS_CODE.
	 */
	private static int processConfigureAlertCommand(CommandLine cl)
	{
		JMXAlertParameters params = new JMXAlertParameters(cl);
		try {
			JMXAlert alertCmd = new JMXAlert(params);
			alertCmd.configureAlert();
			return ApplicationConstant.SUCCESS_CODE;
		} catch (Exception e) {
			System.out.println("Error in executing the alert configuration command in Target Runtime ["+e.getMessage()+"]");
			return ApplicationConstant.ERROR_CODE;
		}
	}
	
	/**
	 * Replays a script file one line at a time. Each line that starts with the vclu jar command is
	 * retargeted to the script-mode address, split into arguments, parsed with main's parser, and
	 * given a JMX connection before dispatch. A failing line does not stop later lines, and the
	 * result is ERROR_CODE if any line failed. An exception while reading, splitting or connecting
	 * aborts the rest of the file. Without the --jmxsingleinstance trigger nothing runs and
	 * SUCCESS_CODE is returned.
	 */
	private static int executeInSingleInstance(CommandLine commandLine, Parser p) {
		int exitCode = ApplicationConstant.SUCCESS_CODE;
		if (commandLine.hasOption(TRIGGER_PREFIX+"jmxsingleinstance")) {
			JMXSingleInstanceParameters params = new JMXSingleInstanceParameters(
					commandLine);
			try {
				// Loads the whole file before any line runs, so a missing or undecodable file
				// fails before any command executes.
				List<String> lines = readTextFile(params.getFilename());
				for (String temp : lines) {
					// Every other line is skipped silently, including blank lines, comments and
					// indented commands, because the prefix must sit at the very start.
					if (temp.startsWith("java -jar vclu.jar")) {
						// Re-target the command at the given address, wherever --address stands in the
						// line, and split it into arguments
						String retargeted = temp.replaceFirst("--address\\s+\\S+\\s*",
								Matcher.quoteReplacement("--address " + params.getAddress() + " "));
						// Drops the "java -jar vclu.jar" prefix. The index comes from the original
						// line, not the edited one. That is still correct because the replaced
						// span starts at "--address", which comes after the first "--" in the
						// line.
						String str = retargeted.substring(temp.indexOf("--"));
						// If the line has no --address, the replacement above changes nothing. If
						// it has no "--" at all, indexOf gives -1 and substring throws, which the
						// outer catch turns into ERROR_CODE for the whole file.
						List<String> list = new ArrayList<String>();
						// Each token is either a run that starts with a non-quote character and
						// ends before whitespace, or a double-quoted span matched lazily to the
						// next quote, with the quotes kept. For example, --deploy --jmx --file "a
						// b.xml" gives --deploy, --jmx, --file and "a b.xml".
						Matcher m = Pattern.compile("([^\"]\\S*|\".+?\")\\s*").matcher(str);
						while (m.find())
							list.add(m.group(1));
						String args[] = list.toArray(new String[list.size()]);
						// Parses with the same parser and group as main, so every replayed line
						// accepts exactly the same syntax as a direct invocation. parseAndHelp
						// returns null when parsing fails or help is requested. Such a line counts
						// as failed, and the remaining lines still run.
						CommandLine cl = p.parseAndHelp(args);
						if (cl == null) {
							exitCode = ApplicationConstant.ERROR_CODE;
							continue;
						}
						// Called again for every replayed line, after parsing and before dispatch.
						// An exception here goes to the outer catch and stops all later lines.
						JMXConnection.getConnection(params.getAddress(),
								params.getPort(), params.getUsername(),
								params.getPassword());
						// A line that names both deploy and undeploy is skipped. Neither command
						// runs, and exitCode is left unchanged.
						if (cl.hasOption(deployCommand)
								&& cl.hasOption(unDeployCommand)) {
							continue;
						}
						// Dispatches exactly as a direct invocation would. Only a result equal to
						// ERROR_CODE marks the file as failed, and any other code a handler
						// returns leaves exitCode as it was.
						int result = processVCLUCommand(cl);
						if (ApplicationConstant.ERROR_CODE == result) {
							exitCode = result;
						}
					}
				}
			} catch (Exception e) {
				// Lines that ran before the exception are not rolled back. The whole replay
				// reports ERROR_CODE.
				System.out.println("Error in executing the JMX single instance command [" + e.getMessage() + "]");
				return ApplicationConstant.ERROR_CODE;
			}
			if (ApplicationConstant.ERROR_CODE == exitCode) {
				System.out.println("One or more commands are not successful");
			}
			return exitCode;
		}
		// Reached only when the single-instance command was given without its --jmxsingleinstance
		// trigger.
		return ApplicationConstant.SUCCESS_CODE;
	}

	/**
	 * Returns every line of the file with line terminators removed. A missing file or bytes that
	 * are not valid UTF-8 throw IOException to the caller.
	 */
	private static List<String> readTextFile(String fileName) throws IOException {
		Path path = Paths.get(fileName);
		return Files.readAllLines(path, ENCODING);
	}
	
	/**
	 * Runs only if the --removecachekey trigger is present and otherwise returns ERROR_CODE. On
	 * success it returns the command's own result. The catch prints the message and falls through
	 * to ERROR_CODE.
	 */
	private static int processRemoveCacheKeyCommand(CommandLine commandLine){
		if (commandLine.hasOption(TRIGGER_PREFIX+"removecachekey")) {
			JMXRemoveKeyFromCacheParameters  params = new JMXRemoveKeyFromCacheParameters(commandLine);
			try {
				JMXRemoveKeyFromCache removeCacheKeyCmd = new JMXRemoveKeyFromCache(params);
				return removeCacheKeyCmd.removeCacheKey();
			} catch (Exception e) {
				System.out.println("Error in executing the remove cache key command in Target Runtime ["
						+ e.getMessage() + "]");
			}
		}
		return ApplicationConstant.ERROR_CODE;
	}
	/**
	 * Same shape as the cache-key handler, keyed on the --removelookupcachekey trigger. Failures
	 * print and fall through to ERROR_CODE.
	 */
	private static int processRemoveLookupCacheKeyCommand(CommandLine commandLine){
		if (commandLine.hasOption(TRIGGER_PREFIX+"removelookupcachekey")) {
			JMXRemoveLookupKeyFromCacheParameters  params = new JMXRemoveLookupKeyFromCacheParameters(commandLine);
			try {
				JMXRemoveLookupKeyFromCache removeLookupCacheKeyCmd = new JMXRemoveLookupKeyFromCache(params);
				return removeLookupCacheKeyCmd.removeLookupCacheKey();
			} catch (Exception e) {
				System.out.println("Error in executing the remove lookup cache key command in Target Runtime ["
						+ e.getMessage() + "]");
			}
		}
		return ApplicationConstant.ERROR_CODE;
	}
	/**
	 * Same shape again, keyed on --updatelookupcachekey. It returns updateLookupCacheKey's own
	 * result or ERROR_CODE.
	 */
	private static int processUpdateLookupCacheKeyCommand(CommandLine commandLine){
		if (commandLine.hasOption(TRIGGER_PREFIX+"updatelookupcachekey")) {
			JMXUpdateLookupKeyFromCacheParameters  params = new JMXUpdateLookupKeyFromCacheParameters(commandLine);
			try {
				JMXUpdateLookupKeyFromCache updateLookupCacheKeyCmd = new JMXUpdateLookupKeyFromCache(params);
				return updateLookupCacheKeyCmd.updateLookupCacheKey();
			} catch (Exception e) {
				System.out.println("Error in executing the update lookup cache key command in Target Runtime ["
						+ e.getMessage() + "]");
			}
		}
		return ApplicationConstant.ERROR_CODE;
	}
	
	/**
	 * A plain flag with no children (long "version", short "v"), so it takes no arguments.
	 */
	private static Option createVersionCommand()
	{
		DefaultOptionBuilder defaultOptionBuilder = new DefaultOptionBuilder();
		
		Option command = defaultOptionBuilder.withLongName(OPTION_VERSION).withShortName("v")
				.withDescription("print the vclu version information").create();

		return command;
	}
	
	/**
	 * Loads /version.txt from the classpath as a Properties file and prints its VERSION value in
	 * quotes. If the key is absent, "null" is printed between the quotes. Any failure, including a
	 * missing resource, prints a stack trace and returns ERROR_CODE.
	 */
	private static int processVersionCommand() {
		
		try {
			Properties props = new Properties();
			InputStream in = Main.class.getResourceAsStream("/version.txt"); 
			props.load(in);
			in.close();
			
			System.out.println("VCLU version \""+props.getProperty("VERSION")+ "\"");
			return ApplicationConstant.SUCCESS_CODE;
		} 
		catch (Exception e) 
		{
			e.printStackTrace();
			return ApplicationConstant.ERROR_CODE;
		}
	}
	
}
