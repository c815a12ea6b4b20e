/*
 * Asks a runtime over JMX to remove one cache key, connecting with the address, port and
 * credentials from params, and maps the boolean reply to a success or error code.
 */
package jmx.removecache;

import java.io.IOException;

import jmx.deploy.JMXConnection;
import jmx.deploy.ManagerMBean;
import main.ApplicationConstant;

public class JMXRemoveKeyFromCache {

	JMXRemoveKeyFromCacheParameters params;

	public JMXRemoveKeyFromCache(final JMXRemoveKeyFromCacheParameters params) {
		this.params = params;
	}

	/**
	 * IOException is declared and not caught here, so connection failures reach the caller.
	 */
	public int removeCacheKey() throws IOException {
		System.out.println("Removing cache key " + params.getKey() + " from runtime "
				+ params.getAddress() + ".");
		final ManagerMBean manager = JMXConnection.getConnection(
				params.getAddress(),
				params.getPort(),
				params.getUsername(),
				params.getPassword()
				);

		final boolean isRemoved = manager.removeKeyFromCache(params.getKey());
		if (isRemoved) {
			System.out.print("Removing cache key is successful.");
			return ApplicationConstant.SUCCESS_CODE;
		}
		System.out.print("Removing cache key is Failed. Key is not present/it is not loaded via VML");
		return ApplicationConstant.ERROR_CODE;
	}

}
