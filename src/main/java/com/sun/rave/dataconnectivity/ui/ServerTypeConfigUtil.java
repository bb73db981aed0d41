/*
 * Manages JDBC driver jar files kept in the per-user driver directory under the netbeans.user
 * property, on behalf of a data source configuration. addDriverJars lets the user pick jar or zip
 * files, copies each through copyJarFile and records its name in the jar-name list of the
 * DataSourceConfigInfo. removeDriverJars asks for confirmation, deletes each file through
 * deleteJarFile and drops the name from that same list. Errors and confirmations are shown as
 * NetBeans dialogs whose texts come from the resource bundle.
 */
package com.sun.rave.dataconnectivity.ui;

import com.sun.rave.dataconnectivity.datasource.DataSourceConfigInfo;

import java.io.File;
import java.io.IOException;
import java.util.List;

import javax.swing.JFileChooser;
import javax.swing.filechooser.FileFilter;

import org.openide.DialogDisplayer;
import org.openide.NotifyDescriptor;
import org.openide.awt.JFileChooserRave;
import org.openide.io.FileCopy;
import org.openide.util.NbBundle;

public class ServerTypeConfigUtil {
    
    int count = 0;
    /**
     * Parent component for the file chooser, so the chooser opens over the configuration dialog.
     */
    ServerTypeConfigDialog configDialog = ServerTypeConfigDialog.getInstance();
    /**
     * Static, so every instance shares it; it remembers the last file picked so the next chooser
     * opens at that place.
     */
    static File currentFile = null;
    /** Returns Rave home directory
     */
    private String getRaveHome() {
        return System.getProperty("netbeans.home");
    }
    
    private String getRaveUserDir() {
        return System.getProperty("netbeans.user");
    }
    
    public String getRaveJdbcDriverDir() {
        return getRaveUserDir()+"/jdbc-drivers/";
    }
    
    public String getJwsdpJdbcDriverDir() {
        return getRaveHome()+"/jwsdp/common/lib/";
    }
    
    /**
     * Uses the sunappsrvint.home property when set, otherwise falls back to SunAppServer8 under
     * the NetBeans home, then appends the lib folder.
     */
    public String getSunappserverJdbcDriverDir() {
        String peHome = System.getProperty("sunappsrvint.home");
        if(peHome == null){
            peHome = getRaveHome()+"/SunAppServer8";
        }
        return peHome+"/lib/";
    }
        
    /**
     * Copies the file into the user driver directory under its own name. Returns false only when
     * the source is missing or the copy throws.
     */
    public boolean copyJarFile(String fromFileName) {
        File source = new File(fromFileName);
        if (! source.exists()) {
            String msg = fromFileName + " " +
                    NbBundle.getMessage(ServerTypeConfigUtil.class, "FILE_DOESNOT_EXIST_ERROR");
            NotifyDescriptor d = new NotifyDescriptor.Message(msg, NotifyDescriptor.ERROR_MESSAGE);
            DialogDisplayer.getDefault().notify(d);
            return false;
        }
        File dest = new File(getRaveJdbcDriverDir(), source.getName());
        if (dest.exists()) {
            String msg = dest.getAbsolutePath() + " " + 
                    NbBundle.getMessage(ServerTypeConfigUtil.class, "EXISTS_CONFIRM");
            NotifyDescriptor confDialog = new NotifyDescriptor.Confirmation(msg,
                    NotifyDescriptor.OK_CANCEL_OPTION);
            // Cancelling the overwrite prompt leaves the existing file in place and still returns
            // true, so a caller treats the jar as present.
            if (DialogDisplayer.getDefault().notify(confDialog) == NotifyDescriptor.CANCEL_OPTION) {
                return true;
            }
        }
        try {
            FileCopy.fileCopy(source, dest);
        } catch (IOException e) {
            String errMsg = NbBundle.getMessage(ServerTypeConfigUtil.class, "COPY_ERROR") + " " +
                    dest.getAbsolutePath();
            NotifyDescriptor erroDialog = new NotifyDescriptor.Message(errMsg, NotifyDescriptor.ERROR_MESSAGE);
            DialogDisplayer.getDefault().notify(erroDialog);
            return false;
        }
        
        return true;
    }
    
    /**
     * The name is resolved against the user driver directory; a file that does not exist counts as
     * success.
     */
    public boolean deleteJarFile(String fileName) {
        File file = new File(getRaveJdbcDriverDir(), fileName);
        try {
            if (file.exists()) {
                file.delete();
            }
        } catch (Exception e) {
            String msg = NbBundle.getMessage(ServerTypeConfigUtil.class, "DELETE_ERROR") + " " +
                    file.getAbsolutePath();
            NotifyDescriptor d = new NotifyDescriptor.Message(msg, NotifyDescriptor.ERROR_MESSAGE);
            DialogDisplayer.getDefault().notify(d);
            return false;
        } 
        return true;
    }
    
    public boolean addDriverJars(DataSourceConfigInfo dsConfigInfo) {
        JFileChooser fileChooser = JFileChooserRave.getJFileChooser();
        fileChooser.setMultiSelectionEnabled(true);
        File curDir = null;
        // A remembered directory is used as is; for a remembered file its parent folder becomes
        // the start directory. If nothing usable is remembered, the user's home is used.
        if (currentFile != null && currentFile.exists()) {
            if (currentFile.isDirectory())
                curDir = currentFile;
            else
                curDir = currentFile.getParentFile();
        }
        if (curDir == null) {
            curDir = new File(System.getProperty("user.home"));
        }
        if (currentFile != null && currentFile.exists()) {
            fileChooser.setSelectedFile(currentFile);
        }
        fileChooser.setCurrentDirectory(curDir);
        fileChooser.addChoosableFileFilter(new JarZipFilter());
        fileChooser.setDialogTitle(NbBundle.getMessage(ServerTypeConfigUtil.class, "DRIVER_CHOOSER_DIALOG"));
        if( fileChooser.showOpenDialog(configDialog) == JFileChooser.APPROVE_OPTION) {
            // The list is changed in place, so additions show up in the caller's configuration
            // object.
            List nameList = dsConfigInfo.getJarNames();
            File[] files = fileChooser.getSelectedFiles();
            for (int i=0; i<files.length; i++) {
                // Updated for every selected file, so the last one in the selection becomes the
                // start point next time.
                currentFile = files[i];
                String fileName = files[i].getName();
                // Names are matched by file name only, so a jar with the same name from a
                // different folder is reported as a duplicate and not copied.
                if (!nameList.contains(fileName)) {
                    if (copyJarFile(files[i].getAbsolutePath())) {
                        nameList.add(fileName);
                    }
                } else {
                    String msg = fileName + " " +
                            NbBundle.getMessage(ServerTypeConfigUtil.class, "ALREADY_EXISTS_ERROR");
                    NotifyDescriptor d = new NotifyDescriptor.Message(msg, NotifyDescriptor.ERROR_MESSAGE);
                    DialogDisplayer.getDefault().notify(d);
                }
            }
            return true;
        }
        return false;
    }
    
    public boolean removeDriverJars(DataSourceConfigInfo dsConfigInfo, String jarNames[]) {
        String msg = NbBundle.getMessage(ServerTypeConfigUtil.class, "REMOVE_CONFIRM");
        NotifyDescriptor confDialog = new NotifyDescriptor.Confirmation(msg,
                NotifyDescriptor.OK_CANCEL_OPTION);
        // Only an explicit OK proceeds; any other answer returns false and leaves files and list
        // unchanged.
        if (DialogDisplayer.getDefault().notify(confDialog) == NotifyDescriptor.OK_OPTION) {
            List nameList = dsConfigInfo.getJarNames();
            for (int i=0; i<jarNames.length; i++) {
                // A name is removed from the list only if it was listed and deleteJarFile reported
                // success.
                if (nameList.contains(jarNames[i]) && deleteJarFile(jarNames[i])) {
                    nameList.remove(jarNames[i]);
                }
            }
            return true;
        }
        return false;
    }
    
    /**
     * Accepts directories so the user can browse, plus files whose extension is jar or zip in any
     * letter case.
     */
    class JarZipFilter extends FileFilter {
        public boolean accept(File f) {
            if (f.isDirectory()) {
                return true;
            }
            String extension = null;
            String s = f.getName();
            int i = s.lastIndexOf('.');
            // The dot must be neither first nor last: for "driver.JAR" i is 6 and the extension
            // becomes "jar", while ".jar" (i is 0) and "lib." yield no extension and are rejected.
            if (i > 0 &&  i < s.length() - 1) {
                extension = s.substring(i+1).toLowerCase();
            };
            if (extension != null) {
                if (extension.toLowerCase().equals("jar")
                || extension.toLowerCase().equals("zip"))
                    return true;
                else
                    return false;
            }
            return false;
        }
        
        public String getDescription() {
            return NbBundle.getMessage(ServerTypeConfigUtil.class, "JAR_ZIP_FILTER");
        }
    }
}
