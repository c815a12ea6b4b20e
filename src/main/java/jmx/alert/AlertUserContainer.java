package jmx.alert;

/**
 * One alert setting {name, value}; the value is kept as its password, which serializeMapToString
 * writes.
 */
public class AlertUserContainer
{
	String name;
	String password;

	public AlertUserContainer(String[] fields)
	{
		name = fields[0];
		password = fields[1];
	}

	public String getPassword()
	{
		return password;
	}

	public void setPassword(String password)
	{
		this.password = password;
	}
}
