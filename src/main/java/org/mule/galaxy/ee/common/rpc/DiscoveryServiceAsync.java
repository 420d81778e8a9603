/*
 * Callback-based counterpart of the discovery service; the result arrives in the callback rather
 * than as a return value.
 */
package org.mule.galaxy.ee.common.rpc;

import com.google.gwt.user.client.rpc.AsyncCallback;

import java.util.List;

import org.mule.galaxy.ee.common.dto.AbstractServer;

/**
 * Asynchronous form of {@link DiscoveryService}.
 */
public interface DiscoveryServiceAsync
{
    void getDiscoveredServers(int offset, int limit, AsyncCallback<List<? extends AbstractServer>> callback);
}
