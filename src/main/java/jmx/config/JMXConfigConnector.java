/*
 * Changes one property in a connector's configuration on a remote runtime over JMX. configure gets
 * a ManagerMBean via JMXConnection and fetches the configuration text for the given process and
 * connector. It loads that text into Properties, replaces or adds the requested key, and writes
 * the whole set back with setConnectorConfig. It prints what it did and returns
 * ApplicationConstant.SUCCESS_CODE, or ERROR_CODE when a map-style value cannot be converted.
 */
package jmx.config;

import java.io.IOException;
import java.io.StringReader;
import java.io.StringWriter;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Properties;

import jmx.deploy.JMXConnection;
import jmx.deploy.ManagerMBean;

import main.ApplicationConstant;
import main.Conversions;

public class JMXConfigConnector {

	JMXConfigConnectorParameters params = null;
	
	public JMXConfigConnector(JMXConfigConnectorParameters params){
		this.params = params;
	}
	/**
	 * updates a single property of a connector configuration
	 * @return status code
	 * @throws IOException 
	 */
	public int configure() throws IOException{
		ManagerMBean manager = JMXConnection.getConnection(params.getAddress(), params.getPort(), params.getUsername(), params.getPassword());
		System.out.println("Updating Connector Property ["+params.getProperty()+"] for Connector ["+params.getConnectorName()+"]");
		String config = manager.getConnectorConfig(params.getProcess(), params.getConnectorName());
		Properties oldProps = new Properties();
		oldProps.load(new StringReader(config));
		
        
        if(oldProps!=null){
    //      Check props for existence of property
        	String oldVal = null;
        	int status = 0;
        	String newValString = null;
        	LinkedHashMap<String, String> newValMap = null;
            // oldVal stays null when the key is absent, which later picks the "Added" message
            // instead of "Updated".
            if(oldProps.containsKey(params.getProperty())){
            	oldVal = oldProps.getProperty(params.getProperty());
            }
            // Keys ending in "properties" hold a nested key=value list. The literal characters
            // \r\n typed on the command line become real CRLF breaks before Conversions parses
            // them, so "a=1\r\nb=2" turns into two lines. A null result from mapToString sets
            // status 1 and leaves the stored property untouched.
            if(params.getProperty().endsWith("properties")){
            	String newVal = params.getNewValue().replace("\\r\\n","\r\n");
       		 	newValMap = Conversions.stringToMapForVCLU(newVal);
       		 	newValString = Conversions.mapToString(newValMap);
       		 	
       		 	if(newValString != null){
       		 		oldProps.setProperty(params.getProperty(), newValString);
       		 	}else{
       		 		status = 1;
       		 	}
            }else{
            	// For the connect-retries key, matched ignoring case, single quotes are stripped,
            	// so '5' is stored as 5.
            	if(params.getProperty().equalsIgnoreCase("connector.base.connectretries")){
                	oldProps.setProperty(params.getProperty(), params.getNewValue().replace("'", ""));
                }else{
                	oldProps.setProperty(params.getProperty(), params.getNewValue());
                }		
            }
            StringWriter writer = new StringWriter();
            oldProps.store(writer, "Updated by vclu " + new Date());
            
        	// The full property set is sent back, not just the changed key. This happens before
        	// the status check, so with an invalid map value the unchanged properties are still
        	// written.
        	manager.setConnectorConfig(params.getProcess(),params.getConnectorName(),oldProps);
        	
        	// An existing key with a valid value reports the old and new values, status 1 returns
        	// ERROR_CODE, and a new key reports an addition.
        	if (oldVal != null && status == 0) {
                System.out.println("Updated Connector Property [" + params.getProperty() + "] from [" + oldVal + "] to [" + params.getNewValue() + "]");
            } else {
            	if (status == 1) {
                    System.out.println("Invalid value. Value should be in the format \"key1=value1\\r\\nkey2=value2\\r\\n\"");
                    return ApplicationConstant.ERROR_CODE;
                } else {
                    System.out.println("Added Connector Property [" + params.getProperty() + "] with value [" + params.getNewValue() + "]");
                }
            }
        }
        System.out.println("Complete..");
        return ApplicationConstant.SUCCESS_CODE;
	}

}
