/*
 * STAND-IN, not the product: the console's own server, which manages remote servers through their
 * agents, is not part of this project. See StandInState.
 */
package com.garletia.console.standin;

import com.google.gwt.user.server.rpc.RemoteServiceServlet;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;

import org.mule.galaxy.ee.common.dto.CommandProfile;
import org.mule.galaxy.ee.common.dto.SecureShellDetails;
import org.mule.galaxy.ee.common.rpc.SecureShellService;

/**
 * SSH details and command profiles kept in the stand-in's state; validation opens a TCP connection.
 */
public class SecureShellServiceImpl extends RemoteServiceServlet implements SecureShellService {
    private final StandInState state = StandInState.get();

    public SecureShellDetails getDetails(String serverId) {
        synchronized (state) {
            return state.ssh.get(serverId);
        }
    }

    public void saveDetails(String serverId, SecureShellDetails details) {
        synchronized (state) {
            state.ssh.put(serverId, details);
        }
    }

    public void validate(SecureShellDetails details) throws Exception {
        try (Socket socket = new Socket()) {
            socket.connect(new InetSocketAddress(details.getHost(), details.getPort()), 3000);
        } catch (IOException e) {
            throw new Exception("Cannot connect to " + details.getHost() + ":" + details.getPort() + ": " + e.getMessage());
        }
    }

    public CommandProfile getProfile(String name) {
        synchronized (state) {
            return state.profiles.get(name);
        }
    }

    public void saveProfile(CommandProfile profile) {
        synchronized (state) {
            state.profiles.put(profile.getName(), profile);
        }
    }

    public void deleteProfile(String name) {
        synchronized (state) {
            state.profiles.remove(name);
        }
    }

    public void setAssignedProfile(String serverId, String name) {
        synchronized (state) {
            if (name == null) {
                state.assignedProfiles.remove(serverId);
            } else {
                state.assignedProfiles.put(serverId, name);
            }
        }
    }
}
