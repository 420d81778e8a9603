package com.garletia.console.portlet;

/**
 * A kind of portlet: the id that definitions name and the heading its portlets show.
 */
public class PortletDefinitionType {
    private final String id;
    private final String name;

    public PortletDefinitionType(String id, String name) {
        this.id = id;
        this.name = name;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
