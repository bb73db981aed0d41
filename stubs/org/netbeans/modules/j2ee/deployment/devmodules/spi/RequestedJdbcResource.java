/*
 * Stand-in for the IDE's deployment SPI: one JDBC resource that a project asks the server for.
 */
package org.netbeans.modules.j2ee.deployment.devmodules.spi;

import java.util.List;

public class RequestedJdbcResource {
    private final String resourceName;
    private final String driverClassName;
    private final String url;
    private final String username;
    private final String password;
    private final String validationTable;

    public RequestedJdbcResource(String resourceName, String driverClassName, String url,
            String validationQuery, String username, String password, List driverJarNames) {
        this(resourceName, driverClassName, url, validationQuery, username, password, driverJarNames, null);
    }

    public RequestedJdbcResource(String resourceName, String driverClassName, String url,
            String validationQuery, String username, String password, List driverJarNames,
            String validationTable) {
        this.resourceName = resourceName;
        this.driverClassName = driverClassName;
        this.url = url;
        this.username = username;
        this.password = password;
        this.validationTable = validationTable;
    }

    public String getResourceName() { return resourceName; }
    public String getDriverClassName() { return driverClassName; }
    public String getUrl() { return url; }
    public String getUsername() { return username; }
    public String getPassword() { return password; }
    public String getValidationTable() { return validationTable; }
}
