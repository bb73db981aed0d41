package com.sun.rave.dataconnectivity;

import com.sun.rave.dataconnectivity.datasource.DataSourceTracker;
import com.sun.rave.dataconnectivity.model.DataSourceInfoModel;

import org.openide.modules.ModuleInstall;

/**
 * Starts the module: loads the data sources kept in the naming context and starts tracking the
 * data sources of opened projects.
 */
public class DataConnectivityInstaller extends ModuleInstall {

    public void restored() {
        // Loads the saved data sources; the tracker is then made for its constructor's effect, and
        // no reference to it is kept.
        DataSourceInfoModel.getInstance().initModel();
        new DataSourceTracker();
    }
}
