package com.sun.rave.dataconnectivity.datasource;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;

/**
 * Encapsulate the needed info of a data source configuration
 */
public class DataSourceConfigInfo {
    private String displayName;
    private String driverClassName;
    private String urlTemplate;
    private List jarNames = new ArrayList();
    private String dsConfigType = "UserDefined";
    private String datasourceConfigInfoId;


    /**
     * Constructor
     */
    public DataSourceConfigInfo() {
        // Building the default name calls DataSourceConfigInfoList.getInstance(). On the first
        // call that runs DataSourceXmlReader.read(), which creates configs through this same
        // constructor. The singleton is assigned before reading starts, so the nested call gets
        // the instance under construction instead of recursing.
        this(DataSourceConfigInfoList.getInstance().getUniqueDataSourceConfigInfoName(), null, null, null);
    }

    /**
     * Constructor
     */
    public DataSourceConfigInfo(String name, String driver, String urlTempl, List jars) {
        this.displayName = name;
        this.driverClassName = driver;
        this.urlTemplate = urlTempl;
        // A null jar list keeps the empty default, so hasDriverJars() works for configs built
        // without jars.
        if (jars != null) {
            this.jarNames = jars;
        }
    }

    /**
     * Getter method for displayName property.
     * @return displayName
     */
    public String getDisplayName() {
        return displayName;
    }

    /**
     * Setter method for displayName property.
     * @param name
     */
    public void setDisplayName(String name) {
        this.displayName = name;
    }

    /**
     * Getter method for the driverClassName property.
     * @return driverClassName
     */
    public String getDriverClassName() {
        return driverClassName;
    }

    /**
     * Setter method for the driverClassName property.
     * @param driverClass
     */
    public void setDriverClassName(String driverClass) {
        this.driverClassName = driverClass;
    }

    /**
     * Getter method for the urlTemplate property.
     * @return urlTemplate
     */
    public String getUrlTemplate() {
        return this.urlTemplate;
    }

    /**
     * Setter method for the urlTemplate property.
     * @param urlTemp
     */
    public void setUrlTemplate(String urlTemp) {
        this.urlTemplate = urlTemp;
    }

    /**
     * Get the url String.
     * Substitue hostname into #HOSTNAME part
     * Substitue databaseName into #DATABASE (first #DATABASE only) part
     * @return url String
     */
    public String getUrlString(String hostName, String databaseName) {
        // A null template gives null. A blank or whitespace-only template gives "" rather than the
        // template itself.
        if (getUrlTemplate() == null) {
            return null;
        } else if (getUrlTemplate().trim().equals("")) {
            return "";
        }

        String tmpString = getUrlTemplate();

        if (this.isHostnameParameterized()) {
            tmpString = getUrlTemplate().replaceAll("#HOSTNAME", Matcher.quoteReplacement(hostName));
        }

        if (this.isDatabaseParameterized()) {
            return tmpString.replaceFirst("#DATABASE", Matcher.quoteReplacement(databaseName));
        }

        return tmpString;
    }

    /**
     * Test if urlTemplate contains #HOSTNAME part. If it does, hostname parameter is
     * required to build url String
     * @return true / false
     */
    public boolean isHostnameParameterized() {
        if (this.getUrlTemplate() == null || this.getUrlTemplate().trim().equals("")) {
            return false;
        } else if (getUrlTemplate().indexOf("#HOSTNAME") < 0) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * Test if urlTemplate contains #DATABASE part. If it does, databaseName parameter is
     * required to build url String
     * @return true / false
     */
    public boolean isDatabaseParameterized() {
        if (this.getUrlTemplate() == null || this.getUrlTemplate().trim().equals("")) {
            return false;
        } else if (getUrlTemplate().indexOf("#DATABASE") < 0) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * Returns the stored list itself, so changes made by callers change this config.
     */
    public List getJarNames() {
        return this.jarNames;
    }

    public void setJarNames(List jars) {
        this.jarNames = jars;
    }

    public boolean hasDriverJars() {
        // The jar list must not be null here. The constructor guards against null, but setJarNames
        // does not.
        return !this.jarNames.isEmpty();
    }
        
    public void setType(String type) {
        this.dsConfigType = type;
    }

    public String getType() {
        return this.dsConfigType;
    }

    public void setUserDefined(boolean userDefined) {
        if(userDefined)
            this.setType("UserDefined");
        else 
            this.setType("CreatorDefined");
    }

    public boolean isUserDefined() {
        // Any type other than exactly "UserDefined" counts as not user-defined, including "" from
        // a missing XML attribute. The type must not be null.
        if(this.getType().equals("UserDefined"))
            return true;
        else
            return false;            
    }       
}
