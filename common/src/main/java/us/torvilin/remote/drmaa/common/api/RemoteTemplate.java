package us.torvilin.remote.drmaa.common.api;

import java.io.Serializable;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import org.ggf.drmaa.DrmaaException;
import org.ggf.drmaa.FileTransferMode;
import org.ggf.drmaa.PartialTimestamp;

/**
 * This interface corresponds to org.ggf.drmaa.JobTemplate
 * 
 */
public interface RemoteTemplate extends Serializable {

	/**
	 * Corresponds to org.ggf.drmaa.JobTemplate.setRemoteCommand()
	 * 
	 * @param templateId
	 *            RemoteTemplate id
	 * @param remoteCommand
	 *            remote command
	 * @throws DrmaaException
	 */
	void setRemoteCommand(UUID templateId, String remoteCommand) throws DrmaaException;

	/**
	 * Corresponds to org.ggf.drmaa.JobTemplate.getRemoteCommand()
	 * 
	 * @param templateId
	 *            RemoteTemplate id
	 * @return result
	 * @throws DrmaaException
	 */
	String getRemoteCommand(UUID templateId) throws DrmaaException;

	/**
	 * Corresponds to org.ggf.drmaa.JobTemplate.setArgs()
	 * 
	 * @param templateId
	 *            RemoteTemplate id
	 * @param args
	 *            args
	 * @throws DrmaaException
	 */
	void setArgs(UUID templateId, List<?> args) throws DrmaaException;

	/**
	 * Corresponds to org.ggf.drmaa.JobTemplate.getArgs()
	 * 
	 * @param templateId
	 *            RemoteTemplate id
	 * @return result
	 * @throws DrmaaException
	 */
	List<?> getArgs(UUID templateId) throws DrmaaException;

	/**
	 * Corresponds to org.ggf.drmaa.JobTemplate.setJobSubmissionState()
	 * 
	 * @param templateId
	 *            RemoteTemplate id
	 * @param jobSubmissionState
	 *            job submission state
	 * @throws DrmaaException
	 */
	void setJobSubmissionState(UUID templateId, int jobSubmissionState) throws DrmaaException;

	/**
	 * Corresponds to org.ggf.drmaa.JobTemplate.getJobSubmissionState()
	 * 
	 * @param templateId
	 *            RemoteTemplate id
	 * @return result
	 * @throws DrmaaException
	 */
	int getJobSubmissionState(UUID templateId) throws DrmaaException;

	/**
	 * Corresponds to org.ggf.drmaa.JobTemplate.setJobEnvironment()
	 * 
	 * @param templateId
	 *            RemoteTemplate id
	 * @param jobEnvironment
	 *            job environment
	 * @throws DrmaaException
	 */
	void setJobEnvironment(UUID templateId, Map<?, ?> jobEnvironment) throws DrmaaException;

	/**
	 * Corresponds to org.ggf.drmaa.JobTemplate.getJobEnvironment()
	 * 
	 * @param templateId
	 *            RemoteTemplate id
	 * @return result
	 * @throws DrmaaException
	 */
	Map<?, ?> getJobEnvironment(UUID templateId) throws DrmaaException;

	/**
	 * Corresponds to org.ggf.drmaa.JobTemplate.setWorkingDirectory()
	 * 
	 * @param templateId
	 *            RemoteTemplate id
	 * @param workingDirectory
	 *            working directory
	 * @throws DrmaaException
	 */
	void setWorkingDirectory(UUID templateId, String workingDirectory) throws DrmaaException;

	/**
	 * Corresponds to org.ggf.drmaa.JobTemplate.getWorkingDirectory()
	 * 
	 * @param templateId
	 *            RemoteTemplate id
	 * @return result
	 * @throws DrmaaException
	 */
	String getWorkingDirectory(UUID templateId) throws DrmaaException;

	/**
	 * Corresponds to org.ggf.drmaa.JobTemplate.setJobCategory()
	 * 
	 * @param templateId
	 *            RemoteTemplate id
	 * @param jobCategory
	 *            job category
	 * @throws DrmaaException
	 */
	void setJobCategory(UUID templateId, String jobCategory) throws DrmaaException;

	/**
	 * Corresponds to org.ggf.drmaa.JobTemplate.getJobCategory()
	 * 
	 * @param templateId
	 *            RemoteTemplate id
	 * @return result
	 * @throws DrmaaException
	 */
	String getJobCategory(UUID templateId) throws DrmaaException;

	/**
	 * Corresponds to org.ggf.drmaa.JobTemplate.setNativeSpecification()
	 * 
	 * @param templateId
	 *            RemoteTemplate id
	 * @param nativeSpecification
	 *            native specification
	 * @throws DrmaaException
	 */
	void setNativeSpecification(UUID templateId, String nativeSpecification) throws DrmaaException;

	/**
	 * Corresponds to org.ggf.drmaa.JobTemplate.getNativeSpecification()
	 * 
	 * @param templateId
	 *            RemoteTemplate id
	 * @return result
	 * @throws DrmaaException
	 */
	String getNativeSpecification(UUID templateId) throws DrmaaException;

	/**
	 * Corresponds to org.ggf.drmaa.JobTemplate.setEmail()
	 * 
	 * @param templateId
	 *            RemoteTemplate id
	 * @param email
	 *            email
	 * @throws DrmaaException
	 */
	void setEmail(UUID templateId, Set<?> email) throws DrmaaException;

	/**
	 * Corresponds to org.ggf.drmaa.JobTemplate.getEmail()
	 * 
	 * @param templateId
	 *            RemoteTemplate id
	 * @return result
	 * @throws DrmaaException
	 */
	Set<?> getEmail(UUID templateId) throws DrmaaException;

	/**
	 * Corresponds to org.ggf.drmaa.JobTemplate.setBlockEmail()
	 * 
	 * @param templateId
	 *            RemoteTemplate id
	 * @param blockEmail
	 *            block email message
	 * @throws DrmaaException
	 */
	void setBlockEmail(UUID templateId, boolean blockEmail) throws DrmaaException;

	/**
	 * Corresponds to org.ggf.drmaa.JobTemplate.getBlockEmail()
	 * 
	 * @param templateId
	 *            RemoteTemplate id
	 * @return result
	 * @throws DrmaaException
	 */
	boolean getBlockEmail(UUID templateId) throws DrmaaException;

	/**
	 * Corresponds to org.ggf.drmaa.JobTemplate.setStartTime()
	 * 
	 * @param templateId
	 *            RemoteTemplate id
	 * @param startTime
	 *            start time
	 * @throws DrmaaException
	 */
	void setStartTime(UUID templateId, PartialTimestamp startTime) throws DrmaaException;

	/**
	 * Corresponds to org.ggf.drmaa.JobTemplate.getStartTime()
	 * 
	 * @param templateId
	 *            RemoteTemplate id
	 * @return result
	 * @throws DrmaaException
	 */
	PartialTimestamp getStartTime(UUID templateId) throws DrmaaException;

	/**
	 * Corresponds to org.ggf.drmaa.JobTemplate.setJobName()
	 * 
	 * @param templateId
	 *            RemoteTemplate id
	 * @param jobName
	 *            job name
	 * @throws DrmaaException
	 */
	void setJobName(UUID templateId, String jobName) throws DrmaaException;

	/**
	 * Corresponds to org.ggf.drmaa.JobTemplate.getJobName()
	 * 
	 * @param templateId
	 *            RemoteTemplate id
	 * @return result
	 * @throws DrmaaException
	 */
	String getJobName(UUID templateId) throws DrmaaException;

	/**
	 * Corresponds to org.ggf.drmaa.JobTemplate.setInputPath()
	 * 
	 * @param templateId
	 *            RemoteTemplate id
	 * @param inputPath
	 *            input path
	 * @throws DrmaaException
	 */
	void setInputPath(UUID templateId, String inputPath) throws DrmaaException;

	/**
	 * Corresponds to org.ggf.drmaa.JobTemplate.getInputPath()
	 * 
	 * @param templateId
	 *            RemoteTemplate id
	 * @return result
	 * @throws DrmaaException
	 */
	String getInputPath(UUID templateId) throws DrmaaException;

	/**
	 * Corresponds to org.ggf.drmaa.JobTemplate.setOutputPath()
	 * 
	 * @param templateId
	 *            RemoteTemplate id
	 * @param outputPath
	 *            output path
	 * @throws DrmaaException
	 */
	void setOutputPath(UUID templateId, String outputPath) throws DrmaaException;

	/**
	 * Corresponds to org.ggf.drmaa.JobTemplate.getOutputPath()
	 * 
	 * @param templateId
	 *            RemoteTemplate id
	 * @return result
	 * @throws DrmaaException
	 */
	String getOutputPath(UUID templateId) throws DrmaaException;

	/**
	 * Corresponds to org.ggf.drmaa.JobTemplate.setErrorPath()
	 * 
	 * @param templateId
	 *            RemoteTemplate id
	 * @param errorPath
	 *            error path
	 * @throws DrmaaException
	 */
	void setErrorPath(UUID templateId, String errorPath) throws DrmaaException;

	/**
	 * Corresponds to org.ggf.drmaa.JobTemplate.getErrorPath()
	 * 
	 * @param templateId
	 *            RemoteTemplate id
	 * @return result
	 * @throws DrmaaException
	 */
	String getErrorPath(UUID templateId) throws DrmaaException;

	/**
	 * Corresponds to org.ggf.drmaa.JobTemplate.setJoinFiles()
	 * 
	 * @param templateId
	 *            RemoteTemplate id
	 * @param joinFiles
	 *            join files
	 * @throws DrmaaException
	 */
	void setJoinFiles(UUID templateId, boolean joinFiles) throws DrmaaException;

	/**
	 * Corresponds to org.ggf.drmaa.JobTemplate.getJoinFiles()
	 * 
	 * @param templateId
	 *            RemoteTemplate id
	 * @return result
	 * @throws DrmaaException
	 */
	boolean getJoinFiles(UUID templateId) throws DrmaaException;

	/**
	 * Corresponds to org.ggf.drmaa.JobTemplate.setTransferFiles()
	 * 
	 * @param templateId
	 *            RemoteTemplate id
	 * @param mode
	 *            transfer mode
	 * @throws DrmaaException
	 */
	void setTransferFiles(UUID templateId, FileTransferMode mode) throws DrmaaException;

	/**
	 * Corresponds to org.ggf.drmaa.JobTemplate.getTransferFiles()
	 * 
	 * @param templateId
	 *            RemoteTemplate id
	 * @return result
	 * @throws DrmaaException
	 */
	FileTransferMode getTransferFiles(UUID templateId) throws DrmaaException;

	/**
	 * Corresponds to org.ggf.drmaa.JobTemplate.setDeadlineTime()
	 * 
	 * @param templateId
	 *            RemoteTemplate id
	 * @param deadlineTime
	 *            deadline time
	 * @throws DrmaaException
	 */
	void setDeadlineTime(UUID templateId, PartialTimestamp deadlineTime) throws DrmaaException;

	/**
	 * Corresponds to org.ggf.drmaa.JobTemplate.getDeadlineTime()
	 * 
	 * @param templateId
	 *            RemoteTemplate id
	 * @return result
	 * @throws DrmaaException
	 */
	PartialTimestamp getDeadlineTime(UUID templateId) throws DrmaaException;

	/**
	 * Corresponds to org.ggf.drmaa.JobTemplate.setHardWallclockTimeLimit()
	 * 
	 * @param templateId
	 *            RemoteTemplate id
	 * @param hardWallclockTimeLimit
	 *            hard wallckock time limit
	 * @throws DrmaaException
	 */
	void setHardWallclockLimit(UUID templateId, long hardWallclockTimeLimit) throws DrmaaException;

	/**
	 * Corresponds to org.ggf.drmaa.JobTemplate.getHardWallclockTimeLimit()
	 * 
	 * @param templateId
	 *            RemoteTemplate id
	 * @return result
	 * @throws DrmaaException
	 */
	long getHardWallclockLimit(UUID templateId) throws DrmaaException;

	/**
	 * Corresponds to org.ggf.drmaa.JobTemplate.setSoftWallclockTimeLimit()
	 * 
	 * @param templateId
	 *            RemoteTemplate id
	 * @param softWallclockTimeLimit
	 *            soft wallclock time limit
	 * @throws DrmaaException
	 */
	void setSoftWallclockLimit(UUID templateId, long softWallclockTimeLimit) throws DrmaaException;

	/**
	 * Corresponds to org.ggf.drmaa.JobTemplate.getSoftWallclockTimeLimit()
	 * 
	 * @param templateId
	 *            RemoteTemplate id
	 * @return result
	 * @throws DrmaaException
	 */
	long getSoftWallclockLimit(UUID templateId) throws DrmaaException;

	/**
	 * Corresponds to org.ggf.drmaa.JobTemplate.setHardRunDurationLimit()
	 * 
	 * @param templateId
	 *            RemoteTemplate id
	 * @param hardRunDurationLimit
	 *            hard run duration limit
	 * @throws DrmaaException
	 */
	void setHardRunDurationLimit(UUID templateId, long hardRunDurationLimit) throws DrmaaException;

	/**
	 * Corresponds to org.ggf.drmaa.JobTemplate.getHardRunDurationLimit()
	 * 
	 * @param templateId
	 *            RemoteTemplate id
	 * @return result
	 * @throws DrmaaException
	 */
	long getHardRunDurationLimit(UUID templateId) throws DrmaaException;

	/**
	 * Corresponds to org.ggf.drmaa.JobTemplate.setSoftRunDurationLimit()
	 * 
	 * @param templateId
	 *            RemoteTemplate id
	 * @param softRunDurationLimit
	 *            soft run duration limit
	 * @throws DrmaaException
	 */
	void setSoftRunDurationLimit(UUID templateId, long softRunDurationLimit) throws DrmaaException;

	/**
	 * Corresponds to org.ggf.drmaa.JobTemplate.getSoftRunDurationLimit()
	 * 
	 * @param templateId
	 *            RemoteTemplate id
	 * @return result
	 * @throws DrmaaException
	 */
	long getSoftRunDurationLimit(UUID templateId) throws DrmaaException;

	/**
	 * Corresponds to org.ggf.drmaa.JobTemplate.getAttributeName()
	 * 
	 * @param templateId
	 *            RemoteTemplate id
	 * @return result
	 * @throws DrmaaException
	 */
	Set<?> getAttributeName(UUID templateId) throws DrmaaException;
}
