/*
 * Callback form of the server service. Each method takes the same arguments as its synchronous
 * counterpart, followed by an AsyncCallback that carries the result type. The type parameter T
 * fixes what getServer delivers, while getServers and getDiscoveredServers deliver AbstractServer
 * values.
 */
package org.mule.galaxy.ee.common.rpc;

import com.extjs.gxt.ui.client.data.PagingLoadResult;
import com.google.gwt.user.client.rpc.AsyncCallback;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.mule.galaxy.ee.common.dto.AbstractServer;
import org.mule.galaxy.ee.common.dto.Deployment;
import org.mule.galaxy.ee.common.dto.JmxNode;
import org.mule.galaxy.ee.common.dto.ServerGroup;

/**
 * Asynchronous form of {@link ServerService}.
 *
 * @param <T> the server type
 */
public interface ServerServiceAsync<T extends AbstractServer>
{
    void getServerGroups(boolean includeClusters, AsyncCallback<List<ServerGroup>> callback);

    void getDiscoveredServers(int offset, int limit, AsyncCallback<PagingLoadResult<AbstractServer>> callback);

    /**
     * The callback receives, by server id, the error of each server that failed to register, so an
     * empty map means every one went through.
     */
    void register(HashMap<String, String> idAndName, List<String> groupIds,
                  AsyncCallback<Map<String, Exception>> callback);

    /**
     * A null groupIds asks for the deployments of all groups, as in the synchronous contract.
     */
    void getDeploymentPortlet(List<String> groupIds, int offset, int limit,
                              AsyncCallback<PagingLoadResult<Deployment>> callback);

    void getServerDeploymentPortlet(String serverId, int offset, int limit,
                                    AsyncCallback<PagingLoadResult<Deployment>> callback);

    /**
     * Unlike the other deployment lookups, this one takes no offset or limit.
     */
    void getClusterDeploymentPortlet(String clusterId, AsyncCallback<PagingLoadResult<Deployment>> callback);

    void getServer(String serverId, AsyncCallback<T> callback);

    void getServers(AsyncCallback<List<? extends AbstractServer>> callback);

    void getJmxTree(String serverId, AsyncCallback<List<JmxNode>> callback);
}
