/*
 * Serializable bean for a placed portlet, holding its id, type id, server id, cluster id and a
 * string-to-string configuration map. As a BeanModelTag it can be wrapped as a GXT BeanModel for
 * stores and grids, and toPortletDef unwraps such models back into definitions.
 */
package com.garletia.console.portlet;

import com.extjs.gxt.ui.client.data.BeanModel;
import com.extjs.gxt.ui.client.data.BeanModelTag;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * A portlet placed on a dashboard: its type, its scope and its configuration.
 */
public class PortletDefinition implements Serializable, BeanModelTag {
    private String id;
    private String type;
    private String serverId;
    private String clusterId;
    /**
     * May be null until set; the accessors neither create nor copy the map, so every caller shares
     * this one map.
     */
    private Map<String, String> configuration;

    public String getId() {
        return id;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getServerId() {
        return serverId;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public String getClusterId() {
        return clusterId;
    }

    public Map<String, String> getConfiguration() {
        return configuration;
    }

    public void setConfiguration(Map<String, String> configuration) {
        this.configuration = configuration;
    }

    /**
     * Keeps the models' order, and an empty list gives an empty list. Each model is expected to
     * wrap a PortletDefinition.
     */
    public static List<PortletDefinition> toPortletDef(List<BeanModel> models) {
        List<PortletDefinition> defs = new ArrayList<PortletDefinition>();
        for (BeanModel model : models) {
            defs.add(model.<PortletDefinition>getBean());
        }
        return defs;
    }
}
