/*
 * Stand-in for java.rmi.activation.Activatable, removed from the JDK in
 * Java 17. There is no activation daemon: the object is exported at once
 * through UnicastRemoteObject, and unregister has no registry to tell.
 * Only what this project and its host's part use.
 */
package java.rmi.activation;

import java.rmi.NoSuchObjectException;
import java.rmi.Remote;
import java.rmi.RemoteException;
import java.rmi.server.RemoteServer;
import java.rmi.server.UnicastRemoteObject;

public abstract class Activatable extends RemoteServer {
    private static final long serialVersionUID = 1L;
    private final ActivationID id;

    protected Activatable(ActivationID id, int port) throws RemoteException {
        this.id = id;
        UnicastRemoteObject.exportObject((Remote) this, port);
    }

    protected ActivationID getID() {
        return id;
    }

    /**
     * Empty here; the JDK's Activatable.unregister removes the id from the activation system and
     * throws on failure.
     */
    public static void unregister(ActivationID id) {
    }

    public static boolean unexportObject(Remote obj, boolean force) throws NoSuchObjectException {
        return UnicastRemoteObject.unexportObject(obj, force);
    }
}
