/*
 * Connects to the management server, fetches the runtime's processes, fills each one with
 * connector and listener telemetry, and prints them with JMXStatus.printStatus; once connected,
 * the session is always disconnected.
 */
package xmpp.status;

import java.io.IOException;
import java.util.List;

import jmx.status.JMXStatus;

import xmpp.base.BackEndRuntimesService;
import xmpp.base.BackEndSecurityService;
import xmpp.base.VaProcess;
import xmpp.base.VaUser;

/**
 * Reads process, connector and listener telemetry of a runtime through the management server and
 * prints the same status table as the "statusjmx" command.
 */
public class XMPPStatus {

	XMPPStatusParameters params;

	public XMPPStatus(XMPPStatusParameters params) {
		this.params = params;
	}

	public void getStatus() throws Exception {
		BackEndSecurityService secService = new BackEndSecurityService();
		BackEndRuntimesService apiService = new BackEndRuntimesService(secService);

		// Connecting stays outside the try, so a failed connect skips disconnect, since no session
		// exists yet.
		VaUser user = secService.connect(params.getUsername(), params.getPassword(), params.getAddress());
		try {
			List<VaProcess> processes = apiService.getProcessesByRuntime(user.getSessionId(), params.getRuntime());
			// An empty list is turned into an error rather than an empty table.
			if (processes.isEmpty()) throw new IOException("No results returned for status call");

			for (VaProcess process : processes) {
				// Two further calls per process, so three processes cost six telemetry requests.
				process.setConnectors(apiService.getConnectorsTelemetry(user.getSessionId(), params.getRuntime(), process));
				process.setListeners(apiService.getListenersTelemetry(user.getSessionId(), params.getRuntime(), process));
			}

			JMXStatus.printStatus(processes);
		} finally {
			secService.disconnect(user.getSessionId());
		}
	}

}
