/*
 * Stand-in for the IDE's design-time data source (com.sun.rave.sql). It connects for real: the
 * driver class is loaded from the jars in ${netbeans.user}/jdbc-drivers/ or from the class path.
 */
package com.sun.rave.sql;

import java.io.File;
import java.io.PrintWriter;
import java.net.URL;
import java.net.URLClassLoader;
import java.security.MessageDigest;
import java.sql.Connection;
import java.sql.Driver;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.util.ArrayList;
import java.util.Properties;
import java.util.logging.Logger;

import javax.naming.NamingException;
import javax.sql.DataSource;

import com.sun.rave.naming.DesignTimeContext;

public class DesignTimeDataSource implements DataSource {

    private String schemas;
    private String driverClassName;
    private String url;
    private String validationQuery;
    private String username;
    private String password;

    /** Every caller passes false for the IDE's flag, which this stand-in does not use. */
    public DesignTimeDataSource(String schemas, boolean flag, String driverClassName, String url,
            String validationQuery, String username, String password) {
        this.schemas = schemas;
        this.driverClassName = driverClassName;
        this.url = url;
        this.validationQuery = validationQuery;
        this.username = username;
        this.password = password;
    }

    public String getSchemas() { return schemas; }
    public void setSchemas(String schemas) { this.schemas = schemas; }
    public String getDriverClassName() { return driverClassName; }
    public void setDriverClassName(String driverClassName) { this.driverClassName = driverClassName; }
    public String getUrl() { return url; }
    public void setUrl(String url) { this.url = url; }
    public String getValidationQuery() { return validationQuery; }
    public void setValidationQuery(String validationQuery) { this.validationQuery = validationQuery; }
    public String getUsername() { return username; }
    public void setUsername(String username) { this.username = username; }
    public String getPassword() { return password; }
    public void setPassword(String password) { this.password = password; }

    public Connection getConnection() throws SQLException {
        return getConnection(username, password);
    }

    public Connection getConnection(String user, String pass) throws SQLException {
        Driver driver;
        try {
            driver = (Driver) Class.forName(driverClassName, true, driverLoader())
                    .getDeclaredConstructor().newInstance();
        } catch (Exception e) {
            throw new SQLException("Cannot load driver class " + driverClassName + ": " + e, e);
        }
        Properties props = new Properties();
        if (user != null) props.put("user", user);
        if (pass != null) props.put("password", pass);
        Connection conn = driver.connect(url, props);
        if (conn == null) {
            throw new SQLException("Driver " + driverClassName + " does not accept the URL " + url);
        }
        return conn;
    }

    /** The jars that the server type dialog copied, in front of the class path. */
    private static ClassLoader driverLoader() throws Exception {
        File[] jars = new File(System.getProperty("netbeans.user"), "jdbc-drivers").listFiles();
        ArrayList urls = new ArrayList();
        for (int i = 0; jars != null && i < jars.length; i++) {
            String n = jars[i].getName().toLowerCase();
            if (n.endsWith(".jar") || n.endsWith(".zip")) urls.add(jars[i].toURI().toURL());
        }
        return new URLClassLoader((URL[]) urls.toArray(new URL[0]), DesignTimeDataSource.class.getClassLoader());
    }

    /** True when a connection opens. */
    public boolean test() {
        try {
            getConnection().close();
            return true;
        } catch (SQLException e) {
            return false;
        }
    }

    /** Writes the naming store, so that changes made to a bound data source are kept. */
    public void save() throws NamingException {
        DesignTimeContext.store();
    }

    public static String composeSelect(String table) {
        return "SELECT * FROM " + table;
    }

    /** A SHA-256 digest in hex: it does not show the password. */
    public static String encryptPassword(String password) {
        if (password == null) return null;
        try {
            byte[] d = MessageDigest.getInstance("SHA-256").digest(password.getBytes("UTF-8"));
            StringBuffer sb = new StringBuffer();
            for (int i = 0; i < d.length; i++) sb.append(String.format("%02x", d[i]));
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    public PrintWriter getLogWriter() throws SQLException { throw new SQLFeatureNotSupportedException(); }
    public void setLogWriter(PrintWriter out) throws SQLException { throw new SQLFeatureNotSupportedException(); }
    public void setLoginTimeout(int seconds) throws SQLException { throw new SQLFeatureNotSupportedException(); }
    public int getLoginTimeout() throws SQLException { throw new SQLFeatureNotSupportedException(); }
    public Logger getParentLogger() throws SQLFeatureNotSupportedException {
        throw new SQLFeatureNotSupportedException();
    }
    public Object unwrap(Class iface) throws SQLException {
        if (iface.isInstance(this)) return this;
        throw new SQLException("Not a wrapper for " + iface);
    }
    public boolean isWrapperFor(Class iface) { return iface.isInstance(this); }
}
