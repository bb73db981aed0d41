/*
 * Stand-in for the bundled database server's JDBC driver: accepts
 * jdbc:pointbase:server://host:port/db and hands on to the H2 TCP server that
 * startup/bin/pb-start.sh starts.
 */
package com.pointbase.jdbc;

import java.sql.Connection;
import java.sql.Driver;
import java.sql.DriverPropertyInfo;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.util.Properties;
import java.util.logging.Logger;

public class jdbcUniversalDriver implements Driver {
    private static final String PREFIX = "jdbc:pointbase:server://";
    private final Driver h2 = new org.h2.Driver();

    public boolean acceptsURL(String url) {
        return url != null && url.startsWith(PREFIX);
    }

    /** jdbc:pointbase:server://localhost:9092/sample is jdbc:h2:tcp://localhost:9092/sample. */
    public Connection connect(String url, Properties info) throws SQLException {
        if (!acceptsURL(url)) return null;
        return h2.connect("jdbc:h2:tcp://" + url.substring(PREFIX.length()), info);
    }

    public DriverPropertyInfo[] getPropertyInfo(String url, Properties info) {
        return new DriverPropertyInfo[0];
    }
    public int getMajorVersion() { return 1; }
    public int getMinorVersion() { return 0; }
    public boolean jdbcCompliant() { return false; }
    public Logger getParentLogger() throws SQLFeatureNotSupportedException {
        throw new SQLFeatureNotSupportedException();
    }
}
