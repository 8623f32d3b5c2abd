/*
 * Client-side JobInfo that holds only a server-issued UUID and forwards each query to the
 * RemoteJobInfo proxy for its server URL. The proxy is looked up in the shared remote map on every
 * call. No job data is stored locally, and each answer is a fresh remote call.
 */
package us.torvilin.remote.drmaa.client.impl;

import java.net.URL;
import java.util.Map;
import java.util.UUID;

import org.ggf.drmaa.DrmaaException;
import org.ggf.drmaa.JobInfo;

import us.torvilin.remote.drmaa.common.api.RemoteJobInfo;

public class JobInfoImpl implements JobInfo {

	/**
	 * Shared with the session that created this object; keyed first by server URL, then by remote
	 * interface class.
	 */
	final transient Map<URL, Map<Class<?>, Object>> remote;
	final UUID info;
	final URL url;

	/**
	 * Package-private; SessionImpl.wait supplies the UUID the server returned and the session's
	 * current URL.
	 */
	JobInfoImpl(final Map<URL, Map<Class<?>, Object>> remote, final UUID info, final URL url) {
		this.info = info;
		this.url = url;
		this.remote = remote;
	}

	@Override
	public String getJobId() throws DrmaaException {
		return ((RemoteJobInfo) remote.get(url).get(RemoteJobInfo.class)).getJobId(info);
	}

	@SuppressWarnings("unchecked")
	@Override
	public Map getResourceUsage() throws DrmaaException {
		return ((RemoteJobInfo) remote.get(url).get(RemoteJobInfo.class)).getResourceUsage(info);
	}

	@Override
	public boolean hasExited() throws DrmaaException {
		return ((RemoteJobInfo) remote.get(url).get(RemoteJobInfo.class)).hasExited(info);
	}

	@Override
	public int getExitStatus() throws DrmaaException {
		return ((RemoteJobInfo) remote.get(url).get(RemoteJobInfo.class)).getExitStatus(info);
	}

	@Override
	public boolean hasSignaled() throws DrmaaException {
		return ((RemoteJobInfo) remote.get(url).get(RemoteJobInfo.class)).hasSignaled(info);
	}

	@Override
	public String getTerminatingSignal() throws DrmaaException {
		return ((RemoteJobInfo) remote.get(url).get(RemoteJobInfo.class)).getTerminatingSignal(info);
	}

	@Override
	public boolean hasCoreDump() throws DrmaaException {
		return ((RemoteJobInfo) remote.get(url).get(RemoteJobInfo.class)).hasCoreDump(info);
	}

	@Override
	public boolean wasAborted() throws DrmaaException {
		return ((RemoteJobInfo) remote.get(url).get(RemoteJobInfo.class)).wasAborted(info);
	}

}
