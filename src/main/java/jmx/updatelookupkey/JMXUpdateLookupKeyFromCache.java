/*
 * Sends one lookup-cache update over JMX and maps the outcome to a return code.
 * updateLookupCacheKey connects with the stored parameters and passes the config code, key and new
 * value to the manager. It returns SUCCESS_CODE when the reported count is above zero.
 */
package jmx.updatelookupkey;

import java.io.IOException;

import jmx.deploy.JMXConnection;
import jmx.deploy.ManagerMBean;
import main.ApplicationConstant;

public class JMXUpdateLookupKeyFromCache {

	JMXUpdateLookupKeyFromCacheParameters params;
	
	public JMXUpdateLookupKeyFromCache(JMXUpdateLookupKeyFromCacheParameters params) {
		this.params =   params;
	}
	
	public int updateLookupCacheKey() throws IOException {
		System.out.println("Updating the lookup value for key "+params.getKey()+" and for the "
				+ "config code "+params.getConfigCode()+".");
		ManagerMBean manager = JMXConnection.getConnection(params.getAddress(), params.getPort(), params.getUsername(), params.getPassword());
		int isUpdated = manager.updateLookupKeyValuePair(params.getConfigCode(), params.getKey(), params.getNewValue());
		
		// A count of zero or below is treated as no matching entry.
		if(isUpdated > 0)
		{
			System.out.print("Lookup value update is successful.");
			
			return ApplicationConstant.SUCCESS_CODE;
		}
		else
		{
			System.out.print("No match found for the given config code/lookup key.");
			
			return ApplicationConstant.ERROR_CODE;
		}
		
	}
}
