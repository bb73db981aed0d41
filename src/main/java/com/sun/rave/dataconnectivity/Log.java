package com.sun.rave.dataconnectivity;

import org.openide.ErrorManager;

/**
 * This module's ErrorManager instance.
 */
public class Log {
    /**
     * Named after the package, so this module's messages can be told apart from other modules'.
     */
    public static final ErrorManager err = ErrorManager.getDefault().getInstance("com.sun.rave.dataconnectivity"); // NOI18N
}
