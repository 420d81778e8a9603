package org.mule.galaxy.ee.common.rpc;

import com.google.gwt.user.client.rpc.RemoteService;
import com.google.gwt.user.client.rpc.RemoteServiceRelativePath;

import java.util.List;

import org.mule.galaxy.ee.common.dto.AbstractServer;

/**
 * Servers whose agents were found but that are not registered yet.
 */
@RemoteServiceRelativePath("discovery")
public interface DiscoveryService extends RemoteService
{
    List<? extends AbstractServer> getDiscoveredServers(int offset, int limit);
}
