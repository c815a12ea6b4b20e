package jmx.deploy;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/**
 * Utility for turning a delta properties file into per-profile changes and applying them to the
 * "value" attributes of a profile XML. All state is held in static fields, so calls from more than
 * one thread share the same parser, file and writer.
 */
public class DeployXMLParsing {

	static DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
	static FileWriter fileWriter = null;
	static File file = null;
	/**
	 * Read by updateXMLContent without a null check, and together with file it has to be set
	 * before that method runs. updateConnectionProfile assigns both.
	 */
	static DocumentBuilder db = null;
	static ManagerMBean manager;
	
	/**
	 * Applies the delta properties file to the connection profiles XML and returns the path of
	 * the ConnectionProfiles.xml written in the working folder.
	 */
	public static String updateConnectionProfile(String connectionProfileName, String deltaPropName, ManagerMBean manager) throws ParserConfigurationException, IOException, SAXException{
		DeployXMLParsing.manager = manager;
		file = new File(connectionProfileName);
		db = dbf.newDocumentBuilder();
		return updateXMLContent(loadDeltaProperties(deltaPropName));
	}
	
	/**This method will read the delta properties file into a map.
	 * @param deltaPropName
	 * @return map of map with key as tag and in turn map with key as change which is to be done and value as a value which is to be modified with.
	 */
	public static Map<String, Map<String, String>> loadDeltaProperties(String deltaPropName) {
		System.out.println("Reading delta properties");
		Properties prop = new Properties();
		FileInputStream inputStream = null;
		Map<String, String> deltaPropMap = new HashMap<String, String>();
		Map<String, Map<String, String>> modifiedPropertiesMap = new HashMap<String, Map<String, String>>();
		try {
			// A missing or unreadable file is only printed. inputStream then stays null and the
			// load below fails.
			inputStream = new FileInputStream(new File(deltaPropName));
		} catch (Exception e) {
			System.out.println("Exception thrown while reading the delta properties" +e);
		}
		try {
			// An IOException from load is swallowed. A null stream gives NullPointerException
			// instead, which is not caught, so a missing file ends this method with that
			// exception.
			prop.load(inputStream);
			inputStream.close();
		} catch (IOException e) {
		}
		Set<Object> propKeySet = prop.keySet();
		
		for (Object keyProp : propKeySet) {
			String key = keyProp.toString();
			String connectionProfileName = null;
			String actualKey = null;
			// Keys without a dot are ignored. Only the first dot splits the key, so "p1.db.url=x"
			// becomes profile "p1" and key "db.url". A later entry with the same split key
			// replaces the earlier one, in no set order.
			if (key.contains(".")) {
				// Retrieving the connection profile name then the
				// exact key
				int index = key.indexOf(".");
				connectionProfileName = key.substring(0, index);
				actualKey = key.substring(index + 1, key.length());
				// substring never returns null, so this is always true. A key that ends in a dot
				// still adds an entry with an empty key.
				if (actualKey != null) {
					if (modifiedPropertiesMap
							.containsKey(connectionProfileName)) {

						deltaPropMap = modifiedPropertiesMap
								.get(connectionProfileName);
						deltaPropMap.put(actualKey,
								String.valueOf(prop.get(keyProp)));
						// This put has no effect, because deltaPropMap is the same map object that
						// is already stored under this profile.
						modifiedPropertiesMap.put(connectionProfileName,
								deltaPropMap);
					} else {
						deltaPropMap = new HashMap<String, String>();
						deltaPropMap
								.put(actualKey, String.valueOf(prop.get(keyProp)));
						modifiedPropertiesMap.put(connectionProfileName,
								deltaPropMap);
					}
				}					
			}
		}
		return modifiedPropertiesMap;
	}
	
	/**This method will read the changes in the map and make corresponding changes in xml with 
	 * terms of tag and value .
	 * @param modifiedXMLMap
	 * @return path of the written ConnectionProfiles.xml
	 * @throws SAXException
	 * @throws IOException
	 */
	private static String updateXMLContent(Map<String, Map<String, String>> modifiedXMLMap) throws SAXException, IOException {

		// The document is reparsed from the shared static file on every call, so earlier edits are
		// only kept through the file written below.
		Document xmlDocument = db.parse(file);

		NodeList profileNodeList = null;
		NodeList propertyNodeList = null;
		File tempFile = null;
		profileNodeList = xmlDocument.getElementsByTagName("profile");
		// With no profile elements nothing is written and tempFile stays null, so the return
		// statement throws NullPointerException.
		if (profileNodeList != null && profileNodeList.getLength() > 0) {
			for (int i = 0; i < profileNodeList.getLength(); i++) {
				Element profileElement = (Element)  profileNodeList.item(i);
				String xmlProfileName = profileElement.getAttribute("name");
				Set<Map.Entry<String, Map<String, String>>> keySet = modifiedXMLMap.entrySet();
				Iterator<Map.Entry<String, Map<String, String>>> setIterator = keySet.iterator();
				while(setIterator.hasNext()){
					Map.Entry<String, Map<String, String>> entry = setIterator.next();
					String key = String.valueOf(entry.getKey());
					// Profile names are matched exactly and are case sensitive. Profiles that are
					// not in the map are left unchanged.
					if(xmlProfileName.equals(key)){
						propertyNodeList = profileElement.getElementsByTagName("baseproperties");
						for (int j = 0; j < propertyNodeList.getLength(); j++) {
							Map<String, String> deltaMap = entry.getValue();
							Set<Map.Entry<String, String>> deltaEntrySet = deltaMap.entrySet();
							Iterator<Map.Entry<String, String>> deltaIterator = deltaEntrySet.iterator();
							while(deltaIterator.hasNext()){
								Map.Entry<String, String> deltaEntry = deltaIterator.next();
								Element baseElement = (Element) propertyNodeList.item(j);
								NodeList properties = baseElement.getElementsByTagName("property");
								// Only the first property whose name matches in each
								// baseproperties block is updated. Delta keys that match no
								// property are dropped without any message.
								for(int j1 = 0; j1 < properties.getLength(); j1++){
									Element propertyElement = (Element) properties.item(j1);
									String propName = propertyElement.getAttribute("name");
									if(propName != null){
										if(propName.equals(deltaEntry.getKey())){
											propertyElement.setAttribute("value", deltaEntry.getValue());
											break;
										}
									}
								}
							}
						}
					}
				}
			}
			
			//Adding changes to XML document
			xmlDocument.getDocumentElement().normalize();
			TransformerFactory transformerFactory = TransformerFactory
					.newInstance();
			Transformer transformer = null;
			try {
				// If this fails, transformer stays null and the transform call below throws
				// NullPointerException.
				transformer = transformerFactory.newTransformer();
			} catch (TransformerConfigurationException e) {
				System.out
						.println("Exception while transform the modified xml!!"
								+ e);
			}
			
			DOMSource source = new DOMSource(xmlDocument);
			//If file already exist delete the same and create a blank one to append new content
			File existingFile = new File(System.getProperty("user.dir") + File.separator + "ConnectionProfiles.xml");
			if(existingFile.exists()){
				existingFile.delete();
			}
			
			tempFile = new File(System.getProperty("user.dir") + File.separator + "ConnectionProfiles.xml");
			if(!tempFile.exists()){
				tempFile.createNewFile();
			}
			
			StreamResult result = new StreamResult(tempFile);
			try {
				// Transform errors are only printed, and the path is returned anyway.
				transformer.transform(source, result);
			} catch (TransformerException e) {
				System.out
						.println("Exception while transform the modified xml!!"
								+ e);
			}
		}
		return tempFile.toString();

	}
}
