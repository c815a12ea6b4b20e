package queue.status;

import java.io.IOException;

import jmx.deploy.JMXConnection;
import jmx.deploy.ManagerMBean;
import main.ApplicationConstant;

/**
 * Asks the runtime for the state of one queue listener through the JMX manager and prints it.
 */
public class QueueStatus {

	QueueStatusParameters params;

	public QueueStatus(QueueStatusParameters params) {
		this.params = params;
	}

	/**
	 * Returns SUCCESS_CODE for a listener that is running, paused or disabled, and ERROR_CODE for
	 * any other code.
	 */
	public int getStatus() throws IOException {
		ManagerMBean manager = JMXConnection.getConnection(params.getAddress(),
				params.getPort(), params.getUsername(), params.getPassword());

		String listenername = params.getListenername();
		// The codes are the ones ManagerMBean documents for getQueueStatus; any other answer
		// means the runtime has no such listener.
		switch (manager.getQueueStatus(listenername)) {
		case 3:
			System.out.println("Listener " + listenername + " is running");
			return ApplicationConstant.SUCCESS_CODE;
		case 2:
			System.out.println("Listener " + listenername + " is paused");
			return ApplicationConstant.SUCCESS_CODE;
		case 1:
			System.out.println("Listener " + listenername + " is disabled");
			return ApplicationConstant.SUCCESS_CODE;
		default:
			System.out.println("Listener " + listenername + " does not exist in Runtime");
			return ApplicationConstant.ERROR_CODE;
		}
	}

}
