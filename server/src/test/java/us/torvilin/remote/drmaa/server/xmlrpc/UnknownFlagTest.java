package us.torvilin.remote.drmaa.server.xmlrpc;

import org.junit.Test;

import us.torvilin.remote.drmaa.server.Configuration;

/**
 * server-unknown-flag.xml names a JAAS flag that does not exist
 */
public class UnknownFlagTest {

    /**
     * The configuration loads once per JVM, so this test needs a JVM whose settings point at
     * server-unknown-flag.xml, apart from the authentication tests.
     */
    @Test(expected = IllegalArgumentException.class)
    public void anUnknownFlagIsRefused() {
        Configuration.getConfiguration().getAuthenticationConfigurationEntries();
    }
}
