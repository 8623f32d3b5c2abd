/*
 * Lets remote callers query a DRMAA JobInfo by handle. Each method takes the UUID under which a
 * JobInfo was stored in Instances.INFOS, looks it up and forwards to the matching JobInfo method.
 * An unknown UUID raises a DrmaaException with the message "Invalid JobInfo object".
 * DrmaaException is abstract in the DRMAA Java binding, so each throw creates an anonymous
 * subclass.
 */
package us.torvilin.remote.drmaa.server.xmlrpc;

import java.util.Map;
import java.util.UUID;

import org.apache.log4j.Logger;
import org.ggf.drmaa.DrmaaException;
import org.ggf.drmaa.JobInfo;

import us.torvilin.remote.drmaa.common.api.RemoteJobInfo;

/**
 * {@link RemoteJobInfo} implementation
 */
public class JobInfoImpl implements RemoteJobInfo {

    private static final long serialVersionUID = 1L;

    private static final transient Logger LOG = Logger.getLogger(JobInfoImpl.class);

    public String getJobId(final UUID info) throws DrmaaException {
        // A single synchronized lookup; a UUID never stored, or whose entry has been removed,
        // finds nothing and leads to the exception below.
        final JobInfo i = Instances.INFOS.get(info);
        if (i == null) {
            throw new DrmaaException("Invalid JobInfo object") {

                private static final long serialVersionUID = 1L;
            };
        }
        return i.getJobId();
    }

    public Map<?, ?> getResourceUsage(final UUID info) throws DrmaaException {
        final JobInfo i = Instances.INFOS.get(info);
        if (i == null) {
            throw new DrmaaException("Invalid JobInfo object") {

                private static final long serialVersionUID = 1L;
            };
        }
        // Returns the resource usage map exactly as the underlying JobInfo provides it.
        return i.getResourceUsage();
    }

    public boolean hasExited(final UUID info) throws DrmaaException {
        final JobInfo i = Instances.INFOS.get(info);
        if (i == null) {
            throw new DrmaaException("Invalid JobInfo object") {

                private static final long serialVersionUID = 1L;
            };
        }
        return i.hasExited();
    }

    public int getExitStatus(final UUID info) throws DrmaaException {
        final JobInfo i = Instances.INFOS.get(info);
        if (i == null) {
            throw new DrmaaException("Invalid JobInfo object") {

                private static final long serialVersionUID = 1L;
            };
        }
        // The exit status has meaning only when hasExited is true; what it returns otherwise is
        // left to the underlying JobInfo.
        return i.getExitStatus();
    }

    public boolean hasSignaled(final UUID info) throws DrmaaException {
        final JobInfo i = Instances.INFOS.get(info);
        if (i == null) {
            throw new DrmaaException("Invalid JobInfo object") {

                private static final long serialVersionUID = 1L;
            };
        }
        return i.hasSignaled();
    }

    public String getTerminatingSignal(final UUID info) throws DrmaaException {
        final JobInfo i = Instances.INFOS.get(info);
        if (i == null) {
            throw new DrmaaException("Invalid JobInfo object") {

                private static final long serialVersionUID = 1L;
            };
        }
        // The signal name has meaning only when hasSignaled is true; what it returns otherwise is
        // left to the underlying JobInfo.
        return i.getTerminatingSignal();
    }

    public boolean hasCoreDump(final UUID info) throws DrmaaException {
        final JobInfo i = Instances.INFOS.get(info);
        if (i == null) {
            throw new DrmaaException("Invalid JobInfo object") {

                private static final long serialVersionUID = 1L;
            };
        }
        return i.hasCoreDump();
    }

    public boolean wasAborted(final UUID info) throws DrmaaException {
        final JobInfo i = Instances.INFOS.get(info);
        if (i == null) {
            throw new DrmaaException("Invalid JobInfo object") {

                private static final long serialVersionUID = 1L;
            };
        }
        // Forwards unchanged, like every other getter here; each method repeats the same lookup
        // and null check on its own.
        return i.wasAborted();
    }

}
