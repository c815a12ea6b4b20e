package jmx.alert;

/**
 * One alert setting {name, value}; the map key holds the name, and the value is kept as its
 * password, which serializeMapToString writes.
 */
public class AlertUserContainer
{
	String password;

	/**
	 * A fields array shorter than two throws ArrayIndexOutOfBoundsException; any entries past the
	 * second are ignored.
	 */
	public AlertUserContainer(String[] fields)
	{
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
