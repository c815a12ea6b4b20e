/*
 * Builds a status report of every process on a runtime over JMX and prints it as fixed-width text.
 * getStatus first fetches the process list as pipe-delimited strings and turns each into a
 * VaProcess. Then, per process, it fetches connector statistics (colon-delimited) and listener
 * statistics (pipe-delimited) and attaches them. printStatus then writes one block per process
 * with its listeners beneath. If the manager returns no processes, an IOException is thrown and
 * nothing is printed.
 */
package jmx.status;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.naming.ConfigurationException;

import jmx.deploy.JMXConnection;
import jmx.deploy.ListenerServiceMBean;
import jmx.deploy.ManagerMBean;

import main.Conversions;

import xmpp.base.InvalidUser;
import xmpp.base.VaConnectorsTelemetry;
import xmpp.base.VaListenersTelemetry;
import xmpp.base.VaProcess;

public class JMXStatus {

	JMXStatusParameters params;

	public JMXStatus(JMXStatusParameters params) {
		this.params = params;
	}

	public void getStatus() throws InvalidUser, ConfigurationException,
			IOException, Exception {
		ManagerMBean manager = JMXConnection.getConnection(params.getAddress(),
				params.getPort(), params.getUsername(), params.getPassword());
		
		List<VaProcess> processes = new ArrayList<VaProcess>();
		
		List<String> result = manager.getProcesses();
		if (result != null){
			for (String process : result){
				// String.split takes a regular expression, so the bar must be escaped; an
				// unescaped "|" would split between every character. Each record needs at least
				// seven fields or indexing throws ArrayIndexOutOfBoundsException.
				String[] parts = process.split("\\|");
				VaProcess vprocess = new VaProcess();
				vprocess.setName(parts[0]);
				// Boolean.parseBoolean yields true only for "true" in any letter case; any other
				// text reads as false.
				vprocess.setEnabled(Boolean.parseBoolean(parts[1]));
				vprocess.setVersion(parts[2]);
				vprocess.setDate(parts[3]);
				vprocess.setActive(Boolean.parseBoolean(parts[4]));
				vprocess.setInstances(Integer.parseInt(parts[5]));
				vprocess.setBeenInvoked(Boolean.parseBoolean(parts[6]));
				
				processes.add(vprocess);
			}
		}
		
		// The list is never null here; it is empty when the manager returned null or an empty
		// list, and that case stops the report.
		if (processes == null || processes.isEmpty()) throw new IOException("No results returned for status call");
		
		//get ps specific status
		for (VaProcess process : processes){
			List<VaConnectorsTelemetry> connectors = new ArrayList<VaConnectorsTelemetry>();
			List<String> connectorList = manager.getProcessConnectorThroughput(process.getName());
			if (connectorList != null){
				for (String stat : connectorList){
					// Connector records are split on a colon, so none of the seven fields may
					// contain one; a colon inside a name or time value would shift the later
					// fields and break the integer parsing.
					String[] parts = stat.split(":");
					VaConnectorsTelemetry telem = new VaConnectorsTelemetry();
					telem.setName(parts[0]);
					telem.setType(parts[1]);
					telem.setProcessid(parts[2]);
					telem.setMessages(Integer.valueOf(parts[3]));
					telem.setLasttime(parts[4]);
					telem.setThroughput(Integer.valueOf(parts[5]));
					telem.setProcessName(parts[6]);
					connectors.add(telem);
				}
			}
			process.setConnectors(connectors);

			
			List<VaListenersTelemetry> listeners = new ArrayList<VaListenersTelemetry>();
			List<String> listenerList = manager.getListenersThroughput(process.getName());
			if (listenerList != null){
				for (String stat : listenerList){
					String[] parts = stat.split("\\|");
					VaListenersTelemetry telem = new VaListenersTelemetry();
					telem.setName(parts[0]);
					telem.setStatus(Integer.parseInt(parts[1])); //0 - running 1 - shutdown
					telem.setSuccess(Integer.parseInt(parts[2]));
					telem.setFail(Integer.parseInt(parts[3]));
					telem.setThroughput(Integer.parseInt(parts[4]));
					telem.setLasttime(Long.parseLong(parts[5]));
					telem.setConnected(Boolean.parseBoolean(parts[6]));
					telem.setType(parts[7]);
					listeners.add(telem);
				}
			}
			process.setListeners(listeners);
		}

		printStatus(processes);
	}

	/**
	 * The process header and listener header are built once and reprinted before each process.
	 * Listeners are read from each VaProcess, so the list must already be attached, as getStatus
	 * does before calling this.
	 */
	public static void printStatus(List<VaProcess> processes) {
		System.out.println("\nStatus report for Viaduct runtime ");

		StringBuilder header = new StringBuilder();
		header.append(Conversions.leftJustify("Process Name", " ", 30))
		.append(Conversions.leftJustify("Version", " ", 10))
		.append(Conversions.leftJustify("Deploy Date", " ", 30));

		header.append(Conversions.leftJustify("Enabled", " ", 10))
		.append(Conversions.leftJustify("Invoked", " ", 10))
		.append(Conversions.leftJustify("Active", " ", 10))
		.append(Conversions.leftJustify("Instances", " ", 10));
		
		header.append("\n");

		// A rule of 120 '=' characters closes the header, on its own line after the newline
		// appended above.
		for (int i = 0;i<120;i++) header.append("=");

		StringBuilder listenerHeader = new StringBuilder();
		// The width 32 covers the leading newline and tab. That is two more than the 30 given to
		// listener names, which get their tab outside the justified text.
		listenerHeader.append(Conversions.leftJustify("\n\tListener Name", " ", 32))
		.append(Conversions.leftJustify("Status", " ", 10))
		.append(Conversions.leftJustify("Type", " ", 20));

		listenerHeader.append("\n\t");
		for (int i = 0;i<60;i++) listenerHeader.append("-");
		

		for (VaProcess vaProcess : processes) {
			StringBuilder status = new StringBuilder();
			status.append(
					Conversions.leftJustify(vaProcess.getName(),
							" ", 30)).append(
							Conversions.leftJustify(vaProcess.getVersion(), " ",
							10)).append(
									Conversions.leftJustify(vaProcess.getDate().toString(),
											" ", 30));
			
			status.append(Conversions.leftJustify(Boolean.toString(vaProcess.isEnabled()), " ", 10))
				.append(Conversions.leftJustify(Boolean.toString(vaProcess.isBeenInvoked()), " ", 10))
				.append(Conversions.leftJustify(Boolean.toString(vaProcess.isActive()), " ", 10))
				.append(Conversions.leftJustify(Integer.toString(vaProcess.getInstances()), " ", 10));

			System.out.println(header.toString());
			System.out.println(status.toString());

			//print listeners for process
			System.out.println(listenerHeader.toString());
			for (VaListenersTelemetry listener : vaProcess.getListeners()){
				StringBuilder ls = new StringBuilder();
				ls.append("\t").append(Conversions.leftJustify(listener.getName(),
							" ", 30)).append(
							Conversions.leftJustify(listener.getStatus() == ListenerServiceMBean.STATUS_RUNNING ? "Running" : "Stopped", " ",
							10)).append(
									Conversions.leftJustify(listener.getType(),
											" ", 20));
				
				System.out.println(ls.toString()+"\n");
			}

			System.out.println("\n");
		}

	}

}
