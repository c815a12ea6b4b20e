/*
 * Deletes one lookup key for a given config code on a runtime over JMX, after checking that the
 * user may perform lookupmanagement. The runtime returns a deleted count, and only a positive
 * count yields the success code. Zero matches and a denied permission both yield the error code.
 */
package jmx.removelookupkey;

import java.io.IOException;

import jmx.deploy.JMXConnection;
import jmx.deploy.ManagerMBean;
import main.ApplicationConstant;

public class JMXRemoveLookupKeyFromCache {

	JMXRemoveLookupKeyFromCacheParameters params;

	public JMXRemoveLookupKeyFromCache(final JMXRemoveLookupKeyFromCacheParameters params) {
		this.params = params;
	}

	public int removeLookupCacheKey() throws IOException {
		System.out.println("Removing the lookup key " + params.getKey() + " for the config code " + params.getConfigCode()+" from Runtime "
				+ params.getAddress() + ".");
		final ManagerMBean manager = JMXConnection.getConnection(
				params.getAddress(),
				params.getPort(),
				params.getUsername(),
				params.getPassword()
				);
		// The permission check comes first, so no deletion is attempted for a denied user.
		if (manager.isActionAllowed(params.getUsername(), "lookupmanagement")) {
			final int deletedCount = manager.deleteLookupKeyValuePair(params.getConfigCode(), params.getKey());
			if (deletedCount > 0) {
				System.out.print("Removing the lookup key is successful.");
				return ApplicationConstant.SUCCESS_CODE;
			}
			System.out.print("No match found for deletion for the given config code and lookup key");
			return ApplicationConstant.ERROR_CODE;
		}
		System.out.print("Access Denied.");
		return ApplicationConstant.ERROR_CODE;
	}

}
