/*
 * STAND-IN, not the product: the console's own server, which manages remote servers through their
 * agents, is not part of this project. See StandInState.
 */
package com.garletia.console.standin;

import com.google.gwt.user.server.rpc.RemoteServiceServlet;

import java.util.ArrayList;
import java.util.List;

import org.mule.galaxy.ee.common.dto.AbstractServer;
import org.mule.galaxy.ee.common.rpc.DiscoveryService;

/**
 * The discovered servers of the stand-in's state, a page at a time.
 */
public class DiscoveryServiceImpl extends RemoteServiceServlet implements DiscoveryService {
    private final StandInState state = StandInState.get();

    public List<? extends AbstractServer> getDiscoveredServers(int offset, int limit) {
        synchronized (state) {
            return page(state.discovered, offset, limit);
        }
    }

    static <T> ArrayList<T> page(List<? extends T> items, int offset, int limit) {
        int from = Math.min(Math.max(offset, 0), items.size());
        return new ArrayList<T>(items.subList(from, limit > 0 ? Math.min(from + limit, items.size()) : items.size()));
    }
}
