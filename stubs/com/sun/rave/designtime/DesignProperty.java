/*
 * Stand-in for the page designer's design-time property (com.sun.rave.designtime): reads and
 * writes one property of a bean through its getter and setter.
 */
package com.sun.rave.designtime;

import java.beans.PropertyDescriptor;

public class DesignProperty {
    private final Object bean;
    private final PropertyDescriptor descriptor;

    DesignProperty(Object bean, PropertyDescriptor descriptor) {
        this.bean = bean;
        this.descriptor = descriptor;
    }

    public Object getValue() {
        try {
            return descriptor.getReadMethod().invoke(bean);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    public boolean setValue(Object value) {
        try {
            descriptor.getWriteMethod().invoke(bean, value);
            return true;
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
