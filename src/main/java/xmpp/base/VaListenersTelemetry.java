/*
 * Carries one listener's telemetry values, filled through setters; name, status and type can be
 * read back, while the counters, throughput, last time and connection flag have setters only here.
 * XMPPStatus attaches lists of these to each VaProcess.
 */
package xmpp.base;

import java.io.Serializable;

public class VaListenersTelemetry implements Serializable
{
	String name;
	int status;
	int success;
	int fail;
	int throughput;
	long lasttime;
	boolean connected;
	String type;

	public String getName()
	{
		return name;
	}

	public void setName(String name)
	{
		this.name = name;
	}

	/**
	 * 0 running, 1 shutdown.
	 */
	public int getStatus()
	{
		return status;
	}

	public void setStatus(int status)
	{
		this.status = status;
	}

	public void setSuccess(int success)
	{
		this.success = success;
	}

	public void setFail(int fail)
	{
		this.fail = fail;
	}

	public void setThroughput(int throughput)
	{
		this.throughput = throughput;
	}

	public void setLasttime(long lasttime)
	{
		this.lasttime = lasttime;
	}

	public void setConnected(boolean connected)
	{
		this.connected = connected;
	}

	public String getType()
	{
		return type;
	}

	public void setType(String type)
	{
		this.type = type;
	}
}
