/*
 * Builds a panel that lists the Server Navigator's data source names and lets the user add the
 * chosen ones to a project. The constructor collects the names the project already uses, both
 * dynamic and hardcoded, strips their "java:comp/env/jdbc/" prefix, and stores them in
 * projectDataSources. The list renderer then greys those names out, and the Add handler skips
 * them. showDialog shows the panel in a modal NetBeans dialog, and Add registers each new
 * selection, with the prefix restored, as a hardcoded data source. displayDialog wraps the panel
 * in a plain JDialog whose buttons only close it; main uses it to show the panel standalone.
 */
package com.sun.rave.dataconnectivity.ui;

import com.sun.rave.dataconnectivity.datasource.DataSourceTracker;
import com.sun.rave.dataconnectivity.model.DataSourceInfoModel;
import com.sun.rave.project.model.Project;

import java.awt.Component;
import java.awt.event.ActionListener;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;
import java.util.Vector;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JList;
import javax.swing.JPanel;

import org.openide.DialogDescriptor;
import org.openide.DialogDisplayer;
import org.openide.util.NbBundle;

public class AddProjectDataSourceDialog extends javax.swing.JPanel {
    
    /**
     * The button labels come from AddDataSourceDialog's bundle. These same string objects are
     * later matched by identity against the descriptor's options.
     */
    private String addString        = NbBundle.getMessage(AddDataSourceDialog.class, "ADD");
    private String cancelString     = NbBundle.getMessage(AddDataSourceDialog.class, "CANCEL");
    private JPanel buttonPanel;
    private JButton cancelButton;
    private JButton okButton;
    private javax.swing.JDialog dialog;
    
    private DialogDescriptor dlg = null;   
    
    /**
     * Names are stored without the JNDI prefix so they compare directly with the Server
     * Navigator's plain names.
     */
    Set projectDataSources = new HashSet();   // List of data sources currently in use in current project.
    Set serverNavigatorDataSources = new HashSet();   // List of data sources available in server navigator.
    Vector datasourceNameList = new Vector(); // List of datasource names available.
    
    Project currentProject = null;          // Current Project.
    /**
     * Shown as the only list entry when there are no names, and compared after trimming so it is
     * never rendered as selectable or added.
     */
    public final String EMPTY_MSG = NbBundle.getMessage(AddProjectDataSourceDialog.class, "NO_DATASOURCE_AVAILABLE");    // Empty message.
            
    public AddProjectDataSourceDialog(Project project) {
        currentProject =  project;
        // initComponents must run first because it creates datasourceList, which is used below.
        initComponents();
        String[] dynamicDataSources = DataSourceTracker.getDynamicDataSources(currentProject); 
        for (int i = 0; i < dynamicDataSources.length; i++) {
            // replaceFirst turns "java:comp/env/jdbc/orders" into "orders"; the trim keeps lookups
            // from failing on surrounding spaces.
            projectDataSources.add(dynamicDataSources[i].replaceFirst("java:comp/env/jdbc/", "").trim());
        }
        String[] hardCodedDataSources = DataSourceTracker.getHardcodedDataSources(currentProject);
        for (int i = 0; i < hardCodedDataSources.length; i++) {
            projectDataSources.add(hardCodedDataSources[i].replaceFirst("java:comp/env/jdbc/", "").trim());
        }
        // The list order follows the model's set iteration order.
        serverNavigatorDataSources = DataSourceInfoModel.getInstance().getDataSourceNames();
        Iterator iter = serverNavigatorDataSources.iterator();
        while (iter.hasNext()) {
            String datasourceName = (String)iter.next();
            datasourceName = datasourceName.trim();
            datasourceNameList.add(datasourceName);
        }
        // Apply custom renderer to highlight data source from server navigator that are already in use.
        datasourceList.setCellRenderer(new CustomListRenderer());
        if (!datasourceNameList.isEmpty()) {
            datasourceList.setListData(datasourceNameList);
            // Highlight first data source that is not already added.
            for (int i = 0; i < datasourceNameList.size(); i++) {
                if (!projectDataSources.contains(datasourceNameList.get(i))) {
                    datasourceList.setSelectedIndex(i); 
                    break;
                }
            }
        } else {
            Object[] temp = { EMPTY_MSG};
            datasourceList.setListData(temp);
        }       
    }
    
 
    public void showDialog () {
        ActionListener listener = new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                Object o = evt.getSource();
                // option[0] is Add and option[1] is Cancel, matching the order given to setOptions
                // below.
                Object[] option = dlg.getOptions();
                if(o == option[1])
                    //Cancel.
                    dialog.dispose();
                else if(o == option[0]) {
                    // Valid Options selected.
                    Object[] selections = datasourceList.getSelectedValues();
                    // Several entries can be selected, and each is checked separately.
                    for(int i=0; i < selections.length; i++) {
                        String dsName = (String) selections[i];                                                      
                        // The renderer only changes how used names look and does not block
                        // selecting them, so this check keeps them from being added twice.
                        if (!projectDataSources.contains(dsName) && !dsName.trim().equals(EMPTY_MSG)) {
                            String datasourceName = "java:comp/env/jdbc/" + selections[i];                     
                            DataSourceTracker.addHardcodedDataSource(currentProject, datasourceName);
                        }
                    }
                   
                    // Add is not a closing option, so the dialog is disposed here only after all
                    // selections are registered.
                    dialog.dispose();
                } 
            }
        };
        dlg = new DialogDescriptor(this, NbBundle.getMessage(AddProjectDataSourceDialog.class, "ADD_PROJECT_DATASOURCE_TITLE"), true, listener);
        dlg.setOptions(new Object[] {
            addString,
            cancelString
        });
        // Only Cancel closes the dialog on its own.
        dlg.setClosingOptions(new Object[]{
            cancelString
        });
        dlg.setValid(false);
        dialog = (JDialog)DialogDisplayer.getDefault().createDialog(dlg);
        dialog.setResizable(false);
        dialog.pack();
        // The descriptor is modal, so this call returns after the dialog is dismissed.
        dialog.show();          
    }
    
    public void displayDialog() {
        // A new JFrame serves as the owner. Both buttons only dispose the dialog, so nothing is
        // added to the project from here.
        dialog = new JDialog(new JFrame()); 
        buttonPanel = new JPanel();
        okButton = new JButton();
        cancelButton = new JButton();            
        okButton.setText("Ok");
        okButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                dialog.dispose();
            }
        });
        buttonPanel.add(okButton);                
        cancelButton.setText("Cancel");
        buttonPanel.add(cancelButton);               
        cancelButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                dialog.dispose();
            }
        });
        dialog.add(this, java.awt.BorderLayout.CENTER);
        dialog.add(buttonPanel, java.awt.BorderLayout.SOUTH);
        dialog.setResizable(false);
        dialog.pack();
        dialog.show();        
    }
    
    private void initComponents() {//GEN-BEGIN:initComponents
        datasourceHeader = new javax.swing.JTextArea();
        datasourcePanel = new javax.swing.JPanel();
        listScrollPane = new javax.swing.JScrollPane();
        datasourceList = new javax.swing.JList();
        datasourceListLabel = new javax.swing.JLabel();

        // The panel uses 10 px horizontal and 15 px vertical gaps between regions, and a 10 px
        // empty border surrounds it.
        setLayout(new java.awt.BorderLayout(10, 15));

        setBorder(new javax.swing.border.EmptyBorder(new java.awt.Insets(10, 10, 10, 10)));
        // The read-only, word-wrapped text area takes the panel's background so it reads like a
        // label above the list.
        datasourceHeader.setBackground(javax.swing.UIManager.getDefaults().getColor("Panel.background"));
        datasourceHeader.setColumns(35);
        datasourceHeader.setEditable(false);
        datasourceHeader.setFont(new java.awt.Font("Dialog", 0, 12));
        datasourceHeader.setLineWrap(true);
        datasourceHeader.setText(java.util.ResourceBundle.getBundle("com/sun/rave/dataconnectivity/ui/Bundle").getString("ADD_PROJECT_DATASOURCE_INFO"));
        datasourceHeader.setWrapStyleWord(true);
        add(datasourceHeader, java.awt.BorderLayout.NORTH);

        datasourcePanel.setLayout(new java.awt.BorderLayout(0, 5));

        listScrollPane.setPreferredSize(new java.awt.Dimension(250, 200));
        listScrollPane.setViewportView(datasourceList);

        datasourcePanel.add(listScrollPane, java.awt.BorderLayout.CENTER);

        datasourceListLabel.setFont(new java.awt.Font("Dialog", 0, 12));
        datasourceListLabel.setLabelFor(datasourceList);
        datasourceListLabel.setText(java.util.ResourceBundle.getBundle("com/sun/rave/dataconnectivity/ui/Bundle").getString("PROJECT_DATASOURCE_LIST_LABEL"));
        datasourcePanel.add(datasourceListLabel, java.awt.BorderLayout.NORTH);

        add(datasourcePanel, java.awt.BorderLayout.CENTER);

    }//GEN-END:initComponents
    
    public static void main(String args[]) {
        // The Server Navigator's data sources, offered to an empty project.
        DataSourceInfoModel.getInstance().initModel();
        AddProjectDataSourceDialog dsPanel = new AddProjectDataSourceDialog(new Project("Project")); // NOI18N
        dsPanel.displayDialog();
        return;
    }
    
    
    // Implementation to Custom render datasources from server navigator already in use.
    class CustomListRenderer extends DefaultListCellRenderer {
        /**
         * The renderer returns itself for every cell, so the enabled state and colours are set on
         * every call; otherwise a disabled cell's look would carry over to the next one.
         */
        public Component getListCellRendererComponent (JList list,
        Object value, int index, boolean isSelected,
        boolean cellHasFocus) {
            
            String dsName = (String) value;
            setText(dsName);
            
            // Disable already added dataSources.
            if (projectDataSources.contains(dsName) || dsName.trim().equals(EMPTY_MSG)) {
                // Used names and the empty message keep the plain list colours even when selected,
                // so the selection is not highlighted on them.
                setEnabled(false);
                setBackground(list.getBackground());
                setForeground(list.getForeground());
            } else {
                if (isSelected) {
                    setBackground(list.getSelectionBackground());
                    setForeground(list.getSelectionForeground());
                } else {
                    setBackground(list.getBackground());
                    setForeground(list.getForeground());
                }
                setEnabled(true);
            }
            return this;
        }        
    }    
    
    // Variables declaration - do not modify//GEN-BEGIN:variables
    private javax.swing.JTextArea datasourceHeader;
    private javax.swing.JList datasourceList;
    private javax.swing.JLabel datasourceListLabel;
    private javax.swing.JPanel datasourcePanel;
    private javax.swing.JScrollPane listScrollPane;
    // End of variables declaration//GEN-END:variables
    
}
