/*
 * Stand-in for the IDE's JNDI helper for design-time data sources (com.sun.rave.sql). Every call
 * goes through new InitialContext(), which jndi.properties points at the design-time context.
 */
package com.sun.rave.sql;

import java.util.ArrayList;

import javax.naming.Binding;
import javax.naming.InitialContext;
import javax.naming.NameNotFoundException;
import javax.naming.NamingEnumeration;
import javax.naming.NamingException;

public class DesignTimeDataSourceHelper {

    private static final String JDBC = "java:comp/env/jdbc";
    private final InitialContext ctx;

    public DesignTimeDataSourceHelper() throws NamingException {
        ctx = new InitialContext();
    }

    /** The bindings of every DesignTimeDataSource under java:comp/env/jdbc, names relative. */
    public ArrayList getAllDataSourceBindings() throws NamingException {
        ArrayList list = new ArrayList();
        NamingEnumeration e = ctx.listBindings(JDBC);
        while (e.hasMore()) {
            Binding b = (Binding) e.next();
            if (b.getObject() instanceof DesignTimeDataSource) list.add(b);
        }
        e.close();
        return list;
    }

    public boolean nameInUseInContext(String name) {
        try {
            ctx.lookup(JDBC + "/" + name);
            return true;
        } catch (NamingException e) {
            return false;
        }
    }

    public void addFullNameDataSource(String fullName, DesignTimeDataSource ds) throws NamingException {
        ctx.bind(fullName, ds);
    }

    public void deleteDataSource(String name) throws NamingException {
        ctx.unbind(JDBC + "/" + name);
    }

    public DesignTimeDataSource getDataSourceFromFullName(String fullName) throws NamingException {
        Object o = ctx.lookup(fullName);
        if (!(o instanceof DesignTimeDataSource)) throw new NameNotFoundException(fullName);
        return (DesignTimeDataSource) o;
    }
}
