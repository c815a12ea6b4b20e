/*
 * Ends a named process on a remote runtime over JMX: it opens a manager connection from the parsed
 * command-line parameters, asks the manager to end the process, and turns the manager's reply into
 * an exit code.
 */
package jmx.endprocess;

import java.io.IOException;

import jmx.deploy.JMXConnection;
import jmx.deploy.ManagerMBean;
import main.ApplicationConstant;

public class JMXEndProcess {

	JMXEndProcessParameters params;

	public JMXEndProcess(JMXEndProcessParameters params) {
		this.params = params;
	}

	public int setStatus() throws IOException {
		System.out.println("Ending the process " + params.getProcessname()
				+ ".");
		ManagerMBean manager = JMXConnection.getConnection(params.getAddress(),
				params.getPort(), params.getUsername(), params.getPassword());

		String processname = params.getProcessname();
		Object result = manager.endProcess(processname);

		// The manager reports a remote failure by returning an exception object instead of
		// throwing it, so only that object's message is carried into the IOException.
		if (null != result && Exception.class.isAssignableFrom(result.getClass())) {

			throw new IOException(((Exception) result).getMessage());

		}

		if (null != result && Boolean.class.isAssignableFrom(result.getClass())) {

			if ((Boolean) result) {

				System.out.println("Successfully ended the process "
						+ processname + ".");

				return ApplicationConstant.SUCCESS_CODE;

			} else {

				System.out
						.println("Incorrect Process name or the Process does not exist in Runtime");

			}
		}

		// Reached when the reply is false, null or any type other than Exception or Boolean.
		return ApplicationConstant.ERROR_CODE;

	}

}
