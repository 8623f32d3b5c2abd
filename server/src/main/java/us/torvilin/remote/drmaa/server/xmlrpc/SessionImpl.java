/*
 * Serves the session half of the remote DRMAA interface, holding real DRMAA Session objects on the
 * server and handing clients random UUIDs in their place. init creates a session and registers it
 * in Instances.SESSIONS; every other method resolves the session UUID first and fails with
 * NoActiveSessionException if it is absent, so init must come before all other calls.
 * createJobTemplate fills the shared Instances.TEMPLATES map that JobTemplateImpl reads, and
 * runJob and runBulkJobs look templates up in that same map. wait stores its JobInfo result in
 * Instances.INFOS and returns a new key instead of the object.
 */
package us.torvilin.remote.drmaa.server.xmlrpc;

import java.util.List;
import java.util.UUID;

import org.apache.log4j.Logger;
import org.ggf.drmaa.DrmaaException;
import org.ggf.drmaa.InvalidJobTemplateException;
import org.ggf.drmaa.JobTemplate;
import org.ggf.drmaa.NoActiveSessionException;
import org.ggf.drmaa.Session;
import org.ggf.drmaa.SessionFactory;

import us.torvilin.remote.drmaa.common.api.RemoteSession;
import us.torvilin.remote.drmaa.server.Configuration;

/**
 * Implementation of {@link org.ggf.drmaa.Session} requests
 * 
 */
public class SessionImpl implements RemoteSession {

    private static final long serialVersionUID = 1L;

    private static final transient Logger LOG = Logger.getLogger(SessionImpl.class);

    /**
     * {@inheritDoc}
     */
    @Override
    public UUID init(String contact) throws DrmaaException {
        // The key is generated before the session is initialised but stored only after init
        // returns, so a failing init leaves no entry and the caller gets the exception instead of
        // a UUID.
        UUID result = UUID.randomUUID();
        Session session = SessionFactory.getFactory().getSession();
        // A null contact selects the server's configured default contact; any other value goes to
        // the library as given.
        session.init(contact == null ? Configuration.getConfiguration().getContact() : contact);
        Instances.SESSIONS.put(result, session);
        LOG.trace("Initialized session " + result);
        return result;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void exit(UUID session) throws DrmaaException {
        try {
            // For an unknown UUID, get returns null and the call throws NullPointerException,
            // which is reported as NoActiveSessionException.
            Instances.SESSIONS.get(session).exit();
        } catch (NullPointerException e) {
            throw new NoActiveSessionException();
        }
        // The session is removed only after a successful exit; if exit throws a DrmaaException,
        // the session stays registered.
        Instances.SESSIONS.remove(session);
        LOG.trace("Exited session " + session);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public UUID createJobTemplate(UUID session) throws DrmaaException {
        Session s = Instances.SESSIONS.get(session);
        if (s == null)
            throw new NoActiveSessionException();
        UUID result = UUID.randomUUID();
        Instances.TEMPLATES.put(result, s.createJobTemplate());
        LOG.trace("Created template " + result + " for session " + session);
        return result;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void deleteJobTemplate(UUID session, UUID template) throws DrmaaException {
        Session s = Instances.SESSIONS.get(session);
        if (s == null)
            throw new NoActiveSessionException();
        JobTemplate jt = Instances.TEMPLATES.get(template);
        if (jt == null)
            throw new InvalidJobTemplateException();
        // The library deletes the template first, and the UUID is dropped from TEMPLATES only if
        // that succeeds; after that, JobTemplateImpl calls with this UUID fail.
        s.deleteJobTemplate(jt);
        Instances.TEMPLATES.remove(template);
        LOG.trace("Deleted template " + template + " for session " + session);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String runJob(UUID session, UUID template) throws DrmaaException {
        Session s = Instances.SESSIONS.get(session);
        if (s == null)
            throw new NoActiveSessionException();
        JobTemplate jt = Instances.TEMPLATES.get(template);
        if (jt == null)
            throw new InvalidJobTemplateException();
        String jobId = s.runJob(jt);
        LOG.trace("Started job " + jobId + " for template " + template + " for session " + session + " ");
        return jobId;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public List<?> runBulkJobs(UUID session, UUID template, int start, int end, int incr) throws DrmaaException {
        Session s = Instances.SESSIONS.get(session);
        if (s == null)
            throw new NoActiveSessionException();
        JobTemplate jt = Instances.TEMPLATES.get(template);
        if (jt == null)
            throw new InvalidJobTemplateException();
        // start, end and incr reach the library unchanged, and the returned list of job IDs is
        // passed back as is.
        List<?> jobs = s.runBulkJobs(jt, start, end, incr);
        LOG.trace("Started jobs " + jobs + " for template " + template + " for session " + session);
        return jobs;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void control(UUID session, String jobId, int action) throws DrmaaException {
        Session s = Instances.SESSIONS.get(session);
        if (s == null)
            throw new NoActiveSessionException();
        s.control(jobId, action);
        LOG.trace("Control action " + action + " for job " + jobId + " for session " + session);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void synchronize(UUID session, List<?> jobIds, long timeout, boolean dispose) throws DrmaaException {
        Session s = Instances.SESSIONS.get(session);
        if (s == null)
            throw new NoActiveSessionException();
        LOG.trace("Blocking in synchronize() for session " + session + " on " + jobIds + " for " + timeout);
        // Blocks the request thread until the library returns, which depends on the timeout and
        // the listed jobs; the two trace lines bracket this wait.
        s.synchronize(jobIds, timeout, dispose);
        LOG.trace("Unblocked in synchronize() for session " + session);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public UUID wait(UUID session, String jobId, long timeout) throws DrmaaException {
        Session s = Instances.SESSIONS.get(session);
        if (s == null)
            throw new NoActiveSessionException();
        // The JobInfo is kept in Instances.INFOS under a fresh random UUID, and only that key is
        // returned, so each wait call adds a new entry, even for the same job.
        UUID result = UUID.randomUUID();
        LOG.trace("Blocking in wait() for session " + session + " on " + jobId + " for " + timeout);
        Instances.INFOS.put(result, s.wait(jobId, timeout));
        LOG.trace("Unblocked in wait() for session " + session);
        return result;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public int getJobProgramStatus(UUID session, String jobId) throws DrmaaException {
        Session s = Instances.SESSIONS.get(session);
        if (s == null)
            throw new NoActiveSessionException();
        int ps = s.getJobProgramStatus(jobId);
        LOG.trace("Returning job program status " + ps + " for job " + jobId);
        return ps;
    }
}
