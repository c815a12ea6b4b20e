/*
 * Checks the message direction and sequence key taken from a JMXSequenceUpdateParameters, then
 * opens a JMX connection and asks the remote manager to insert or update one sequence number. Each
 * failure prints a message to standard output and returns ApplicationConstant.ERROR_CODE, and both
 * checks run before any connection is opened.
 */
package jmx.sequencenumberupdate;

import java.io.IOException;

import jmx.deploy.JMXConnection;
import jmx.deploy.ManagerMBean;
import main.ApplicationConstant;

public class JMXSequenceNumberUpdate
{
	JMXSequenceUpdateParameters params;
	
	public JMXSequenceNumberUpdate (JMXSequenceUpdateParameters params){
		this.params = params;
	}
	
	public int sequenceInsertUpdateViaJMX() throws IOException
    {
		String msgDirection = params.getMsgDirection();		

		String sequenceKey = params.getSequenceKey();
		
		Long sequenceNumber = params.getSequenceNumber();
		
    	// The direction must be exactly "IN" or "OUT", case-sensitive; an empty value gets its own
    	// message, and anything else, such as "in", is rejected as invalid.
    	if("".equals(msgDirection))		
		{
    		System.out.println("Message direction cannot be empty");
			return ApplicationConstant.ERROR_CODE;
		}
    	else if(msgDirection.equals("IN") || msgDirection.equals("OUT"))
		{						
		}
		else
		{
			System.out.println("Invalid Message direction");
			return ApplicationConstant.ERROR_CODE;
		}
		
		if("".equals(sequenceKey))		
		{
    		System.out.println("Sequence Key cannot be empty");
			return ApplicationConstant.ERROR_CODE;
		}
        ManagerMBean manager = JMXConnection.getConnection(params.getAddress(), params.getPort(), params.getUsername(), params.getPassword());
        int result = manager.sequenceInsertorUpdate(msgDirection, sequenceKey, sequenceNumber);
        // Only a positive count from the manager counts as success, so zero or a negative value
        // returns the error code.
        if ( result > 0){
        	System.out.println("Command executed successfully");
        }
        else {
        	System.out.println("Error in executing the command");
        	return ApplicationConstant.ERROR_CODE;
        }
        return ApplicationConstant.SUCCESS_CODE;
      }

}
