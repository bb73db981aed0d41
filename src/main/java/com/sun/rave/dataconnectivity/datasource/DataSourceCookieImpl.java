package com.sun.rave.dataconnectivity.datasource;

import com.sun.rave.project.model.Project;

import javax.naming.NamingException;

import org.netbeans.modules.j2ee.deployment.devmodules.spi.RequestedJdbcResource;
import org.openide.nodes.Node;

/**
 * Put on each opened project, so that deployment can ask the project for its JDBC resources.
 */
public class DataSourceCookieImpl implements Node.Cookie {

    /**
     * The project comes from the argument, so this stateless cookie can serve any project.
     */
    public RequestedJdbcResource[] getProjectDataSourceInfo(Project project) throws NamingException {
        return DataSourceTracker.getProjectDataSourceInfo(project);
    }
}
