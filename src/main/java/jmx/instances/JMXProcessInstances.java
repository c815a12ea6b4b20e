/*
 * Sets the instance count of a named process on a remote runtime over JMX and turns the manager's
 * reply into an exit code.
 */
package jmx.instances;

import java.io.IOException;

import jmx.deploy.JMXConnection;
import jmx.deploy.ManagerMBean;
import main.ApplicationConstant;

public class JMXProcessInstances {

	JMXProcessInstancesParameters params;

	public JMXProcessInstances(JMXProcessInstancesParameters params) {
		this.params = params;
	}

	public int setStatus() throws IOException {
		System.out.println("Valuing instances for process "
				+ params.getProcessname() + " to " + params.getInstances()
				+ ".");
		ManagerMBean manager = JMXConnection.getConnection(params.getAddress(),
				params.getPort(), params.getUsername(), params.getPassword());

		String processname = params.getProcessname();
		int value = params.getInstances();
		// An out-of-range count is replaced rather than rejected: 0 or 150 becomes 1, while 50
		// passes through unchanged.
		if (value < 1 || value > 99) {
			System.out
					.println("Max Instance should be in the range 1 to 99. Setting the default instance as 1");
			value = 1;
		}
		// The manager returns 0 on success; any other value is reported as an invalid process
		// name.
		if (manager.updateProcessInstanceValue(value, processname) == 0) {
			System.out.println("Successfully valued instances for process "
					+ processname + ".");

			return ApplicationConstant.SUCCESS_CODE;

		}

		System.out.println("Invalid process name.");

		return ApplicationConstant.ERROR_CODE;

	}

}
