/*
 * Drives each DRMAA call a client program makes, through the client's binding over XML-RPC to the
 * servlet and on to the DRM the server uses. The server is started once per class through
 * TestServer. Each test gets a fresh session on the localhost URL in init and loses it in exit, so
 * jobs and templates do not carry over between tests. Most tests go through the client's Session
 * and JobTemplate. The last one calls the server's SessionImpl and JobTemplateImpl handlers
 * directly from many threads.
 */
package us.torvilin.remote.drmaa.server.xmlrpc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import org.ggf.drmaa.ExitTimeoutException;
import org.ggf.drmaa.FileTransferMode;
import org.ggf.drmaa.InvalidJobTemplateException;
import org.ggf.drmaa.JobInfo;
import org.ggf.drmaa.JobTemplate;
import org.ggf.drmaa.NoActiveSessionException;
import org.ggf.drmaa.PartialTimestamp;
import org.ggf.drmaa.Session;
import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Each DRMAA call of a client program, through the client's binding and the servlet to the stand-in DRM
 */
public class RemoteDrmaaTest {

    /**
     * Each test gets a new, empty folder, removed afterwards, to hold the output files of bulk
     * jobs.
     */
    @Rule
    public final TemporaryFolder folder = new TemporaryFolder();

    private Session session;

    @BeforeClass
    public static void startServer() throws Exception {
        TestServer.start();
    }

    @Before
    public void init() throws Exception {
        // TestServer replaces PORT with the port of the running server.
        session = TestServer.open("http://localhost:PORT/xmlrpc");
    }

    @After
    public void exit() throws Exception {
        // A test that exits the session itself sets this field to null, so no second exit is
        // tried.
        if (session != null) {
            session.exit();
        }
    }

    private JobTemplate template(final String command, final String... args) throws Exception {
        final JobTemplate jt = session.createJobTemplate();
        jt.setRemoteCommand(command);
        // With no args this is an empty list, so the template still has its arguments set.
        jt.setArgs(Arrays.asList(args));
        return jt;
    }

    @Test
    public void runsAJobAndWaitsForItsExitStatus() throws Exception {
        // The shell turns exit 3 into the job's exit status, which lets the test tell a real
        // status from a default 0.
        final String id = session.runJob(template("/bin/sh", "-c", "exit 3"));
        final JobInfo info = session.wait(id, Session.TIMEOUT_WAIT_FOREVER);
        assertEquals(id, info.getJobId());
        assertTrue(info.hasExited());
        assertEquals(3, info.getExitStatus());
        assertFalse(info.hasSignaled());
        // A job that exited normally is expected to report no terminating signal at all.
        assertNull(info.getTerminatingSignal());
        assertFalse(info.hasCoreDump());
        assertFalse(info.wasAborted());
        // Only the presence of a wallclock entry is checked, since its value depends on the run.
        assertTrue(info.getResourceUsage().containsKey("wallclock"));
    }

    @Test
    public void carriesEveryTemplateAttributeAndDeletesTheTemplate() throws Exception {
        final JobTemplate jt = template("/bin/echo", "a", "b");
        jt.setJobSubmissionState(JobTemplate.HOLD_STATE);
        jt.setJobEnvironment(Collections.singletonMap("NAME", "value"));
        jt.setWorkingDirectory("/tmp");
        jt.setJobCategory("category");
        jt.setNativeSpecification("-q all");
        jt.setEmail(new HashSet<String>(Arrays.asList("a@example.org", "b@example.org")));
        jt.setBlockEmail(true);
        // Sets hour 10, minute 30 and second 0, with no date fields.
        final PartialTimestamp start = new PartialTimestamp(10, 30, 0);
        jt.setStartTime(start);
        // Only the day of the month and the hour are set; the other fields stay UNSET, and the
        // later MONTH check confirms they survive the round trip.
        final PartialTimestamp deadline = new PartialTimestamp();
        deadline.set(PartialTimestamp.DAY_OF_MONTH, 24);
        deadline.set(PartialTimestamp.HOUR_OF_DAY, 18);
        jt.setDeadlineTime(deadline);
        jt.setJobName("name");
        // Paths use the DRMAA [host]:path form; both an empty host before the colon and a named
        // one must come back as written.
        jt.setInputPath(":/in");
        jt.setOutputPath("host:/out");
        jt.setErrorPath(":/err");
        jt.setJoinFiles(true);
        // Transfers input and error but not output.
        jt.setTransferFiles(new FileTransferMode(true, false, true));
        jt.setHardWallclockTimeLimit(1);
        jt.setSoftWallclockTimeLimit(2);
        jt.setHardRunDurationLimit(3);
        jt.setSoftRunDurationLimit(4);

        // Each getter reads the attribute back from the server, so a value lost or altered on the
        // way fails here.
        assertEquals("/bin/echo", jt.getRemoteCommand());
        assertEquals(Arrays.asList("a", "b"), jt.getArgs());
        assertEquals(JobTemplate.HOLD_STATE, jt.getJobSubmissionState());
        assertEquals(Collections.singletonMap("NAME", "value"), jt.getJobEnvironment());
        assertEquals("/tmp", jt.getWorkingDirectory());
        assertEquals("category", jt.getJobCategory());
        assertEquals("-q all", jt.getNativeSpecification());
        assertEquals(new HashSet<String>(Arrays.asList("a@example.org", "b@example.org")), jt.getEmail());
        assertTrue(jt.getBlockEmail());
        assertEquals(start, jt.getStartTime());
        assertEquals(deadline, jt.getDeadlineTime());
        assertEquals(PartialTimestamp.UNSET, jt.getDeadlineTime().get(PartialTimestamp.MONTH));
        assertEquals("name", jt.getJobName());
        assertEquals(":/in", jt.getInputPath());
        assertEquals("host:/out", jt.getOutputPath());
        assertEquals(":/err", jt.getErrorPath());
        assertTrue(jt.getJoinFiles());
        assertEquals(new FileTransferMode(true, false, true), jt.getTransferFiles());
        assertEquals(1, jt.getHardWallclockTimeLimit());
        assertEquals(2, jt.getSoftWallclockTimeLimit());
        assertEquals(3, jt.getHardRunDurationLimit());
        assertEquals(4, jt.getSoftRunDurationLimit());
        // Uses containsAll rather than equality, since the list may name more attributes than
        // these.
        assertTrue(jt.getAttributeNames().containsAll(Arrays.asList("remoteCommand", "email", "startTime",
                "deadlineTime", "transferFiles", "hardWallclockTimeLimit", "softRunDurationLimit")));

        session.deleteJobTemplate(jt);
        // Once deleted, the template must refuse further calls with InvalidJobTemplateException.
        try {
            jt.getRemoteCommand();
            fail("a deleted template answered");
        } catch (final InvalidJobTemplateException e) {
            // expected
        }
    }

    @Test
    public void runsBulkJobsEachWithItsIndexAndSynchronizes() throws Exception {
        // PARAMETRIC_INDEX in the arguments and in the output path is replaced by each task's
        // index.
        final JobTemplate jt = template("/bin/echo", JobTemplate.PARAMETRIC_INDEX);
        jt.setOutputPath(":" + folder.getRoot() + "/task." + JobTemplate.PARAMETRIC_INDEX);
        // Start 1, end 3 and step 1 give tasks 1, 2 and 3, so there are three ids.
        final List<?> ids = session.runBulkJobs(jt, 1, 3, 1);
        assertEquals(3, ids.size());
        // With dispose set to true, the jobs' records are dropped once they are reaped; nothing
        // waits on a single job afterwards.
        session.synchronize(ids, Session.TIMEOUT_WAIT_FOREVER, true);
        for (int i = 1; i <= 3; i++) {
            // Task 2, for example, echoes 2 into task.2, so that file holds "2\n".
            assertEquals(i + "\n", new String(Files.readAllBytes(new File(folder.getRoot(), "task." + i).toPath()),
                    StandardCharsets.UTF_8));
        }
    }

    @Test
    public void controlsAJobAndFollowsItsStatus() throws Exception {
        // sleep 60 keeps the job running long enough for each control step below.
        final String id = session.runJob(template("/bin/sleep", "60"));
        assertEquals(Session.RUNNING, session.getJobProgramStatus(id));
        session.control(id, Session.SUSPEND);
        assertEquals(Session.USER_SUSPENDED, session.getJobProgramStatus(id));
        session.control(id, Session.RESUME);
        assertEquals(Session.RUNNING, session.getJobProgramStatus(id));
        try {
            // TIMEOUT_NO_WAIT returns at once, and a job that is still running makes wait throw
            // ExitTimeoutException.
            session.wait(id, Session.TIMEOUT_NO_WAIT);
            fail("a running job was waited for");
        } catch (final ExitTimeoutException e) {
            // expected
        }
        session.control(id, Session.TERMINATE);
        // Waits up to 10 seconds for all of this session's jobs. With dispose set to false, the
        // job's record is kept so the wait below can still read it.
        session.synchronize(Collections.singletonList(Session.JOB_IDS_SESSION_ALL), 10, false);
        // A terminated job is expected to count as FAILED, not DONE.
        assertEquals(Session.FAILED, session.getJobProgramStatus(id));
        final JobInfo info = session.wait(id, Session.TIMEOUT_WAIT_FOREVER);
        assertTrue(info.hasSignaled());
        assertFalse(info.hasExited());
        // Termination is expected to end the process with SIGKILL, so the job has a signal but no
        // exit.
        assertEquals("SIGKILL", info.getTerminatingSignal());
    }

    @Test
    public void anExitedSessionAnswersNoActiveSession() throws Exception {
        session.exit();
        try {
            session.createJobTemplate();
            fail("an exited session answered");
        } catch (final NoActiveSessionException e) {
            // expected
        } finally {
            // Cleared in finally so the After method does not exit a session that has already
            // exited.
            session = null;
        }
    }

    /**
     * The servlet's handlers as its request threads call them, many at once
     */
    @Test
    public void keepsTheTemplatesOfConcurrentRequests() throws Exception {
        // init is called with null; the UUID it returns names the session in every later handler
        // call.
        final UUID id = new SessionImpl().init(null);
        // Eight threads call the handlers at once, as eight request threads of the servlet would.
        final ExecutorService requests = Executors.newFixedThreadPool(8);
        try {
            // invokeAll runs the same Callable eight times and returns only when all have
            // finished. The Callable keeps all its state in locals, so one instance can be shared.
            for (final Future<Void> request : requests.invokeAll(Collections.nCopies(8, new Callable<Void>() {
                @Override
                public Void call() throws Exception {
                    final List<UUID> templates = new ArrayList<UUID>();
                    for (int i = 0; i < 10000; i++) {
                        // Each call uses a new handler object, so templates must be kept in state
                        // shared outside the instances.
                        templates.add(new SessionImpl().createJobTemplate(id));
                    }
                    for (final UUID template : templates) {
                        // Reading each template back throws if any of the 80000 templates created
                        // across the threads was lost.
                        new JobTemplateImpl().getRemoteCommand(template);
                    }
                    return null;
                }
            }))) {
                // get rethrows a failure inside a thread as an ExecutionException, which fails the
                // test.
                request.get();
            }
        } finally {
            // Runs even when a request fails, shutting down the pool and ending the session so
            // later tests start clean.
            requests.shutdown();
            new SessionImpl().exit(id);
        }
    }
}
