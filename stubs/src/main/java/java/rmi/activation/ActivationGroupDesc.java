/*
 * Stand-in for java.rmi.activation.ActivationGroupDesc, removed from the JDK
 * in Java 17: how the activation host starts a group's process (its command
 * and the system properties it overrides). Only what this project and its
 * host's part use.
 */
package java.rmi.activation;

import java.io.Serializable;
import java.util.Properties;

public final class ActivationGroupDesc implements Serializable {
    private static final long serialVersionUID = 1L;
    private final Properties props;
    private final CommandEnvironment env;

    public ActivationGroupDesc(Properties overrides, CommandEnvironment cmd) {
        props = overrides;
        env = cmd;
    }

    public Properties getPropertyOverrides() {
        return props;
    }

    public CommandEnvironment getCommandEnvironment() {
        return env;
    }

    public static class CommandEnvironment implements Serializable {
        private static final long serialVersionUID = 1L;
        private final String command;
        private final String[] options;

        public CommandEnvironment(String cmdpath, String[] argv) {
            command = cmdpath;
            // Keeps argv as given, null included, unlike the JDK class, which copies it and turns
            // null into an empty array.
            options = argv;
        }

        public String getCommandPath() {
            return command;
        }

        public String[] getCommandOptions() {
            return options;
        }
    }
}
