package stubs;

import java.io.IOException;
import java.util.List;
import java.util.Properties;

/**
 * Stand-in, not the real runtime: the Manager bean of the plain runtime stand-in (see Runtime).
 * Only the members that vclu calls, with the names and parameter types of
 * jmx.deploy.ManagerMBean, since the client proxies call by name.
 */
public interface ManagerMBean {
	public List<String> getProcesses();

	public void flushProcess(String processName);

	public Object endProcess(String processName);

	public Object deployProcess(String processName, boolean flush, int maxInstances);

	public Object undeployProcess(String processName);

	public long transferFile(String processName, int fileSize) throws IOException;

	public String getDeploymentStatus(String filename, String fileSize, byte[] file);

	public List<String> getListenersThroughput(String listenerName);

	public List<String> getProcessConnectorThroughput(String processName);

	public String getConnectorConfig(String processName, String connName) throws IOException;

	public void setConnectorConfig(String processName, String connName, Properties props) throws IOException;

	public String getClients();

	public void setClients(String clients);

	public int updateProcessInstanceValue(int value, String processName);

	public boolean setListenerStatus(String listenerName, int status);

	public int getQueueStatus(String listenerName);

	public boolean isProcessExsist(String processName);

	public int importIntoTempTable(String tableAndValue);

	public boolean importTempToMaster();

	public boolean updateCacheWithImportedData();

	public void deleteTempFile(String fileName);

	public int sequenceInsertorUpdate(String sequenceName, String processName, Long value);

	public boolean removeKeyFromCache(String key);

	public String exportDerbyDbIntoTxt(String process, String tables);

	public boolean isActionAllowed(String processName, String userName);

	public int deleteLookupKeyValuePair(String tableAndKeyColumn, String keyValue);

	public int updateLookupKeyValuePair(String tableAndKeyColumn, String keyValue, String keyNewValue);

	public void setAlertManager(String configuration);

	public int getJXMTransferPort() throws IOException;
}
