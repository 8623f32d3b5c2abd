/*
 * Stand-in for the session of a resource manager's DRMAA binding: each job is a local process, started at once,
 * with the template's command, args, working directory, environment and paths. Not in the war.
 */
package us.torvilin.remote.drmaa.stubs;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import org.ggf.drmaa.DeniedByDrmException;
import org.ggf.drmaa.DrmaaException;
import org.ggf.drmaa.ExitTimeoutException;
import org.ggf.drmaa.HoldInconsistentStateException;
import org.ggf.drmaa.InternalException;
import org.ggf.drmaa.InvalidJobException;
import org.ggf.drmaa.JobInfo;
import org.ggf.drmaa.JobTemplate;
import org.ggf.drmaa.Session;
import org.ggf.drmaa.Version;

public class LocalSession implements Session {

    private static final AtomicInteger IDS = new AtomicInteger();

    /** this session's jobs not reaped yet, by id; the monitor that job ends notify */
    private final Map<String, Job> jobs = new LinkedHashMap<String, Job>();

    private String contact;

    private static final class Job implements JobInfo {
        final String id;
        final Process process;
        final long started = System.currentTimeMillis();
        volatile long ended;
        boolean suspended;
        boolean terminated;

        Job(final String id, final Process process) {
            this.id = id;
            this.process = process;
        }

        boolean done() {
            return ended != 0;
        }

        @Override
        public String getJobId() {
            return id;
        }

        /**
         * Only a wallclock figure in seconds is reported, not the CPU, memory and other usage a
         * resource manager's binding returns.
         */
        @Override
        public Map<String, String> getResourceUsage() {
            return Collections.singletonMap("wallclock", String.valueOf((ended - started) / 1000.0));
        }

        @Override
        public boolean hasExited() {
            return !terminated;
        }

        @Override
        public int getExitStatus() {
            return process.exitValue();
        }

        @Override
        public boolean hasSignaled() {
            return terminated;
        }

        @Override
        public String getTerminatingSignal() {
            return terminated ? "SIGKILL" : null;
        }

        /**
         * A fixed false, whatever the process did, where a resource manager's binding reports real
         * core dumps and aborted jobs.
         */
        @Override
        public boolean hasCoreDump() {
            return false;
        }

        @Override
        public boolean wasAborted() {
            return false;
        }
    }

    /**
     * Any contact string is kept as given, and a second init on the same session is accepted,
     * unlike DRMAA bindings, which throw AlreadyActiveSessionException.
     */
    @Override
    public void init(final String contact) {
        this.contact = contact;
    }

    @Override
    public void exit() {
        // the jobs run on: nothing to release
    }

    @Override
    public JobTemplate createJobTemplate() {
        return new LocalJobTemplate();
    }

    @Override
    public void deleteJobTemplate(final JobTemplate jt) {
        // a template holds nothing but its attributes
    }

    /**
     * The template's submission state, native specification and job name are never read: a
     * template set to HOLD_STATE still starts its process at once.
     */
    @Override
    public String runJob(final JobTemplate jt) throws DrmaaException {
        return start(jt, null);
    }

    /**
     * Start, end and increment go unchecked here, though DRMAA bindings refuse ranges that are not
     * 1 ≤ start ≤ end with a positive increment.
     */
    @Override
    public List<String> runBulkJobs(final JobTemplate jt, final int start, final int end, final int incr)
            throws DrmaaException {
        final List<String> ids = new ArrayList<String>();
        for (int index = start; index <= end; index += incr) {
            ids.add(start(jt, String.valueOf(index)));
        }
        return ids;
    }

    private String start(final JobTemplate jt, final String index) throws DrmaaException {
        final List<String> command = new ArrayList<String>();
        command.add(jt.getRemoteCommand());
        if (jt.getArgs() != null) {
            for (final Object arg : jt.getArgs()) {
                command.add(indexed(arg.toString(), index));
            }
        }
        final ProcessBuilder builder = new ProcessBuilder(command);
        if (jt.getWorkingDirectory() != null) {
            builder.directory(new File(jt.getWorkingDirectory()));
        }
        if (jt.getJobEnvironment() != null) {
            builder.environment().putAll(jt.getJobEnvironment());
        }
        final File input = file(jt.getInputPath(), index);
        final File output = file(jt.getOutputPath(), index);
        final File error = file(jt.getErrorPath(), index);
        builder.redirectInput(input == null ? ProcessBuilder.Redirect.from(new File("/dev/null"))
                : ProcessBuilder.Redirect.from(input));
        builder.redirectOutput(output == null ? ProcessBuilder.Redirect.INHERIT : ProcessBuilder.Redirect.to(output));
        builder.redirectError(error == null ? ProcessBuilder.Redirect.INHERIT : ProcessBuilder.Redirect.to(error));
        builder.redirectErrorStream(jt.getJoinFiles());
        final Job job;
        try {
            job = new Job(String.valueOf(IDS.incrementAndGet()), builder.start());
        } catch (final IOException e) {
            throw new DeniedByDrmException(e.getMessage());
        }
        synchronized (jobs) {
            jobs.put(job.id, job);
        }
        job.process.onExit().thenRun(() -> {
            synchronized (jobs) {
                job.ended = System.currentTimeMillis();
                jobs.notifyAll();
            }
        });
        return job.id;
    }

    private static String indexed(final String value, final String index) {
        return index == null ? value : value.replace(JobTemplate.PARAMETRIC_INDEX, index);
    }

    /** the file of a path in DRMAA's [host]:path form */
    private static File file(final String path, final String index) {
        // Only the parametric index is replaced, so the home and working directory placeholders of
        // JobTemplate stay in the path as literal text.
        return path == null ? null : new File(indexed(path.substring(path.indexOf(':') + 1), index));
    }

    private Job job(final String jobId) throws InvalidJobException {
        final Job job = jobs.get(jobId);
        if (job == null) {
            throw new InvalidJobException("No job " + jobId + " in this session");
        }
        return job;
    }

    @Override
    public void control(final String jobId, final int action) throws DrmaaException {
        final Job job;
        synchronized (jobs) {
            job = job(jobId);
        }
        switch (action) {
        case TERMINATE:
            job.terminated = job.process.isAlive();
            job.process.destroyForcibly();
            break;
        case SUSPEND:
            signal(job, "-STOP");
            job.suspended = true;
            break;
        case RESUME:
            signal(job, "-CONT");
            job.suspended = false;
            break;
        default:
            throw new HoldInconsistentStateException("Local jobs start at once: they are never held");
        }
    }

    private static void signal(final Job job, final String signal) throws DrmaaException {
        try {
            new ProcessBuilder("kill", signal, String.valueOf(job.process.pid())).inheritIO().start().waitFor();
        } catch (final IOException | InterruptedException e) {
            throw new InternalException(e.getMessage());
        }
    }

    @Override
    public void synchronize(final List jobIds, final long timeout, final boolean dispose) throws DrmaaException {
        final long deadline = deadline(timeout);
        synchronized (jobs) {
            final List<Job> waited = new ArrayList<Job>();
            for (final Object id : jobIds.contains(JOB_IDS_SESSION_ALL) ? jobs.keySet() : jobIds) {
                waited.add(job(id.toString()));
            }
            for (final Job job : waited) {
                while (!job.done()) {
                    await(deadline);
                }
                if (dispose) {
                    jobs.remove(job.id);
                }
            }
        }
    }

    @Override
    public JobInfo wait(final String jobId, final long timeout) throws DrmaaException {
        final long deadline = deadline(timeout);
        synchronized (jobs) {
            while (true) {
                if (JOB_IDS_SESSION_ANY.equals(jobId) && jobs.isEmpty()) {
                    throw new InvalidJobException("No job in this session");
                }
                for (final Job job : JOB_IDS_SESSION_ANY.equals(jobId) ? jobs.values()
                        : Collections.singleton(job(jobId))) {
                    if (job.done()) {
                        return jobs.remove(job.id);
                    }
                }
                await(deadline);
            }
        }
    }

    private static long deadline(final long timeout) {
        return timeout == TIMEOUT_WAIT_FOREVER ? Long.MAX_VALUE : System.currentTimeMillis() + timeout * 1000;
    }

    /** waits on the jobs for an end until the deadline, else {@link ExitTimeoutException} */
    private void await(final long deadline) throws DrmaaException {
        final long left = deadline - System.currentTimeMillis();
        if (left <= 0) {
            throw new ExitTimeoutException("Timed out waiting for jobs");
        }
        try {
            jobs.wait(left);
        } catch (final InterruptedException e) {
            throw new InternalException(e.getMessage());
        }
    }

    @Override
    public int getJobProgramStatus(final String jobId) throws DrmaaException {
        final Job job;
        synchronized (jobs) {
            job = job(jobId);
        }
        if (!job.done()) {
            return job.suspended ? USER_SUSPENDED : RUNNING;
        }
        return job.terminated ? FAILED : DONE;
    }

    @Override
    public String getContact() {
        return contact;
    }

    @Override
    public Version getVersion() {
        return new Version(1, 0);
    }

    @Override
    public String getDrmSystem() {
        return "Local processes (stand-in)";
    }

    @Override
    public String getDrmaaImplementation() {
        return "Remote DRMAA stand-in";
    }
}
