/*
 * Holds one XMPP chat with a named runtime and pairs outgoing requests with incoming replies.
 * write sends a message and returns its packet id. read blocks on a bounded Cache until the
 * listener has stored a reply whose "id" property equals that id, or until the timeout passes.
 */
package xmpp.base;

import org.jivesoftware.smack.Chat;
import org.jivesoftware.smack.MessageListener;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smack.packet.Message;

public class ChatContainer
{
	Chat chat;
	Cache<String, String> cache;
	int max = 10;
	ChatListener chatListener = new ChatListener();
	String runtimeName;

	public ChatContainer(XMPPConnection connection, String runtimeName, int max)
	{
		cache = new Cache<String, String>(max);
		this.runtimeName = runtimeName;
		this.max = max;
		chat = connection.getChatManager().createChat(runtimeName, chatListener);
	}

	public String write(String messageText) throws XMPPException
	{
		Message message = new Message();
		message.setBody(messageText);
		chat.sendMessage(message);
		return message.getPacketID();
	}

	public String read(int timeout, String id)
	{
		return cache.get(id, timeout);
	}

	private void put(String message, String id)
	{
		cache.put(id, message);
	}

	class ChatListener implements MessageListener
	{
		@Override
		public void processMessage(Chat chat, Message message)
		{
			// Once more than max replies are held, the oldest unread reply is evicted; a reply
			// without an "id" property is stored under a null key.
			put(message.getBody(), (String) message.getProperty("id"));
		}
	}
}
