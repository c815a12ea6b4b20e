/*
 * Removes a named process from a runtime over JMX and turns the outcome into an application return
 * code. The constructor stores the parsed parameters. unDeployViaJMX then connects, checks that
 * the process exists, asks the manager to undeploy it and maps the result to SUCCESS_CODE or
 * ERROR_CODE.
 */
package jmx.undeploy;

import java.io.IOException;

import jmx.deploy.JMXConnection;
import jmx.deploy.ManagerMBean;
import main.ApplicationConstant;

public class JMXUnDeployer {

	JMXUndeployerParameters params;
	
	boolean processExists = false;
	
	public JMXUnDeployer(JMXUndeployerParameters params) {
		this.params = params;
	}
	
	public int unDeployViaJMX() throws IOException, InterruptedException {

		System.out.print("Un-Deploying via JMX to "+params.getAddress()+" .");
		ManagerMBean manager = JMXConnection.getConnection(params.getAddress(),
				params.getPort(), params.getUsername(), params.getPassword());
	
		System.out.println(".");

		String processName = params.getProcessname();
		
		// A null or blank process name skips the lookup and falls through to the final ERROR_CODE
		// return.
		if(null != processName && !"".equals(processName.trim()))
		{
			processExists = manager.isProcessExsist(processName);
			if(processExists)
			{
				//un-deploy the process
				System.out.println("Un-Deploying process: "+params.getProcessname());
						
				Object result = manager.undeployProcess(processName);
							
				// A result that is an Exception instance is rethrown as an IOException carrying
				// only its message. Any other result, including null, counts as success.
				if (null != result && Exception.class.isAssignableFrom(result.getClass())) 
					throw new IOException(((Exception)result).getMessage());
				
				System.out.println(".");
				System.out.println("Successfully un-deployed process: "+processName);
				return ApplicationConstant.SUCCESS_CODE;	
			}else
			{
				System.out.println("Incorrect Process name or the "
							+ "Process does not exist in Runtime");
				return ApplicationConstant.ERROR_CODE;
			}
			
		}
		return ApplicationConstant.ERROR_CODE;
	}
	

}
