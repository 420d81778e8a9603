package org.mule.galaxy.ee.common.rpc;

import com.extjs.gxt.ui.client.data.PagingLoadResult;
import com.google.gwt.user.client.rpc.RemoteService;
import com.google.gwt.user.client.rpc.RemoteServiceRelativePath;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.mule.galaxy.ee.common.dto.AbstractServer;
import org.mule.galaxy.ee.common.dto.Deployment;
import org.mule.galaxy.ee.common.dto.JmxNode;
import org.mule.galaxy.ee.common.dto.ServerGroup;

/**
 * Servers, their groups, deployments and JMX trees.
 *
 * @param <T> the server type
 */
@RemoteServiceRelativePath("server")
public interface ServerService<T extends AbstractServer> extends RemoteService
{
    /**
     * @param includeClusters whether clusters are listed among the groups
     * @return the server groups
     */
    List<ServerGroup> getServerGroups(boolean includeClusters);

    PagingLoadResult<AbstractServer> getDiscoveredServers(int offset, int limit);

    /**
     * Registers discovered servers under the given names, into the given groups (none when null).
     *
     * @return the error of each server that was not registered, by id
     */
    Map<String, Exception> register(HashMap<String, String> idAndName, List<String> groupIds);

    /**
     * @param groupIds the groups whose servers' deployments are listed; all deployments when null
     */
    PagingLoadResult<Deployment> getDeploymentPortlet(List<String> groupIds, int offset, int limit);

    PagingLoadResult<Deployment> getServerDeploymentPortlet(String serverId, int offset, int limit);

    PagingLoadResult<Deployment> getClusterDeploymentPortlet(String clusterId);

    T getServer(String serverId);

    List<? extends AbstractServer> getServers();

    /**
     * @return the server's MBean domains, each holding its MBeans and their attributes
     */
    List<JmxNode> getJmxTree(String serverId);
}
