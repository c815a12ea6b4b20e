/*
 * Builds SOAP envelopes for named runtime methods, sends them over an XMPPContainer and turns the
 * XML reply into a list of strings: the reply element name first, then the decoded return values.
 * Both getResult overloads check that the first entry equals the method name plus "Response" and
 * strip it. They yield null when the reply is missing or names another method, and only the
 * no-parameter overload retries.
 */
package xmpp.base;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.jivesoftware.smack.XMPPException;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public class ManagementAPIBase
{
	protected List<String> getResult(XMPPContainer container, String runtime, String methodName) throws XMPPException, ParserConfigurationException, SAXException, IOException
	{
		List<String> response = null;
		// Up to three send attempts; each null or mismatched reply uses one, and after the third
		// the method returns null.
		int retries = 3;
		while(retries-- > 0)
		{
			String id = container.sendMessage(runtime, createSOAPCommand(methodName));
			response = getCommand(container.getResponse(runtime, id));
			if(response == null)
			{
				continue;
			}
			if(response.get(0).equals(methodName + "Response"))
			{
				response.remove(0);
				break;
			}
			System.out.println("Error looking for " + methodName + "Response and found " + response.get(0));
			response = null;
		}
		return response;
	}

	protected List<String> getResult(XMPPContainer container, String runtime, String methodName, String ... parameters) throws XMPPException, ParserConfigurationException, SAXException, IOException
	{
		// Sent once without retry; a mismatched reply becomes null, the same as a missing one.
		String id = container.sendMessage(runtime, createSOAPCommand(methodName, parameters));
		List<String> response = getCommand(container.getResponse(runtime, id));
		
		if(response != null)
		{
			if(response.get(0).equals(methodName + "Response"))
			{
				response.remove(0);
			}
			else
			{
				response = null;
			}
		}
		
		return response;
	}

	private String createSOAPCommand(String method)
	{
		StringBuilder s = new StringBuilder("<SOAP-ENV:Envelope xmlns:SOAP-ENV=\"http://schemas.xmlsoap.org/soap/envelope/\">\r");
		s.append("<SOAP-ENV:Body>\r");
		s.append("<").append(method).append("/>\r");
		s.append("</SOAP-ENV:Body>\r");
		s.append("</SOAP-ENV:Envelope>");
		return s.toString();
	}

	private String createSOAPCommand(String method, String ... parameters)
	{
		StringBuilder s = new StringBuilder("<SOAP-ENV:Envelope xmlns:SOAP-ENV=\"http://schemas.xmlsoap.org/soap/envelope/\">\r");
		s.append("<SOAP-ENV:Body>\r");
		s.append("<").append(method).append(">\r");
		for(String param : parameters)
		{
			// Each argument goes through HexEncoder with UTF-16, while a null argument is sent as
			// the plain unencoded text null.
			s.append("<param>").append(param == null ? "null" : HexEncoder.hexEncode(param, "UTF-16")).append("</param>\r"); 
		}
		s.append("</").append(method).append(">\r");
		s.append("</SOAP-ENV:Body>\r");
		s.append("</SOAP-ENV:Envelope>");
		return s.toString();
	}

	private List<String> getCommand(String command) throws ParserConfigurationException, SAXException, IOException
	{
		if(command == null)
		{
			return null;
		}
		
		// A reply starting with ERROR: is raised as an IOException carrying the whole text, so it
		// leaves the retry loop instead of being retried.
		if(command.startsWith("ERROR:"))
		{
			throw new IOException(command);
		}
		
		List<String> result = new ArrayList<String>();
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		// A reply containing a DOCTYPE declaration makes parse throw.
		factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
		DocumentBuilder builder = factory.newDocumentBuilder();
		Document document = builder.parse(new ByteArrayInputStream(command.getBytes()));

		// Elements are matched by their literal prefixed names, so a reply using another namespace
		// prefix yields an empty list.
		NodeList nodes = document.getElementsByTagName("SOAP-ENV:Envelope");
		if(nodes.getLength() > 0)
		{
			nodes = ((Element) nodes.item(0)).getElementsByTagName("SOAP-ENV:Body");
			if(nodes.getLength() > 0)
			{
				nodes = ((Element) nodes.item(0)).getChildNodes();
				if(nodes.getLength() > 0)
				{
					for(int i = 0; i < nodes.getLength(); i++)
					{
						// Only the first element child of the Body is read; whitespace text nodes
						// are skipped, and the method returns from inside this branch.
						if(nodes.item(i).getNodeType() == Node.ELEMENT_NODE)
						{
							Element methodEl = (Element) nodes.item(i);
							result.add(methodEl.getNodeName());
							nodes = methodEl.getElementsByTagName("return");
							
							// With no return element the list holds only the method name, for
							// example [deployProcessResponse].
							Element returnEl = (Element)nodes.item(0);
							if(returnEl == null)
							{
								return result;
							}
							// The return content has one of three shapes, tried in order: item
							// children form a list, else a data child gives one value, else the
							// first child node's text gives one value.
							NodeList resultNodes = returnEl.getElementsByTagName("item");
							
							// Array of strings (list)
							if(resultNodes.getLength() > 0)
							{
								for(int j = 0; j < resultNodes.getLength(); j++)
								{
									if(resultNodes.item(j).getNodeType() == Node.ELEMENT_NODE)
										result.add(HexEncoder.hexDecode(((Element) resultNodes.item(j)).getTextContent(), "UTF-16"));
								}
								return result;
							}
							
							// Single data element
							resultNodes = returnEl.getElementsByTagName("data");
							if(resultNodes.getLength() > 0)
							{
								if(resultNodes.item(0).getNodeType() == Node.ELEMENT_NODE)
								{
									result.add(HexEncoder.hexDecode(((Element) resultNodes.item(0)).getTextContent(), "UTF-16"));
								}
								return result;
							}
							
							// An empty return element adds nothing, so the caller sees only the
							// method name.
							if(returnEl.getFirstChild() != null)
							{
								String data = returnEl.getFirstChild().getTextContent();
								String res = HexEncoder.hexDecode(data, "UTF-16");
								result.add(res);
							}
							return result;
						}
					}
				}
			}
		}
		return result;
	}
}
