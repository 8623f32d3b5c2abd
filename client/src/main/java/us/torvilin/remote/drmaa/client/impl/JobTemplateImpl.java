/*
 * Client-side JobTemplate whose attributes live on the server. Every setter and getter looks up
 * the RemoteTemplate proxy for this template's URL in the shared remote map and calls it with the
 * template's UUID. Nothing is cached locally, so a getter returns what the server holds, and a
 * setter is visible only through later remote calls. Instances come from
 * SessionImpl.createJobTemplate and are handed back to that session's runJob, runBulkJobs or
 * deleteJobTemplate, which read the template field directly.
 */
package us.torvilin.remote.drmaa.client.impl;

import java.net.URL;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import org.ggf.drmaa.DrmaaException;
import org.ggf.drmaa.FileTransferMode;
import org.ggf.drmaa.JobTemplate;
import org.ggf.drmaa.PartialTimestamp;

import us.torvilin.remote.drmaa.common.api.RemoteTemplate;

public class JobTemplateImpl implements JobTemplate {

	/**
	 * The same map the owning SessionImpl uses; the proxy for RemoteTemplate.class is taken from
	 * the inner map stored under url.
	 */
	final transient Map<URL, Map<Class<?>, Object>> remote;
	/**
	 * Server-side handle of this template, read directly by SessionImpl when the template is run
	 * or deleted.
	 */
	final UUID template;
	/**
	 * Server this template was created on. Calls keep going here even if the session later
	 * re-inits against another URL.
	 */
	final URL url;

	/**
	 * Package-private; SessionImpl.createJobTemplate passes the UUID the server returned from its
	 * createJobTemplate call.
	 */
	JobTemplateImpl(final Map<URL, Map<Class<?>, Object>> remote, final UUID template, final URL url) {
		this.template = template;
		this.url = url;
		this.remote = remote;
	}

	/**
	 * The value is sent as given, with no local checks before the remote call.
	 */
	@Override
	public void setRemoteCommand(String remoteCommand) throws DrmaaException {
		((RemoteTemplate) remote.get(url).get(RemoteTemplate.class)).setRemoteCommand(template, remoteCommand);
	}

	/**
	 * Each getter is a separate remote round trip, so reading several attributes costs one call
	 * per attribute.
	 */
	@Override
	public String getRemoteCommand() throws DrmaaException {
		return ((RemoteTemplate) remote.get(url).get(RemoteTemplate.class)).getRemoteCommand(template);
	}

	/**
	 * The raw List from the DRMAA interface is passed through unchanged, which is why the
	 * unchecked warning is suppressed.
	 */
	@SuppressWarnings("unchecked")
	@Override
	public void setArgs(List args) throws DrmaaException {
		((RemoteTemplate) remote.get(url).get(RemoteTemplate.class)).setArgs(template, args);
	}

	@SuppressWarnings("unchecked")
	@Override
	public List getArgs() throws DrmaaException {
		return ((RemoteTemplate) remote.get(url).get(RemoteTemplate.class)).getArgs(template);
	}

	/**
	 * The state integer is forwarded without any local range check.
	 */
	@Override
	public void setJobSubmissionState(int state) throws DrmaaException {
		((RemoteTemplate) remote.get(url).get(RemoteTemplate.class)).setJobSubmissionState(template, state);
	}

	@Override
	public int getJobSubmissionState() throws DrmaaException {
		return ((RemoteTemplate) remote.get(url).get(RemoteTemplate.class)).getJobSubmissionState(template);
	}

	/**
	 * The map is serialised at call time, so later edits to the caller's map reach the server only
	 * if setJobEnvironment is called again.
	 */
	@SuppressWarnings("unchecked")
	@Override
	public void setJobEnvironment(Map env) throws DrmaaException {
		((RemoteTemplate) remote.get(url).get(RemoteTemplate.class)).setJobEnvironment(template, env);
	}

	@SuppressWarnings("unchecked")
	@Override
	public Map getJobEnvironment() throws DrmaaException {
		return ((RemoteTemplate) remote.get(url).get(RemoteTemplate.class)).getJobEnvironment(template);
	}

	@Override
	public void setWorkingDirectory(String wd) throws DrmaaException {
		((RemoteTemplate) remote.get(url).get(RemoteTemplate.class)).setWorkingDirectory(template, wd);
	}

	@Override
	public String getWorkingDirectory() throws DrmaaException {
		return ((RemoteTemplate) remote.get(url).get(RemoteTemplate.class)).getWorkingDirectory(template);
	}

	@Override
	public void setJobCategory(String category) throws DrmaaException {
		((RemoteTemplate) remote.get(url).get(RemoteTemplate.class)).setJobCategory(template, category);
	}

	@Override
	public String getJobCategory() throws DrmaaException {
		return ((RemoteTemplate) remote.get(url).get(RemoteTemplate.class)).getJobCategory(template);
	}

	@Override
	public void setNativeSpecification(String spec) throws DrmaaException {
		((RemoteTemplate) remote.get(url).get(RemoteTemplate.class)).setNativeSpecification(template, spec);
	}

	@Override
	public String getNativeSpecification() throws DrmaaException {
		return ((RemoteTemplate) remote.get(url).get(RemoteTemplate.class)).getNativeSpecification(template);
	}

	/**
	 * The raw Set of addresses is forwarded unchanged.
	 */
	@SuppressWarnings("unchecked")
	@Override
	public void setEmail(Set email) throws DrmaaException {
		 ((RemoteTemplate) remote.get(url).get(RemoteTemplate.class)).setEmail(template, email);
	}

	@SuppressWarnings("unchecked")
	@Override
	public Set getEmail() throws DrmaaException {
		return ((RemoteTemplate) remote.get(url).get(RemoteTemplate.class)).getEmail(template);
	}

	@Override
	public void setBlockEmail(boolean blockEmail) throws DrmaaException {
		((RemoteTemplate) remote.get(url).get(RemoteTemplate.class)).setBlockEmail(template, blockEmail);
	}

	@Override
	public boolean getBlockEmail() throws DrmaaException {
		return ((RemoteTemplate) remote.get(url).get(RemoteTemplate.class)).getBlockEmail(template);
	}

	/**
	 * The timestamp object is sent as is; start and deadline times get no local validation.
	 */
	@Override
	public void setStartTime(PartialTimestamp startTime) throws DrmaaException {
		((RemoteTemplate) remote.get(url).get(RemoteTemplate.class)).setStartTime(template, startTime);
	}

	@Override
	public PartialTimestamp getStartTime() throws DrmaaException {
		return ((RemoteTemplate) remote.get(url).get(RemoteTemplate.class)).getStartTime(template);
	}

	@Override
	public void setJobName(String name) throws DrmaaException {
		((RemoteTemplate) remote.get(url).get(RemoteTemplate.class)).setJobName(template, name);
	}

	@Override
	public String getJobName() throws DrmaaException {
		return ((RemoteTemplate) remote.get(url).get(RemoteTemplate.class)).getJobName(template);
	}

	/**
	 * Input, output and error paths are plain strings that the client never parses or resolves.
	 */
	@Override
	public void setInputPath(String inputPath) throws DrmaaException {
		((RemoteTemplate) remote.get(url).get(RemoteTemplate.class)).setInputPath(template, inputPath);
	}

	@Override
	public String getInputPath() throws DrmaaException {
		return ((RemoteTemplate) remote.get(url).get(RemoteTemplate.class)).getInputPath(template);
	}

	@Override
	public void setOutputPath(String outputPath) throws DrmaaException {
		((RemoteTemplate) remote.get(url).get(RemoteTemplate.class)).setOutputPath(template, outputPath);
	}

	@Override
	public String getOutputPath() throws DrmaaException {
		return ((RemoteTemplate) remote.get(url).get(RemoteTemplate.class)).getOutputPath(template);
	}

	@Override
	public void setErrorPath(String errorPath) throws DrmaaException {
		((RemoteTemplate) remote.get(url).get(RemoteTemplate.class)).setErrorPath(template, errorPath);
	}

	@Override
	public String getErrorPath() throws DrmaaException {
		return ((RemoteTemplate) remote.get(url).get(RemoteTemplate.class)).getErrorPath(template);
	}

	/**
	 * Only the boolean flag is sent; no path is changed locally.
	 */
	@Override
	public void setJoinFiles(boolean join) throws DrmaaException {
		((RemoteTemplate) remote.get(url).get(RemoteTemplate.class)).setJoinFiles(template, join);
	}

	@Override
	public boolean getJoinFiles() throws DrmaaException {
		return ((RemoteTemplate) remote.get(url).get(RemoteTemplate.class)).getJoinFiles(template);
	}

	/**
	 * The FileTransferMode object is forwarded unchanged.
	 */
	@Override
	public void setTransferFiles(FileTransferMode mode) throws DrmaaException {
		((RemoteTemplate) remote.get(url).get(RemoteTemplate.class)).setTransferFiles(template, mode);
	}

	@Override
	public FileTransferMode getTransferFiles() throws DrmaaException {
		return ((RemoteTemplate) remote.get(url).get(RemoteTemplate.class)).getTransferFiles(template);
	}

	@Override
	public void setDeadlineTime(PartialTimestamp deadline) throws DrmaaException {
		((RemoteTemplate) remote.get(url).get(RemoteTemplate.class)).setDeadlineTime(template, deadline);
	}

	@Override
	public PartialTimestamp getDeadlineTime() throws DrmaaException {
		return ((RemoteTemplate) remote.get(url).get(RemoteTemplate.class)).getDeadlineTime(template);
	}

	/**
	 * The DRMAA name setHardWallclockTimeLimit maps to the remote setHardWallclockLimit. The soft
	 * variant and both getters are renamed the same way.
	 */
	@Override
	public void setHardWallclockTimeLimit(long hardWallclockLimit) throws DrmaaException {
		((RemoteTemplate) remote.get(url).get(RemoteTemplate.class)).setHardWallclockLimit(template, hardWallclockLimit);
	}

	@Override
	public long getHardWallclockTimeLimit() throws DrmaaException {
		return ((RemoteTemplate) remote.get(url).get(RemoteTemplate.class)).getHardWallclockLimit(template);
	}

	@Override
	public void setSoftWallclockTimeLimit(long softWallclockLimit) throws DrmaaException {
		((RemoteTemplate) remote.get(url).get(RemoteTemplate.class)).setSoftWallclockLimit(template, softWallclockLimit);
	}

	@Override
	public long getSoftWallclockTimeLimit() throws DrmaaException {
		return ((RemoteTemplate) remote.get(url).get(RemoteTemplate.class)).getSoftWallclockLimit(template);
	}

	/**
	 * Run-duration limits keep the same method names on both sides.
	 */
	@Override
	public void setHardRunDurationLimit(long hardRunLimit) throws DrmaaException {
		((RemoteTemplate) remote.get(url).get(RemoteTemplate.class)).setHardRunDurationLimit(template, hardRunLimit);
	}

	@Override
	public long getHardRunDurationLimit() throws DrmaaException {
		return ((RemoteTemplate) remote.get(url).get(RemoteTemplate.class)).getHardRunDurationLimit(template);
	}

	@Override
	public void setSoftRunDurationLimit(long softRunLimit) throws DrmaaException {
		((RemoteTemplate) remote.get(url).get(RemoteTemplate.class)).setSoftRunDurationLimit(template, softRunLimit);
	}

	@Override
	public long getSoftRunDurationLimit() throws DrmaaException {
		return ((RemoteTemplate) remote.get(url).get(RemoteTemplate.class)).getSoftRunDurationLimit(template);
	}

	/**
	 * Maps to the remote getAttributeName method, singular, and returns its set unchanged.
	 */
	@SuppressWarnings("unchecked")
	@Override
	public Set getAttributeNames() throws DrmaaException {
		return ((RemoteTemplate) remote.get(url).get(RemoteTemplate.class)).getAttributeName(template);
	}

}
