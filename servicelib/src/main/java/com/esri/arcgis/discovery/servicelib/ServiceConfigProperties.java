/*
 * Holds the configuration of one service. Folder, name, type and server object identifier come
 * from the constructor. Time limits, capabilities, service properties and per-extension
 * capabilities and properties can be set directly or read from an XML configuration. The file and
 * stream constructors first run the four-argument constructor to set defaults and check arguments,
 * then parse the document through loadFromStream, which fills fields by XPath queries through the
 * public setters. Keys for argument checks and queries come from a static table built once at
 * class load.
 */
package com.esri.arcgis.discovery.servicelib;

import com.esri.arcgis.discovery.util.Args;
import com.esri.arcgis.discovery.util.XMLUtil;
import com.esri.arcgis.discovery.util.XPathQueryBuilder;

import java.io.FileInputStream;
import java.io.InputStream;
import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

import javax.xml.xpath.XPathConstants;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class ServiceConfigProperties implements Serializable {
   private static final long serialVersionUID = 1L;
   /**
    * Null when the constructor received null or an empty string, so it never holds an empty
    * string.
    */
   private String folder;
   private String serviceName;
   private String serviceType;
   private String serviceCapabilities;
   private Map<String, String> frameworkProperties;
   private String provider;
   private String serverObjectClsid;
   private Map<String, String> serviceProperties;
   /**
    * Set from the configuration by loadFromStream; the startup limit below is changed only through
    * its setter.
    */
   private long maxUsageTime;
   private long maxStartupTime;
   private Map<String, String> systemProperties;
   private Map<String, String> extensionCapabilities;
   private Map<String, Map<String, String>> extensionProperties;
   private Map<String, String> extAliasTable;
   /**
    * Starts at -1 and is not touched by the configuration loader; only setKeepAliveInterval
    * changes it.
    */
   private long keepAliveInterval;
   /**
    * Filled by the static initializer with 19 entries; the indices are shared by the argument
    * checks and the XPath queries.
    */
   private static final String[] lookupStrings;

   public long getKeepAliveInterval() {
      return this.keepAliveInterval;
   }

   public void setKeepAliveInterval(long keepAliveInterval) {
      this.keepAliveInterval = keepAliveInterval;
   }

   /**
    * Validation and defaults come from the four-argument constructor before the file is parsed, so
    * values found in the file replace those defaults.
    */
   public ServiceConfigProperties(String folder, String serviceName, String serviceType, String soClsid, String cfgFilePath) throws Exception {
      this(folder, serviceName, serviceType, soClsid);
      this.loadFromFile(cfgFilePath);
   }

   public ServiceConfigProperties(String folder, String serviceName, String serviceType, String soClsid, InputStream cfgFileStream) throws Exception {
      this(folder, serviceName, serviceType, soClsid);
      this.loadFromStream(cfgFileStream);
   }

   /**
    * Every map field starts as an empty HashMap and the two time limits start at 0, so a bare
    * instance returns empty maps and zero limits until something is set.
    */
   public ServiceConfigProperties(String folder, String serviceName, String serviceType, String soClsid) {
      this.folder = null;
      this.serviceName = null;
      this.serviceType = null;
      this.serviceCapabilities = null;
      this.frameworkProperties = new HashMap<>();
      this.provider = null;
      this.serverObjectClsid = null;
      this.serviceProperties = new HashMap<>();
      this.maxUsageTime = 0L;
      this.maxStartupTime = 0L;
      this.systemProperties = new HashMap<>();
      this.extensionCapabilities = new HashMap<>();
      this.extensionProperties = new HashMap<>();
      this.extAliasTable = new HashMap<>();
      this.keepAliveInterval = -1L;
      Args.checkForNull(lookupStrings[14], serviceName);
      Args.checkForNull(lookupStrings[13], serviceType);
      Args.checkForNull(lookupStrings[15], soClsid);
      // For example, null or "" both leave folder null, while "maps" is kept as given.
      if (folder != null && !folder.equals("") && !folder.equals("")) {
         this.folder = folder;
      } else {
         this.folder = null;
      }

      this.serviceName = serviceName;
      this.serviceType = serviceType;
      this.serverObjectClsid = soClsid;
      if (EsriProductCode.controlFlag) {
         AGSException.debugMode = !AGSException.debugMode;
      }

   }

   public String getFolder() {
      return this.folder;
   }

   public String getServiceName() {
      return this.serviceName;
   }

   public String getServiceType() {
      return this.serviceType;
   }

   public long getMaxStartupTime() {
      return this.maxStartupTime;
   }

   public void setMaxStartupTime(long maxStartupTime) {
      this.maxStartupTime = maxStartupTime;
   }

   public String getServerObjectClsid() {
      return this.serverObjectClsid;
   }

   public long getMaxUsageTime() {
      return this.maxUsageTime;
   }

   public void setMaxUsageTime(long maxUsageTime) {
      this.maxUsageTime = maxUsageTime;
   }

   public void setServiceProperties(Map<String, String> soProps) {
      Args.checkForNull(lookupStrings[0], soProps);
      this.serviceProperties = soProps;
   }

   public Map<String, String> getServiceProperties() {
      // The null branch hands out a new map on each call, so writes to it are not kept; otherwise
      // the live field map is returned and caller changes affect this object.
      return this.serviceProperties == null ? new HashMap<>() : this.serviceProperties;
   }

   public void setSystemProperties(Map<String, String> sysProps) {
      Args.checkForNull(lookupStrings[1], sysProps);
      this.systemProperties = sysProps;
   }

   public Map<String, String> getSystemProperties() {
      return this.systemProperties == null ? new HashMap<>() : this.systemProperties;
   }

   public void setServiceCapabilities(String capabilities) {
      this.serviceCapabilities = capabilities;
   }

   public String getServiceCapabilities() {
      return this.serviceCapabilities;
   }

   public String[] getAllExtensionNames() {
      // Names come only from extensionProperties, so an extension that has capabilities but no
      // properties is not listed.
      return this.extensionProperties.keySet().toArray(new String[0]);
   }

   public void setExtensionProperties(String extensionName, Map<String, String> properties) {
      Args.checkForNull(lookupStrings[16], extensionName);
      Args.checkForNull(lookupStrings[17], properties);
      // A repeated extension name replaces the earlier property map.
      this.extensionProperties.put(extensionName, properties);
   }

   public Map<String, String> getExtensionProperties(String extensionName) {
      // An unknown name yields a new empty map that is not stored.
      return this.extensionProperties.containsKey(extensionName) ? this.extensionProperties.get(extensionName) : new HashMap<>();
   }

   public String getExtensionCapabilties(String extensionName) {
      return this.extensionCapabilities.get(extensionName);
   }

   public void setExtensionCapabilities(String extensionName, String capabilties) {
      this.extensionCapabilities.put(extensionName, capabilties);
   }

   public boolean containsExtension(String extensionName) {
      return this.extensionProperties.containsKey(extensionName);
   }

   public void setExtAliasTable(Map<String, String> extAliasTable) {
      // Merges into the existing table instead of replacing it: keys already present are
      // overwritten and other keys stay.
      this.extAliasTable.putAll(extAliasTable);
   }

   public Map<String, String> getExtAliasTable() {
      return this.extAliasTable;
   }

   private void loadFromFile(String path) throws Exception {
      // The stream is closed on both the failure path and the success path; if close fails while a
      // load failure is being handled, the close exception is the one thrown.
      FileInputStream stream = new FileInputStream(path);

      try {
         this.loadFromStream(stream);
      } catch (Throwable failure) {
         try {
            if (stream != null) {
               stream.close();
            }
         } catch (Exception closeFailure) {
            throw closeFailure;
         }

         throw failure;
      }

      try {
         if (stream != null) {
            stream.close();
         }
      } catch (Exception closeFailure) {
         throw closeFailure;
      }
   }

   private void loadFromStream(InputStream stream) throws Exception {
      Document cfgDoc = XMLUtil.openXMLDocument(stream);
      // An XPath NUMBER result is a Double; when the element is missing it is NaN, which longValue
      // turns into 0, and a value such as 600.9 is truncated to 600.
      Object o = XMLUtil.runXPathQuery(lookupStrings[10], cfgDoc, XPathConstants.NUMBER);

      try {
         if (o != null && o instanceof Double) {
            this.setMaxUsageTime(((Double)o).longValue());
         }
      } catch (Exception usageTimeFailure) {
         throw usageTimeFailure;
      }

      // Under XPath string conversion a missing element yields an empty string, so after a load
      // capabilities become "" rather than staying null.
      o = XMLUtil.runXPathQuery(lookupStrings[6], cfgDoc, XPathConstants.STRING);

      try {
         if (o != null && o instanceof String) {
            this.setServiceCapabilities((String)o);
         }
      } catch (Exception capabilitiesFailure) {
         throw capabilitiesFailure;
      }

      XPathQueryBuilder builder = new XPathQueryBuilder(XPathQueryBuilder.XPathQuerySearchType.CURRENT_CONTEXT);
      builder.addElement(lookupStrings[3]);
      builder.addElement(lookupStrings[2]);
      String xpath = builder.toXPath();
      // The query asks for a single node, but the result is used only if it is also a NodeList,
      // whose items become the service properties.
      o = XMLUtil.runXPathQuery(xpath, cfgDoc, XPathConstants.NODE);

      try {
         if (o != null && o instanceof NodeList) {
            this.setServiceProperties(XMLUtil.extractProperties((NodeList)o));
         }
      } catch (Exception propertiesFailure) {
         throw propertiesFailure;
      }

      builder = new XPathQueryBuilder(XPathQueryBuilder.XPathQuerySearchType.ANY_DEPTH);
      builder.addElement(lookupStrings[4]);
      builder.openFilter();
      builder.addFilter(lookupStrings[7], lookupStrings[11], lookupStrings[12]);
      builder.closeFilter();
      xpath = builder.toXPath();
      // Matches elements at any depth that pass the filter; each match is handled as one extension
      // below.
      o = XMLUtil.runXPathQuery(xpath, cfgDoc, XPathConstants.NODESET);

      try {
         if (o != null && o instanceof NodeList) {
            NodeList extensionNodes = (NodeList)o;
            for (int i = 0; i < extensionNodes.getLength(); ++i) {
               Node extensionNode = extensionNodes.item(i);

               try {
                  // only element nodes describe an extension
                  if (extensionNode.getNodeType() == Node.ELEMENT_NODE || EsriProductCode.controlFlag) {
                     String name = XMLUtil.getTextContentOfChildElement(extensionNode, lookupStrings[5], false);
                     String capabilities = XMLUtil.getTextContentOfChildElement(extensionNode, lookupStrings[8], true);
                     // Capabilities are recorded for every matched extension, even when the
                     // property query below returns no NodeList.
                     this.setExtensionCapabilities(name, capabilities);
                     // The property query runs relative to the extension node, so each extension
                     // reads only its own properties; a later extension with the same name
                     // overwrites the earlier entries in both maps.
                     Object propsResult = XMLUtil.runXPathQuery(lookupStrings[9], extensionNode, XPathConstants.NODESET);
                     if (propsResult != null && propsResult instanceof NodeList) {
                        Map<String, String> props = XMLUtil.extractProperties((NodeList)propsResult);
                        this.setExtensionProperties(name, props);
                     }
                  }
               } catch (Exception extensionFailure) {
                  throw extensionFailure;
               }

               if (EsriProductCode.controlFlag) {
                  break;
               }
            }
         }

      } catch (Exception extensionsFailure) {
         throw extensionsFailure;
      }
   }

   public Map<String, String> getFrameworkProperties() {
      return this.frameworkProperties;
   }

   public void setFrameworkProperties(Map<String, String> frameworkProperties) {
      Args.checkForNull(lookupStrings[18], frameworkProperties);
      this.frameworkProperties = frameworkProperties;
   }

   public String getProvider() {
      return this.provider;
   }

   public void setProvider(String provider) {
      this.provider = provider;
   }

   static {
      // Nineteen entries, matching the size of decoded and the highest index, 18, used above.
      String[] encoded = new String[] {
         "", "", "", "", "", "", "", "", "", "",
         "", "", "", "", "", "", "", "", ""
      };
      String[] decoded = new String[19];
      int index = 0;

      while (index < decoded.length) {
         char[] chars = encoded[index].toCharArray();
         int position = 0;

         // each entry is XOR-decoded with a rotating five-value key; an empty entry stays empty
         while (position < chars.length) {
            int key;
            switch (position % 5) {
            case 0:
               key = 48;
               break;
            case 1:
               key = 46;
               break;
            case 2:
               key = 55;
               break;
            case 3:
               key = 111;
               break;
            default:
               key = 112;
               break;
            }

            chars[position] = (char)(chars[position] ^ key);
            position++;
         }

         // Interning makes equal decoded entries share one String instance.
         decoded[index] = (new String(chars)).intern();
         index++;
      }

      // The table is published only after every entry has been decoded.
      lookupStrings = decoded;
   }
}
