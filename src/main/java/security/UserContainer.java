package security;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * One client of the runtime: {user, password, type, processes (comma list), login}, as the
 * runtime's client text and the edit credentials file give it. The user (the map key) and the type
 * (always written as user) are not kept; missing trailing fields stay empty.
 */
public class UserContainer
{
	String password;
	List<String> processes = new ArrayList<String>();
	String userlogin = "";

	/**
	 * fields[1] must exist. For {"u", "p", "user", "p1,p2"} processes is [p1, p2] and userlogin is
	 * "". An empty fourth field gives an empty list, not [""].
	 */
	public UserContainer(String[] fields)
	{
		password = fields[1];
		if (fields.length > 3 && !fields[3].isEmpty())
		{
			processes.addAll(Arrays.asList(fields[3].split(",")));
		}
		if (fields.length > 4)
		{
			userlogin = fields[4];
		}
	}

	public String getPassword()
	{
		return password;
	}

	public void setPassword(String password)
	{
		this.password = password;
	}

	public List<String> getProcesses()
	{
		return processes;
	}

	public String getUserlogin()
	{
		return userlogin;
	}
}
