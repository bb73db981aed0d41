/*
 * Stand-in for the IDE's metadata helper (com.sun.rave.sql): reads tables, views, procedures and
 * their columns of one data source through JDBC DatabaseMetaData, and keeps what it read until
 * refresh(). Names are qualified with their schema (SCHEMA.NAME) where the database has schemas.
 */
package com.sun.rave.sql;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class DatabaseMetaDataHelper {

    private static final String[] TABLE_TYPES = {"TABLE", "BASE TABLE"};
    private static final String[] VIEW_TYPES = {"VIEW"};
    private static final String SYSTEM_SCHEMA = "INFORMATION_SCHEMA";

    private final DesignTimeDataSource ds;
    private final Map cache = new HashMap();

    public DatabaseMetaDataHelper(DesignTimeDataSource ds) {
        this.ds = ds;
    }

    /** Forgets what was read, so the next call reads the database again. */
    public synchronized void refresh() {
        cache.clear();
    }

    public String[] getTables() throws SQLException {
        return names("tables", TABLE_TYPES, "TABLE_SCHEM", "TABLE_NAME");
    }

    public String[] getViews() throws SQLException {
        return names("views", VIEW_TYPES, "TABLE_SCHEM", "TABLE_NAME");
    }

    public String[] getProcedures() throws SQLException {
        return names("procedures", null, "PROCEDURE_SCHEM", "PROCEDURE_NAME");
    }

    public String[] getColumns(String table) throws SQLException {
        return columns("columns:" + table, table, false);
    }

    public String[] getProcedureColumns(String procedure) throws SQLException {
        return columns("procedureColumns:" + procedure, procedure, true);
    }

    public String getDisplayName(String name) throws SQLException {
        return getNoSchemaName(name);
    }

    /** The name without its schema part: PUBLIC.ORDERS gives ORDERS. */
    public String getNoSchemaName(String name) throws SQLException {
        return name.substring(name.lastIndexOf('.') + 1);
    }

    public MetaData getTableMetaData(String name) throws SQLException {
        return metaData("tableMeta:" + name, name, TABLE_TYPES);
    }

    public MetaData getViewMetaData(String name) throws SQLException {
        return metaData("viewMeta:" + name, name, VIEW_TYPES);
    }

    public MetaData getProcedureMetaData(String name) throws SQLException {
        return metaData("procedureMeta:" + name, name, null);
    }

    private static String schemaOf(String name) {
        int dot = name.lastIndexOf('.');
        return dot < 0 ? null : name.substring(0, dot);
    }

    /** Schema patterns to read: the data source's schemas, or every schema. */
    private String[] schemaPatterns() {
        String s = ds.getSchemas();
        return (s == null || s.trim().length() == 0) ? new String[] {null} : s.trim().split("\\s*,\\s*");
    }

    private synchronized String[] names(String key, String[] types, String schemaCol, String nameCol) throws SQLException {
        String[] names = (String[]) cache.get(key);
        if (names != null) return names;
        ArrayList l = new ArrayList();
        String[] schemas = schemaPatterns();
        try (Connection c = ds.getConnection()) {
            DatabaseMetaData md = c.getMetaData();
            for (int i = 0; i < schemas.length; i++) {
                try (ResultSet rs = types == null ? md.getProcedures(null, schemas[i], "%")
                        : md.getTables(null, schemas[i], "%", types)) {
                    while (rs.next()) {
                        String schema = rs.getString(schemaCol);
                        if (schemas[i] == null && SYSTEM_SCHEMA.equalsIgnoreCase(schema)) continue;
                        String name = schema == null ? rs.getString(nameCol) : schema + "." + rs.getString(nameCol);
                        if (!l.contains(name)) l.add(name);
                    }
                }
            }
        }
        names = (String[]) l.toArray(new String[0]);
        cache.put(key, names);
        return names;
    }

    private synchronized String[] columns(String key, String name, boolean procedure) throws SQLException {
        String[] names = (String[]) cache.get(key);
        if (names != null) return names;
        ArrayList l = new ArrayList();
        try (Connection c = ds.getConnection()) {
            DatabaseMetaData md = c.getMetaData();
            String plain = getNoSchemaName(name);
            try (ResultSet rs = procedure ? md.getProcedureColumns(null, schemaOf(name), plain, "%")
                    : md.getColumns(null, schemaOf(name), plain, "%")) {
                while (rs.next()) l.add(rs.getString("COLUMN_NAME"));
            }
        }
        names = (String[]) l.toArray(new String[0]);
        cache.put(key, names);
        return names;
    }

    private synchronized MetaData metaData(String key, String name, String[] types) throws SQLException {
        MetaData m = (MetaData) cache.get(key);
        if (m != null) return m;
        m = new MetaData();
        try (Connection c = ds.getConnection()) {
            DatabaseMetaData md = c.getMetaData();
            String plain = getNoSchemaName(name);
            try (ResultSet rs = types == null ? md.getProcedures(null, schemaOf(name), plain)
                    : md.getTables(null, schemaOf(name), plain, types)) {
                if (rs.next()) {
                    ResultSetMetaData rsmd = rs.getMetaData();
                    for (int i = 1; i <= rsmd.getColumnCount(); i++) {
                        Object v = rs.getObject(i);
                        if (v instanceof Short || v instanceof Byte || v instanceof Long) {
                            v = Integer.valueOf(((Number) v).intValue());
                        }
                        m.info.put(rsmd.getColumnLabel(i).toUpperCase(), v);
                    }
                }
            }
        }
        cache.put(key, m);
        return m;
    }

    /** One row of DatabaseMetaData.getTables or getProcedures, by column label. */
    public static class MetaData {
        private final Map info = new HashMap();

        public Object getMetaInfo(String key) {
            return info.get(key);
        }
    }
}
