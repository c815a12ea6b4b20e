package xmpp.base;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.jivesoftware.smack.XMPPException;

/**
 * Connections class used to manage multiple XMPP connections
 * 
 */
public class BackEndSecurityService
{
	/**
	 * Both maps are keyed by the session id of the container, so a user and its connection share
	 * one key.
	 */
	Map<String, XMPPContainer>	xmppConnections	= new HashMap<String, XMPPContainer>();
	Map<String, VaUser>			users 			= new HashMap<String, VaUser>();

	/**
	 * Connect to XMPP Server and create a container
	 * 
	 * @param username of user
	 * @param password of user
	 * @param host of XMPP server
	 * @return VaUser or null if a parameter is missing
	 * @throws InvalidUser if the connection fails
	 */
	public VaUser connect(String username, String password, String host) throws InvalidUser
	{
		if(username == null || password == null || host == null)
		{
			return null;
		}
		try
		{
			// A user logging in again with the same name and password reuses the existing
			// connection and session id instead of opening a second one.
			XMPPContainer container = getConnection(username, password);
			if(container == null)
			{
				container = new XMPPContainer(username, password, host);
				xmppConnections.put(container.getSessionId(), container);
			}
	
			VaUser user = new VaUser();
			user.setSessionId(container.getSessionId());
			user.setUsername(username);
			users.put(user.getSessionId(), user);
			
			return user;
		}
		catch(Exception e)
		{
			throw new InvalidUser(username,e.getMessage());
		}
		
	}

	public VaUser getUser(String sessionId)
	{
		return users.get(sessionId);
	}
	
	/**
	 * Return XMPP Container by searching for session id
	 * 
	 * @param sessionId of connection
	 * @return XMPPContainer or null
	 */
	public XMPPContainer getConnection(String sessionId)
	{
		return xmppConnections.get(sessionId);
	}

	/**
	 * Return existing connection by searching for matching user and password
	 * 
	 * @param username of user
	 * @param password of user
	 * @return XMPPContainer or null if not found
	 */
	public XMPPContainer getConnection(String username, String password)
	{
		// Linear scan over all connections; the first match on both username and password wins.
		for(XMPPContainer container : xmppConnections.values())
		{
			if(container.getUsername().equals(username) && container.getPassword().equals(password))
			{
				return container;
			}
		}
		return null;
	}

	/**
	 * Disconnect from all connections
	 */
	public void disconnectAll()
	{
		// Keys are copied first because disconnect removes from the map while iterating.
		for(String session : new ArrayList<String>(xmppConnections.keySet()))
		{
			disconnect(session);
		}
	}

	/**
	 * Disconnect connection
	 * 
	 * @param sessionId to disconnect
	 */
	public void disconnect(String sessionId)
	{
		// An unknown session id makes get return null, so close throws NullPointerException; the
		// entry in users is left in place.
		xmppConnections.get(sessionId).close();
		xmppConnections.remove(sessionId);
	}

	/**
	 * Unlike connect, the new user is not added to the users map, so getUser returns null for it
	 * until connect is called.
	 */
	public VaUser newAccount(String username, String password, String host) throws IOException
	{
		if(username == null || password == null || host == null)
		{
			return null;
		}
		try
		{
			XMPPContainer container = new XMPPContainer(username, password, host, true);
			xmppConnections.put(container.getSessionId(), container);
			VaUser user = new VaUser();
			user.setSessionId(container.getSessionId());
			user.setUsername(username);

			return user;
		}
		catch (XMPPException e)
		{
			throw new IOException(e.getXMPPError() != null ? e.getXMPPError().getMessage() : e.getMessage(), e);
		}
	}
}
