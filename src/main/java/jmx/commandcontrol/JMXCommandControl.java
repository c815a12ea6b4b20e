/*
 * Sets a listener's state on a remote runtime over JMX and turns the outcome into a process status
 * code. The constructor keeps the parsed command-line parameters. setStatus reads the address,
 * port, credentials, listener name and state from them, gets a ManagerMBean through JMXConnection,
 * and maps the boolean reply to ApplicationConstant.SUCCESS_CODE or ERROR_CODE.
 */
package jmx.commandcontrol;

import java.io.IOException;

import jmx.deploy.JMXConnection;
import jmx.deploy.ManagerMBean;
import main.ApplicationConstant;

public class JMXCommandControl {

	JMXCommandControlParameters params = null;
	
	public JMXCommandControl(JMXCommandControlParameters params){
		this.params = params;
	}
	/**
	 * sets the state of a listener via JMX
	 * @return status code
	 * @throws IOException 
	 */
	public int setStatus() throws IOException{
		System.out.println("Setting listener state via JMX to " + params.getAddress() + " .");
		ManagerMBean manager = JMXConnection.getConnection(params.getAddress(), params.getPort(), params.getUsername(), params.getPassword());
		String listenername = params.getListenername();
		int state = params.getState();
		// A false reply leads to ERROR_CODE, while an IOException from the connection or the call
		// propagates to the caller.
		boolean result = manager.setListenerStatus(listenername, state);
		if (result)
        {
            System.out.println("Successfully set the state of the listener "+listenername);
            return ApplicationConstant.SUCCESS_CODE;
        }
        else
        {
            System.out.println("something happend wrong or given information is not correct");
            return ApplicationConstant.ERROR_CODE;
        }
	}

}
