package com.esri.arcgis.discovery.servicelib.type;

import com.esri.arcgis.discovery.json.JSONObject;
import com.esri.arcgis.discovery.util.Args;
import com.esri.arcgis.discovery.util.XMLUtil;

import java.util.HashMap;
import java.util.Map;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * This abstract class is used to store and manage server object type information.
 *
 */
public abstract class TypeInfo
{
	public static final String TAG_NAME					= "";
	public static final String TAG_DESCRIPTION 			= "";
	public static final String TAG_DISPLAYNAME 			= "";
	public static final String TAG_CLSID 				= "";
	public static final String TAG_PROGID 				= "";
	public static final String TAG_CFG_FACTORY_CLSID 	= "";
	public static final String TAG_OBJ_FACTORY_CLSID 	= "";
	public static final String TAG_PRIVATE 				= "";
	public static final String TAG_INFO 				= "";
	public static final String TAG_PROPERTIES 			= "";
	public static final String TAG_OBJ_PROPERTIES 		= "";
	public static final String TAG_RESOURCES 			= "";
	public static final String TAG_ALL_WEB_CAPABILITES 	= "";
	public static final String TAG_ALLOWED_UPLOAD_FILE_TYPES = "";
	public static final String TAG_MAX_UPLOAD_FILE_SIZE = "";
	public static final String TAG_PARENT_SERVICE_TYPE = "";
	public static final String TAG_DEPRECATED = "";

	public static final String ATTR_FILE 				= "";

	public static boolean toggle;
	
	private static final String[] tagNames = new String[37] ;
	static {
		// each entry is decoded by XOR-ing its characters with a rolling five-value key
		String[] encoded = {
				"", "", "", "", "", "", "", "", "", "",
				"", "", "", "", "", "", "", "", "", "",
				"", "", "", "", "", "", "", "", "", "",
				"", "", "", "", "", "", ""
		};
		for( int index = 0; index < encoded.length; index++ ) {
		    char[] chars = encoded[ index ].toCharArray();
		    for( int pos = 0; pos < chars.length; pos++ ) {
			    int key;
			    switch( pos % 5 ) {
				    case 0:
				        key = 115;
				        break;
				
				    case 1:
				        key = 23;
				        break;
				
				    case 2:
				        key = 110;
				        break;
				
				    case 3:
				        key = 90;
				        break;
				
				    default:
				        key = 74;
				        break;
			    }
			    chars[ pos ] = (char)( chars[ pos ] ^ key );
		    }
		    tagNames[ index ] = new String( chars ).intern();
		}
	}
	/**Used to store the root element tag name*/
	private String rootTagName;


	/**Used to store the object type name*/
	private String name = null;
	/**Used to store the object type description*/
	private String description = null;
	/**Used to store the object type display name*/
	private String displayName = null;
	/**
	 * Used to store the object type class id.
	 */
	private String typeCLSID = null;
	/**
	 * Used to store the object configuration instance factory class id.
	 */
	private String configFactoryCLSID = null;
	/**
	 * Used to store the object type instance factory class id.
	 */
	private String objectFactoryCLSID = null;
	/**Used to store whether the object type is private or not*/
	private boolean privateFlag = false;
	/** Used to store max upload file size */
	private long maxUploadFileSize = -1;
	/** Used to store allowed upload file types */
	private String allowedUploadFileTypes = null;
	/**Used to store whether the object type is deprecated or not*/
	private boolean deprecated = false;

	/** Used to store object instance properties */
	private Map<String, String> infoProperties = new HashMap<String, String>();
	/**Used to store all object type properties*/
	private Map<String, String> typeProperties = new HashMap<String, String>();
	/**Used to store all resource properties*/
	private Map<String, String> resourceProperties = new HashMap<String, String>();
	/**Used to store all object properties*/
	private Map<String, PropertyInfo> objectProperties = new HashMap<String, PropertyInfo>();

	protected TypeInfo(String rootTagName)
	{
		Args.checkForNull(rootTagName);
		this.rootTagName = rootTagName;
	}
	/**
	 * Used to initialize TypeInfo from XML element
	 * @param rootTagName
	 * @param element
	 * @throws Exception
	 */
	protected TypeInfo(String rootTagName, Element element) throws Exception
	{
		this(rootTagName);
		Args.checkForNull(element);

		Node currNode = null;
		final NodeList nodeList = element.getChildNodes();

		for(int nodeIndex = 0; nodeIndex < nodeList.getLength(); nodeIndex++)
		{
			currNode = nodeList.item(nodeIndex);

			if(currNode.getNodeType() != Node.ELEMENT_NODE)
				continue;
			
			Element nodeElement = (Element )currNode;

			if(nodeElement.getTagName().equalsIgnoreCase(tagNames[13]))
				name = nodeElement.getTextContent();
			else if(nodeElement.getTagName().equalsIgnoreCase(tagNames[1]))
				displayName = nodeElement.getTextContent();
			else if(nodeElement.getTagName().equalsIgnoreCase(tagNames[0]))
				typeCLSID = nodeElement.getTextContent();
			else if(nodeElement.getTagName().equalsIgnoreCase(tagNames[6]))
				description = nodeElement.getTextContent();
			else if(nodeElement.getTagName().equalsIgnoreCase(tagNames[2]))
				typeCLSID = nodeElement.getTextContent();
			else if(nodeElement.getTagName().equalsIgnoreCase(tagNames[3]))
				configFactoryCLSID = nodeElement.getTextContent();
			else if(nodeElement.getTagName().equalsIgnoreCase(tagNames[14]))
				objectFactoryCLSID = nodeElement.getTextContent();
			else if(nodeElement.getTagName().equalsIgnoreCase(tagNames[10]))
				allowedUploadFileTypes = nodeElement.getTextContent();
			else if(nodeElement.getTagName().equalsIgnoreCase(tagNames[11]))
				maxUploadFileSize = Long.parseLong(nodeElement.getTextContent());
			else if(nodeElement.getTagName().equalsIgnoreCase(tagNames[12]))
				infoProperties = XMLUtil.extractProperties( nodeElement.getChildNodes() );
			else if(nodeElement.getTagName().equalsIgnoreCase(tagNames[7]))
				typeProperties = XMLUtil.extractProperties( nodeElement.getChildNodes() );
			else if(nodeElement.getTagName().equalsIgnoreCase(tagNames[4]))
				resourceProperties = XMLUtil.extractProperties( nodeElement.getChildNodes() );
			else if(nodeElement.getTagName().equalsIgnoreCase(tagNames[8]))
				privateFlag = Boolean.parseBoolean(nodeElement.getTextContent());
			else if(nodeElement.getTagName().equalsIgnoreCase(tagNames[9]))
				deprecated = Boolean.parseBoolean(nodeElement.getTextContent());
		}

		if(name == null)
			throw new Exception(tagNames[5]);
	}

	/**
	 * @param key
	 * @return resource property for the specified key
	 */
	public String getResourceProperty(String key)
	{
		return resourceProperties.get(key);
	}

	/**
	 * @param key
	 * @param value
	 */
	public void setResourceProperty(String key, String value)
	{
		resourceProperties.put(key, value);
	}
	/**
	 * @return a copy of all resource properties
	 */
	public Map<String, String> getAllResourceProperties() {
		return new HashMap<String, String>(resourceProperties);
	}
	/**
	 * @param key
	 * @return object instance property for the specified key
	 */
	public String getInfoProperty(String key)
	{
		return infoProperties.get(key);
	}
	/**
	 * @param key
	 * @param value
	 */
	public void setInfoProperty(String key, String value)
	{
		infoProperties.put(key, value);
	}
	
	/**
	 * @return a copy of all object instance properties
	 */
	public Map<String, String> getAllInfoProperties() {
		return new HashMap<String, String>(infoProperties);
	}
	/** Sets an object type property. */
	public void setTypeProperty(String key, String value) {
		typeProperties.put(key, value);
	}
	/** Gets an object type property. */
	public String getTypeProperty(String key) {
		return typeProperties.get(key);
	}
	/** Returns a copy of all object type properties. */
	public Map<String, String> getAllTypeProperties() {
		return new HashMap<String, String>(typeProperties);
	}
	/** Sets an object property. */
	public void setObjectProperty(String key, PropertyInfo value) {
		objectProperties.put(key, value);
	}
	/** Gets an object property. */
	public PropertyInfo getObjectProperty(String key) {
		return objectProperties.get(key);
	}
	/** Returns a copy of all object properties. */
	public Map<String, PropertyInfo> getAllObjectProperties() {
		return new HashMap<String, PropertyInfo>(objectProperties);
	}
	/** gets the root tag of the object type. */
	public String getRootTagName() {
		return rootTagName;
	}
	/**
	 * Used to get maximum upload file size.
	 * @return max upload file size
	 */
	public long getMaxUploadFileSize() {
		return maxUploadFileSize;
	}
	/**
	 * Used to set max upload file size.
	 * @param maxUploadFileSize max upload file size
	 */
	public void setMaxUploadFileSize(long maxUploadFileSize) {
		this.maxUploadFileSize = maxUploadFileSize;
	}
	/** Used to get allowed upload file types. */
	public String getAllowedUploadFileTypes() {
		return allowedUploadFileTypes;
	}

	/** Used to set allowed upload file types. */
	public void setAllowedUploadFileTypes(String allowedUploadFileTypes) {
		this.allowedUploadFileTypes = allowedUploadFileTypes;
	}
	/**
	 * Used to get type name of the object type.
	 * @return object type name
	 */
	public String getName() {
		return name;
	}

	/**
	 * Used to set type name of the object type.
	 * @param name object type name
	 */
	public void setName(String name) {
		this.name = name;
	}

	/**
	 * Used to get type description of the object type.
	 * @return object type description
	 */
	public String getDescription() {
		return description;
	}

	/**
	 * Used to set type description of the object type.
	 * @param description object type description
	 */
	public void setDescription(String description) {
		this.description = description;
	}

	/**
	 * Used to get display name of the object type.
	 * @return object type display name
	 */
	public String getDisplayName() {
		return displayName;
	}

	/**
	 * Used to set display name of the object type.
	 * @param displayName object type display name
	 */
	public void setDisplayName(String displayName)
	{
		this.displayName = displayName;
	}

	/**
	 * Used to get type CLSID of the object type.
	 * If this type has an object factory CLSID, that CLSID suffixed with * is returned instead.
	 * @return object type CLSID
	 */
	public String getTypeCLSID() {
		if (objectFactoryCLSID != null && !objectFactoryCLSID.isEmpty())
			return objectFactoryCLSID + '*';
		return typeCLSID;
	}

	/**
	 * Used to set type CLSID of the object type.
	 * @param typeCLSID object type CLSID
	 */
	public void setTypeCLSID(String typeCLSID) {
		this.typeCLSID = typeCLSID;
	}

	/**
	 * Used to get config instance CLSID.
	 * @return config factory CLSID
	 */
	public String getConfigFactoryCLSID() {
		return configFactoryCLSID;
	}

	/**
	 * Used to set config instance CLSID.
	 * @param cfCLSID config instance factory CLSID
	 */
	public void setConfigFactoryCLSID(String cfCLSID) {
		this.configFactoryCLSID = cfCLSID;
	}

	/**
	 * Used to get object instance CLSID.
	 * returns null if none has been set.
	 * @return object factory CLSID
	 */
	public String getObjectFactoryCLSID() {
		return objectFactoryCLSID;
	}

	/**
	 * Used to set object instance CLSID.
	 * @param ofCLSID object instance factory CLSID
	 */
	public void setObjectFactoryCLSID(String ofCLSID) {
		this.objectFactoryCLSID = ofCLSID;
	}

	/**
	 * Used to get whether the object type is private or not.
	 * @return true if object type is private else false
	 */
	public boolean isPrivate() {
		return privateFlag;
	}
	/**
	 * Used to set object type private or not.
	 * @param isPrivate whether object type is private or not
	 */
	public void setPrivate(boolean isPrivate) {
		this.privateFlag = isPrivate;
	}

	/**
	 * Used to get whether the object type is deprecated or not.
	 * @return true if object type is deprecated else false
	 */
	public boolean isDeprecated() {
		return deprecated;
	}
	/**
	 * Used to set object type deprecated or not.
	 * @param isDeprecated whether object type is deprecated or not
	 */
	public void setDeprecated(boolean isDeprecated) {
		this.deprecated = isDeprecated;
	}

	/**
	 * Used to create JSON representation of this object.
	 * @return JSON object
	 */
	public JSONObject toJSON()
	{
		JSONObject jObj = new JSONObject();

		jObj.put(tagNames[18], this.getName());
		jObj.put(tagNames[21], this.getDisplayName());
		jObj.put(tagNames[15], this.getTypeCLSID());
		jObj.put(tagNames[20], this.getDescription());
		String clsid = this.getConfigFactoryCLSID();
		if(clsid != null)
			jObj.put(tagNames[17], clsid);
		long maxFileSize = this.getMaxUploadFileSize();
		jObj.putOpt(tagNames[16], maxFileSize);
		String allowedFileTypes = this.getAllowedUploadFileTypes();
		jObj.putOpt(tagNames[23], allowedFileTypes);

		clsid = this.getObjectFactoryCLSID();
		if(clsid != null)
			jObj.put(tagNames[19], clsid);

		Map<String, String> tmp = this.getAllTypeProperties();
		jObj.put(tagNames[24], new JSONObject(tmp));

		tmp = this.getAllInfoProperties();
		jObj.put(tagNames[22], new JSONObject(tmp));

		tmp = this.getAllResourceProperties();
		jObj.put(tagNames[25], new JSONObject(tmp));

		return jObj;
	}

	/**
	 * Used to create XML DOM element representation of this object.
	 * @param doc document object.
	 * @return XML DOM element representation of this object.
	 * @throws Exception
	 */
	public Element toXMLElement(Document doc) throws Exception {
		Element thisElement = doc.createElement(this.getRootTagName());

		XMLUtil.createChildElement(thisElement, tagNames[30], this.getName());
		XMLUtil.createChildElement(thisElement, tagNames[33], this.getDisplayName());
		XMLUtil.createChildElement(thisElement, tagNames[31], this.getTypeCLSID());
		XMLUtil.createChildElement(thisElement, tagNames[34], this.getDescription());
		XMLUtil.createChildElement(thisElement, tagNames[29], String.valueOf(this.getMaxUploadFileSize()));
		XMLUtil.createChildElement(thisElement, tagNames[35], this.getAllowedUploadFileTypes());

		String clsid = this.getConfigFactoryCLSID();
		if (clsid != null) {
			XMLUtil.createChildElement(thisElement, tagNames[27], clsid);
		}

		clsid = this.getObjectFactoryCLSID();
		if (clsid != null) {
			XMLUtil.createChildElement(thisElement, tagNames[36], clsid);
		}

		Element propElement = XMLUtil.createChildElement(thisElement, tagNames[26], null);
		Map<String, String> tmp = this.getAllTypeProperties();

		for (Map.Entry<String,String> entry : tmp.entrySet()) {
			XMLUtil.createChildElement(propElement, entry.getKey(), entry.getValue());
		}

		propElement = XMLUtil.createChildElement(thisElement, tagNames[32], null);
		tmp = this.getAllInfoProperties();

		for (Map.Entry<String,String> entry : tmp.entrySet()) {
			XMLUtil.createChildElement(propElement, entry.getKey(), entry.getValue());
		}

		propElement = XMLUtil.createChildElement(thisElement, tagNames[28], null);
		tmp = this.getAllResourceProperties();
		for (Map.Entry<String,String> entry : tmp.entrySet()) {
			XMLUtil.createChildElement(propElement, entry.getKey(), entry.getValue());
		}

		return thisElement;
	}
}
