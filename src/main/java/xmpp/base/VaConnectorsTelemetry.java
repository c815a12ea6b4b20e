/*
 * Serializable holder for one connector's telemetry as parsed from a runtime reply: name, type,
 * process id and name, message count, throughput, an instance index, and the last activity time
 * kept both as milliseconds and as a Date.
 */
package xmpp.base;

import java.io.Serializable;
import java.util.Date;

public class VaConnectorsTelemetry implements Serializable
{
	
	String name;
    String type;
    String processId;    
    int messages = 0;
    long  lasttime = 0;
    Date lastTimeDate;
    /**
     * Set by BackEndRuntimesService to the number of earlier entries with the same name and
     * process name, so it is 0 for the first.
     */
    int instance = 0;
    /**
     * Backs getThroughput and setThroughput.
     */
    int msgpersec = 0;
    String processName;
    
	public String getName()
	{
		return name;
	}

	public void setName(String name)
	{
		this.name = name;
	}

	public void setType(String type)
    {
        this.type = type;
    }
    public String getType ()
    {
        return type;
    }
    
    public String getProcessid ()
    {
        return processId;
    }
    public void   setProcessid(String processId)
    {
    	this.processId = processId;
    }
    
    public int getMessages()
    {
		return messages;
	}
    
	public void setMessages(int messages)
	{
		this.messages = messages;
	}
    
	public long getLasttime()
    {
        return lasttime;
    }
	
	/**
	 * Sets only the milliseconds and leaves the Date unchanged.
	 */
	public void setLasttime(long lasttime)
	{
		this.lasttime = lasttime;
	}
    
    /**
     * Parses milliseconds and sets the Date only for positive values, so "0" leaves any earlier
     * Date in place; null changes nothing, and non-numeric text throws NumberFormatException.
     */
    public void setLasttime(String lasttime)
    {
        if(lasttime != null)
        {
            this.lasttime = Long.valueOf(lasttime);
        	if(this.lasttime>0)
        	{
        		this.lastTimeDate = new Date(this.lasttime);
        	}
        }
    }

    public Date getLasttimedate()
	{
		return lastTimeDate;
	}

	public void setLasttimedate(Date lastTimeDate)
	{
		this.lastTimeDate = lastTimeDate;
	}
	
	public void setInstance(int instance)
	{
		this.instance = instance;
	}
	
	public int  getInstance()
	{
		return instance;
	}
	
	public void setThroughput( int msgpersec )
	{
		this.msgpersec = msgpersec;
	}
	
	public int getThroughput()
	{
		return msgpersec;
	}
	
	public String getProcessName()
	{
		return processName;
	}
	
	public void setProcessName(String processName)
	{
		this.processName = processName;
	}
	
}
