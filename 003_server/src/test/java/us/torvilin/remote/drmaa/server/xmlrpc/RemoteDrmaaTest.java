package us.torvilin.remote.drmaa.server.xmlrpc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import org.ggf.drmaa.JobInfo;
import org.ggf.drmaa.JobTemplate;
import org.ggf.drmaa.Session;
import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Each DRMAA call of a client program, through the client's binding and the servlet to the stand-in DRM
 */
public class RemoteDrmaaTest {

    private Session session;

    @BeforeClass
    public static void startServer() throws Exception {
        TestServer.start();
    }

    @Before
    public void init() throws Exception {
        session = TestServer.open("http://localhost:PORT/xmlrpc");
    }

    @After
    public void exit() throws Exception {
        if (session != null) {
            session.exit();
        }
    }

    private JobTemplate template(final String command, final String... args) throws Exception {
        final JobTemplate jt = session.createJobTemplate();
        jt.setRemoteCommand(command);
        jt.setArgs(Arrays.asList(args));
        return jt;
    }

    @Test
    public void runsAJobAndWaitsForItsExitStatus() throws Exception {
        final String id = session.runJob(template("/bin/sh", "-c", "exit 3"));
        final JobInfo info = session.wait(id, Session.TIMEOUT_WAIT_FOREVER);
        assertEquals(id, info.getJobId());
        assertTrue(info.hasExited());
        assertEquals(3, info.getExitStatus());
        assertFalse(info.hasSignaled());
        assertNull(info.getTerminatingSignal());
        assertFalse(info.hasCoreDump());
        assertFalse(info.wasAborted());
        assertTrue(info.getResourceUsage().containsKey("wallclock"));
    }
}
