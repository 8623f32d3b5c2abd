/*
 * Supplies the server's settings through one shared instance, an anonymous subclass created when
 * the class is loaded. Its initializer tries three XML files in turn and falls back to an empty
 * XMLConfiguration if all three fail. The first is the path in the REMOTE_DRMAA_SERVER_XML
 * environment variable, then .remote-drmaa-server.xml in the user's home directory, then the same
 * name under java.home. Callers reach it through getConfiguration and read the authentication
 * switch, the contact string and the JAAS login module entries. Those entries are rebuilt from the
 * authentication.configuration.modules subtree on each call.
 */
package us.torvilin.remote.drmaa.server;

import java.io.File;
import java.util.AbstractMap;
import java.util.AbstractSet;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.security.auth.login.AppConfigurationEntry;

import org.apache.commons.configuration.ConfigurationException;
import org.apache.commons.configuration.HierarchicalConfiguration;
import org.apache.commons.configuration.XMLConfiguration;
import org.apache.log4j.Logger;

/**
 * Remote DRMAA server configuration
 */
public abstract class Configuration {

    private static final transient Logger LOG = Logger.getLogger(Configuration.class);

    /**
     * Configuration singleton instance
     */
    private static final transient Configuration INSTANCE = new Configuration() {

        // Holds whichever XML source loaded first; it is set once in the initializer below and
        // read by all three accessors, so every lookup uses that one source for the life of the
        // class.
        private final transient XMLConfiguration CONFIGURATION;

        {
            // Starts as null so that the branch that succeeds can assign it; each of the four
            // branches ends with an assignment, so the final field is always set.
            XMLConfiguration config = null;
            try {
                // First choice is the file named by the environment variable; a
                // ConfigurationException moves on to the next location.
                config = new XMLConfiguration(System.getenv("REMOTE_DRMAA_SERVER_XML"));
                LOG.info("Loaded configuration from " + System.getenv("REMOTE_DRMAA_SERVER_XML"));
            } catch (final ConfigurationException e1) {
                try {
                    // Second choice is a dot-file directly in the user's home directory.
                    config = new XMLConfiguration(System.getProperty("user.home") + File.separator
                            + ".remote-drmaa-server.xml");
                    LOG.info("Loaded configuration from " + System.getProperty("user.home")
                            + File.separator + ".remote-drmaa-server.xml");
                } catch (final ConfigurationException e2) {
                    try {
                        // Third choice is the same file name directly under the Java runtime's
                        // home directory.
                        config = new XMLConfiguration(System.getProperty("java.home")
                                + File.separator + ".remote-drmaa-server.xml");
                        LOG.info("Loaded configuration from " + System.getProperty("java.home")
                                + File.separator + ".remote-drmaa-server.xml");
                    } catch (final ConfigurationException e3) {
                        // Last resort: an empty configuration, so the instance is still created,
                        // but no key will be found in it and only an error is logged.
                        config = new XMLConfiguration();
                        LOG.error("Unable to load configuration");
                    }
                }
            }
            CONFIGURATION = config;
        }

        /*
         * (non-Javadoc)
         * @see
         * us.torvilin.remote.drmaa.server.Configuration#isAuthenticationEnabled()
         */
        @Override
        public boolean isAuthenticationEnabled() {
            // Commons-configuration splits keys on dots, so this reads the enabled element nested
            // inside the authentication element.
            return CONFIGURATION.getBoolean("authentication.enabled");
        }

        /*
         * (non-Javadoc)
         * @see us.torvilin.remote.drmaa.server.Configuration#getContact()
         */
        @Override
        public String getContact() {
            // getString returns null when there is no contact element.
            return CONFIGURATION.getString("contact");
        }

        /*
         * (non-Javadoc)
         * @see
         * us.torvilin.remote.drmaa.server.Configuration#
         * getAuthenticationConfigurationEntries()
         */
        @SuppressWarnings("serial")
        @Override
        public AppConfigurationEntry[] getAuthenticationConfigurationEntries() {
            final ArrayList<AppConfigurationEntry> result = new ArrayList<AppConfigurationEntry>();

            // Produces one entry per module element under authentication.configuration.modules, in
            // document order; no modules gives an empty array.
            for (final HierarchicalConfiguration c : CONFIGURATION
                    .configurationsAt("authentication.configuration.modules")) {
                // Each module gives its login module class name and control flag; a flag that
                // parseFlag does not recognise throws IllegalArgumentException out of this method.
                result.add(new AppConfigurationEntry(c.getString("class"),
                        parseFlag(c.getString("flag")), new AbstractMap<String, String>() {
                            @Override
                            public Set<Entry<String, String>> entrySet() {
                                return new AbstractSet<Entry<String, String>>() {

                                    // Collected once per entrySet call; repeated option names
                                    // produce repeated keys, and AbstractMap.get returns the value
                                    // of the first match.
                                    final List<HierarchicalConfiguration> options = c
                                            .configurationsAt("options.option");

                                    @Override
                                    public Iterator<Entry<String, String>> iterator() {
                                        final Iterator<HierarchicalConfiguration> that = options
                                                .iterator();
                                        return new Iterator<Entry<String, String>>() {

                                            @Override
                                            public boolean hasNext() {
                                                return that.hasNext();
                                            }

                                            @Override
                                            public Entry<String, String> next() {
                                                final HierarchicalConfiguration n = that.next();
                                                // Key and value are read from the option node on
                                                // each getter call, not cached.
                                                return new Entry<String, String>() {

                                                    @Override
                                                    public String getKey() {
                                                        return n.getString("name");
                                                    }

                                                    @Override
                                                    public String getValue() {
                                                        return n.getString("value");
                                                    }

                                                    @Override
                                                    public String setValue(final String value) {
                                                        // Entries are read-only, so login modules cannot
                                                        // change the configured options.
                                                        throw new UnsupportedOperationException();
                                                    }
                                                };
                                            }

                                            @Override
                                            public void remove() {
                                                throw new UnsupportedOperationException();
                                            }
                                        };
                                    }

                                    @Override
                                    public int size() {
                                        return options.size();
                                    }

                                };
                            }
                        }));
            }
            // Passing a zero-length array lets toArray allocate one of the right size.
            return result.toArray(new AppConfigurationEntry[0]);
        }

        // Matches the four JAAS control flag names ignoring case, so "Required" gives REQUIRED;
        // any other text, or a missing flag (null), throws IllegalArgumentException.
        private AppConfigurationEntry.LoginModuleControlFlag parseFlag(final String flag) {
            if ("required".equalsIgnoreCase(flag)) {
                return AppConfigurationEntry.LoginModuleControlFlag.REQUIRED;
            } else if ("optional".equalsIgnoreCase(flag)) {
                return AppConfigurationEntry.LoginModuleControlFlag.OPTIONAL;
            } else if ("requisite".equalsIgnoreCase(flag)) {
                return AppConfigurationEntry.LoginModuleControlFlag.REQUISITE;
            } else if ("sufficient".equalsIgnoreCase(flag)) {
                return AppConfigurationEntry.LoginModuleControlFlag.SUFFICIENT;
            } else {
                throw new IllegalArgumentException("Unable to parse flag " + flag);
            }
        }

    };

    /**
     * @return configuration object
     */
    public static Configuration getConfiguration() {
        // Returns the same instance on every call; the file was loaded once, at class
        // initialization.
        return INSTANCE;
    }

    /**
     * @return <tt>true</tt> if authentication is enabled
     */
    public abstract boolean isAuthenticationEnabled();

    /**
     * @return contact information
     */
    public abstract String getContact();

    /**
     * Gets JAAS configuration to use for authentication
     * 
     * @return JAAS configuration to use for authentication
     */
    public abstract AppConfigurationEntry[] getAuthenticationConfigurationEntries();
}
