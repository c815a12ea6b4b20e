/*
 * Flushes a named process on a remote runtime over JMX, first asking the manager whether the
 * process exists and sending the flush only when it does; the outcome is reported on standard
 * output, with no return code.
 */
package jmx.flushprocess;

import java.io.IOException;

import jmx.deploy.JMXConnection;
import jmx.deploy.ManagerMBean;

public class JMXFlushProcess {

	JMXFlushProcessParameters params;
	
	/**
	 * Overwritten by the existence check on every setStatus call and kept on the instance
	 * afterwards.
	 */
	boolean processExists = false;

	public JMXFlushProcess(JMXFlushProcessParameters params) {
		this.params = params;
	}

	public void setStatus() throws IOException {
		System.out.println("Flushing process " + params.getProcessname()
				+ ".");
		ManagerMBean manager = JMXConnection.getConnection(params.getAddress(),
				params.getPort(), params.getUsername(), params.getPassword());

		String processname = params.getProcessname();
		processExists = manager.isProcessExsist(processname);
		
		
		if(processExists){
			manager.flushProcess(processname);

		System.out.println("Successfully flushed process " + processname
				+ ".");
     }

		else

			System.out.println("Process " + processname + " is not deployed. Flush cannot be done.");

	}


}
