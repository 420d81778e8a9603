/*
 * Builds a tree panel over a tree store, then in the constructor asks the server service for the
 * JMX tree of the destination's id. Each returned top-level node becomes a root together with its
 * whole subtree. Node labels come from toModel: the name alone, or "name = value" when the node
 * has a value. A failed call puts the callback's error message into the panel heading.
 */
package com.garletia.console.client.jmx;

import com.extjs.gxt.ui.client.data.BaseTreeModel;
import com.extjs.gxt.ui.client.data.ModelData;
import com.extjs.gxt.ui.client.store.TreeStore;
import com.extjs.gxt.ui.client.widget.ContentPanel;
import com.extjs.gxt.ui.client.widget.treepanel.TreePanel;

import java.util.List;

import org.mule.galaxy.ee.common.dto.AbstractServer;
import org.mule.galaxy.ee.common.dto.JmxNode;
import org.mule.galaxy.ee.common.dto.ServerTypeDestination;
import org.mule.galaxy.ee.common.rpc.ServerServiceAsync;
import org.mule.galaxy.web.rpc.AbstractCallback;

/**
 * A tree of a server's MBean domains, their MBeans, and the MBeans' attributes with their values.
 */
public class JmxTreeBrowser extends ContentPanel {
    /**
     * Filled once, asynchronously, after construction; the tree panel reads it live, so the nodes
     * appear when the call returns.
     */
    private final TreeStore<ModelData> store = new TreeStore<ModelData>();

    public JmxTreeBrowser(ServerServiceAsync<? extends AbstractServer> serverService, ServerTypeDestination destination) {
        setHeadingHtml("JMX");
        TreePanel<ModelData> tree = new TreePanel<ModelData>(store) {
            @Override
            protected int getVisibleRowCount() {
                // Renders every shown node: the tree has no height of its own to count them by.
                return store.getAllItems().size();
            }
        };
        tree.setDisplayProperty("name");
        add(tree);
        serverService.getJmxTree(destination.getId(), new AbstractCallback<List<JmxNode>>(null) {
            protected void onCallSuccess(List<JmxNode> domains) {
                for (JmxNode domain : domains) {
                    // The true argument adds the node's children too, so the nested models built
                    // by toModel all enter the store.
                    store.add(toModel(domain), true);
                }
            }

            @Override
            public void onCallFailure(Throwable caught) {
                setHeadingText(errorMessage(caught));
            }
        });
    }

    /**
     * Copies a node and all of its descendants recursively. Example: a node named HeapMemoryUsage
     * with value 512 is labelled "HeapMemoryUsage = 512", and a domain with a null value shows
     * only its name.
     */
    private static BaseTreeModel toModel(JmxNode node) {
        BaseTreeModel model = new BaseTreeModel();
        model.set("name", node.getValue() == null ? node.getName() : node.getName() + " = " + node.getValue());
        for (JmxNode child : node.getChildren()) {
            model.add(toModel(child));
        }
        return model;
    }
}
