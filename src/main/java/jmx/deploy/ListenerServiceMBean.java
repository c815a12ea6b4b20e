package jmx.deploy;

import java.io.IOException;

import javax.management.NotificationBroadcaster;

/**
 * Defines the ListenerService mbean.
 * <p>
 * Used to communicate with for operations such as enable/disable of listeners and to read listener status.
 * 
 **/

public interface ListenerServiceMBean extends NotificationBroadcaster{
    /**
     * Status codes returned by getStatus. The two pending codes, 98 and 99, sit well apart from
     * the steady states 0 to 2.
     */
    final public static int STATUS_RUNNING = 0; 
    
    /**
     * Used as a return value from the getStatus() method.
     */
    final public static int STATUS_STOPPED = 1;    
    final public static int STATUS_DISABLED = 2;    
    final public static int STATUS_PENDING_STOP = 98;
    final public static int STATUS_PENDING_START = 99;
    public static final int NOTIFY_DELETE = 1;
    
    /**
     * Start this listener
     */
    void start();
    
    /**
     * Pause this listener
     */
    void pause();
	    
    /**
     * Restart this listener
     */
    void restart();
    
    /**
     * Stop this listener
     */
	void stop();
	
	/**
     * Retrives listeners status.
     * @return STATUS_RUNNING, STATUS_DISABLED, STATUS_STOPPED
	 */	
	int getStatus();
	
	
	/** Returns the name of this listener. 
	 * 
	 * @return listener name
	 */
	public String getName();

	/**
	 * Gets the process name.
	 * @return the process name
	 */
	public String getProcessName();	
	
	/**
	 * Returns the listener Type
	 * @return type The type of the listener
	 */
	public String getListenerTypeName();
	

	/** 
	 * Returns the listener configuration String.
	 * 
	 * @return configuration of values
	 */
	public String getConfiguration();
	
	
	/**
	 * Set listener configuration
	 */
	public void setConfiguration(String config) throws IOException;

	/**
	 * Disable listener for current parent process
	 */
	public void disableListener();

	/**
	 * Remove listener for current parent process
	 */
	public void removeListener();
	
	/**
	 * Number of messages processed successfully.
	 * @return Long counter
	 */
	long getSuccessCounter();
	
	/**
	 * Number of messages that failed to be processed.
	 * @return Long counter
	 */
	long getFailedCounter();

	/**
	 * @return the trace
	 */
	public boolean isTrace();
	
	/**
	 * @return lastime
	 */
	public long getLastTime();
	
	/**
	 * Resets the  success and failure counters
	 */
	public void resetCounters();
	
	/**
	 * Not documented. Its meaning comes from the remote implementation.
	 */
	public boolean isConnected();
	    
	/**
	 * @return throughput
	 */
	public int getThroughput();
}
