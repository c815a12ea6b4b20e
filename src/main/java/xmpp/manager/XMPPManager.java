/*
 * Grants a named manager a fixed set of admin permissions by rewriting admin.cred inside a
 * metadata folder. The file is read as lines separated by a lone carriage return. Any earlier role
 * line for the same manager is dropped and a fresh one is appended. The list is then written back,
 * replacing the whole file.
 */
package xmpp.manager;

import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class XMPPManager {

	XMPPManagerParameters params;

	public XMPPManager(XMPPManagerParameters params) {
		this.params = params;
	}

	/**
	 * The folder must be an existing directory, and admin.cred must already exist there. Otherwise
	 * FileReader fails with an IOException.
	 */
	public void registerManager() throws IOException {
		
		if (!isMetadataFolderExist(params.getMetadataFolder())) {
			throw new IOException("Invalid metadata location");
		}

		String filename = params.getMetadataFolder();

		// For example, "/opt/meta" becomes "/opt/meta/admin.cred", while "/opt/meta/" gets no
		// second separator.
		if (!params.getMetadataFolder().endsWith(File.separator))
			filename = filename + File.separator;
		filename = filename + "admin.cred";

		writeToFile(filename, addManager(filename, params.getManagername()));
		System.out.println("Manager " + params.getManagername()
				+ " added to admin.cred");
	}

	private boolean isMetadataFolderExist(String path) {
		File file = new File(path);
		return file.isDirectory();
	}

	private List<String> addManager(String filename, String manager)
			throws IOException {
		FileReader reader = new FileReader(filename);
		StringBuilder sb = new StringBuilder();
		int b;
		while ((b = reader.read()) != -1) {
			sb.append((char) b);
		}
		reader.close();
		// String.split drops trailing empty strings, so the final "\r" that writeToFile adds does
		// not become a blank line.
		String[] parts = sb.toString().split("\r");
		List<String> lines = new ArrayList<String>();

		for (String line : parts) {
			String[] bits = line.split("\t");
			// Drops any existing role line for this manager, comparing both names lowercased,
			// so registering again leaves one line.
			if (!bits[0].equals("role") || !bits[1].toLowerCase().equals(manager.toLowerCase())) 
				lines.add(line);
		}
		
		// Fields are tab-separated: "role", the manager name, and a comma-terminated permission
		// list. A re-registered manager's line moves to the end.
		lines.add("role\t" + manager + "\tadmin,opentrace,cleartrace,viewmessages,savechangedmessages,resendmessages,deploy,undeploy,flushprocess,viewprocess,newlistener,deletelistener,editlistener,start,stop,editconnector,remotemanagement,");

		return lines;
	}

	private void writeToFile(String filename, List<String> lines)
			throws IOException {
		String buffer = "";
		FileWriter writer = new FileWriter(filename);
		for (String string : lines) {
			// Each line, including the last, ends with "\r", matching how addManager splits the
			// file.
			buffer = buffer + string + "\r";
		}
		writer.write(buffer);
		writer.close();
	}

}
