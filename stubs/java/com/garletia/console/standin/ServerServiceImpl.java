/*
 * STAND-IN, not the product: the console's own server, which manages remote servers through their
 * agents, is not part of this project. See StandInState.
 */
package com.garletia.console.standin;

import com.extjs.gxt.ui.client.data.BasePagingLoadResult;
import com.extjs.gxt.ui.client.data.PagingLoadResult;
import com.google.gwt.user.server.rpc.RemoteServiceServlet;

import java.lang.management.ManagementFactory;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

import javax.management.MBeanAttributeInfo;
import javax.management.MBeanServer;
import javax.management.ObjectName;

import org.mule.galaxy.ee.common.dto.AbstractServer;
import org.mule.galaxy.ee.common.dto.Deployment;
import org.mule.galaxy.ee.common.dto.JmxNode;
import org.mule.galaxy.ee.common.dto.Server;
import org.mule.galaxy.ee.common.dto.ServerGroup;
import org.mule.galaxy.ee.common.rpc.ServerService;

/**
 * Servers, groups and deployments from the stand-in's state; JMX trees from its own JVM.
 */
public class ServerServiceImpl extends RemoteServiceServlet implements ServerService<Server> {
    private final StandInState state = StandInState.get();

    public List<ServerGroup> getServerGroups(boolean includeClusters) {
        synchronized (state) {
            List<ServerGroup> groups = new ArrayList<ServerGroup>();
            for (ServerGroup group : state.groups) {
                if (includeClusters || !group.isCluster()) {
                    groups.add(group);
                }
            }
            return groups;
        }
    }

    public PagingLoadResult<AbstractServer> getDiscoveredServers(int offset, int limit) {
        synchronized (state) {
            return new BasePagingLoadResult<AbstractServer>(DiscoveryServiceImpl.page(state.discovered, offset, limit),
                    offset, state.discovered.size());
        }
    }

    public Map<String, Exception> register(HashMap<String, String> idAndName, List<String> groupIds) {
        synchronized (state) {
            Map<String, Exception> errors = new HashMap<String, Exception>();
            for (Map.Entry<String, String> entry : idAndName.entrySet()) {
                Server server = state.findServer(state.discovered, entry.getKey());
                if (server == null) {
                    errors.put(entry.getKey(), new Exception("No discovered server has the id " + entry.getKey()));
                } else if (entry.getValue() == null || entry.getValue().trim().isEmpty()) {
                    errors.put(entry.getKey(), new Exception("A server needs a name"));
                } else {
                    server.setName(entry.getValue());
                    state.discovered.remove(server);
                    state.registered.add(server);
                    for (String groupId : groupIds == null ? new ArrayList<String>() : groupIds) {
                        state.members.computeIfAbsent(groupId, id -> new HashSet<String>()).add(server.getId());
                    }
                }
            }
            return errors;
        }
    }

    public PagingLoadResult<Deployment> getDeploymentPortlet(List<String> groupIds, int offset, int limit) {
        synchronized (state) {
            return page(deploymentsOn(groupIds == null ? null : state.serversOf(groupIds)), offset, limit);
        }
    }

    public PagingLoadResult<Deployment> getServerDeploymentPortlet(String serverId, int offset, int limit) {
        Set<String> servers = new HashSet<String>();
        servers.add(serverId);
        return page(deploymentsOn(servers), offset, limit);
    }

    public PagingLoadResult<Deployment> getClusterDeploymentPortlet(String clusterId) {
        List<String> clusters = new ArrayList<String>();
        clusters.add(clusterId);
        synchronized (state) {
            return deploymentsOn(state.serversOf(clusters));
        }
    }

    /**
     * @return the page of the deployments from the offset, all of them when the limit is 0 or less
     */
    private static PagingLoadResult<Deployment> page(PagingLoadResult<Deployment> all, int offset, int limit) {
        return new BasePagingLoadResult<Deployment>(DiscoveryServiceImpl.page(all.getData(), offset, limit), offset,
                all.getTotalLength());
    }

    /**
     * @param serverIds the servers whose deployments are wanted, or null for all
     * @return every such deployment
     */
    private PagingLoadResult<Deployment> deploymentsOn(Collection<String> serverIds) {
        synchronized (state) {
            List<Deployment> deployments = new ArrayList<Deployment>();
            for (StandInState.DeploymentEntry entry : state.deployments) {
                if (serverIds == null || entry.servers.stream().anyMatch(serverIds::contains)) {
                    deployments.add(entry.deployment);
                }
            }
            return new BasePagingLoadResult<Deployment>(deployments, 0, deployments.size());
        }
    }

    public Server getServer(String serverId) {
        synchronized (state) {
            Server server = state.findServer(state.registered, serverId);
            if (server == null) {
                throw new IllegalArgumentException("No registered server has the id " + serverId);
            }
            return server;
        }
    }

    public List<? extends AbstractServer> getServers() {
        synchronized (state) {
            return new ArrayList<Server>(state.registered);
        }
    }

    public List<JmxNode> getJmxTree(String serverId) {
        getServer(serverId);
        MBeanServer mbeans = ManagementFactory.getPlatformMBeanServer();
        List<JmxNode> domains = new ArrayList<JmxNode>();
        for (String domain : new TreeSet<String>(List.of(mbeans.getDomains()))) {
            JmxNode domainNode = new JmxNode(domain, null);
            domains.add(domainNode);
            try {
                for (ObjectName name : new TreeSet<ObjectName>(mbeans.queryNames(new ObjectName(domain + ":*"), null))) {
                    JmxNode mbean = new JmxNode(name.getKeyPropertyListString(), null);
                    domainNode.getChildren().add(mbean);
                    for (MBeanAttributeInfo attribute : mbeans.getMBeanInfo(name).getAttributes()) {
                        mbean.getChildren().add(new JmxNode(attribute.getName(), valueOf(mbeans, name, attribute.getName())));
                    }
                }
            } catch (Exception e) {
                domainNode.getChildren().add(new JmxNode("error", e.toString()));
            }
        }
        return domains;
    }

    private static String valueOf(MBeanServer mbeans, ObjectName name, String attribute) {
        try {
            String value = Arrays.deepToString(new Object[] {mbeans.getAttribute(name, attribute)});
            return value.substring(1, value.length() - 1);
        } catch (Exception | Error e) {
            return "unavailable";
        }
    }
}
