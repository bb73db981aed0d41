/*
 * Loads data source configurations from an XML file into the shared DataSourceConfigInfoList
 * singleton, replacing whatever entries it held. read() clears the list and parses the file if it
 * exists. It then checks the root element's name attribute and builds one DataSourceConfigInfo per
 * data source element from that element's property elements. Each built entry is added to the
 * list, which also makes it the current entry. The xmlFile field is set only during read(String)
 * and is used in the error messages the helper methods log.
 */
package com.sun.rave.dataconnectivity.datasource;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.openide.ErrorManager;
import org.openide.util.NbBundle;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class DataSourceXmlReader extends DataSourceXmlUtil {
    private Document document;
    private File xmlFile;
    
    /**
     * Read System specific data source configuration information
     * from the jdbc-drivers directory of the user directory.
     */
    public void read() {
	// The file lives in a jdbc-drivers folder under the directory named by the netbeans.user
	// system property, with the name DS_CONFIG_FILE inherited from DataSourceXmlUtil.
	File dsInfoFile = new File(System.getProperty("netbeans.user") + File.separator + "jdbc-drivers",  DS_CONFIG_FILE);
        read(dsInfoFile.getAbsolutePath());
    }
    
    public void read(String xmlFileName) {
        // The list is cleared before the existence check, so a missing file leaves the list empty
        // rather than unchanged.
        DataSourceConfigInfoList.getInstance().removeAll();
        xmlFile = new File(xmlFileName);
        if(xmlFile.exists()) {
            document = parse(xmlFile);	
            // parse and create the dataConfigInfo objects
            readDataSourceRootNode(document);
        }
	// Resetting xmlFile keeps it non-null only while a read is running, which the helper methods'
	// error messages rely on.
	xmlFile = null;
    }
    
    private void readDataSourceRootNode(Document document) {
	if(document == null)
	    return;	
	Element dataSourceElement = document.getDocumentElement();   // get the DataSourceConfig(s) node
	if(dataSourceElement == null)
	    return;
	String name = dataSourceElement.getAttribute(NAME_ATTR); 
	// A root whose name attribute does not match is logged as an error, and none of its data
	// source elements are loaded.
	if(!name.equals(DATA_SOURCE_ROOT_NAME)) {
	    String msg = NbBundle.getMessage(DataSourceXmlReader.class, "NOT_DSCONFIG_FILE") + 
	    xmlFile.getName();
	    ErrorManager.getDefault().log(ErrorManager.ERROR, msg);
	    return;
	}
	readDataSourceConfigNodes(dataSourceElement);
    }

  
    private void readDataSourceConfigNodes(Element rootElement) {
        // get all the DataSourceConfig nodes
        NodeList  dataSourceNodes = rootElement.getElementsByTagName(DATA_SOURCE_TAG);	
	// getElementsByTagName matches descendants at any depth, so nested data source elements are
	// also counted and loaded.
	if(dataSourceNodes != null && dataSourceNodes.getLength() < 1) {
	    String msg = NbBundle.getMessage(DataSourceXmlReader.class, "NO_DSCONFIG_FOUND") + 
	    xmlFile.getName();
	    ErrorManager.getDefault().log(ErrorManager.ERROR, msg);
	    return;
	}

        for (int i = 0;  i < dataSourceNodes.getLength();  i++) {
	    // The default constructor gives each entry a generated unique name; it stays as the list
	    // key unless a displayName property overwrites it.
	    DataSourceConfigInfo dsConfig = new DataSourceConfigInfo();
            Element dataSourceElement = (Element) dataSourceNodes.item(i);

	    String name = dataSourceElement.getAttribute(NAME_ATTR);  
	    // A name mismatch is only logged; the element is still loaded and added.
	    if(!name.equals(DATA_SOURCE_NAME)) {
	        String msg = NbBundle.getMessage(DataSourceXmlReader.class, "DSCONFIG_NAME_NOT_MATCH") + name;
		ErrorManager.getDefault().log(ErrorManager.ERROR, msg);
	    }
            String type = dataSourceElement.getAttribute(TYPE_ATTR);
	    dsConfig.setType(type);

	    // get all the Property nodes
	    readDataSourceConfigProperties(dataSourceElement, dsConfig);
	    
	    // put dsConfig into list
	    DataSourceConfigInfoList.getInstance().addDataSourceConfig(dsConfig);
	}
    }
    
    private void readDataSourceConfigProperties(Element dataSourceElement, DataSourceConfigInfo dsConfig) {
	// get all the Property nodes inside the DataSourceConfig node
        NodeList  dataSourcePropertyNodes = dataSourceElement.getElementsByTagName(PROPERTY_TAG);

	// loop thru the Property nodes
        for (int i = 0;  i < dataSourcePropertyNodes.getLength();  i++) {
            Element dataSourcePropertyElement = (Element) dataSourcePropertyNodes.item(i);
	    String propName = dataSourcePropertyElement.getAttribute(NAME_ATTR);
	    
	    // get all Items under the JarNames property
	    if(propName.equals(jarNames)) {
		// The items found here replace the whole jar list of this entry, so a second jar-names
		// property overrides the first.
		List list = new ArrayList();
		// get all the item nodes
        	NodeList  itemNodes = dataSourcePropertyElement.getElementsByTagName(ITEM_TAG);
		// loop thru the item nodes
        	for (int j = 0;  j < itemNodes.getLength();  j++) {
                    String itemValue = ((Element) itemNodes.item(j)).getAttribute(VALUE_ATTR); 
		    list.add(itemValue);
		}
		dsConfig.setJarNames(list);
	    } else {
                String propValue = dataSourcePropertyElement.getAttribute(VALUE_ATTR); 
		setProperty(propName, propValue, dsConfig);
	    }
        }
    }
    
    private void setProperty(String propName, String propValue, DataSourceConfigInfo dsConfig) {
        // The literal text "null" in a value attribute is read as a Java null, clearing that
        // field.
        if(propValue.equals("null")) 
	    propValue = null;
	
	// Property names that match none of the three checks are ignored.
	if(propName.equals(displayName)) 
	    dsConfig.setDisplayName(propValue);
	
	if(propName.equals(driverClassName)) 
	    dsConfig.setDriverClassName(propValue);
	    	
	if(propName.equals(driverUrlTemplate)) 
	    dsConfig.setUrlTemplate(propValue);
	    
    }
    
    /**
     * Reads datasourceconfig.xml from the user's home directory instead of the jdbc-drivers
     * folder, filling the shared list.
     */
    public static void main(String[] argv) {
    	String DS_CONFIG_FILE = "datasourceconfig.xml";

        // prepare the file for reading
	File dsInfoFile = new File(System.getProperty("user.home"),  DS_CONFIG_FILE);
	DataSourceXmlReader dsXmlReader = new DataSourceXmlReader();
	dsXmlReader.read(dsInfoFile.getAbsolutePath());
    }
}
