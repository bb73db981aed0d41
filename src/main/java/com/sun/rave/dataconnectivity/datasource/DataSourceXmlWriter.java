/*
 * Serializes every registered data source configuration into an XML file, replacing any file
 * already at the target path. write builds a fresh DOM document in the document field and adds one
 * root node. For each name in the DataSourceConfigInfoList singleton it then adds a data source
 * node typed from that config, with property children for display name, driver class, URL template
 * and jar names. The finished document goes to the inherited writeXml. The public writeProperty
 * methods and getDocument read the document field, so they depend on write having set it first.
 */
package com.sun.rave.dataconnectivity.datasource;

import java.io.File;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Node;

public class DataSourceXmlWriter extends DataSourceXmlUtil {

    private Document document;

    
    /**
     * Targets the jdbc-drivers directory under the netbeans.user system property, using the
     * inherited DS_CONFIG_FILE name.
     */
    public void write() {
        // get location for ${netbeans.user}/jdbc-drivers/datasourceconfig.xml
        // file
        File dsInfoFile = new File(System.getProperty("netbeans.user") + File.separator + "jdbc-drivers",
				   DS_CONFIG_FILE);
        write(dsInfoFile.getAbsolutePath());
    }
    
    public void write(String xmlFileName) {
        File xmlFile = new File(xmlFileName);

        // The old file is removed so the output is a full rewrite rather than a merge with earlier
        // contents.
        if(xmlFile.exists()) {
            xmlFile.delete();
        }
        
        document = createDocument();

        Node dataSourceRootNode = insertDataSourceRootNode();
        Node dataSourceConfigNode;
        
        DataSourceConfigInfo dsConfig;
        Iterator iter = DataSourceConfigInfoList.getInstance().getDataSourceConfigInfoNames().iterator();
        while(iter.hasNext()) {
            // Each name from the list is looked up again to get its config, so a data source node
            // appears once per registered name.
            dsConfig = DataSourceConfigInfoList.getInstance().getDataSourceConfigInfo(iter.next());
            dataSourceConfigNode = insertDataSourceConfigNode(dataSourceRootNode, dsConfig);
            writeDataSourceConfigProperties(dataSourceConfigNode,dsConfig);
        }
        
        writeXml(xmlFile, document);

        xmlFile = null;
    }
    
    
    /**
     * Returns null after printing the stack trace if no DocumentBuilder can be configured.
     */
    private Document createDocument() {
        try {
            // xml
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            DocumentBuilder builder = factory.newDocumentBuilder();
            return builder.newDocument();
        } catch (ParserConfigurationException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Returns the document from the most recent write call, or null before any write.
     */
    public Document getDocument() {
        return document;
    }

    private Node insertDataSourceRootNode() {
        Map attrs = new HashMap();
        attrs.put(NAME_ATTR,DATA_SOURCE_ROOT_NAME);
        return insertNode(document, document, DATA_SOURCE_ROOT_TAG, attrs);
    }

    private Node insertDataSourceConfigNode(Node rootNode, DataSourceConfigInfo dsConfig) {
        Map attrs = new HashMap();
        attrs.put(NAME_ATTR,DATA_SOURCE_NAME);
        attrs.put(TYPE_ATTR,dsConfig.getType());
        return insertNode(document, rootNode, DATA_SOURCE_TAG, attrs);
    }
    
    private void writeDataSourceConfigProperties(Node dsNode, DataSourceConfigInfo dsConfig) {
        
        writeProperty(dsNode,displayName,dsConfig.getDisplayName());
        writeProperty(dsNode,driverClassName,dsConfig.getDriverClassName());
        writeProperty(dsNode,driverUrlTemplate,dsConfig.getUrlTemplate());
        writeProperty(dsNode,jarNames,dsConfig.getJarNames());
    }
    
    public void writeProperty(Node dsNode, String propName, String propValue) {
        Map attrs = new HashMap();
        attrs.put(NAME_ATTR,propName);
        attrs.put(VALUE_ATTR,propValue);
        insertNode(document, dsNode, PROPERTY_TAG, attrs);
    }
    
    /**
     * Writes a property node with only a name attribute. Each list element becomes an item child
     * carrying just a value attribute, because the name key is removed first. An empty list leaves
     * the property with no items; items must be non-null.
     */
    public void writeProperty(Node dsNode, String propName, List items) {
        Map attrs = new HashMap();
        attrs.put(NAME_ATTR,propName);
        Node node = insertNode(document, dsNode, PROPERTY_TAG, attrs);

        attrs.remove(NAME_ATTR);
        for(int i=0; i< items.size(); i++) {
            attrs.put(VALUE_ATTR,items.get(i).toString());
            insertNode(document, node, ITEM_TAG, attrs);
        }
    }
    
    public static void main(String argv[]) {
	// This local name shadows the inherited constant, so main writes to the user's home directory,
	// not the netbeans.user path.
	String DS_CONFIG_FILE = "datasourceconfig.xml"; // NOI18N
        File dsInfoFile = new File(System.getProperty("user.home"),
				   DS_CONFIG_FILE);
        DataSourceXmlWriter dsXmlWriter = new DataSourceXmlWriter(); 
        dsXmlWriter.write(dsInfoFile.getAbsolutePath());
    }
}
