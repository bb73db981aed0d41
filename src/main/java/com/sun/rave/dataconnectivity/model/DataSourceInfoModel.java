/*
 * Keeps one in-memory registry of design-time data sources, keyed by id, and copies changes into
 * the naming context through a shared DesignTimeDataSourceHelper. getInstance builds the model
 * lazily, and building it also registers a project listener that attaches a data source node to
 * each opened project. initModel loads existing bindings without rebinding them. addConnection,
 * removeConnection and modifyDataSource update the map, notify registered listeners and then bind
 * or unbind as asked. Names are checked against the map and, when asked, against the naming
 * context, and a clashing name gets a numeric suffix.
 */
package com.sun.rave.dataconnectivity.model;

import com.sun.rave.dataconnectivity.Log;
import com.sun.rave.dataconnectivity.explorer.ProjectDataSourceNode;
import com.sun.rave.project.model.Portfolio;
import com.sun.rave.project.model.Project;
import com.sun.rave.project.model.ProjectElement;
import com.sun.rave.project.model.ProjectStateAdapter;
import com.sun.rave.project.model.ProjectStateEvent;
import com.sun.rave.sql.DesignTimeDataSource;
import com.sun.rave.sql.DesignTimeDataSourceHelper;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.SortedSet;
import java.util.TreeMap;
import java.util.TreeSet;

import javax.naming.Binding;
import javax.naming.Context;
import javax.naming.InitialContext;
import javax.naming.NamingEnumeration;

import org.openide.ErrorManager;
import org.openide.nodes.Node;

public class DataSourceInfoModel  {
  /** Random source for data source id generation */
  Random random = new Random(new java.util.Date().getTime());
   
    /**
     * Listeners are told about each add, remove and modify; a HashSet keeps a listener added twice
     * from being notified twice.
     */
    Set listeners = new HashSet( );
    //Map of DataSourceInfo objects, keyed by id.
    private Map list = new TreeMap();
    
    private static DataSourceInfoModel connModel = null;
    /**
     * Static but assigned in the constructor, so it is null until getInstance has run once.
     */
    private static DesignTimeDataSourceHelper dsHelper = null;
   private static boolean isProjectOpen = false;

    /**
     * A NamingException from the helper becomes an unchecked RuntimeException, so getInstance
     * throws and connModel stays null.
     */
    private DataSourceInfoModel() {
	Portfolio.addProjectStateListener(new SNProjectStateListener());

        try {
            dsHelper = new DesignTimeDataSourceHelper();
        } catch (javax.naming.NamingException ne) {
            throw new RuntimeException("Could not obtain InitialContext().");
        }
    }
    
    /**
     * The first call constructs the model; later calls return that same instance.
     */
    public static DataSourceInfoModel getInstance() {
        if( connModel == null) {
            connModel = new DataSourceInfoModel( );
        }
        return connModel;
    }
    
    public void addConnectionModelListener( DataSourceInfoModelListener listener) {
        listeners.add(listener);
    }
    
    public void removeConnectionModelListener( DataSourceInfoModelListener listener ) {
        listeners.remove(listener);
    }

    /**
     * Draws random ids until one is not already a key; nextLong may be negative, giving ids such
     * as "datasource-42".
     */
    public String getUniqueDataSourceId() {
        String uniqueId = "datasource" + random.nextLong();
        while(list.containsKey(uniqueId)) {
          uniqueId = "datasource" + random.nextLong();
        }
        return uniqueId;
    }
    
    /**
     * A name already held by an entry in the map is never unique; the naming context is consulted
     * only when checkContextToo is true.
     */
    public boolean isDataSourceNameUnique(String name, boolean checkContextToo) {
      boolean inList = getDataSourceNames().contains(name);
      if(inList) {
	return false;
      }
      if(!checkContextToo) {
	return true;
      }
      boolean inContext = dsHelper.nameInUseInContext(name);
      return !inContext;
    }

    public String getUniqueDataSourceName() {
      return getUniqueDataSourceName("datasource");
    }
    
    /**
     * Counts up from 1 until a free name is found: with "datasource1" and "datasource2" taken,
     * "datasource3" is returned. The bare prefix is never returned, so a clashing "mydb" becomes
     * "mydb1".
     */
    public String getUniqueDataSourceName(String namePrefix) {
      int count = 1;
      String newName = namePrefix + count;
      
      SortedSet nameList = getDataSourceNames();
      while(nameList.contains(newName)) {
        newName = namePrefix + ++count;
      }
      return newName;
    }
        
    public DataSourceInfo getDataSourceInfo(Object id) {
        return (DataSourceInfo)list.get(id);
    }
    
    /**
     * Scans every entry in id order and returns the first with a matching name, or null when there
     * is none; a null name throws NullPointerException.
     */
    public DataSourceInfo getDataSourceInfoByName(String name) {
        Iterator iter = list.keySet().iterator();
        while(iter.hasNext()) {
            DataSourceInfo dsInf = getDataSourceInfo(iter.next());
            if(name.equals(dsInf.getName())) {
                return dsInf;
            }
        }
        return null;        
    }

    /**
     * Each existing binding is added with bind=false because it already lives in the naming
     * context. If fetching the bindings fails, the error is reported and nothing is loaded. The
     * result is always false.
     */
    public boolean initModel()
    {
      try {
        ArrayList bindings = dsHelper.getAllDataSourceBindings();
  
        for(int icnt=0;icnt<bindings.size();icnt++) {
          Binding binding = (Binding)( bindings.get(icnt));
          String dsNodeName = binding.getName();
          DesignTimeDataSource ds = (DesignTimeDataSource) binding.getObject();

          addConnection( new DataSourceInfo(dsNodeName, ds), false );
        }
      } catch(javax.naming.NamingException ne) {
        ErrorManager.getDefault().notify(ne);
        ne.printStackTrace();
      }
      return false;
    }
        
    //recursively walk through the datasource node tree
    private void addDSList(Context ctx, String startName, String dsNamePrefix) throws javax.naming.NamingException {
      Log.err.log("\n\nentering addDSList:  startName, dsNamePrefix = "+ startName +", "+ dsNamePrefix);

      NamingEnumeration bindings = ctx.listBindings(startName);
      
      String nodeName = null;
      DataSourceInfo dsInfo = null;
      
      while(bindings.hasMore()) {
        Binding binding = (Binding)bindings.next();
        String name = binding.getName();

        if (binding.isRelative()) {
          name = startName + "/" + name;
        }

        Log.err.log("    name: "+name);
        // The last path segment; with no slash, lastIndexOf gives -1 and the whole name is kept.
        nodeName = name.substring(name.lastIndexOf("/")+1);
        
        if(binding.getObject() instanceof DesignTimeDataSource) {
          DesignTimeDataSource ds = (DesignTimeDataSource)binding.getObject();
          String dsNodeName = ("".equals(dsNamePrefix)?"":(dsNamePrefix + "/")) + nodeName;
          
          if(Log.err.isLoggable(ErrorManager.INFORMATIONAL)) {
            Log.err.log("   da name: " + dsNodeName);
            Log.err.log("     JNDI Name: " + name);
            Log.err.log("     driverClassName: " + ds.getDriverClassName());
            Log.err.log("     url: "         + ds.getUrl());
          }
          
          dsInfo = new DataSourceInfo(dsNodeName, ds);
          
          addConnection( dsInfo, false );
        } else if(binding.getObject() instanceof Context) {
	  Log.err.log("    found Context -  " + name+","+dsNamePrefix+", "+nodeName);
          addDSList( (Context)binding.getObject(), "", dsNamePrefix+("".equals(dsNamePrefix)?"":"/")+nodeName);
        }
      }
      bindings.close();
    }

  public void saveDataSource(DataSourceInfo ds) {
      try {
          ds.getDataSource().save();
      } catch(javax.naming.NamingException ne) {
          ErrorManager.getDefault().notify(ne);
          ne.printStackTrace();
      }
  }
  
  /**
   * Settings are copied onto oldDs, so its id stays the same and listeners receive
   * connectionModified with that id. On a rename, removing first unbinds the old name and fires
   * connectionRemoved, and re-adding binds the new name and fires connectionAdded.
   */
  public void modifyDataSource(DataSourceInfo oldDs, DataSourceInfo newDs) {
      String newDsName = newDs.getName();
      boolean nameChanged = !oldDs.getName().equals(newDsName);
      if(nameChanged) {
	removeConnection(oldDs);
      }
      oldDs.setSchemas(newDs.getSchemas());
      oldDs.setDriverClassName(newDs.getDriverClassName());
      oldDs.setUrl(newDs.getUrl());
      oldDs.setPassword(newDs.getPassword());
      oldDs.setUsername(newDs.getUsername());
      oldDs.setValidationQuery(newDs.getValidationQuery());
      // Metadata is refreshed after the new connection settings are copied in and before saving.
      oldDs.getDatabaseMetaDataHelper().refresh();
      saveDataSource(oldDs);
      if(nameChanged) {
	// Renaming only after removeConnection matters because removeBinding unbinds by the current
	// name.
	oldDs.setName(newDsName);
	addConnection(oldDs);
      }
      Iterator iter = listeners.iterator();
      while(iter.hasNext()) {
  	DataSourceInfoModelEvent evt = new DataSourceInfoModelEvent(oldDs.getId());
	((DataSourceInfoModelListener)iter.next()).connectionModified(evt);
      }
  }


  public void addConnection(DataSourceInfo ds) {
    addConnection(ds, true);
  }

    /**
     * An entry whose id is already a key is ignored. With bind false, the name is checked only
     * against the map and nothing is bound. Listeners are notified before binding, so they see the
     * entry even if binding then fails.
     */
    public void addConnection(DataSourceInfo ds, boolean bind) {
        if(!list.containsKey(ds.getId())) {
        
          if(!isDataSourceNameUnique(ds.getName(), bind)) {
            // Renaming before the put keeps the map and the binding on the same, deduplicated
            // name.
            ds.setName(getUniqueDataSourceName(ds.getName()));
          }
          
	  list.put(ds.getId(), ds);
	  Iterator iter = listeners.iterator();
	  while(iter.hasNext()) {
		DataSourceInfoModelEvent evt = new DataSourceInfoModelEvent(ds.getId());
		((DataSourceInfoModelListener)iter.next()).connectionAdded(evt);
	  }
          
          if ( bind )
            addBinding( ds );
	}
    }
    
    /**
     * The entry is found by id, but removeBinding unbinds by name. Unbind failures are reported
     * only, so the entry is gone from the map either way.
     */
    public void removeConnection(DataSourceInfo ds) {
        if(list.containsKey(ds.getId())) {
	  list.remove(ds.getId());
	  Iterator iter = listeners.iterator();
	  while(iter.hasNext()) {
		DataSourceInfoModelEvent evt = new DataSourceInfoModelEvent(ds.getId());
	    ((DataSourceInfoModelListener)iter.next()).connectionRemoved(evt);
	  }

          removeBinding( ds );
        }
    }

  /**
   * Looks only at data sources bound directly under java:comp/env/jdbc and skips nested contexts.
   * Each is wrapped with its last name segment and handed to removeConnection.
   */
  public void clearConnections() {

    try {
        InitialContext ctx = new InitialContext( );
        // This local list shadows the map field; inside this method it is the naming enumeration.
        NamingEnumeration list = ctx.listBindings("java:comp/env/jdbc");
          
        String nodeName = null;
        DataSourceInfo dsInfo = null;
      
        while(list.hasMore()) {
            Binding binding = (Binding)list.next();
            if(binding.getObject() instanceof DesignTimeDataSource) {
                String name = binding.getName();
                
                if (binding.isRelative()) {
                  name = "java:comp/env/jdbc/" + name;
                }
                
                DesignTimeDataSource ds = (DesignTimeDataSource)binding.getObject();

                nodeName = name.substring(name.lastIndexOf("/")+1);

                dsInfo = new DataSourceInfo(nodeName, ds);
                removeConnection(dsInfo);
            }
        }
        list.close();
    } catch(javax.naming.NamingException ne) {
        ErrorManager.getDefault().notify(ne);
        ne.printStackTrace();
    }
  }

  private void addBinding(DataSourceInfo ds) {
        try{
          // change the datasource name into the java naming format
          String dsName = ds.getName();
          // For example, a data source named "mydb" is bound as "java:comp/env/jdbc/mydb".
          String dsString = "java:comp/env/jdbc/" + dsName;
          // add the datasource definition to java naming
          dsHelper.addFullNameDataSource( dsString, ds.getDataSource());
        } catch(javax.naming.NamingException ne) {
            // Errors are reported, not thrown, so the map keeps the entry even if binding fails.
            ErrorManager.getDefault().notify(ne);
            ne.printStackTrace();
        }
  }

  private void removeBinding(DataSourceInfo ds) {
    
        String dsName = ds.getName();
        
        try{
          dsHelper.deleteDataSource(dsName);
        } catch (javax.naming.NamingException ne) {
          ErrorManager.getDefault().notify(ne);
          ne.printStackTrace();
	}
  }

    /**
     * Returns the map's live key view, so later additions and removals show through it.
     */
    public Set getList() {
	return list.keySet();
    }
    
    public String toString() {
        StringBuffer ws = new StringBuffer("### Debug ###");
        Iterator it = list.keySet().iterator();
        while(it.hasNext()) {
            DataSourceInfo dsInfo = (DataSourceInfo)list.get(it.next());
            ws.append(dsInfo);
            ws.append(" -- ");
        }
        return ws.toString();
    }
    
    
  /**
   * Builds a fresh sorted set on each call; two entries with equal names appear once.
   */
  public SortedSet getDataSourceNames() {
      SortedSet nameList = new TreeSet();
      Iterator iter = list.keySet().iterator();
      while(iter.hasNext()) {
	      nameList.add(getDataSourceInfo(iter.next()).getName());
      }
      return nameList;
  }
    
  
  /**
   * Runs on each projectOpened; the element supplies one ProjectDataSourceNode and no expanded
   * nodes.
   */
  private void addDatasourceNode(final Project project) {
      assert project != null;
      // register a project element that supplies the data source node for this project
      project.addElement(new ProjectElement() {
               
            public Node[] createNodes(ProjectElement parent) {
                return new Node[] {
                    new ProjectDataSourceNode(project)
                };
            }
            
            public Node[] getExpandedNodes() {
                return new Node[0];
            }
        }
      );
    }
    
 
    /**
     * projectOpened attaches the data source node and sets the flag; projectCreated only sets the
     * flag.
     */
    private class SNProjectStateListener extends ProjectStateAdapter {
        public void projectOpened(ProjectStateEvent pse) {
            
            Project project = pse.getProject();
            addDatasourceNode(project);
            
            isProjectOpen = true;
        }

        public void projectCreated(ProjectStateEvent pse) {
           isProjectOpen = true;
        }
          
    }           
}
