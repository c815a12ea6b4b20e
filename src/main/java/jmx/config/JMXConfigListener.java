/*
 * Changes one property in a listener's configuration on a remote runtime over JMX. configure gets
 * a ListenerServiceMBean for the named listener from JMXConnection and checks that the returned
 * listener's name matches, ignoring case. It then loads the configuration text into Properties,
 * sets the requested key, turns the whole set back into text and hands it to setConfiguration. It
 * returns ApplicationConstant.SUCCESS_CODE on success, and ERROR_CODE when the listener is missing
 * or a map-style value cannot be converted.
 */
package jmx.config;

import java.io.IOException;
import java.io.StringReader;
import java.io.StringWriter;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Properties;

import jmx.deploy.JMXConnection;
import jmx.deploy.ListenerServiceMBean;

import main.ApplicationConstant;
import main.Conversions;

public class JMXConfigListener {

	JMXConfigListenerParameters params = null;
	
	public JMXConfigListener(JMXConfigListenerParameters params){
		this.params = params;
	}
	/**
	 * updates a single property of a listener configuration
	 * @return status code
	 * @throws IOException 
	 */
	public int configure() throws IOException{
		ListenerServiceMBean listener = JMXConnection.getListenerConnection(params.getAddress(), params.getPort(), params.getUsername(), params.getPassword(),params.getListenerName());
		// A null result and a name mismatch both fall to the "does not exist" branch. The
		// comparison ignores case, so "Main" matches "main".
		if (listener != null && listener.getName().equalsIgnoreCase(params.getListenerName())){
			System.out.println("Updating Listener Property ["+params.getProperty()+"] for Listener ["+params.getListenerName()+"]");
			String config = listener.getConfiguration();
			Properties oldProps = new Properties();
			oldProps.load(new StringReader(config));

			if(oldProps!=null){
		    //      Check props for existence of property
		        	String oldVal = null;
		        	int status = 0;
		        	String newValString = null;
		        	LinkedHashMap<String, String> newValMap = null;
		            // oldVal stays null for a key that is not yet present, which later selects the
		            // "Added" message.
		            if(oldProps.containsKey(params.getProperty())){
		            	oldVal = oldProps.getProperty(params.getProperty());
		            }
		            // Keys ending in "properties" get the same map handling as for connectors:
		            // literal \r\n becomes CRLF before parsing, and a null result from mapToString
		            // sets status 1 without touching the stored key. On this path no quote
		            // stripping happens for any key.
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
		            	oldProps.setProperty(params.getProperty(), params.getNewValue());
		            }
		            // Properties.store writes the set as text with leading comment lines,
		            // including the current date. This text, not the Properties object, is what
		            // setConfiguration receives.
		            StringWriter writer = new StringWriter();
		            oldProps.store(writer, "Updated by vclu " + new Date());
		            String newProps = writer.toString();
		        	
		            // The configuration is written before the status check, so an invalid map
		            // value still sends the unchanged configuration back before ERROR_CODE is
		            // returned.
		            listener.setConfiguration(newProps);
		        	if (oldVal != null && status == 0) {
		                System.out.println("Updated Listener Property [" + params.getProperty() + "] from [" + oldVal + "] to [" + params.getNewValue() + "]");
		            } else {
		            	if (status == 1) {
		                    System.out.println("Invalid value. Value should be in the format \"key1=value1\\r\\nkey2=value2\\r\\n\"");
		                    return ApplicationConstant.ERROR_CODE;
		                } else {
		                    System.out.println("Added Listener Property [" + params.getProperty() + "] with value [" + params.getNewValue() + "]");
		                }
		            }
		        }
		        System.out.println("Complete..");
				return ApplicationConstant.SUCCESS_CODE;
			
		}else {
			System.out.println("ERROR - Listener ["+params.getListenerName()+"] does not exist");
			return ApplicationConstant.ERROR_CODE;
		}
	}

}
