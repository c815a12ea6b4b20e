/*
 * Merges user credentials from a local comma-separated file into the client list held by a remote
 * manager over JMX. It fetches the current clients as tab-separated text and parses them into a
 * map keyed by user name. It then overlays one entry per file line and sends the whole map back in
 * the same tab format, with the type column always written as "user".
 */
package jmx.editcredentials;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.Reader;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import jmx.deploy.JMXConnection;
import jmx.deploy.ManagerMBean;
import main.ApplicationConstant;

import security.UserContainer;

public class JMXEditCredentials {
    JMXEditcredentialsParameters params;

	public JMXEditCredentials(JMXEditcredentialsParameters params) {
		this.params = params;
	}

	/**
	 * If isFileExist fails, ERROR_CODE is returned before setClients is called; otherwise the
	 * remote list is replaced and SUCCESS_CODE is returned.
	 */
	public int importEditCredentialsViaJMX() throws IOException, InterruptedException, ArrayIndexOutOfBoundsException {

		List<String> list = new ArrayList<>();
		Map<String, UserContainer> clients = new HashMap<>();

		System.out.print("Edit Credentials applying to " + params.getAddress() + ".");

		ManagerMBean manager = JMXConnection.getConnection(
				params.getAddress(),
				params.getPort(),
				params.getUsername(),
                params.getPassword());


		String clientsString =  manager.getClients();

		StringReader reader = new StringReader(clientsString);
		clients = getUsersFromReader(reader);
		String editcredentialsFileName = params.getFilename();
		boolean ecFileExist = isFileExist(editcredentialsFileName);
		if(ecFileExist)
		{
		System.out.println(".");
		BufferedReader configReader = new BufferedReader(new FileReader(editcredentialsFileName));
		BufferedReader lineCountReader = new BufferedReader(new FileReader(editcredentialsFileName));
		String configLine="";
		String configTokens[]=new String[(int) lineCountReader.lines().count()];
		int configCounter=0;
		while((configLine=configReader.readLine())!=null) {
		   configTokens[configCounter]=configLine;
		   configCounter++;
		   list.add(configLine);
		}
		configReader.close();
		lineCountReader.close();
	Iterator<String> itr = list.iterator();
			while(itr.hasNext()) {
				String processNames = "";
				String line = itr.next();
				// The expected form is name,password,type,processes,login; a line with fewer than
				// three fields throws ArrayIndexOutOfBoundsException here.
				String[] parts = line.split(",");
				int len = parts.length;
				String uname = parts[0];
				String pwd = parts[1];
				String type = parts[2];
				String ulogin =  parts[len -1];
				// A quoted process list keeps its commas: for bob,pw,user,"p1,p2",yes the quote
				// split gives "p1,p2" and the login, taken as the last comma field, is "yes".
				if(line.contains("\"")) {
				String[] quoted = line.split("\"");
				processNames = quoted[1];
				}
				else {
					processNames = parts[3];
				}
				String array[] = {uname,pwd,type,processNames,ulogin};
				UserContainer user = new UserContainer(array);
				user.setPassword(pwd);
				// put replaces any remote entry with the same name, and a later file line for a
				// name overrides an earlier one.
				clients.put(array[0], user);
			}
			manager.setClients(serializeClientsMap(clients));
			System.out.println("Edit Credentials Updated...");
			return ApplicationConstant.SUCCESS_CODE;
	  }else {
		return ApplicationConstant.ERROR_CODE;
	  }
	}

	/**
	 * Returns true only for a non-empty name whose file exists; a missing file or an empty name
	 * prints the message and returns false.
	 */
	private boolean isFileExist(String editcredentialsFileName) {
		if(editcredentialsFileName!=null && !editcredentialsFileName.isEmpty()) {
    		File ecFile = new File(editcredentialsFileName);
    		if(ecFile!=null && !ecFile.exists()) {
    			System.out.println(" Edit Credentials data file is not available. Cannot proceed ...");
	   			return false;
	   		}
    		return true;
    	}else if(""==editcredentialsFileName.trim() || editcredentialsFileName.trim().isEmpty()) {
    			System.out.println(" Edit Credentials data file is not available. Cannot proceed ...");
	   			return false;
	   	 }
		return false;
	}

    /**
     * Treats either '\r' or '\n' as a line end, so "\r\n" yields an empty line that is skipped.
     * Lines without a tab are ignored, the first field becomes the key, and a last unterminated
     * line is handled after the loop.
     */
    public Map<String, UserContainer> getUsersFromReader(Reader reader) throws IOException {
        Map<String, UserContainer> users = new HashMap<String, UserContainer>();
        StringBuilder buffer = new StringBuilder();
        int b;

        while ((b = reader.read()) != -1) {
            char c = (char) b;
            if (c == '\r' || c == '\n') {
                String[] parts = buffer.toString().split("\t");
                if (parts.length > 1) {
                    users.put(parts[0], new UserContainer(parts));
            }
                buffer = new StringBuilder();
                continue;
            }
            buffer.append((char) b);
        }
        reader.close();
        String[] parts = buffer.toString().split("\t");
        if (parts.length > 1) {
            users.put(parts[0], new UserContainer(parts));
        }

        return users;

    }

    /**
     * Writes one '\r'-terminated line per user: name, password, "user", comma-joined processes and
     * login, separated by tabs, in HashMap iteration order.
     */
    public String serializeClientsMap(Map<String, UserContainer> users) {
        StringBuilder buffer = new StringBuilder();
        for (String user: users.keySet()){
            buffer
                .append(user)
                .append("\t")
                .append(users.get(user).getPassword())
                .append("\t")
                .append("user")
                .append("\t")
                .append(listToString(users.get(user).getProcesses()))
                .append("\t")
                .append(users.get(user).getUserlogin())
                .append("\r");
        }
        return buffer.toString();
    }

    /**
     * Joins with commas and drops the trailing one, so ["a","b"] gives "a,b" and an empty list
     * gives "".
     */
    public String listToString(java.util.List<String> list) {
        StringBuilder data = new StringBuilder();

        for (String string : list) {
            data.append(string).append(",");
        }
        if (data.length() > 0) {
            data.deleteCharAt(data.length()-1);
        }
        return data.toString();
    }

}
