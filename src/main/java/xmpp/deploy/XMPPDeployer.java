/*
 * Uploads a package file to a named runtime through the back-end services and deploys it. The
 * command-line parameters supply the credentials, server address, runtime, file path and flush
 * flag. Steps run in a fixed order: check the file exists, derive the target and process names
 * from the path, connect for a session, then send the file's Base64 text. After that it deploys by
 * file name and optionally flushes by process name. On success the JVM exits; any exception
 * propagates to the caller instead.
 */
package xmpp.deploy;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Base64;

import javax.xml.parsers.ParserConfigurationException;

import main.ApplicationConstant;
import main.Conversions;

import org.jivesoftware.smack.XMPPException;
import org.xml.sax.SAXException;

import utils.FileUtils;

import xmpp.base.BackEndRuntimesService;
import xmpp.base.BackEndSecurityService;
import xmpp.base.InvalidUser;
import xmpp.base.VaUser;

public class XMPPDeployer {
	XMPPDeployerParameters params;
	
	public XMPPDeployer(XMPPDeployerParameters params){
		this.params = params;
	}

	public void deployViaXMPP() throws InvalidUser, XMPPException, InterruptedException, IOException, ParserConfigurationException, SAXException{
		BackEndSecurityService secService = new BackEndSecurityService();
		BackEndRuntimesService apiService = new BackEndRuntimesService(secService);
		
		String packageFile = params.getFilename();
		
		// test file exist
		FileUtils.fileExists(packageFile);

		
		 // String.split takes a regex, so a Windows backslash separator must be escaped. For
		 // example, "C:\pkgs\order.zip" splits into three parts and yields "order.zip".
		 String regex = "/";
         if (File.separator.equals("\\")){
                 regex = "\\\\";
         }
         
         String[] paths = params.getFilename().split(regex);
         String targetFilename = paths[paths.length-1];
         // Field 0 with "." as the separator comes from Conversions.extractField. It is used only
         // by the flush step.
         String processName = Conversions.extractField(targetFilename, ".", 0);
         
         System.out.println("Connecting to management server..");
 		
		VaUser user = secService.connect(params.getUsername(), params.getPassword(), params.getAddress() );		

		System.out.println("Reading package file..");
		String data =  loadData(params.getFilename());
		
		System.out.println("Transmitting package file..");
		// deployProcess names the package only by targetFilename, so the upload must come before
		// it.
		apiService.writePackage( user.getSessionId(), params.getRuntime(), targetFilename, data);
		
		System.out.println("Package file transmitted..");
		
		apiService.deployProcess(user.getSessionId(), params.getRuntime(), targetFilename);
		
		// Flushing is keyed by the process name, not the file name.
		if(params.isFlush()) apiService.flushProcess(user.getSessionId(), params.getRuntime(), processName);
		
		System.out.println("Successfully deployed package " + params.getFilename());

		
		// Ends the whole JVM, so nothing after deployViaXMPP runs in this process.
		System.exit(ApplicationConstant.SUCCESS_CODE);
	}
	
	
	/**
	 * The MIME encoder wraps output at 76 characters with CRLF line breaks.
	 */
	private String loadData(String fileName)
	  throws IOException
	{
	  File file = new File(fileName);
	  return Base64.getMimeEncoder().encodeToString(getBytesFromFile(file));
	  
	}
	// Returns the contents of the file in a byte array.
	private byte[] getBytesFromFile(File file) throws IOException {
	  // The array is sized from file.length() cast to int. read may return fewer bytes than asked
	  // for, so the loop advances offset until the array is full or read returns -1. For example,
	  // a 10-byte file read as 6 then 4 bytes ends with offset 10.
	  FileInputStream is = new FileInputStream(file);

	  // Get the size of the file
	  long length = file.length();

	  // Create the byte array to hold the data
	  byte[] bytes = new byte[(int)length];

	  // Read in the bytes
	  int offset = 0;
	  int numRead = 0;
	  while (offset < bytes.length
	         && (numRead=is.read(bytes, offset, bytes.length-offset)) >= 0) {
	    offset += numRead;
	  }

	  // Ensure all the bytes have been read in
	  if (offset < bytes.length) {
	    // Reached when end of stream comes before length bytes, for example when the file shrank
	    // after its size was taken.
	    throw new IOException("Could not completely read file "+file.getName());
	  }

	  // Close the input stream and return bytes
	  is.close();
	  return bytes;
	}


}
