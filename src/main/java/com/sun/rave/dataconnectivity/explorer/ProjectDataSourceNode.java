/*
 * Shows, under a project, the data source names that DataSourceTracker reports for it, sorted and
 * without duplicates. Each name is a leaf with a remove action. The node keeps its project so
 * AddProjectDataSourceAction can open its dialog for that project. Its children listen to the
 * tracker for that project only while expanded, and they replace all their keys on each change
 * event.
 */
package com.sun.rave.dataconnectivity.explorer;

import com.sun.rave.dataconnectivity.datasource.DataSourceChangeEvent;
import com.sun.rave.dataconnectivity.datasource.DataSourceListener;
import com.sun.rave.dataconnectivity.datasource.DataSourceTracker;
import com.sun.rave.project.model.Project;

import java.util.Arrays;
import java.util.Collections;
import java.util.SortedSet;
import java.util.TreeSet;

import org.openide.nodes.AbstractNode;
import org.openide.nodes.Children;
import org.openide.nodes.Node;
import org.openide.util.HelpCtx;
import org.openide.util.NbBundle;
import org.openide.util.actions.SystemAction;

/**
 * The data source references of a project: the data sources its pages use and those added to the
 * project by hand. Each child is named with the full java:comp/env/jdbc/ name.
 */
public class ProjectDataSourceNode extends AbstractNode {

    /**
     * Stripped from display names only; node names keep the full name.
     */
    private static final String PREFIX = "java:comp/env/jdbc/"; // NOI18N
    private final Project project;

    public ProjectDataSourceNode(Project project) {
        super(new ReferenceChildren(project));
        this.project = project;
        setName("DataSourceReferences"); // NOI18N
        setDisplayName(NbBundle.getMessage(ProjectDataSourceNode.class, "DATA_SOURCE_REFERENCES"));
        setIconBaseWithExtension("com/sun/rave/dataconnectivity/resources/datasource.png"); // NOI18N
    }

    public Project getProject() {
        return project;
    }

    protected SystemAction[] createActions() {
        return new SystemAction[] {
          SystemAction.get(com.sun.rave.dataconnectivity.actions.AddProjectDataSourceAction.class)
        };
    }

    public HelpCtx getHelpCtx() {
        return HelpCtx.DEFAULT_HELP;
    }

    /**
     * Keyed by data source name, following DataSourceTracker's events.
     */
    static class ReferenceChildren extends Children.Keys implements DataSourceListener {

        private final Project project;

        ReferenceChildren(Project project) {
            this.project = project;
        }

        protected void addNotify() {
            DataSourceTracker.addListener(project, this);
            // The listener is added before the first read, so a change in between still updates
            // the keys.
            update(DataSourceTracker.getDynamicDataSources(project), DataSourceTracker.getHardcodedDataSources(project));
        }

        protected void removeNotify() {
            DataSourceTracker.removeListener(project, this);
            setKeys(Collections.EMPTY_SET);
        }

        public void dataSourceChange(DataSourceChangeEvent evt) {
            update(evt.getDynamicDataSources(), evt.getHardcodedDataSources());
        }

        private void update(String[] dynamicNames, String[] hardcodedNames) {
            // A sorted set orders the children by name and merges a name that is both dynamic and
            // hardcoded into one child. For example, dynamic {java:comp/env/jdbc/B,
            // java:comp/env/jdbc/A} and hardcoded {java:comp/env/jdbc/A} give two keys, A then B.
            SortedSet names = new TreeSet();
            // Null arrays, sent when no project is open, count as empty.
            if (dynamicNames != null) names.addAll(Arrays.asList(dynamicNames));
            if (hardcodedNames != null) names.addAll(Arrays.asList(hardcodedNames));
            setKeys(names);
        }

        protected Node[] createNodes(Object key) {
            // The trimmed name is used both as the node name and as the source of the display
            // name.
            String name = ((String) key).trim();
            AbstractNode node = new AbstractNode(Children.LEAF) {
                protected SystemAction[] createActions() {
                    return new SystemAction[] {
                      SystemAction.get(com.sun.rave.dataconnectivity.actions.RemoveProjectDataSourceAction.class)
                    };
                }
            };
            node.setName(name);
            // For example, java:comp/env/jdbc/Travel shows as Travel; a name without the prefix
            // shows unchanged.
            node.setDisplayName(name.startsWith(PREFIX) ? name.substring(PREFIX.length()) : name);
            node.setIconBaseWithExtension("com/sun/rave/dataconnectivity/resources/datasource.png"); // NOI18N
            return new Node[] {node};
        }
    }
}
