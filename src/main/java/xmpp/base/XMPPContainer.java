/*
 * Holds one logged-in Smack XMPP connection and the chats and roster operations run over it.
 * Callers pass bare names, and each method adds "@viaductdemo" to form the full address.
 * sendMessage creates one ChatContainer per recipient on first use, keeps it in chats, and returns
 * a token from the write. getResponse later reads through the same cached chat using that token.
 * close disconnects and drops every cached chat.
 */
package xmpp.base;

import java.util.HashMap;
import java.util.Map;

import org.jivesoftware.smack.AccountManager;
import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.RosterEntry;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smack.packet.Presence;

public class XMPPContainer {
	XMPPConnection connection;
	/**
	 * Keyed by the bare recipient name without the domain; sendMessage fills it and close empties
	 * it.
	 */
	Map<String, ChatContainer> chats = new HashMap<String, ChatContainer>();
	String password;
	String username;
	String sessionId;
	Map<String, Boolean> onlineRuntimes = new HashMap<String, Boolean>();
	
	/**
	 * Connects to the server on port 5222 and logs in. If connect or login throws XMPPException,
	 * no object is returned. The session id is read only after login succeeds.
	 */
	public XMPPContainer(String username, String password, String server) throws XMPPException{
		ConnectionConfiguration config = new ConnectionConfiguration(server, 5222);
		connection = new XMPPConnection(config);
		connection.connect();
		connection.login(username, password);
		this.username = username;
		this.password = password;
		sessionId = connection.getConnectionID();
	}
	
	/**
	 * Leaves the port to Smack's defaults for the server name. When create is true, the account is
	 * registered over the open connection before login, so a failed registration throws before any
	 * login is tried.
	 */
	public XMPPContainer(String username, String password, String server, boolean create) throws XMPPException{
		connection = new XMPPConnection(server);
		connection.connect();
		if(create){
	        AccountManager accountManager = new AccountManager(connection);
	        accountManager.createAccount(username, password);
		}
		connection.login(username, password);
		this.username = username;
		this.password = password;
		sessionId = connection.getConnectionID();
	}
	
	

	public String getSessionId() {
		return sessionId;
	}

	public XMPPConnection getConnection() {
		return connection;
	}

	/**
	 * A second message to the same `to` reuses the cached chat. A reply can only be read with
	 * getResponse under the same `to` and the returned token.
	 */
	public String sendMessage(String to, String message) throws XMPPException {
		
	    String token;

		if(chats.containsKey(to)){
			token = chats.get(to).write(message);
		}
		else{
			// The 10 is passed unchanged to ChatContainer.
			ChatContainer chat = new ChatContainer(connection, to + "@viaductdemo", 10);
			chats.put(to, chat);
			token = chats.get(to).write(message);
		}
				
		return token;
	}
	
	public void close(){
		connection.disconnect();
		chats.clear();
	}

	public String getUsername() {
		return username;
	}

	public String getPassword() {
		return password;
	}

	/**
	 * Adds the address to the roster with `to` as its nickname and no groups. Any failure is
	 * printed and swallowed, so the caller gets no signal.
	 */
	public void registerForPresence(String to) {
		try {	
			connection.getRoster().createEntry(to + "@viaductdemo", to, null);

        }
        catch (Exception e) {
                e.printStackTrace();
        }
	}

	/**
	 * Does nothing when the address has no roster entry.
	 */
	public void removeRegisterForPresence(String to) {
		RosterEntry rosterEntry = connection.getRoster().getEntry(to + "@viaductdemo");
        if (rosterEntry != null) {
            try {
				connection.getRoster().removeEntry(rosterEntry);
			} catch (XMPPException e) {
				e.printStackTrace();
			}
        }		
	}
	
	/**
	 * Returns false when the roster has no presence for the address or the presence is not
	 * available.
	 */
	public boolean isOnline(String to){
		Presence presence = connection.getRoster().getPresence(to + "@viaductdemo");
		return (presence != null && presence.isAvailable());
	}
	
	/**
	 * Returns null when no message was ever sent to `from`, because no chat exists yet. Otherwise
	 * it passes a wait of 15000 and the token to ChatContainer.read.
	 */
	public String getResponse(String from, String token ){
		ChatContainer chat = chats.get(from);
		if(chat != null){
			return chat.read(15000, token);
		}
		else return null;
	}
}
