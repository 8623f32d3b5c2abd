/*
 * DRMAA Session that runs each remote operation through the RemoteSession proxy taken from the
 * shared remote map. init must come first: it fixes the server URL and stores the session UUID the
 * server returns, and later remote calls send that UUID. Templates and job results are wrapped as
 * JobTemplateImpl and JobInfoImpl, which hold the same map and URL. The contact, version,
 * DRM-system and implementation getters return fixed values without contacting the server.
 */
package us.torvilin.remote.drmaa.client.impl;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.apache.log4j.Logger;
import org.ggf.drmaa.DrmaaException;
import org.ggf.drmaa.DrmsInitException;
import org.ggf.drmaa.JobInfo;
import org.ggf.drmaa.JobTemplate;
import org.ggf.drmaa.Session;
import org.ggf.drmaa.Version;

import us.torvilin.remote.drmaa.client.Configuration;
import us.torvilin.remote.drmaa.common.api.RemoteSession;

public class SessionImpl implements Session {

	private static final transient Logger LOG = Logger.getLogger(SessionImpl.class);

	/**
	 * Built by SessionFactoryImpl and handed on to every template and job info this session
	 * creates.
	 */
	final Map<URL, Map<Class<?>, Object>> remote;

	/**
	 * Both stay null until init succeeds, and every remote call reads them, so init is required
	 * first.
	 */
	UUID session = null;
	URL url = null;

	SessionImpl(final Map<URL, Map<Class<?>, Object>> remote) {
		this.remote = remote;
	}

	@Override
	public void init(final String contact) throws DrmaaException {
		try {
			// The contact string given to init is the server URL itself. The contact sent to the
			// server is the one configured for that URL, or null if none is configured.
			url = new URL(contact);
			session = ((RemoteSession) remote.get(url).get(RemoteSession.class)).init(Configuration
					.getConfiguration().getContact(url));
		} catch (final MalformedURLException e) {
			// A malformed contact becomes a DrmsInitException with the parse error as its cause,
			// leaving url and session unchanged.
			throw (DrmaaException) new DrmsInitException().initCause(e);
		}
	}

	@Override
	public void exit() throws DrmaaException {
		((RemoteSession) remote.get(url).get(RemoteSession.class)).exit(session);
	}

	@Override
	public JobTemplate createJobTemplate() throws DrmaaException {
		return new JobTemplateImpl(remote, ((RemoteSession) remote.get(url).get(RemoteSession.class))
				.createJobTemplate(session), url);
	}

	/**
	 * The cast requires a template created by this client; any other JobTemplate implementation
	 * throws ClassCastException here and in the run methods.
	 */
	@Override
	public void deleteJobTemplate(final JobTemplate jt) throws DrmaaException {
		((RemoteSession) remote.get(url).get(RemoteSession.class)).deleteJobTemplate(session,
				((JobTemplateImpl) jt).template);
	}

	@Override
	public String runJob(final JobTemplate jt) throws DrmaaException {
		return ((RemoteSession) remote.get(url).get(RemoteSession.class)).runJob(session,
				((JobTemplateImpl) jt).template);
	}

	@SuppressWarnings("unchecked")
	@Override
	public List runBulkJobs(final JobTemplate jt, final int start, final int end, final int incr) throws DrmaaException {
		// start, end and incr are forwarded unchanged, and the list of job ids is the server's
		// reply.
		return ((RemoteSession) remote.get(url).get(RemoteSession.class)).runBulkJobs(session,
				((JobTemplateImpl) jt).template, start, end, incr);
	}

	@Override
	public void control(final String jobId, final int action) throws DrmaaException {
		((RemoteSession) remote.get(url).get(RemoteSession.class)).control(session, jobId, action);
	}

	@SuppressWarnings("unchecked")
	@Override
	public void synchronize(final List jobIds, final long timeout, final boolean dispose) throws DrmaaException {
		((RemoteSession) remote.get(url).get(RemoteSession.class)).synchronize(session, jobIds, timeout, dispose);
	}

	@Override
	public JobInfo wait(final String jobId, final long timeout) throws DrmaaException {
		// The server returns a UUID for the finished job's record, and JobInfoImpl sends it with
		// each later query.
		return new JobInfoImpl(remote, ((RemoteSession) remote.get(url).get(RemoteSession.class)).wait(session,
				jobId, timeout), url);
	}

	@Override
	public int getJobProgramStatus(final String jobId) throws DrmaaException {
		return ((RemoteSession) remote.get(url).get(RemoteSession.class)).getJobProgramStatus(session,
				jobId);
	}

	@Override
	public String getContact() {
		return "Contact information is not available";
	}

	@Override
	public Version getVersion() {
		// Reports DRMAA version 1.0 locally, without asking the server.
		return new Version(1, 0);
	}

	@Override
	public String getDrmSystem() {
		return "DRM system information is not available";
	}

	@Override
	public String getDrmaaImplementation() {
		return "DRMAA implementation information is not available";
	}
}
