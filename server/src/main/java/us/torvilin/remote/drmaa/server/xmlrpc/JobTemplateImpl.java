/*
 * Serves the job-template half of the remote DRMAA interface by forwarding each getter and setter
 * to a real DRMAA JobTemplate held on the server. Clients never hold templates themselves; they
 * pass the UUID that SessionImpl.createJobTemplate returned, and every method resolves it through
 * the shared Instances.TEMPLATES map before delegating. An unknown UUID, including one whose
 * template SessionImpl.deleteJobTemplate already removed, fails with InvalidJobTemplateException
 * before anything is changed. The class keeps no instance state, so any number of instances see
 * the same templates. Most setters record the new value at trace level once the delegate has
 * accepted it.
 */
package us.torvilin.remote.drmaa.server.xmlrpc;

import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import org.apache.log4j.Logger;
import org.ggf.drmaa.DrmaaException;
import org.ggf.drmaa.FileTransferMode;
import org.ggf.drmaa.InvalidJobTemplateException;
import org.ggf.drmaa.JobTemplate;
import org.ggf.drmaa.PartialTimestamp;

import us.torvilin.remote.drmaa.common.api.RemoteTemplate;

/**
 * Implementation of {@link org.ggf.drmaa.JobTemplate} requests
 * 
 */
public class JobTemplateImpl implements RemoteTemplate {

    private static final long serialVersionUID = 1L;

    /**
     * Static, so one logger is shared by all instances and it is never part of a serialized
     * object; in this class it is used only for trace lines after setter calls.
     */
    private static final transient Logger LOG = Logger.getLogger(JobTemplateImpl.class);

    /**
     * {@inheritDoc}
     */
    @Override
    public void setRemoteCommand(UUID template, String remoteCommand) throws DrmaaException {
        // The UUID is the only link between a client and its template, and it is looked up again
        // on every call, so a template deleted between two calls is detected on the second one.
        JobTemplate jt = Instances.TEMPLATES.get(template);
        // A null result means no template is registered under this UUID, for example one already
        // removed by SessionImpl.deleteJobTemplate; throwing here, before any delegation, means a
        // failed call changes no template.
        if (jt == null)
            throw new InvalidJobTemplateException();
        // Checking the command is left to the DRMAA implementation; any DrmaaException it throws
        // propagates to the remote caller and skips the trace line below.
        jt.setRemoteCommand(remoteCommand);
        // Logged only after the delegate has returned, so a trace entry means the library accepted
        // the value.
        LOG.trace("Set remote command for template " + template + " to " + remoteCommand);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String getRemoteCommand(UUID template) throws DrmaaException {
        // Getters throw the same InvalidJobTemplateException as setters for an unknown UUID, and
        // they log nothing, so reads leave no trace entries.
        JobTemplate jt = Instances.TEMPLATES.get(template);
        if (jt == null)
            throw new InvalidJobTemplateException();
        return jt.getRemoteCommand();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void setArgs(UUID template, List<?> args) throws DrmaaException {
        JobTemplate jt = Instances.TEMPLATES.get(template);
        if (jt == null)
            throw new InvalidJobTemplateException();
        // The list is handed to the library as received, with its element type unchecked because
        // the remote interface declares List<?>; rejecting unsuitable contents is up to the
        // delegate.
        jt.setArgs(args);
        // The concatenation calls the list's toString, so each argument appears in the trace line,
        // e.g. "... to [-v, input.txt]".
        LOG.trace("Set command arguments for template " + template + " to " + args);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public List<?> getArgs(UUID template) throws DrmaaException {
        JobTemplate jt = Instances.TEMPLATES.get(template);
        if (jt == null)
            throw new InvalidJobTemplateException();
        return jt.getArgs();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void setJobSubmissionState(UUID template, int state) throws DrmaaException {
        JobTemplate jt = Instances.TEMPLATES.get(template);
        if (jt == null)
            throw new InvalidJobTemplateException();
        // The state arrives as a raw int and is passed on with no range check in this layer; the
        // DRMAA implementation decides which values are valid.
        jt.setJobSubmissionState(state);
        LOG.trace("Set job submission state for template " + template + " to " + state);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public int getJobSubmissionState(UUID template) throws DrmaaException {
        JobTemplate jt = Instances.TEMPLATES.get(template);
        if (jt == null)
            throw new InvalidJobTemplateException();
        return jt.getJobSubmissionState();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void setJobEnvironment(UUID template, Map<?, ?> env) throws DrmaaException {
        JobTemplate jt = Instances.TEMPLATES.get(template);
        if (jt == null)
            throw new InvalidJobTemplateException();
        // The map reaches the library unchanged, so its key and value types are whatever the
        // remote caller sent.
        jt.setJobEnvironment(env);
        LOG.trace("Set job environment for template " + template + " to " + env);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Map<?, ?> getJobEnvironment(UUID template) throws DrmaaException {
        JobTemplate jt = Instances.TEMPLATES.get(template);
        if (jt == null)
            throw new InvalidJobTemplateException();
        return jt.getJobEnvironment();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void setWorkingDirectory(UUID template, String wd) throws DrmaaException {
        JobTemplate jt = Instances.TEMPLATES.get(template);
        if (jt == null)
            throw new InvalidJobTemplateException();
        jt.setWorkingDirectory(wd);
        LOG.trace("Set working directory for template " + template + " to " + wd);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String getWorkingDirectory(UUID template) throws DrmaaException {
        JobTemplate jt = Instances.TEMPLATES.get(template);
        if (jt == null)
            throw new InvalidJobTemplateException();
        return jt.getWorkingDirectory();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void setJobCategory(UUID template, String category) throws DrmaaException {
        JobTemplate jt = Instances.TEMPLATES.get(template);
        if (jt == null)
            throw new InvalidJobTemplateException();
        jt.setJobCategory(category);
        // The category string is not checked against any list here; an unknown category surfaces
        // only as whatever the library does with it.
        LOG.trace("Set job category for template " + template + " to " + category);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String getJobCategory(UUID template) throws DrmaaException {
        JobTemplate jt = Instances.TEMPLATES.get(template);
        if (jt == null)
            throw new InvalidJobTemplateException();
        return jt.getJobCategory();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void setNativeSpecification(UUID template, String spec) throws DrmaaException {
        JobTemplate jt = Instances.TEMPLATES.get(template);
        if (jt == null)
            throw new InvalidJobTemplateException();
        // The native specification is an opaque string for the underlying resource manager;
        // nothing here parses or validates it.
        jt.setNativeSpecification(spec);
        LOG.trace("Set native specification for template " + template + " to " + spec);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String getNativeSpecification(UUID template) throws DrmaaException {
        JobTemplate jt = Instances.TEMPLATES.get(template);
        if (jt == null)
            throw new InvalidJobTemplateException();
        return jt.getNativeSpecification();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void setEmail(UUID template, Set<?> email) throws DrmaaException {
        JobTemplate jt = Instances.TEMPLATES.get(template);
        if (jt == null)
            throw new InvalidJobTemplateException();
        // The email set is forwarded without filtering; beyond the no-duplicates contract of a
        // Set, any checks on the addresses are left to the library.
        jt.setEmail(email);
        LOG.trace("Set email for template " + template + " to " + email);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Set<?> getEmail(UUID template) throws DrmaaException {
        JobTemplate jt = Instances.TEMPLATES.get(template);
        if (jt == null)
            throw new InvalidJobTemplateException();
        return jt.getEmail();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void setBlockEmail(UUID template, boolean blockEmail) throws DrmaaException {
        JobTemplate jt = Instances.TEMPLATES.get(template);
        if (jt == null)
            throw new InvalidJobTemplateException();
        jt.setBlockEmail(blockEmail);
        // The ternary builds the verb from the flag: true gives "Set blocking email for template
        // ...", false gives "Unset blocking email for template ...".
        LOG.trace((blockEmail ? "S" : "Uns") + "et blocking email for template " + template);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean getBlockEmail(UUID template) throws DrmaaException {
        JobTemplate jt = Instances.TEMPLATES.get(template);
        if (jt == null)
            throw new InvalidJobTemplateException();
        return jt.getBlockEmail();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void setStartTime(UUID template, PartialTimestamp startTime) throws DrmaaException {
        JobTemplate jt = Instances.TEMPLATES.get(template);
        if (jt == null)
            throw new InvalidJobTemplateException();
        // Unlike the string setters, the start-time, transfer-mode, deadline and time-limit
        // setters write no trace line, so a change to them can be seen only by reading it back
        // through the matching getter.
        jt.setStartTime(startTime);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public PartialTimestamp getStartTime(UUID template) throws DrmaaException {
        JobTemplate jt = Instances.TEMPLATES.get(template);
        if (jt == null)
            throw new InvalidJobTemplateException();
        return jt.getStartTime();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void setJobName(UUID template, String name) throws DrmaaException {
        JobTemplate jt = Instances.TEMPLATES.get(template);
        if (jt == null)
            throw new InvalidJobTemplateException();
        jt.setJobName(name);
        LOG.trace("Set job name for template " + template + " to " + name);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String getJobName(UUID template) throws DrmaaException {
        JobTemplate jt = Instances.TEMPLATES.get(template);
        if (jt == null)
            throw new InvalidJobTemplateException();
        return jt.getJobName();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void setInputPath(UUID template, String inputPath) throws DrmaaException {
        JobTemplate jt = Instances.TEMPLATES.get(template);
        if (jt == null)
            throw new InvalidJobTemplateException();
        // Input, output and error paths are passed as plain strings; their syntax is interpreted
        // by the DRMAA implementation, not by this class.
        jt.setInputPath(inputPath);
        LOG.trace("Set input path for template " + template + " to " + inputPath);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String getInputPath(UUID template) throws DrmaaException {
        JobTemplate jt = Instances.TEMPLATES.get(template);
        if (jt == null)
            throw new InvalidJobTemplateException();
        return jt.getInputPath();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void setOutputPath(UUID template, String outputPath) throws DrmaaException {
        JobTemplate jt = Instances.TEMPLATES.get(template);
        if (jt == null)
            throw new InvalidJobTemplateException();
        jt.setOutputPath(outputPath);
        LOG.trace("Set output path for template " + template + " to " + outputPath);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String getOutputPath(UUID template) throws DrmaaException {
        JobTemplate jt = Instances.TEMPLATES.get(template);
        if (jt == null)
            throw new InvalidJobTemplateException();
        return jt.getOutputPath();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void setErrorPath(UUID template, String errorPath) throws DrmaaException {
        JobTemplate jt = Instances.TEMPLATES.get(template);
        if (jt == null)
            throw new InvalidJobTemplateException();
        jt.setErrorPath(errorPath);
        LOG.trace("Set error path for template " + template + " to " + errorPath);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String getErrorPath(UUID template) throws DrmaaException {
        JobTemplate jt = Instances.TEMPLATES.get(template);
        if (jt == null)
            throw new InvalidJobTemplateException();
        return jt.getErrorPath();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void setJoinFiles(UUID template, boolean join) throws DrmaaException {
        JobTemplate jt = Instances.TEMPLATES.get(template);
        if (jt == null)
            throw new InvalidJobTemplateException();
        // Uses the same Set/Unset prefix as setBlockEmail: join=false yields "Unset join files for
        // template ...".
        jt.setJoinFiles(join);
        LOG.trace((join ? "S" : "Uns") + "et join files for template " + template);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean getJoinFiles(UUID template) throws DrmaaException {
        JobTemplate jt = Instances.TEMPLATES.get(template);
        if (jt == null)
            throw new InvalidJobTemplateException();
        return jt.getJoinFiles();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void setTransferFiles(UUID template, FileTransferMode mode) throws DrmaaException {
        JobTemplate jt = Instances.TEMPLATES.get(template);
        if (jt == null)
            throw new InvalidJobTemplateException();
        // The FileTransferMode object is forwarded as received; how its settings are applied is up
        // to the DRMAA implementation.
        jt.setTransferFiles(mode);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public FileTransferMode getTransferFiles(UUID template) throws DrmaaException {
        JobTemplate jt = Instances.TEMPLATES.get(template);
        if (jt == null)
            throw new InvalidJobTemplateException();
        return jt.getTransferFiles();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void setDeadlineTime(UUID template, PartialTimestamp deadline) throws DrmaaException {
        JobTemplate jt = Instances.TEMPLATES.get(template);
        if (jt == null)
            throw new InvalidJobTemplateException();
        // The deadline is passed on untouched; it is not compared with the start time or completed
        // in this layer.
        jt.setDeadlineTime(deadline);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public PartialTimestamp getDeadlineTime(UUID template) throws DrmaaException {
        JobTemplate jt = Instances.TEMPLATES.get(template);
        if (jt == null)
            throw new InvalidJobTemplateException();
        return jt.getDeadlineTime();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void setHardWallclockLimit(UUID template, long hardWallclockLimit) throws DrmaaException {
        JobTemplate jt = Instances.TEMPLATES.get(template);
        if (jt == null)
            throw new InvalidJobTemplateException();
        // The remote name drops "Time": setHardWallclockLimit maps to the library's
        // setHardWallclockTimeLimit, and the getter below maps to getHardWallclockTimeLimit.
        jt.setHardWallclockTimeLimit(hardWallclockLimit);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public long getHardWallclockLimit(UUID template) throws DrmaaException {
        JobTemplate jt = Instances.TEMPLATES.get(template);
        if (jt == null)
            throw new InvalidJobTemplateException();
        return jt.getHardWallclockTimeLimit();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void setSoftWallclockLimit(UUID template, long softWallclockLimit) throws DrmaaException {
        JobTemplate jt = Instances.TEMPLATES.get(template);
        if (jt == null)
            throw new InvalidJobTemplateException();
        // The long limit is passed without sign or range checks, so whether a value such as 0 or a
        // negative number is accepted is decided by the library.
        jt.setSoftWallclockTimeLimit(softWallclockLimit);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public long getSoftWallclockLimit(UUID template) throws DrmaaException {
        JobTemplate jt = Instances.TEMPLATES.get(template);
        if (jt == null)
            throw new InvalidJobTemplateException();
        return jt.getSoftWallclockTimeLimit();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void setHardRunDurationLimit(UUID template, long hardRunLimit) throws DrmaaException {
        JobTemplate jt = Instances.TEMPLATES.get(template);
        if (jt == null)
            throw new InvalidJobTemplateException();
        // Run-duration limits keep the same method names on both sides, unlike the wallclock pair
        // above.
        jt.setHardRunDurationLimit(hardRunLimit);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public long getHardRunDurationLimit(UUID template) throws DrmaaException {
        JobTemplate jt = Instances.TEMPLATES.get(template);
        if (jt == null)
            throw new InvalidJobTemplateException();
        return jt.getHardRunDurationLimit();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void setSoftRunDurationLimit(UUID template, long softRunLimit) throws DrmaaException {
        JobTemplate jt = Instances.TEMPLATES.get(template);
        if (jt == null)
            throw new InvalidJobTemplateException();
        jt.setSoftRunDurationLimit(softRunLimit);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public long getSoftRunDurationLimit(UUID template) throws DrmaaException {
        JobTemplate jt = Instances.TEMPLATES.get(template);
        if (jt == null)
            throw new InvalidJobTemplateException();
        return jt.getSoftRunDurationLimit();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Set<?> getAttributeName(UUID template) throws DrmaaException {
        JobTemplate jt = Instances.TEMPLATES.get(template);
        if (jt == null)
            throw new InvalidJobTemplateException();
        // The remote method is singular, getAttributeName, but it returns the whole set from
        // getAttributeNames, that is, the attribute names the DRMAA implementation reports for its
        // templates.
        return jt.getAttributeNames();
    }
}
