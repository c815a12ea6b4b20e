package xmpp.base;

import java.io.IOException;
import java.util.List;

import javax.xml.parsers.ParserConfigurationException;

import org.jivesoftware.smack.XMPPException;
import org.xml.sax.SAXException;

/**
 * Each call sends one SOAP method to the named runtime and returns the decoded reply values.
 */
public class ManagementAPI extends ManagementAPIBase
{

	/**
	 * Deploys a process to the runtime
	 * 
	 * @param container
	 *        XMPP connection to use
	 * @param runtime
	 *        name of runtime
	 * @param filename
	 *        name of file
	 * @throws ParserConfigurationException 
	 * @throws IOException 
	 * @throws SAXException 
	 * @throws XMPPException 
	 */
	public void deployProcess(XMPPContainer container, String runtime, String filename) throws XMPPException, ParserConfigurationException, SAXException, IOException
	{
		// The reply content is discarded; failures surface only as exceptions.
		getResult(container, runtime, "deployProcess", filename);
	}
	
	public void flushProcess(XMPPContainer container, String runtime, String processname) throws XMPPException, ParserConfigurationException, SAXException, IOException
	{
		getResult(container, runtime, "flushProcess", processname);
	}
	
	public String writePackage(XMPPContainer container, String runtime, String name, String data) throws XMPPException, ParserConfigurationException, SAXException, IOException
	{
		// Only the first returned value is used; null means no reply or an unexpected response
		// element.
		List<String> result = getResult(container, runtime, "writePackage", name, data);
		if(result != null && !result.isEmpty())
		{
			return result.get(0);
		}
		else
		{
			return null;
		}
	}
	
	/**
	 * Lists the processes of the runtime
	 * @return process entries or null
	 * @throws ParserConfigurationException 
	 * @throws IOException 
	 * @throws SAXException 
	 * @throws XMPPException 
	 */
	public List<String> getProcesses(XMPPContainer container, String runtime) throws XMPPException, ParserConfigurationException, SAXException, IOException
	{
		return getResult(container, runtime, "getProcesses");
	}
	
	public List<String> getConnectorsThroughput(XMPPContainer container, String runtime, String processName) throws XMPPException, ParserConfigurationException, SAXException, IOException
	{
		return getResult(container, runtime, "getProcessConnectorThroughput", processName);
	}
	
	public List<String> getListenersThroughput(XMPPContainer container, String runtime, String processName) throws XMPPException, ParserConfigurationException, SAXException, IOException
	{
		return getResult(container, runtime, "getListenersThroughput", processName);
	}
}
