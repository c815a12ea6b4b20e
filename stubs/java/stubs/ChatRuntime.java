package stubs;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;

import org.jivesoftware.smack.AccountManager;
import org.jivesoftware.smack.Chat;
import org.jivesoftware.smack.ChatManagerListener;
import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.MessageListener;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smack.packet.Message;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import xmpp.base.HexEncoder;

/**
 * Stand-in, not the real runtime: the chat side of the plain runtime stand-in. It logs in to the
 * XMPP management server on localhost:5222 as RUNTIME@viaductdemo (creating the account on first
 * use) and answers the SOAP requests that xmpp.base.ManagementAPI sends (parameters hex-encoded
 * UTF-16) from the same Manager as the JMX side: writePackage(name, base64 data),
 * deployProcess(name), flushProcess(name), getProcesses(), getProcessConnectorThroughput(process),
 * getListenersThroughput(process). Each answer is a METHODResponse element whose return holds one
 * item per list value, or the single value, hex-encoded; a failure is answered "ERROR: message".
 * The answer goes back on the requester's chat with the property "id" set to the request's packet
 * id.
 */
public class ChatRuntime implements ChatManagerListener, MessageListener {
	public static final String DOMAIN = "viaductdemo";

	final Manager manager;
	final XMPPConnection connection;

	private ChatRuntime(Manager manager, XMPPConnection connection) {
		this.manager = manager;
		this.connection = connection;
	}

	public static ChatRuntime start(Manager manager, String runtimeName, String password) throws XMPPException {
		XMPPConnection connection = new XMPPConnection(new ConnectionConfiguration("localhost", 5222, DOMAIN));
		connection.connect();
		try {
			new AccountManager(connection).createAccount(runtimeName, password);
		} catch (XMPPException e) {
			// the account exists already: the login below tells whether the password fits
		}
		connection.login(runtimeName, password, "runtime");
		ChatRuntime chatRuntime = new ChatRuntime(manager, connection);
		connection.getChatManager().addChatListener(chatRuntime);
		return chatRuntime;
	}

	public void stop() {
		connection.disconnect();
	}

	public void chatCreated(Chat chat, boolean createdLocally) {
		chat.addMessageListener(this);
	}

	public void processMessage(Chat chat, Message message) {
		if (message.getBody() == null)
			return;
		Message reply = new Message();
		try {
			reply.setBody(answer(message.getBody()));
		} catch (Exception e) {
			reply.setBody("ERROR: " + e.getMessage());
		}
		reply.setProperty("id", message.getPacketID());
		try {
			chat.sendMessage(reply);
		} catch (XMPPException e) {
			System.err.println("Runtime stand-in could not answer " + message.getFrom() + ": " + e);
		}
	}

	String answer(String request) throws Exception {
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
		Element body = (Element) factory.newDocumentBuilder().parse(new ByteArrayInputStream(request.getBytes("UTF-8")))
				.getElementsByTagName("SOAP-ENV:Body").item(0);
		Element method = null;
		for (Node node = body.getFirstChild(); method == null && node != null; node = node.getNextSibling())
			if (node.getNodeType() == Node.ELEMENT_NODE)
				method = (Element) node;
		List<String> params = new ArrayList<String>();
		NodeList nodes = method.getElementsByTagName("param");
		for (int i = 0; i < nodes.getLength(); i++)
			params.add(HexEncoder.hexDecode(nodes.item(i).getTextContent(), "UTF-16"));

		String name = method.getNodeName();
		List<String> items = null;
		String value = null;
		if (name.equals("writePackage")) {
			manager.receive(params.get(0), Base64.getMimeDecoder().decode(params.get(1)));
			value = params.get(0);
		} else if (name.equals("deployProcess")) {
			Object result = manager.deployProcess(params.get(0), false, 0);
			if (result instanceof Exception)
				throw (Exception) result;
		} else if (name.equals("flushProcess")) {
			manager.flushProcess(params.get(0));
		} else if (name.equals("getProcesses")) {
			items = manager.getProcesses();
		} else if (name.equals("getProcessConnectorThroughput")) {
			items = manager.getProcessConnectorThroughput(params.get(0));
		} else if (name.equals("getListenersThroughput")) {
			items = manager.getListenersThroughput(params.get(0));
		} else {
			throw new Exception("Unknown method " + name);
		}

		StringBuilder s = new StringBuilder("<SOAP-ENV:Envelope xmlns:SOAP-ENV=\"http://schemas.xmlsoap.org/soap/envelope/\"><SOAP-ENV:Body>");
		s.append("<").append(name).append("Response><return>");
		if (value != null)
			s.append(HexEncoder.hexEncode(value, "UTF-16"));
		for (String item : items == null ? Collections.<String>emptyList() : items)
			s.append("<item>").append(HexEncoder.hexEncode(item, "UTF-16")).append("</item>");
		s.append("</return></").append(name).append("Response></SOAP-ENV:Body></SOAP-ENV:Envelope>");
		return s.toString();
	}
}
