package xmpp.base;

/**
 * Raised when a user cannot log in to the management server, or a session is unknown.
 */
public class InvalidUser extends Exception
{
	public InvalidUser()
	{
		super("Invalid user");
	}

	/**
	 * The message reads "Invalid user [name] " followed by the given message.
	 */
	public InvalidUser(String user, String message)
	{
		super("Invalid user [" + user + "] " + message);
	}
}
