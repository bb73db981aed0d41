package com.sun.rave.dataconnectivity.datasource;

import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Random;
import java.util.Set;
import java.util.SortedMap;
import java.util.SortedSet;
import java.util.TreeMap;
import java.util.TreeSet;

/**
 * Global Singleton Class
 * Hold the list of DataSourceConfigInfo objects
 * Hold the data source currently being edited
 */
public class DataSourceConfigInfoList {
    Random random = new Random(new Date().getTime());
    /**
     * Configs are keyed by display name as it was when they were put in. A rename must go through
     * renameDataSourceConfig so that key and name stay equal.
     */
    private SortedMap list = new TreeMap();
    private DataSourceConfigInfo currentDataSourceConfigInfo;

    private static DataSourceConfigInfoList dsInfoList = null;

    private DataSourceConfigInfoList() {
    }

    /**
     * Lazy and unsynchronized. The instance is stored before read() so that the reader's own
     * getInstance() calls return it instead of creating another.
     */
    public static DataSourceConfigInfoList getInstance() {
        if (dsInfoList == null) {
            // do initialization logic if this is the first call
            dsInfoList = new DataSourceConfigInfoList();
            new DataSourceXmlReader().read();
        }
        return dsInfoList;
    }

    /**
     * Gets the DataSourceInfo object currently being edited
     * @return DataSourceConfigInfo a data source configuration
     */
    public DataSourceConfigInfo getCurrentDataSourceConfigInfo() {
        return currentDataSourceConfigInfo;
    }

    /**
     * Sets the DataSourceConfig object currently being created or editted
     * @param currentDsInfo DataSourceConfigInfo
     */
    public void setCurrentDataSourceConfigInfo(DataSourceConfigInfo currentDsInfo) {
        this.currentDataSourceConfigInfo = currentDsInfo;
    }

    /**
     * check if given name is a unique in the list
     * @param name   String
     * @return true/false
     */
    public boolean isDataSourceConfigInfoNameUnique(String name) {
        // Checks display names of the stored configs, not the map keys.
        return !this.getDataSourceConfigInfoNames().contains(name);
    }

    /**
     * get a unique name in the list in the format of datasourceInfoN
     * @return String a unique name
     */
    public String getUniqueDataSourceConfigInfoName() {
        return getUniqueDataSourceConfigInfoName("datasourceInfo");
    }

    /**
     * get a unique name in the list in the format of customPrefixN
     * @return String a unique name
     */
    public String getUniqueDataSourceConfigInfoName(String namePrefix) {
        // The lowest free number wins. If datasourceInfo1 and datasourceInfo2 exist, the result is
        // datasourceInfo3. If only datasourceInfo2 exists, the result is datasourceInfo1.
        int count = 1;
        String newName = namePrefix + count;
        Set nameList = this.getDataSourceConfigInfoNames();
        while (nameList.contains(newName)) {
            count++;
            newName = namePrefix + count;
        }
        return newName;
    }

    /**
     * get all DataSourceConfigInfo object name in the list
     * @return set of names
     */
    public SortedSet getDataSourceConfigInfoNames() {
	SortedSet nameList = new TreeSet();
        Iterator iter = list.keySet().iterator();
        while (iter.hasNext()) {
            // Names come from each stored config's current display name, not from its key.
            nameList.add(getDataSourceConfigInfo(iter.next()).getDisplayName());
        }
        return nameList;
    }

    /**
     * get Datasourceconfig object of given name
     * @return DataSourceConfigInfo
     */
    public DataSourceConfigInfo getDataSourceConfigInfo(Object id) {
        return (DataSourceConfigInfo) list.get(id);
    }
    
    /**
     * to check if the given DataSourceConfig exists in the list
     * @return boolean true/false
     */
    public boolean containsDataSourceConfig(DataSourceConfigInfo dsConfigInfo) {
	return getDataSourceConfigInfoNames().contains(dsConfigInfo.getDisplayName());
    }

    /**
     * add the DataSourceConfigInfo to the list and make it the current one
     */
    public void addDataSourceConfig(DataSourceConfigInfo dsConfigInfo) {
        // A config with the same display name is replaced. A null display name makes the TreeMap
        // throw NullPointerException.
        list.put(dsConfigInfo.getDisplayName(), dsConfigInfo);
	setCurrentDataSourceConfigInfo(dsConfigInfo);
    }

    /**
     * remove the given DataSourceConfigInfo from the list
     */
    public void removeDataSourceConfig(DataSourceConfigInfo dsConfigInfo) {
	// Identity comparison. The current pointer is cleared before removal so that it never refers
	// to a config that is no longer listed.
	if (dsConfigInfo == this.getCurrentDataSourceConfigInfo()) {
	    setCurrentDataSourceConfigInfo(null);
	} 
        list.remove(dsConfigInfo.getDisplayName());
    }
    
    /**
     * remove the DataSourceConfigInfo corresponding to the given name
     */
    public void removeDataSourceConfig(String name) {
	// The name must be in the list; an unknown name leads to a NullPointerException below.
	DataSourceConfigInfo dsConfigInfo = this.getDataSourceConfigInfo(name);

	if (dsConfigInfo == this.getCurrentDataSourceConfigInfo()) {
	    setCurrentDataSourceConfigInfo(null);
	} 
        list.remove(dsConfigInfo.getDisplayName());
    }
    
    /**
     * rename the given DataSourceConfigInfo and re-key it in the list
     */
    public void renameDataSourceConfig(DataSourceConfigInfo dsConf, String newName) {
	// The entry must be removed under the old name before renaming, or the old key would keep
	// pointing at the config.
	list.remove(dsConf.getDisplayName());
	dsConf.setDisplayName(newName);
	list.put(dsConf.getDisplayName(), dsConf);
    }
    
    /**
     * remove all DataSourceConfigInfo objects from the list
     */
    public void removeAll() {
        Iterator iter = list.keySet().iterator();
        while (iter.hasNext()) {
            iter.next();
            iter.remove();
        }
        // The current config is not cleared here, so it may refer to an object no longer in the
        // list.
        list = new TreeMap();
    }

    /**
     * Write the list to the data source configuration file
     */
    public void save() {
        new DataSourceXmlWriter().write();
    }
    
    /**
     * Refresh the content of dsinfoList variable
     */
    public void refresh() {
        // The reader empties the list before reloading, so configs not in the file are dropped.
        new DataSourceXmlReader().read();
    }
    
    /**
     * get the jar names of the first DataSourceConfigInfo using the given driver class
     * @return list of jar names, empty if none found
     */
    public List findDriverJarNames(String driverClassName) {
	Iterator iter = list.keySet().iterator();
	while (iter.hasNext()) {
	    DataSourceConfigInfo dsConfig = getDataSourceConfigInfo(iter.next());
	    // The first match in display-name order wins. A config with a null driver class throws
	    // here. The returned list is the config's own list.
	    if (dsConfig.getDriverClassName().equals(driverClassName)) {
		return dsConfig.getJarNames();
	    }
	}
	return new ArrayList();
    }
    
}
