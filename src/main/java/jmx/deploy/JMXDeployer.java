package jmx.deploy;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

import javax.xml.parsers.ParserConfigurationException;

import main.ApplicationConstant;
import main.Conversions;

import org.xml.sax.SAXException;

import utils.FileUtils;

/**
 * Deploys a package through the JMX manager: sends the file (and the connection profiles XML when
 * given) over the transfer port, then deploys the process and reports the outcome as an
 * ApplicationConstant return code.
 */
public class JMXDeployer {

	JMXDeployerParameters params;

	public JMXDeployer(JMXDeployerParameters params) {
		this.params = params;
	}

	/**
	 * Returns ERROR_CODE only when the runtime reports changes made since the last deploy and
	 * overwrite is off. A failed deploy is thrown as an IOException instead.
	 */
	public int deployViaJMX() throws IOException, InterruptedException, ParserConfigurationException, SAXException {

		System.out.print("Deploying via JMX to "+params.getAddress()+" .");
		ManagerMBean manager = JMXConnection.getConnection(params.getAddress(),
				params.getPort(), params.getUsername(), params.getPassword());

		System.out.println(".");

		String packageFile = params.getFilename();
		String conprofile = params.getConprofilename();
		// test files exist
		FileUtils.fileExists(packageFile);
		if (conprofile != null)
			FileUtils.fileExists(conprofile);

		String fileName = new File(packageFile).getName();
		// The process name is the file name up to its first dot, so "orders.v2.ear" gives
		// "orders".
		String processName = Conversions.extractField(fileName, ".", 0);

		byte[] bytes = Files.readAllBytes(new File(packageFile).toPath());
		// The status check runs before anything is transferred, so a refused deploy sends no
		// files.
		String status = manager.getDeploymentStatus(fileName, String.valueOf(bytes.length), bytes);
		if (ManagerMBean.DEPLOYMENT_UPDATE_STATUS_UpdatesAndOriginalChanged.equals(status)
				&& !params.getOverwriteRuntimeChanges())
		{
			System.out.println("Process "+processName+" was changed on the runtime since its deploy. "
					+ "Use --overwrite to replace those changes");
			return ApplicationConstant.ERROR_CODE;
		}

		// The delta properties are applied to a copy of the connection profiles, which is sent
		// in place of the original.
		if (conprofile != null && params.getConprofilepropname() != null)
			conprofile = DeployXMLParsing.updateConnectionProfile(conprofile, params.getConprofilepropname(), manager);

		// Files are sent only after the status check and the profile update. When profiles were
		// updated, it is the updated copy that gets sent.
		sendFile(manager, packageFile);
		if (conprofile != null)
			sendFile(manager, conprofile);

		System.out.println("Deploying process: "+processName);
		// Without an instance value, 0 is passed. A non-numeric value throws NumberFormatException
		// before deployProcess is called.
		int maxinstances = (params.getInstancevalue() == null) ? 0 : Integer.parseInt(params.getInstancevalue());
		Object result = manager.deployProcess(processName, params.isFlush(), maxinstances);

		// The manager reports a failed deploy by returning an Exception object rather than
		// throwing, so it is rethrown here as an IOException carrying its message.
		if (null != result && Exception.class.isAssignableFrom(result.getClass()))
			throw new IOException(((Exception)result).getMessage());

		System.out.println("Successfully deployed process: "+processName);
		return ApplicationConstant.SUCCESS_CODE;
	}

	/**
	 * The manager is given the file name before Sendfile connects to the transfer port. Every file
	 * sent costs at least two seconds of waiting.
	 */
	private void sendFile(ManagerMBean manager, String path) throws IOException, InterruptedException {
		int transferPort = manager.getJXMTransferPort();
		// A transfer port below 1 from the runtime falls back to the fixed default.
		if (transferPort < 1) {
			transferPort = 1919;
		}
		manager.transferFile(new File(path).getName(), transferPort);
		Sendfile transfer = new Sendfile(path, params.getAddress(), transferPort);
		transfer.run();
		// give the runtime time to receive the file
		Thread.sleep(2000);
	}

}
