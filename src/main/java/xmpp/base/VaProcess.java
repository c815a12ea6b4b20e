/*
 * Describes one process on a runtime: its name, enabled and active flags, version, date, instance
 * count, invocation flag, and its connector and listener telemetry lists. XMPPStatus receives
 * these from getProcessesByRuntime, then sets both lists on each process before printing.
 * Connectors have only a setter here, while listeners are read back through getListeners.
 */
package xmpp.base;

import java.io.Serializable;
import java.util.List;

public class VaProcess implements Serializable
{
	String name;
	boolean enabled;
	String version;
	String date;
	boolean active;
	int instances;
	boolean beenInvoked;
	/**
	 * Null until setConnectors is called; XMPPStatus sets it right after fetching the processes.
	 */
	List<VaConnectorsTelemetry> connectors;
	List<VaListenersTelemetry> listeners;

	public String getName()
	{
		return name;
	}

	public void setName(String name)
	{
		this.name = name;
	}

	public boolean isEnabled()
	{
		return enabled;
	}

	public void setEnabled(boolean enabled)
	{
		this.enabled = enabled;
	}

	public String getVersion()
	{
		return version;
	}

	public void setVersion(String version)
	{
		this.version = version;
	}

	public String getDate()
	{
		return date;
	}

	public void setDate(String date)
	{
		this.date = date;
	}

	public boolean isActive()
	{
		return active;
	}

	public void setActive(boolean active)
	{
		this.active = active;
	}

	public int getInstances()
	{
		return instances;
	}

	public void setInstances(int instances)
	{
		this.instances = instances;
	}

	public boolean isBeenInvoked()
	{
		return beenInvoked;
	}

	public void setBeenInvoked(boolean beenInvoked)
	{
		this.beenInvoked = beenInvoked;
	}

	public void setConnectors(List<VaConnectorsTelemetry> connectors)
	{
		this.connectors = connectors;
	}

	public List<VaListenersTelemetry> getListeners()
	{
		return listeners;
	}

	public void setListeners(List<VaListenersTelemetry> listeners)
	{
		this.listeners = listeners;
	}
}
