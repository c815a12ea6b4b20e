/*
 * Holds the session id that XMPPStatus and XMPPRegister pass to later calls and to disconnect.
 */
package xmpp.base;

import java.io.Serializable;

public class VaUser implements Serializable
{
	String sessionId;
	String username;

	public String getSessionId()
	{
		return sessionId;
	}

	public void setSessionId(String sessionId)
	{
		this.sessionId = sessionId;
	}

	public void setUsername(String username)
	{
		this.username = username;
	}
}
