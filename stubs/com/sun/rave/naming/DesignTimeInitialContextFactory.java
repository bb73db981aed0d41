/*
 * Stand-in for the IDE's InitialContextFactory: hands out the design-time naming context.
 * jndi.properties on the class path chooses it.
 */
package com.sun.rave.naming;

import java.util.Hashtable;

import javax.naming.Context;
import javax.naming.NamingException;
import javax.naming.spi.InitialContextFactory;

public class DesignTimeInitialContextFactory implements InitialContextFactory {
    public Context getInitialContext(Hashtable environment) throws NamingException {
        return DesignTimeContext.root();
    }
}
