/*
 * Exposes runtime management operations to callers that hold a session id. Each public method
 * resolves the session to an XMPPContainer through the shared BackEndSecurityService, throws
 * InvalidUser when the session is unknown, and forwards the call to a ManagementAPI. The three
 * query methods turn the delimited strings the runtime returns into VaProcess,
 * VaConnectorsTelemetry and VaListenersTelemetry objects. They wrap any transport or parse failure
 * in a ConfigurationException that keeps only the original message.
 */
package xmpp.base;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.naming.ConfigurationException;
import javax.xml.parsers.ParserConfigurationException;

import org.jivesoftware.smack.XMPPException;
import org.xml.sax.SAXException;

public class BackEndRuntimesService
{
	/**
	 * Shared session registry; a session must already be registered in it, for example through
	 * connect, before any method here works.
	 */
	BackEndSecurityService securityService;
	ManagementAPI api;

	public BackEndRuntimesService(BackEndSecurityService securityService)
	{
		this.securityService = securityService;
		this.api = new ManagementAPI();
	}

	/**
	 * The session check runs before any message is sent, so an unknown session id never reaches
	 * the runtime; XMPP, XML and IO failures propagate unchanged, unlike in the query methods
	 * below.
	 */
	public void deployProcess(String sessionId, String runtime, String filename) throws InvalidUser, XMPPException, ParserConfigurationException, SAXException, IOException
	{
		XMPPContainer container = securityService.getConnection(sessionId);
		if(container == null)
		{
			throw new InvalidUser();
		}
		api.deployProcess(container, runtime, filename);
	}

	public void flushProcess(String sessionId, String runtime, String processname) throws InvalidUser, XMPPException, ParserConfigurationException, SAXException, IOException
	{
		XMPPContainer container = securityService.getConnection(sessionId);
		if(container == null)
		{
			throw new InvalidUser();
		}
		api.flushProcess(container, runtime, processname);
	}

	public String writePackage(String sessionId, String runtime, String name, String data) throws InvalidUser, XMPPException, ParserConfigurationException, SAXException, IOException
	{
		XMPPContainer container = securityService.getConnection(sessionId);
		if(container == null)
		{
			throw new InvalidUser();
		}
		// Returns the first decoded value of the reply, or null when the reply is missing, names
		// another method or carries no value.
		return api.writePackage(container, runtime, name, data);
	}

	public List<VaProcess> getProcessesByRuntime(String sessionId, String runtime) throws ConfigurationException, InvalidUser
	{
		XMPPContainer container = securityService.getConnection(sessionId);
		if(container == null)
		{
			throw new InvalidUser();
		}
		
		List<VaProcess> processes = new ArrayList<VaProcess>();
		
		// The catch also covers the NumberFormatException or ArrayIndexOutOfBoundsException from a
		// malformed entry, so one bad entry fails the whole call instead of being skipped.
		try
		{
			List<String> result = api.getProcesses(container, runtime);
			
			// A null list means no matching reply was obtained, and it is returned as an empty
			// list rather than as an error.
			if(result != null)
			{
				for(String process : result)
				{
					// Each entry holds seven pipe-separated fields: name, enabled, version, date,
					// active, instance count and invoked flag; for example
					// "p1|true|2|d|false|3|true" gives enabled true, active false, instances 3 and
					// beenInvoked true, and parseBoolean yields false for anything but "true" in
					// any case.
					String[] parts = process.split("\\|");
					VaProcess vprocess = new VaProcess();
					vprocess.setName(parts[0]);
					vprocess.setEnabled(Boolean.parseBoolean(parts[1]));
					vprocess.setVersion(parts[2]);
					vprocess.setDate(parts[3]);
					vprocess.setActive(Boolean.parseBoolean(parts[4]));
					vprocess.setInstances(Integer.parseInt(parts[5]));
					vprocess.setBeenInvoked(Boolean.parseBoolean(parts[6]));

					processes.add(vprocess);
				}
			}
			return processes;
		}
		catch(Exception e)
		{
			throw new ConfigurationException(e.getMessage());
		}
	}

	public List<VaConnectorsTelemetry> getConnectorsTelemetry(String sessionId, String runtime, VaProcess process) throws ConfigurationException, InvalidUser
	{
		XMPPContainer container = securityService.getConnection(sessionId);
		if(container == null)
		{
			throw new InvalidUser();
		}
		
		List<VaConnectorsTelemetry> connectors = new ArrayList<VaConnectorsTelemetry>();
		
		try
		{
			// process must not be null; a NullPointerException here is converted like any other
			// failure.
			List<String> connectorList = api.getConnectorsThroughput(container, runtime, process.getName());
			
			if(connectorList != null)
			{
				for(String stat : connectorList)
				{
					// Seven colon-separated fields: name, type, process id, message count, last
					// time in milliseconds, throughput and process name; the last-time field goes
					// through the String setter, which also fills the Date.
					String[] parts = stat.split(":");
					VaConnectorsTelemetry telem = new VaConnectorsTelemetry();
					telem.setName(parts[0]);
					telem.setType(parts[1]);
					telem.setProcessid(parts[2]);
					telem.setMessages(Integer.valueOf(parts[3]));
					telem.setLasttime(parts[4]);
					telem.setThroughput(Integer.valueOf(parts[5]));
					telem.setProcessName(parts[6]);
					// Must run before add, because the instance number counts only entries already
					// collected: the first connector with a given name gets 0 and the second gets
					// 1.
					telem.setInstance(locateConnectors(telem.getName(), connectors, process.getName()));
					connectors.add(telem);
				}
			}
			return connectors;
		}
		catch(Exception e)
		{
			throw new ConfigurationException(e.getMessage());
		}
	}
	
	public List<VaListenersTelemetry> getListenersTelemetry(String sessionId, String runtime, VaProcess process) throws ConfigurationException, InvalidUser
	{
		XMPPContainer container = securityService.getConnection(sessionId);
		if(container == null)
		{
			throw new InvalidUser();
		}
		
		List<VaListenersTelemetry> listeners = new ArrayList<VaListenersTelemetry>();
		
		try
		{
			List<String> listenerList = api.getListenersThroughput(container, runtime, process.getName());
			
			if(listenerList != null)
			{
				for(String stat : listenerList)
				{
					// Eight pipe-separated fields: name, status, success count, fail count,
					// throughput, last time as a long, connected flag and type.
					String[] parts = stat.split("\\|");
					VaListenersTelemetry telem = new VaListenersTelemetry();
					telem.setName(parts[0]);
					telem.setStatus(Integer.parseInt(parts[1]));
					telem.setSuccess(Integer.parseInt(parts[2]));
					telem.setFail(Integer.parseInt(parts[3]));
					telem.setThroughput(Integer.parseInt(parts[4]));
					telem.setLasttime(Long.parseLong(parts[5]));
					telem.setConnected(Boolean.parseBoolean(parts[6]));
					telem.setType(parts[7]);
					listeners.add(telem);
				}
			}
			return listeners;
		}
		catch(Exception e)
		{
			throw new ConfigurationException(e.getMessage());
		}
	}
	
	/**
	 * Counts earlier entries whose name equals name and whose parsed process name equals
	 * processName, so building a list of n connectors costs on the order of n² comparisons.
	 */
	private int locateConnectors(String name, List<VaConnectorsTelemetry> connectors, String processName)
	{
		int count = 0;
		
		for(VaConnectorsTelemetry connectorsTelemetry : connectors)
		{
			if(connectorsTelemetry.getName().equals(name) && connectorsTelemetry.getProcessName().equals(processName))
			{
				count++;
			}
		}
		
		return count;
	}
}
