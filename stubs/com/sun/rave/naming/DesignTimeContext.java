/*
 * Stand-in for the IDE's design-time naming context: a tree of contexts in memory, with names
 * such as java:comp/env/jdbc/<name>. The DesignTimeDataSource bindings are kept in
 * ${netbeans.user}/datasources.properties, so data sources added in one run are there in the next.
 */
package com.sun.rave.naming;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;
import java.util.TreeMap;

import javax.naming.Binding;
import javax.naming.Context;
import javax.naming.Name;
import javax.naming.NameAlreadyBoundException;
import javax.naming.NameNotFoundException;
import javax.naming.NameParser;
import javax.naming.NamingEnumeration;
import javax.naming.NamingException;
import javax.naming.NotContextException;
import javax.naming.OperationNotSupportedException;

import com.sun.rave.sql.DesignTimeDataSource;

public class DesignTimeContext implements Context {

    private static final String[] FIELDS = {"schemas", "driverClassName", "url", "validationQuery", "username", "password"};
    private static DesignTimeContext root;

    private final Map bindings = new TreeMap();

    /** The root of the tree, read from the store on first use. */
    public static synchronized DesignTimeContext root() throws NamingException {
        if (root == null) {
            root = new DesignTimeContext();
            root.createSubcontext("java:comp/env/jdbc");
            load();
        }
        return root;
    }

    private static File storeFile() {
        return new File(System.getProperty("netbeans.user", System.getProperty("user.home")), "datasources.properties");
    }

    private static void load() throws NamingException {
        File f = storeFile();
        if (!f.exists()) return;
        Properties p = new Properties();
        try (InputStream in = new FileInputStream(f)) {
            p.load(in);
        } catch (IOException e) {
            throw (NamingException) new NamingException(e.toString()).initCause(e);
        }
        for (Iterator i = p.stringPropertyNames().iterator(); i.hasNext();) {
            String name = (String) i.next();
            if (name.indexOf('|') >= 0) continue;
            String[] v = new String[FIELDS.length];
            for (int j = 0; j < FIELDS.length; j++) v[j] = p.getProperty(name + "|" + FIELDS[j]);
            root.bindAll(name, new DesignTimeDataSource(v[0], false, v[1], v[2], v[3], v[4], v[5]));
        }
    }

    /** Writes every DesignTimeDataSource binding with its current values. */
    public static synchronized void store() throws NamingException {
        Properties p = new Properties();
        root().collect("", p);
        File f = storeFile();
        f.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(f)) {
            p.store(out, "design-time data sources");
        } catch (IOException e) {
            throw (NamingException) new NamingException(e.toString()).initCause(e);
        }
    }

    private void collect(String prefix, Properties p) {
        for (Iterator i = bindings.entrySet().iterator(); i.hasNext();) {
            Map.Entry e = (Map.Entry) i.next();
            String name = prefix + e.getKey();
            if (e.getValue() instanceof DesignTimeContext) {
                ((DesignTimeContext) e.getValue()).collect(name + "/", p);
            } else if (e.getValue() instanceof DesignTimeDataSource) {
                DesignTimeDataSource ds = (DesignTimeDataSource) e.getValue();
                String[] values = {ds.getSchemas(), ds.getDriverClassName(), ds.getUrl(),
                    ds.getValidationQuery(), ds.getUsername(), ds.getPassword()};
                p.setProperty(name, "");
                for (int j = 0; j < FIELDS.length; j++) {
                    if (values[j] != null) p.setProperty(name + "|" + FIELDS[j], values[j]);
                }
            }
        }
    }

    private static String[] parts(String name) {
        ArrayList l = new ArrayList();
        String[] s = name.split("/");
        for (int i = 0; i < s.length; i++) if (s[i].length() > 0) l.add(s[i]);
        return (String[]) l.toArray(new String[0]);
    }

    /** The context that holds the last part of the name, created on the way when create is set. */
    private DesignTimeContext parent(String[] parts, boolean create) throws NamingException {
        DesignTimeContext ctx = this;
        for (int i = 0; i < parts.length - 1; i++) {
            Object o = ctx.bindings.get(parts[i]);
            if (o == null && create) {
                o = new DesignTimeContext();
                ctx.bindings.put(parts[i], o);
            }
            if (o == null) throw new NameNotFoundException(parts[i]);
            if (!(o instanceof DesignTimeContext)) throw new NotContextException(parts[i]);
            ctx = (DesignTimeContext) o;
        }
        return ctx;
    }

    private void bindAll(String name, Object obj) throws NamingException {
        String[] p = parts(name);
        if (p.length == 0) throw new NamingException("empty name");
        // Missing intermediate contexts are created here, so bind and createSubcontext do not fail
        // for want of one. The Context contract asks that they already exist and throws
        // NameNotFoundException otherwise.
        DesignTimeContext ctx = parent(p, true);
        if (ctx.bindings.containsKey(p[p.length - 1])) throw new NameAlreadyBoundException(name);
        ctx.bindings.put(p[p.length - 1], obj);
    }

    public Object lookup(String name) throws NamingException {
        String[] p = parts(name);
        // An empty name gives back this same context object. The Context contract gives a new
        // instance of it.
        if (p.length == 0) return this;
        Object o = parent(p, false).bindings.get(p[p.length - 1]);
        if (o == null) throw new NameNotFoundException(name);
        return o;
    }

    public void bind(String name, Object obj) throws NamingException {
        bindAll(name, obj);
        store();
    }

    public void unbind(String name) throws NamingException {
        String[] p = parts(name);
        parent(p, false).bindings.remove(p[p.length - 1]);
        store();
    }

    public Context createSubcontext(String name) throws NamingException {
        DesignTimeContext ctx = new DesignTimeContext();
        bindAll(name, ctx);
        return ctx;
    }

    public NamingEnumeration listBindings(String name) throws NamingException {
        Object o = lookup(name);
        if (!(o instanceof DesignTimeContext)) throw new NotContextException(name);
        ArrayList l = new ArrayList();
        for (Iterator i = ((DesignTimeContext) o).bindings.entrySet().iterator(); i.hasNext();) {
            Map.Entry e = (Map.Entry) i.next();
            l.add(new Binding((String) e.getKey(), e.getValue()));
        }
        return new Enumeration(l.iterator());
    }

    /** No caller uses these. */
    public NamingEnumeration list(String name) throws NamingException { throw new OperationNotSupportedException(); }
    public NamingEnumeration list(Name name) throws NamingException { throw new OperationNotSupportedException(); }
    public Object lookup(Name name) throws NamingException { throw new OperationNotSupportedException(); }
    public void bind(Name name, Object obj) throws NamingException { throw new OperationNotSupportedException(); }
    public void rebind(Name name, Object obj) throws NamingException { throw new OperationNotSupportedException(); }
    public void rebind(String name, Object obj) throws NamingException { throw new OperationNotSupportedException(); }
    public void unbind(Name name) throws NamingException { throw new OperationNotSupportedException(); }
    public NamingEnumeration listBindings(Name name) throws NamingException { throw new OperationNotSupportedException(); }
    public void destroySubcontext(Name name) throws NamingException { throw new OperationNotSupportedException(); }
    public void destroySubcontext(String name) throws NamingException { throw new OperationNotSupportedException(); }
    public Context createSubcontext(Name name) throws NamingException { throw new OperationNotSupportedException(); }
    public Object lookupLink(Name name) throws NamingException { throw new OperationNotSupportedException(); }
    public Object lookupLink(String name) throws NamingException { throw new OperationNotSupportedException(); }
    public void rename(Name oldName, Name newName) throws NamingException { throw new OperationNotSupportedException(); }
    public void rename(String oldName, String newName) throws NamingException { throw new OperationNotSupportedException(); }
    public NameParser getNameParser(Name name) throws NamingException { throw new OperationNotSupportedException(); }
    public NameParser getNameParser(String name) throws NamingException { throw new OperationNotSupportedException(); }
    public Name composeName(Name name, Name prefix) throws NamingException { throw new OperationNotSupportedException(); }
    public String composeName(String name, String prefix) throws NamingException { throw new OperationNotSupportedException(); }
    public Object addToEnvironment(String propName, Object propVal) throws NamingException { throw new OperationNotSupportedException(); }
    public Object removeFromEnvironment(String propName) throws NamingException { throw new OperationNotSupportedException(); }
    public Hashtable getEnvironment() throws NamingException { throw new OperationNotSupportedException(); }
    public void close() { }
    public String getNameInNamespace() throws NamingException { throw new OperationNotSupportedException(); }

    private static class Enumeration implements NamingEnumeration {
        private final Iterator it;
        Enumeration(Iterator it) { this.it = it; }
        public Object next() { return it.next(); }
        public boolean hasMore() { return it.hasNext(); }
        public boolean hasMoreElements() { return it.hasNext(); }
        public Object nextElement() { return it.next(); }
        public void close() { }
    }
}
