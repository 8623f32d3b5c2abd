package us.torvilin.remote.drmaa.common.api;

import java.io.Serializable;
import java.util.List;
import java.util.UUID;

import org.ggf.drmaa.DrmaaException;

/**
 * This interface corresponds to org.ggf.drmaa.Session
 * 
 */
public interface RemoteSession extends Serializable {

	/**
	 * Corresponds to org.ggf.drmaa.Session.init()
	 * 
	 * @param contact
	 *            contact info
	 * @return result
	 * @throws DrmaaException
	 */
	UUID init(String contact) throws DrmaaException;

	/**
	 * Corresponds to org.ggf.drmaa.Session.exit()
	 * 
	 * @param sessionId
	 *            session id
	 * @throws DrmaaException
	 */
	void exit(UUID sessionId) throws DrmaaException;

	/**
	 * Corresponds to org.ggf.drmaa.Session.createJobTemplate()
	 * 
	 * @param sessionId
	 *            session id
	 * @return result
	 * @throws DrmaaException
	 */
	UUID createJobTemplate(UUID sessionId) throws DrmaaException;

	/**
	 * Corresponds to org.ggf.drmaa.Session.deleteJobTemplate()
	 * 
	 * @param sessionId
	 *            session id
	 * @param templateId
	 *            RemoteTemplate id
	 * @throws DrmaaException
	 */
	void deleteJobTemplate(UUID sessionId, UUID templateId) throws DrmaaException;

	/**
	 * Corresponds to org.ggf.drmaa.Session.runJob()
	 * 
	 * @param sessionId
	 *            session id
	 * @param templateId
	 *            RemoteTemplate id
	 * @return result
	 * @throws DrmaaException
	 */
	String runJob(UUID sessionId, UUID templateId) throws DrmaaException;

	/**
	 * Corresponds to org.ggf.drmaa.Session.runBulkJobs()
	 * 
	 * @param sessionId
	 *            session id
	 * @param templateId
	 *            RemoteTemplate id
	 * @param start
	 *            beginIndex
	 * @param end
	 *            endIndex
	 * @param incr
	 *            step
	 * @return result
	 * @throws DrmaaException
	 */
	List<?> runBulkJobs(UUID sessionId, UUID templateId, int start, int end, int incr) throws DrmaaException;

	/**
	 * Corresponds to org.ggf.drmaa.Session.control()
	 * 
	 * @param sessionId
	 *            session id
	 * @param jobId
	 *            job id
	 * @param action
	 *            action
	 * @throws DrmaaException
	 */
	void control(UUID sessionId, String jobId, int action) throws DrmaaException;

	/**
	 * Corresponds to org.ggf.drmaa.Session.synchronize()
	 * 
	 * @param sessionId
	 *            session id
	 * @param jobIds
	 *            jobs id
	 * @param timeout
	 *            timeout
	 * @param dispose
	 *            dispose
	 * @throws DrmaaException
	 */
	void synchronize(UUID sessionId, List<?> jobIds, long timeout, boolean dispose) throws DrmaaException;

	/**
	 * Corresponds to org.ggf.drmaa.Session.wait()
	 * 
	 * @param sessionId
	 *            session id
	 * @param jobId
	 *            job id
	 * @param timeout
	 *            timeout
	 * @return remote job info id
	 * @throws DrmaaException
	 */
	UUID wait(UUID sessionId, String jobId, long timeout) throws DrmaaException;

	/**
	 * Corresponds to org.ggf.drmaa.Session.getJobProgramStatus()
	 * 
	 * @param sessionId
	 *            session id
	 * @param jobId
	 *            job id
	 * @return result
	 * @throws DrmaaException
	 */
	int getJobProgramStatus(UUID sessionId, String jobId) throws DrmaaException;
}
