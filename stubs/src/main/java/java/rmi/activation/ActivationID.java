/*
 * Stand-in for java.rmi.activation.ActivationID, removed from the JDK in
 * Java 17: the identifier the activation host gives an activatable object.
 * Only what this project and its host's part use.
 */
package java.rmi.activation;

import java.io.Serializable;

public class ActivationID implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * The JDK class has no such constructor; it takes an Activator.
     */
    public ActivationID() {
    }
}
