package security;

import java.io.File;
import java.io.FileOutputStream;
import java.security.Key;
import java.security.KeyStore;
import java.util.Collections;

import main.ApplicationConstant;

/**
 * Changes the password of a keystore file, re-protecting its key entries with the new password
 * as keytool -storepasswd does for PKCS12.
 */
public class KeyStorePasswordManager {

	private final KeyStorePasswordParameters params;

	public KeyStorePasswordManager(KeyStorePasswordParameters params) {
		this.params = params;
	}

	/**
	 * Every key entry is read with the old password and stored again under the new one. The file
	 * is then written with the new store password.
	 */
	public int changePassword() throws Exception {
		char[] password = params.getPassword().toCharArray();
		char[] newpassword = params.getNewpassword().toCharArray();
		// Detects the keystore type and fails when the current password is wrong.
		KeyStore keyStore = KeyStore.getInstance(new File(params.getKeystore()), password);
		for (String alias : Collections.list(keyStore.aliases())) {
			if (keyStore.isKeyEntry(alias)) {
				Key key = keyStore.getKey(alias, password);
				// Certificate-only entries have no key password and are left as they are.
				keyStore.setKeyEntry(alias, key, newpassword, keyStore.getCertificateChain(alias));
			}
		}
		// Opening the stream truncates the file, so it is opened only after every key has been
		// read with the old password.
		try (FileOutputStream out = new FileOutputStream(params.getKeystore())) {
			keyStore.store(out, newpassword);
		}
		System.out.println("Successfully changed the password of keystore " + params.getKeystore());
		return ApplicationConstant.SUCCESS_CODE;
	}

}
