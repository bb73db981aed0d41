/*
 * Stand-in for the page designer's design-time bean (com.sun.rave.designtime): wraps a bean
 * instance of the page and sets its properties by name through its bean info.
 */
package com.sun.rave.designtime;

import java.beans.IntrospectionException;
import java.beans.Introspector;
import java.beans.PropertyDescriptor;
import java.util.Iterator;

import com.sun.rave.designer.DndHandler;

public class DesignBean {
    private final Object instance;
    private String instanceName;

    public DesignBean(Object instance) {
        this.instance = instance;
    }

    public Object getInstance() {
        return instance;
    }

    public String getInstanceName() {
        return instanceName;
    }

    /** With autoNumber, a name that another bean of the page has gets the first free number. */
    public void setInstanceName(String name, boolean autoNumber) {
        String newName = name;
        for (int count = 1; autoNumber && isNameInPage(newName); count++) {
            newName = name + count;
        }
        instanceName = newName;
    }

    private static boolean isNameInPage(String name) {
        for (Iterator i = DndHandler.getPageBeans().iterator(); i.hasNext();) {
            if (name.equals(((DesignBean) i.next()).getInstanceName())) return true;
        }
        return false;
    }

    /** The named property of the bean, or null when it has none. */
    public DesignProperty getProperty(String name) {
        try {
            PropertyDescriptor[] pds = Introspector.getBeanInfo(instance.getClass()).getPropertyDescriptors();
            for (int i = 0; i < pds.length; i++) {
                if (pds[i].getName().equals(name)) return new DesignProperty(instance, pds[i]);
            }
        } catch (IntrospectionException e) {
            throw new IllegalStateException(e);
        }
        return null;
    }
}
