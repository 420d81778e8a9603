/*
 * STAND-IN, not the product: the console's own server, which manages remote servers through their
 * agents, is not part of this project. This is the in-memory state of the stand-in servlets, loaded
 * at start from stubs/data.json, or from the file that the system property console.data names.
 */
package com.garletia.console.standin;

import com.garletia.console.portlet.PortletDefinition;
import com.google.gson.GsonBuilder;
import com.google.gson.InstanceCreator;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.mule.galaxy.ee.common.dto.ChartDefinition;
import org.mule.galaxy.ee.common.dto.CommandProfile;
import org.mule.galaxy.ee.common.dto.Deployment;
import org.mule.galaxy.ee.common.dto.SecureShellDetails;
import org.mule.galaxy.ee.common.dto.Server;
import org.mule.galaxy.ee.common.dto.ServerGroup;
import org.mule.galaxy.web.rpc.UserInfo;

public class StandInState {
    /** A deployment and the servers it is deployed to. */
    public static class DeploymentEntry {
        public Deployment deployment;
        public List<String> servers = new ArrayList<String>();
    }

    public List<Server> discovered = new ArrayList<Server>();
    public List<Server> registered = new ArrayList<Server>();
    public List<ServerGroup> groups = new ArrayList<ServerGroup>();
    /** Server ids by group id. */
    public Map<String, Set<String>> members = new HashMap<String, Set<String>>();
    public List<DeploymentEntry> deployments = new ArrayList<DeploymentEntry>();
    public List<PortletDefinition> portlets = new ArrayList<PortletDefinition>();
    public List<ChartDefinition> charts = new ArrayList<ChartDefinition>();
    public Map<String, SecureShellDetails> ssh = new HashMap<String, SecureShellDetails>();
    public Map<String, CommandProfile> profiles = new HashMap<String, CommandProfile>();
    public Map<String, String> assignedProfiles = new HashMap<String, String>();
    public UserInfo user;
    public int nextId = 1000;

    private static StandInState state;

    /**
     * @return the state, loaded on the first call; callers synchronize on it
     */
    public static synchronized StandInState get() {
        if (state == null) {
            String file = System.getProperty("console.data");
            try (InputStream in = file == null ? StandInState.class.getResourceAsStream("/data.json")
                    : new FileInputStream(file)) {
                state = new GsonBuilder().setDateFormat("yyyy-MM-dd'T'HH:mm:ss")
                        .registerTypeAdapter(Map.class, (InstanceCreator<Map<?, ?>>) type -> new HashMap<Object, Object>()).create()
                        .fromJson(new InputStreamReader(in, StandardCharsets.UTF_8), StandInState.class);
            } catch (IOException e) {
                throw new IllegalStateException("Cannot read the stand-in's data " + file, e);
            }
        }
        return state;
    }

    public Server findServer(List<Server> servers, String id) {
        for (Server server : servers) {
            if (server.getId().equals(id)) {
                return server;
            }
        }
        return null;
    }

    /**
     * @return the server ids of the groups
     */
    public Set<String> serversOf(List<String> groupIds) {
        Set<String> ids = new HashSet<String>();
        for (String groupId : groupIds) {
            Set<String> servers = members.get(groupId);
            if (servers != null) {
                ids.addAll(servers);
            }
        }
        return ids;
    }
}
