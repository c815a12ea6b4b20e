package xmpp.register;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

import xmpp.base.BackEndSecurityService;
import xmpp.base.VaUser;

/**
 * Creates the runtime's account on the management server and records the server and the account
 * in the file xmpp.cred inside the metadata folder, in the record format of admin.cred.
 */
public class XMPPRegister {

	XMPPRegisterParameters params;

	public XMPPRegister(XMPPRegisterParameters params) {
		this.params = params;
	}

	public void registerRuntime() throws IOException {

		// The folder is checked before newAccount, so an invalid folder creates no account on the
		// server.
		if (!new File(params.getMetadataFolder()).isDirectory()) {
			throw new IOException("Invalid metadata location");
		}

		BackEndSecurityService secService = new BackEndSecurityService();
		VaUser user = secService.newAccount(params.getUsername(), params.getPassword(), params.getAddress());

		// Records end in "\r" and fields are separated by tabs, as in admin.cred.
		FileWriter writer = new FileWriter(new File(params.getMetadataFolder(), "xmpp.cred"));
		// FileWriter without append overwrites any existing xmpp.cred.
		writer.write("server\t" + params.getAddress() + "\r");
		writer.write("user\t" + params.getUsername() + "\t" + params.getPassword() + "\r");
		writer.close();

		// The session opened by newAccount is closed only after the file has been written.
		secService.disconnect(user.getSessionId());
		System.out.println("Runtime " + params.getUsername() + " registered on management server " + params.getAddress());
	}

}
