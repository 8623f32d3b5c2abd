/*
 * Checks the servlet's login handling end to end. Every test opens client sessions through
 * TestServer on URLs whose PORT is replaced with the port of one shared server, which is started
 * once before the tests. Two tests expect a job to run or a session to be refused depending on the
 * URL. One test reads the contact the server gave the DRM's session by comparing the keys of
 * Instances.SESSIONS before and after an open. The last reads the JAAS entries that Configuration
 * builds from the settings.
 */
package us.torvilin.remote.drmaa.server.xmlrpc;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import javax.security.auth.login.AppConfigurationEntry;
import javax.security.auth.login.AppConfigurationEntry.LoginModuleControlFlag;

import org.ggf.drmaa.JobTemplate;
import org.ggf.drmaa.Session;
import org.junit.BeforeClass;
import org.junit.Test;

import us.torvilin.remote.drmaa.server.Configuration;

/**
 * The servlet with authentication enabled in server-authentication.xml, the client with its client.xml
 */
public class AuthenticationTest {

    @BeforeClass
    public static void startServer() throws Exception {
        // start() builds the server only on its first call, so every test class can call it and
        // all of them share one server and port.
        TestServer.start();
    }

    @Test
    public void theRightPasswordRunsAJob() throws Exception {
        final Session session = TestServer.open("http://localhost:PORT/xmlrpc");
        final JobTemplate jt = session.createJobTemplate();
        jt.setRemoteCommand("/bin/true");
        // /bin/true ends with status 0, so any other value means the job did not run as asked.
        assertEquals(0, session.wait(session.runJob(jt), Session.TIMEOUT_WAIT_FOREVER).getExitStatus());
        session.exit();
    }

    @Test
    public void aWrongPasswordAndNoCredentialsAreRefused() {
        for (final String url : Arrays.asList("http://localhost:PORT/xmlrpc?wrong",
                "http://127.0.0.1:PORT/xmlrpc?anonymous")) {
            try {
                TestServer.open(url);
                // fail throws an AssertionError, which is not an Exception, so the catch below
                // does not swallow it.
                fail("no session may open on " + url);
            } catch (final Exception e) {
                // The refusal is expected as the cause of the exception thrown while opening, with
                // exactly this message.
                assertEquals("Not authorized", e.getCause().getMessage());
            }
        }
    }

    /** the contact that the DRM's session was opened with, for a client session on the given URL */
    private static String contact(final String url) throws Exception {
        // Takes a copy of the keys before the open. After these are removed from a second copy,
        // what is left is the session this open added.
        final Set<UUID> opened = new HashSet<UUID>(Instances.SESSIONS.keySet());
        final Session session = TestServer.open(url);
        final Set<UUID> now = new HashSet<UUID>(Instances.SESSIONS.keySet());
        now.removeAll(opened);
        // Takes the first new key, so this needs exactly one session to be added between the two
        // snapshots; with none, next() throws NoSuchElementException.
        final String contact = Instances.SESSIONS.get(now.iterator().next()).getContact();
        session.exit();
        return contact;
    }

    @Test
    public void theClientsContactElseTheServersOpensTheDrmSession() throws Exception {
        assertEquals("client-contact", contact("http://localhost:PORT/xmlrpc"));
        assertEquals("server-contact", contact("http://127.0.0.1:PORT/xmlrpc"));
    }

    @Test
    public void theSettingsModulesBecomeJaasEntries() {
        final AppConfigurationEntry[] entries = Configuration.getConfiguration().getAuthenticationConfigurationEntries();
        final String[] modules = new String[entries.length];
        final LoginModuleControlFlag[] flags = new LoginModuleControlFlag[entries.length];
        for (int i = 0; i < entries.length; i++) {
            modules[i] = entries[i].getLoginModuleName();
            flags[i] = entries[i].getControlFlag();
        }
        // There is one entry per module, in the order of the settings, so the same module appears
        // three times with different flags.
        assertArrayEquals(new String[] {"org.apache.activemq.jaas.PropertiesLoginModule",
                "com.sun.security.auth.module.UnixLoginModule", "com.sun.security.auth.module.UnixLoginModule",
                "com.sun.security.auth.module.UnixLoginModule"}, modules);
        assertArrayEquals(new LoginModuleControlFlag[] {LoginModuleControlFlag.REQUIRED,
                LoginModuleControlFlag.REQUISITE, LoginModuleControlFlag.SUFFICIENT, LoginModuleControlFlag.OPTIONAL},
                flags);
        final Map<String, String> options = new HashMap<String, String>();
        options.put("baseDir", "src/test/resources");
        options.put("org.apache.activemq.jaas.properties.user", "users.properties");
        options.put("org.apache.activemq.jaas.properties.group", "groups.properties");
        // getOptions is typed Map<String, ?>; copying it into a HashMap lets it be compared entry
        // by entry with the expected String map.
        assertEquals(options, new HashMap<String, Object>(entries[0].getOptions()));
        // The second entry is expected to get an empty option map rather than carry over the first
        // entry's options.
        assertEquals(0, entries[1].getOptions().size());
    }
}
