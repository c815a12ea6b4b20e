package jmx.deploy;

import java.io.IOException;
import java.util.List;
import java.util.Properties;

import javax.management.openmbean.TabularData;

/**
 * Defines the Manager mbean.
 * <p>
 * Used to communicate with for operations such as start/stop/update of
 * process/connectors.
 **/
public interface ManagerMBean {
	/**
	 * Possible results of a deployment-status check. They are compared as strings, so the values
	 * must match exactly what the server sends.
	 */
	static final public String DEPLOYMENT_UPDATE_STATUS_NotDeployed = "NotDeployed";
	static final public String DEPLOYMENT_UPDATE_STATUS_NoUpdates = "NoUpdates";
	static final public String DEPLOYMENT_UPDATE_STATUS_UpdatesAndOriginalNotChanged = "UpdatesAndOriginalNotChanged";
	static final public String DEPLOYMENT_UPDATE_STATUS_UpdatesAndOriginalChanged = "UpdatesAndOriginalChanged";

	/**
	 * @return list of runtime properties [name, value]
	 */
	public List<String> getRuntimeProperties();

	/**
	 * @return list of runnable processes [name, status, instcount, last runtime]
	 */
	public List<String> getRunnableProcesses();

	/**
	 * @return list of instantiatable processes [name, instcount, last runtime]
	 */
	public List<String> getProcessPool();

	/**
	 * @return list of process name for all loaded processes
	 */
	public List<String> getProcesses();

	/**
	 * @return value of the vendor name property
	 */
	public String getVendor();

	/**
	 * @return value of the product version property
	 */
	public String getProductVersion();

	/**
	 * Flush all inactive object instances from the process pool
	 */
	public void flushProcessPool();

	/**
	 * Flush all inactive object instances from the pool and check for new
	 * source/target connections for one process
	 * 
	 * @param processName
	 *            name of the process
	 */
	public void flushProcess(String processName);

	/**
	 * End this process name and flush it from the pool
	 * 
	 * @param processName
	 *            process to end
	 * @return result
	 */
	public Object endProcess(String processName);

	/**
	 * Deploy this process name
	 * 
	 * @param processName
	 *            process to deploy
	 * @return result
	 */
	public Object deployProcess(String processName);

	/**
	 * Deploy this process name and optionally flush the old process
	 * 
	 * @param processName
	 *            process to deploy
	 * @param flush
	 *            flush the old process from memory. Do not loose in-memory
	 *            messages
	 * @param maxInstances
	 *            override the default maxinstances within the map
	 * @return result
	 */
	public Object deployProcess(String processName, boolean flush, int maxInstances);

	/**
	 * Undeploy this process name
	 * 
	 * @param processName
	 *            process to undeploy
	 * @return result
	 */
	public Object undeployProcess(String processName);

	/**
	 * Called when the client is about to transfer a file. Open the port and
	 * hang around this port until begin transfer is called
	 * 
	 * @param processName
	 *            process to transfer
	 * @param fileSize
	 *            size of the file
	 * @return result
	 * @throws IOException
	 */
	public long transferFile(String processName, int fileSize)
			throws IOException;

	/**
	 * Called when the client is about to abort a file transfer
	 * 
	 * @return result
	 */
	public long stopTransfer();

	/**
	 * Return the status of a file after a file has finished being deployed
	 * 
	 * @param filename
	 *            file name of file that was deployed
	 * @param fileSize
	 *            size of the file
	 * @param file
	 *            file contents
	 * @return result
	 */
	public String getDeploymentStatus(String filename, String fileSize,
			byte[] file);

	/**
	 * Gets the schemalist.
	 * 
	 * @return schemalist as a String
	 */
	public List<String> getSchemalist();

	/**
	 * flushSchema is used for flushing schema from the runtime
	 */
	public void flushSchema();

	/**
	 * newListener creates a new listener for a process
	 * 
	 * @param listenerName
	 *            the listener name
	 * @param listenerType
	 *            the listener type
	 * @param config
	 *            the config
	 * @param parentProcess
	 *            the process to add listener to
	 */
	public void newListener(String listenerName, String listenerType,
			String config, String parentProcess);

	/**
	 * Gets the listener types.
	 * 
	 * @return the listener types as a String
	 */
	public List<String> getListenerTypes();

	/**
	 * getInitialSchema reads the default schema for the given schema name
	 * 
	 * @param schemaName
	 *            the schema name
	 */
	public List<String> getInitialSchema(String schemaName);

	/**
	 * Gets the parser types.
	 * 
	 * @return the parser types
	 */
	public List<String> getParserTypes();

	/**
	 * gets the host name
	 * 
	 * @return the host name
	 */
	public String getHost();

	/**
	 * Flush all runtime maps
	 * 
	 */
	public void flushMaps();

	/**
	 * Gets the listeners.
	 * 
	 * @return list of listeners
	 */
	public List<String> getListeners();

	/**
	 * Get listener config.
	 * 
	 * @param listenerName
	 *            the listener name
	 * 
	 * @return String of config values, '-' separated 1 - name
	 *         2-processname 3-listenertype as a String
	 */
	public String getListenersConfig(String listenerName);

	/**
	 * Gets the listener statistics.
	 * 
	 * @param listenerName
	 *            the listener name
	 * 
	 * @return List of listeners stats, String separated by , Latency will be
	 *         included in Percentage
	 */
	public List<String> getListenersThroughput(String listenerName);

	/**
	 * Gets the listenerThroughput.
	 * 
	 * @param listenerName
	 *            the listener name
	 * @param column
	 *            the column string
	 * @return Throughput as a String, Latency will be included in Percentage
	 */
	public String getListenerThroughput(String listenerName, String column);

	/**
	 * Get Process Connectors
	 * 
	 * @param processName
	 *            the process name
	 * 
	 * @return a list of connectors for the process connectorName-connectorStatus
	 *         connectors as a String
	 */
	public List<String> getProcessConnectors(String processName);

	/**
	 * Gets the throughput of all the running processes and their connectors.
	 * 
	 * @return throughput statistics, Latency will be included in Percentage
	 */
	public List<String> getProcessConnectorThroughput();

	/**
	 * Gets the throughput of a process and its connectors.
	 * 
	 * @param processName
	 *            the process name
	 * @param columnName
	 *            the column string
	 * @return throughput statistics, Latency will be included in Percentage
	 */
	public String getProcessConnectorThroughput(String processName,
			String columnName);

	/**
	 * This is the port to retrieve the log file used for the tail
	 * command
	 * 
	 * @return port
	 */
	public int getLoggingPort();

	/** 
	 * getConnectorConfig
	 * @param processName processname
	 * @param connName name of the connector to get config
	 */
	public String getConnectorConfig(String processName, String connName)
			throws IOException;

	/** 
	 * setConnectorConfig
	 * @param processName processname 
	 * @param connName name of the connector to set config
	 * @param props properties filterd from the EDIT UI 
	 * @throws IOException
	 */
	public void setConnectorConfig(String processName, String connName,
			Properties props) throws IOException;

	/**
	 * getProcessConnectorStats
	 * 
	 * @param processName
	 *            processname
	 * @return : "COUNTER", "CONNECTOR", "ALIVE","OUTPUT QUEUED", "FAILED",
	 *         "INTERVAL", "LAST RCV", "LAST SND",
	 */
	public TabularData getProcessConnectorStats(String processName);

	/**
	 * @return an String of connector statistics
	 * 
	 * @param processName
	 *            the process name
	 * @param serviceName
	 *            the service name
	 */
	public List<String> getProcessConnectorStats(String processName,
			String serviceName);

	/**
	 * Gets getProcessConnectorThroughput
	 * 
	 * @param processName
	 *            the process name
	 **/
	public List<String> getProcessConnectorThroughput(String processName);

	/**
	 * Gets process message statistics.
	 *
	 * @param processName
	 *            the process name
	 * @return the process message stats
	 *         <p>
	 *         Table contains the following information for each connector:
	 *         </p>
	 *         <ul>
	 *         <li>sender name
	 *         <li>class name
	 *         <li>current counter
	 *         <li>last counter
	 *         <li>actual message diff
	 **/
	public TabularData getProcessMessageStats(String processName);

	/**
	 * Gets a image of the running process.
	 *
	 * @param processName
	 *            the process name
	 * @return the process image
	 **/
	public byte[] getProcessImage(String processName) throws IOException;

	/**
	 * Gets a diagram  of the running process.
	 *
	 * @param processName
	 *            the process name
	 * @return the process diagram
	 **/
	public String getProcessDiagram(String processName) throws IOException;
	
	/**
	 * Get the Credentials.
	 * 
	 * @return the credentials - comma separated values
	 **/
	public String getCredentials();

	/**
	 * Set the Credentials.
	 **/
	public void setCredentials(String credentials);

	/**
	 * Get allowed actions for specified user.
	 *
	 * @param userName
	 * @return the list of allowed actions
	 **/
	public List<String> getAllowedActions(String userName);

	/**
	 * Set the Admin user list.
	 **/
	public void setAdmins(String admins);

	/**
	 * Set remote Manager Host.
	 **/
	public void setRemoteManager(String managerHost);

	/**
	 * Gets the remote Manager Host.
	 *
	 * @return hostName of the remoteManager host
	 **/
	public String getRemoteManager();

	/**
	 * Get the Admin user list.
	 * 
	 * @return the Admin user list as comma saperated string
	 **/
	public String getAdmins();

	/**
	 * Flush the Credentials and reset it to the default
	 *
	 **/
	public void flushCredentials();

	/**
	 * Get the Clients dir.
	 * 
	 * @return client dir comma separated values
	 **/
	public String getClients();

	/**
	 * Set the Clients dir.
	 **/
	public void setClients(String clients);

	/**
	 * Parameter order is value first, then process name, which is the reverse of the other
	 * process-name methods.
	 */
	public int updateProcessInstanceValue(int value, String processName);

	public void setDeployedBy(String processName, String userName);

	public void updateProcessOwnerName(String processName, String userName);

	/**
	 * The value is looked up by process name.
	 */
	public int getProcessInstanceValue(String name);

	/**
	 * used to get used memory of a runtime
	 * 
	 * @return usedMemory
	 */
	public long getUsedMemory();

	/**
	 * Used to get committed memory of a runtime
	 * 
	 * @return committedMemory
	 */
	public long getCommittedMemory();

	/**
	 * Used to get max memory of a runtime
	 * 
	 * @return maxMemory
	 */
	public long getMaxMemory();

	/**
	 * Used to get free disk space available
	 * 
	 * @return freeDiskSpace
	 * @throws IOException
	 */
	public long getFreeDiskSpace() throws IOException;

	/**
	 * used to get a list of platform tracedatabases
	 * 
	 * @return trace databases
	 */
	public String getTraceDatabases();
	
	/** 
	 * Get writeable resource files
	 * @param type  either "files" , or "lookups",  
	 * @return comma spearated String of fileNames
	 */
	public String getProcessResource(String processName, String type) throws IOException;
	
	/**
	 * Used to query the manager for its http port of the platform service
	 * 
	 * @return result
	 */
	public int getHTTPPort();

	/**
	 * Write a package to a destination. The package must exist locally on the
	 * manager.
	 * 
	 * @param packagename
	 *            Name of the package to deploy
	 * @param destination
	 *            Deployment destination
	 */
	public void writePackage(String packagename, String destination)
			throws IOException;
	
	/**
	 * sets the status of  specified listener
	 * @param listenerName listenername
	 * @param status  1-  run , 3 - pause 2 - disable
	 */
	public boolean setListenerStatus(String listenerName, int status);
	
	
	/**
	 * get status of the listener's
	 * @param listenerName listener name
	 * 
	 * @return 3 - run , 2 - pause 1 - disable
	 */
	public int getQueueStatus(String listenerName);
	
	/**
	 * Same calling form as getQueueStatus, but the documented status codes here are not confirmed.
	 */
	public int getTopicStatus(String listenerName);
	
	
	/**
	 * to insert lookup data into Master Db
	 * 
	 * @param key
	 * @param value
	 */
	public boolean importLookupData(String[] key, String[] value);
	
	
	/*** 
	 * To add details into cache .
	 * 
	 * @param key
	 * @param value
	 */
	public void addImportDataIntoCache(String[] key, String[] value);
	
	/**
	 * check for database name,
	 */
	public boolean readDBName();
	
	/**
	 * Checks for process name in the master database and return true if present, else false
	 * @param processName
	 */
	public boolean isProcessExsist(String processName);
	
	/**
	 * insert values into temp table.
	 * @param tableAndValue
	 */
	public int importIntoTempTable(String tableAndValue);
	
	/**
	 * overrite all values from temp lookup table to master lookup table.
	 * @return true if  PASS
	 * 		   false if  FAIL
	 */
	public boolean importTempToMaster();
	
	/**
	 * copy all the values from master lookup table into the cache.
	 * @return true if  PASS
	 * 		   false if  FAIL	
	 */
	public boolean updateCacheWithImportedData();
	
	/**
	 * to delete the lookup file from disk
	 * @param fileName
	 */
	public void deleteTempFile(String fileName);	

	/**
	 * 
	 * @param sequenceName
	 * @param processName
	 * @param value
	 */
	public int sequenceInsertorUpdate(String sequenceName, String processName, Long value);
	
	/**
	 * Restart the alerts manager with new alert
	 */
	public void updateAlertManager(String userName);
	
	/**
	 * It delete specified key value pair from cache.
	 * 
	 * @param key
	 * @return true if it is deleted or false.
	 */
	public boolean removeKeyFromCache(String key);	

	/***
	 * Used to export the data and create a new file.
	 * 
	 * @param process
	 * @param tables
	 */
	public String exportDerbyDbIntoTxt(String process, String tables);
	
	/**
	 * 
	 * @param processName
	 * @param userName
	 */
	public boolean isActionAllowed(String processName, String userName);
	
	/**
	 * it is use to delete key value pair in lookup.
	 * 
	 * @param tableAndKeyColumn
	 * @param keyValue
	 */
	public int deleteLookupKeyValuePair(String tableAndKeyColumn, String keyValue);
	
	/***
	 * Used to update key value pair.
	 * 
	 * @param tableAndKeyColumn
	 * @param keyValue
	 * @param keyNewValue
	 */
	public int updateLookupKeyValuePair(String tableAndKeyColumn, String keyValue, String keyNewValue);

	/**
	 * Alert Manager
	 * 
	 * @param configuration alert manager configuration
	 */
	public void setAlertManager(String configuration);
	
	/**
	 * Used by the client to resolve the port used for JMX file transfer
	 * 
	 * @return port
	 * @throws IOException 
	 */
	public int getJXMTransferPort() throws IOException;
}
