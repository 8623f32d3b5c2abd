package us.torvilin.remote.drmaa.common.api;

import java.io.Serializable;
import java.util.Map;
import java.util.UUID;

import org.ggf.drmaa.DrmaaException;

/**
 * This interface corresponds to org.ggf.drmaa.JobInfo
 * 
 */
public interface RemoteJobInfo extends Serializable {

	/**
	 * Corresponds to org.ggf.drmaa.JobInfo.getJobId()
	 * 
	 * @param id
	 *            RemoteJobInfo id
	 * @return result
	 * @throws DrmaaException
	 */
	String getJobId(UUID id) throws DrmaaException;

	/**
	 * Corresponds to org.ggf.drmaa.JobInfo.getResourceUsage()
	 * 
	 * @param id
	 *            RemoteJobInfo id
	 * @return result
	 * @throws DrmaaException
	 */
	Map<?, ?> getResourceUsage(UUID id) throws DrmaaException;

	/**
	 * Corresponds to org.ggf.drmaa.JobInfo.hasExited()
	 * 
	 * @param id
	 *            RemoteJobInfo id
	 * @return result
	 * @throws DrmaaException
	 */
	boolean hasExited(UUID id) throws DrmaaException;

	/**
	 * Corresponds to org.ggf.drmaa.JobInfo.getExitStatus()
	 * 
	 * @param id
	 *            RemoteJobInfo id
	 * @return result
	 * @throws DrmaaException
	 */
	int getExitStatus(UUID id) throws DrmaaException;

	/**
	 * Corresponds to org.ggf.drmaa.JobInfo.hasSignaled()
	 * 
	 * @param id
	 *            RemoteJobInfo id
	 * @return result
	 * @throws DrmaaException
	 */
	boolean hasSignaled(UUID id) throws DrmaaException;

	/**
	 * Corresponds to org.ggf.drmaa.JobInfo.getTerminatingSignal()
	 * 
	 * @param id
	 *            RemoteJobInfo id
	 * @return result
	 * @throws DrmaaException
	 */
	String getTerminatingSignal(UUID id) throws DrmaaException;

	/**
	 * Corresponds to org.ggf.drmaa.JobInfo.hasCoreDump()
	 * 
	 * @param id
	 *            RemoteJobInfo id
	 * @return result
	 * @throws DrmaaException
	 */
	boolean hasCoreDump(UUID id) throws DrmaaException;

	/**
	 * Corresponds to org.ggf.drmaa.JobInfo.wasAborted()
	 * 
	 * @param id
	 *            RemoteJobInfo id
	 * @return result
	 * @throws DrmaaException
	 */
	boolean wasAborted(UUID id) throws DrmaaException;
}
