/*
 * The settings needed by each enabled alert channel are checked first, and only the first missing
 * one is reported, as a message that is printed instead of sent. When all are present, the
 * properties become fourteen named entries, several of them packing comma-separated values in
 * fixed positions. Each entry is written as its key, a tab, its value and a carriage return.
 * configureAlert opens the JMX connection before reading the file, so an unreachable runtime fails
 * before the file is checked at all.
 */
package jmx.alert;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

import jmx.deploy.JMXConnection;
import jmx.deploy.ManagerMBean;

import utils.FileUtils;

/**
 * This class is responsible for reading the system alert properties file from a specifed location and 
 * configuring the Runtime alerts using the properties.
 * 
 * If an error occurs, an exception shall be thrown.
 * 
 * The values shall be parsed and loaded into a data structure that can be serialized to string. 
 * The string will contain values separated by delimiters. 
 * 
 * This string will then be uploaded to the Runtime using the jmx connection class. 
 */
public class JMXAlert {

    /**
     * Connection details and the alert file path taken from the command line.
     */
    JMXAlertParameters params;
    
    /**
     * Its value becomes the run entry; only the text true, in any case, enables it.
     */
    public static final String RUNTIME_ENABLE_SYSTEMALERT = "alert.runtime.enable.systemalert";
    
    //Alert Configurations
	public static final String RUNTIME_EMMS = "alert.runtime.emms";
	public static final String RUNTIME_LOGFILE = "alert.runtime.logfile";
	public static final String RUNTIME_EMAIL  = "alert.runtime.email";
	public static final String RUNTIME_PROCESS = "alert.runtime.process";
	public static final String RUNTIME_QUEUE = "alert.runtime.queue";
	public static final String RUNTIME_LOGQUEUETRACEEVENTS = "alert.runtime.logqueuetraceevents";
	
	//Alert Options
	public static final String RUNTIME_STARTSTOP  = "alert.runtime.startstop";
	public static final String RUNTIME_PROCESSDEPLOYEDUNDEPLOYED = "alert.runtime.processdeployedundeployed";
	public static final String RUNTIME_PROCESSFLUSHED = "alert.runtime.processflushed";
	public static final String RUNTIME_TRACE_CLEARED = "alert.runtime.tracecleared";
	public static final String RUNTIME_USER_ACCESS = "alert.runtime.useraccess";
	public static final String RUNTIME_ADMINLOGIN = "alert.runtime.adminlogin";
	public static final String RUNTIME_MEMORYUSAGE = "alert.runtime.memoryusage";
	public static final String RUNTIME_MEMORYUSAGE_THRESHOLD = "alert.runtime.memoryusage_threshold";
	public static final String RUNTIME_FREEDISKSPACE = "alert.runtime.freediskspace";
	public static final String RUNTIME_FREEDISKSPACE_THRESHOLD = "alert.runtime.freediskspace_threshold";
	public static final String RUNTIME_MEMORYSIZE_FREEDISK_INTERVAL = "alert.runtime.memorysize_freedisk_interval";
	public static final String RUNTIME_LISTENER_START_STOP = "alert.runtime.listener.startstop";
	public static final String RUNTIME_LISTENER_CONFIG_CHANGE = "alert.runtime.listener.configchange";
	public static final String RUNTIME_QUEUETHRESHOLD = "alert.runtime.queuethreshold";
	public static final String RUNTIME_CONNECTOR_RETRY = "alert.runtime.connector.retries.exceeded";
	public static final String RUNTIME_LISTENER_NOT_RECEIVED = "alert.runtime.listener.notreceive.threshold.time";
	public static final String RUNTIME_LISTENER_FAILED_PROCESS = "alert.runtime.listener.failedto.processmessage";
	public static final String RUNTIME_SLOW_MESSAGE_PROCESSNG = "alert.runtime.slowmessage.processing";
	
	//EMAIL Settings Config
	public static final String RUNTIME_EMAIL_HOST = "alert.runtime.email.host";
	public static final String RUNTIME_EMAIL_PORT = "alert.runtime.email.port";
	public static final String RUNTIME_EMAIL_SSL = "alert.runtime.email.ssl";
	public static final String RUNTIME_EMAIL_USER = "alert.runtime.email.user";
	public static final String RUNTIME_EMAIL_PASSWORD = "alert.runtime.email.password";
	public static final String RUNTIME_EMAIL_SENDER = "alert.runtime.email.sender";
	public static final String RUNTIME_EMAIL_SENDER_SAMEAS_USER = "alert.runtime.email.sender.sameas.user";
	public static final String RUNTIME_EMAIL_RECIPIENTS = "alert.runtime.email.recipients";
	public static final String RUNTIME_EMAIL_SUBJECT = "alert.runtime.email.subject";
	
	//PROCESS Settings Config
	public static final String RUNTIME_PROCESS_NAME = "alert.runtime.process.name";
	
	// QUEUE Settings
	public static final String RUNTIME_QUEUE_NAME = "alert.runtime.queue.destination";
	public static final String RUNTIME_QUEUE_DELIVERY_MODE = "alert.runtime.queue.delivery.mode";
	public static final String RUNTIME_QUEUE_MESSAGE_EXPIRATON = "alert.runtime.queue.message.expiration";

	/**
	 * Platform line separator, used only between the validation header and the name of the missing
	 * setting.
	 */
	public static final String newline = System.lineSeparator();
	
    public JMXAlert(JMXAlertParameters params) {
      this.params = params;
    }

    /**
     * Returns normally even when validation fails: the missing setting is printed and
     * setAlertManager is not called.
     */
    public void configureAlert() throws IOException {
		ManagerMBean manager = JMXConnection.getConnection(
				params.getAddress(), 
				params.getPort(), 
				params.getUsername(),
				params.getPassword());

		System.out.println("Configuring alert for Runtime  [" + params.getAddress()
		    + "]");
		 String updateRuntimeAlert = readAlertProperties(params.getFileName());
		 // A validation failure is told apart from a payload by the fixed text that begins every
		 // validation message.
		 if(updateRuntimeAlert.contains("Missing configurations")){
			 System.out.println(updateRuntimeAlert);
		 }else{
			 // The whole serialized string goes to the runtime in this one call.
			 manager.setAlertManager(updateRuntimeAlert);
			 System.out.println("Alert configuration updated Successfully...");
		 }
    }
    
    
    /**
     * Returns either the validation message or the serialized payload. Both catch blocks print and
     * rethrow the same exception; the guarded code throws only IOException or unchecked
     * exceptions, so rethrowing the caught Exception still fits the declared throws clause.
     */
    public String readAlertProperties(String fileName) throws IOException {
    	// Throws for a missing or unreadable file, before anything is read.
    	FileUtils.fileExists(fileName);
    	System.out.println("Reading Alert properties");
    	Properties properties = new Properties();
    	FileInputStream inputStream = null;
    	String buffer = "";
    	
    	try {
    		inputStream  = new FileInputStream(new File(fileName));
	    } catch (Exception e) {
	      System.out.println("Exception thrown while reading the alert properties: " + e);
	      throw e;
	    }
	    try {
	    
	    	properties.load(inputStream);
	    	inputStream.close();
	    	// An empty result means every check passed, and only then is the payload built.
	    	buffer = validateConfiguration(properties);
	    	
	    	if(buffer.equals("")){
	    		buffer = getAlerts(properties);	
	    	}
    
	    } catch (Exception e) {
	    
	    	// Besides I/O errors, this reports a NumberFormatException from getAlerts when the
	    	// queue delivery mode or expiration is not a whole number.
	    	System.out.println("Exception thrown while configured alert properties: " + e);
	    	throw e;
	    
	    }

        return buffer;
    	
    }
    
    /**
     * Each entry is an AlertUserContainer built from a key and value pair, with the same value
     * also set as its password. The value given to setPassword is what serializeMapToString
     * writes.
     */
    private String getAlerts(Properties prop) {
	
    	Map<String, AlertUserContainer> newAlert = new HashMap<String, AlertUserContainer>();
    	String[] host = {"host", prop.getProperty(RUNTIME_EMAIL_HOST,"")};
    	
    	AlertUserContainer container = new AlertUserContainer(host);
    	// A missing property gives null here, which is serialized as the text "null".
    	container.setPassword(prop.getProperty(RUNTIME_EMAIL_HOST));
    	newAlert.put("host",container);
    	
    	// Port has no default in either place, so a missing port yields null; validation requires
    	// it only when email alerts are on.
    	String[] port = {"port", prop.getProperty(RUNTIME_EMAIL_PORT)};
    	container = new AlertUserContainer(port);
    	container.setPassword(prop.getProperty(RUNTIME_EMAIL_PORT));
    	newAlert.put("port", container);
    	
    	// Boolean.valueOf yields true only for the text true in any case, so yes, 1 or a
    	// misspelling all become false.
    	boolean isSSL = Boolean.valueOf(prop.getProperty(RUNTIME_EMAIL_SSL, "false"));
    	String[] ssl = {"ssl", String.valueOf(isSSL)};
    	container = new AlertUserContainer(ssl);
    	container.setPassword(String.valueOf(isSSL));
    	newAlert.put("ssl", container);
    	
    	String[] user = {"user", prop.getProperty(RUNTIME_EMAIL_USER,"")};
    	container = new AlertUserContainer(user);
    	container.setPassword(prop.getProperty(RUNTIME_EMAIL_USER));
    	newAlert.put("user", container);
    	
    	String[] from = {"from", prop.getProperty(RUNTIME_EMAIL_SENDER,"")};
    	container = new AlertUserContainer(from);
    	container.setPassword(prop.getProperty(RUNTIME_EMAIL_SENDER));
    	newAlert.put("from", container);
    	
    	String[] pw = {"pw", prop.getProperty(RUNTIME_EMAIL_PASSWORD,"")};
    	container = new AlertUserContainer(pw);
    	container.setPassword(prop.getProperty(RUNTIME_EMAIL_PASSWORD));
    	newAlert.put("pw", container);
    	
    	String[] to = {"to", prop.getProperty(RUNTIME_EMAIL_RECIPIENTS,"")};
    	container = new AlertUserContainer(to);
    	container.setPassword(prop.getProperty(RUNTIME_EMAIL_RECIPIENTS));
    	newAlert.put("to", container);
    	
		String emailSubject = prop.getProperty(RUNTIME_EMAIL_SUBJECT,"Viaduct System Alert");
    	String[] subject = {"subject", emailSubject};
    	container = new AlertUserContainer(subject);
    	container.setPassword(emailSubject);
    	newAlert.put("subject", container);
    	
    	boolean isSystemAlert = Boolean.valueOf(prop.getProperty(RUNTIME_ENABLE_SYSTEMALERT, "false"));
    	String[] run = {"run", String.valueOf(isSystemAlert)};
    	container = new AlertUserContainer(run);
    	container.setPassword(String.valueOf(isSystemAlert));
    	newAlert.put("run", container);
    	
    	
    	// Sixteen flags in fixed positions: the first eight default to true, the ninth is always
    	// false and the last seven default to false. With none of these keys set the value is
    	// true,true,true,true,true,true,true,true,false,false,false,false,false,false,false,false,
    	// and moving a line shifts every later flag.
    	StringBuilder mergedAlerts = new StringBuilder();
    	mergedAlerts.append(Boolean.valueOf(prop.getProperty(RUNTIME_STARTSTOP, "true"))).append(",");
    	mergedAlerts.append(Boolean.valueOf(prop.getProperty(RUNTIME_ADMINLOGIN, "true"))).append(",");
    	mergedAlerts.append(Boolean.valueOf(prop.getProperty(RUNTIME_PROCESSDEPLOYEDUNDEPLOYED, "true"))).append(",");
    	mergedAlerts.append(Boolean.valueOf(prop.getProperty(RUNTIME_PROCESSFLUSHED, "true"))).append(",");
    	mergedAlerts.append(Boolean.valueOf(prop.getProperty(RUNTIME_TRACE_CLEARED, "true"))).append(",");
    	mergedAlerts.append(Boolean.valueOf(prop.getProperty(RUNTIME_USER_ACCESS, "true"))).append(",");
    	mergedAlerts.append(Boolean.valueOf(prop.getProperty(RUNTIME_MEMORYUSAGE, "true"))).append(",");
    	mergedAlerts.append(Boolean.valueOf(prop.getProperty(RUNTIME_FREEDISKSPACE, "true"))).append(",");
    	mergedAlerts.append("false").append(",");
    	mergedAlerts.append(Boolean.valueOf(prop.getProperty(RUNTIME_LISTENER_START_STOP, "false"))).append(",");
    	mergedAlerts.append(Boolean.valueOf(prop.getProperty(RUNTIME_LISTENER_CONFIG_CHANGE, "false"))).append(",");
    	mergedAlerts.append(Boolean.valueOf(prop.getProperty(RUNTIME_QUEUETHRESHOLD, "false"))).append(",");
    	mergedAlerts.append(Boolean.valueOf(prop.getProperty(RUNTIME_CONNECTOR_RETRY, "false"))).append(",");
    	mergedAlerts.append(Boolean.valueOf(prop.getProperty(RUNTIME_LISTENER_NOT_RECEIVED, "false"))).append(",");
    	mergedAlerts.append(Boolean.valueOf(prop.getProperty(RUNTIME_LISTENER_FAILED_PROCESS, "false"))).append(",");
    	mergedAlerts.append(Boolean.valueOf(prop.getProperty(RUNTIME_SLOW_MESSAGE_PROCESSNG, "false")));
    	
    	String[] options = {"options", mergedAlerts.toString()};
    	container = new AlertUserContainer(options);
    	container.setPassword(mergedAlerts.toString());
    	newAlert.put("options", container);
    	
    	
    	StringBuilder mergedMisc = new StringBuilder();
    	// Thresholds and interval are copied as text without parsing; with none of them set this
    	// gives 90,500,3600000.
    	mergedMisc.append(prop.getProperty(RUNTIME_MEMORYUSAGE_THRESHOLD, "90")).append(",");
    	mergedMisc.append(prop.getProperty(RUNTIME_FREEDISKSPACE_THRESHOLD, "500")).append(",");
    	mergedMisc.append(prop.getProperty(RUNTIME_MEMORYSIZE_FREEDISK_INTERVAL, "3600000"));
    	
    	String[] miscs = {"misc", mergedMisc.toString()};
    	container = new AlertUserContainer(miscs);
    	container.setPassword(mergedMisc.toString());
    	newAlert.put("misc", container);
    	
    	
    	// Six channel flags in the order emms, logfile, email, process, queue,
    	// logqueuetraceevents, each false unless set to true.
    	String mergedConfig = 
    	String.valueOf(Boolean.valueOf(prop.getProperty(RUNTIME_EMMS, "false"))) + "," +
    	String.valueOf(Boolean.valueOf(prop.getProperty(RUNTIME_LOGFILE, "false"))) + "," +
    	String.valueOf(Boolean.valueOf(prop.getProperty(RUNTIME_EMAIL, "false"))) + "," +
    	String.valueOf(Boolean.valueOf(prop.getProperty(RUNTIME_PROCESS, "false"))) + "," +
    	String.valueOf(Boolean.valueOf(prop.getProperty(RUNTIME_QUEUE, "false"))) + "," +
    	String.valueOf(Boolean.valueOf(prop.getProperty(RUNTIME_LOGQUEUETRACEEVENTS, "false")));
    	
    	String[] config = {"config", mergedConfig};
    	container = new AlertUserContainer(config);
    	container.setPassword(mergedConfig);
    	newAlert.put("config", container);
    	
    	
    	String aProcess = prop.getProperty(RUNTIME_PROCESS_NAME, "");
    	String[] process = {"process", aProcess};
    	container = new AlertUserContainer(process);
    	container.setPassword(aProcess);
    	newAlert.put("process", container);
    	
    	
    	// Both values are parsed, so non-numeric text fails here with NumberFormatException; with
    	// destination alerts and neither number set, the entry is alerts,2,0.
    	int deliveryMode = Integer.parseInt(prop.getProperty(RUNTIME_QUEUE_DELIVERY_MODE, "2"));
    	int timeToLive = Integer.parseInt(prop.getProperty(RUNTIME_QUEUE_MESSAGE_EXPIRATON, "0"));
    	String mergedQueue = prop.getProperty(RUNTIME_QUEUE_NAME,"") + "," + deliveryMode + "," + timeToLive;
    	
    	String[] queue = {"queue", mergedQueue};
    	container = new AlertUserContainer(queue);
    	container.setPassword(mergedQueue);
    	newAlert.put("queue", container);
    	
    	// HashMap gives no iteration order, so the order of entries in the string is not fixed;
    	// each entry carries its own key.
    	return serializeMapToString(newAlert);
    }
	
    /**
     * Each entry becomes its key, a tab, the container's password value and a carriage return, so
     * a port of 25 is written as port, tab, 25, CR. The last entry is also followed by a CR, and
     * an empty map gives the empty string.
     */
    public String serializeMapToString(Map<String, AlertUserContainer> users){
	    StringBuilder buffer = new StringBuilder();
	    for (String user : users.keySet()) {
		      buffer.append(user).append("\t").append(users.get(user).getPassword()).append("\r");
	    }
		    
	    return buffer.toString();
   	}
    
    /**
     * Checks run in a fixed order and stop at the first gap, so one run reports one missing
     * setting. Email alerts need host, port, sender and recipients, process alerts a process name
     * and queue alerts a destination; a flag that is off skips its checks. With email true, host
     * set and port absent, the result is the header, a line separator and Port. Only the empty
     * string counts as missing, so a value of spaces passes, and the empty string is returned when
     * nothing is missing.
     */
    public String validateConfiguration(Properties prop){
    	String missingConfig = "";
    	if((Boolean.valueOf(prop.getProperty(RUNTIME_EMAIL, "false")))  && prop.getProperty(RUNTIME_EMAIL_HOST,"").equals("")){
    		missingConfig = "Missing configurations:" + newline + "Host";
    	}else if((Boolean.valueOf(prop.getProperty(RUNTIME_EMAIL, "false")))  && prop.getProperty(RUNTIME_EMAIL_PORT,"").equals("")){
    		missingConfig = "Missing configurations:"+ newline + "Port";
    	}else if ((Boolean.valueOf(prop.getProperty(RUNTIME_EMAIL, "false")))  && prop.getProperty(RUNTIME_EMAIL_SENDER,"").equals("")){
    		missingConfig = "Missing configurations:"+ newline + "Sender";
    	}else if((Boolean.valueOf(prop.getProperty(RUNTIME_EMAIL, "false")))  && prop.getProperty(RUNTIME_EMAIL_RECIPIENTS,"").equals("")){
    		missingConfig = "Missing configurations:"+ newline + "Recipients";
    	}else if ((Boolean.valueOf(prop.getProperty(RUNTIME_PROCESS, "false")))  && prop.getProperty(RUNTIME_PROCESS_NAME,"").equals("")){
    		missingConfig = "Missing configurations:"+ newline + "Process Name";
    	}else if ((Boolean.valueOf(prop.getProperty(RUNTIME_QUEUE, "false")))  && prop.getProperty(RUNTIME_QUEUE_NAME,"").equals("")){
    		missingConfig = "Missing configurations:"+ newline + "Destination";
    	}
    	return missingConfig;
    }
    
}
