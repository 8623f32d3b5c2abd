/*
 * Stand-in for the job template of a resource manager's DRMAA binding: it keeps every attribute, the optional
 * ones that SimpleJobTemplate refuses too. Not in the war.
 */
package us.torvilin.remote.drmaa.stubs;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import org.ggf.drmaa.FileTransferMode;
import org.ggf.drmaa.PartialTimestamp;
import org.ggf.drmaa.SimpleJobTemplate;

/**
 * The stored deadline, time limits and transfer mode reach no part of LocalSession.start, so a
 * local job runs with none of them applied.
 */
public class LocalJobTemplate extends SimpleJobTemplate {

    private static final long serialVersionUID = 1L;

    private FileTransferMode transferFiles;
    private PartialTimestamp deadlineTime;
    private long hardWallclockTimeLimit;
    private long softWallclockTimeLimit;
    private long hardRunDurationLimit;
    private long softRunDurationLimit;

    @Override
    public void setTransferFiles(final FileTransferMode mode) {
        transferFiles = mode;
    }

    @Override
    public FileTransferMode getTransferFiles() {
        return transferFiles;
    }

    @Override
    public void setDeadlineTime(final PartialTimestamp deadline) {
        deadlineTime = deadline;
    }

    @Override
    public PartialTimestamp getDeadlineTime() {
        return deadlineTime;
    }

    @Override
    public void setHardWallclockTimeLimit(final long limit) {
        hardWallclockTimeLimit = limit;
    }

    @Override
    public long getHardWallclockTimeLimit() {
        return hardWallclockTimeLimit;
    }

    @Override
    public void setSoftWallclockTimeLimit(final long limit) {
        softWallclockTimeLimit = limit;
    }

    @Override
    public long getSoftWallclockTimeLimit() {
        return softWallclockTimeLimit;
    }

    @Override
    public void setHardRunDurationLimit(final long limit) {
        hardRunDurationLimit = limit;
    }

    @Override
    public long getHardRunDurationLimit() {
        return hardRunDurationLimit;
    }

    @Override
    public void setSoftRunDurationLimit(final long limit) {
        softRunDurationLimit = limit;
    }

    @Override
    public long getSoftRunDurationLimit() {
        return softRunDurationLimit;
    }

    @Override
    protected Set<String> getOptionalAttributeNames() {
        return new HashSet<String>(Arrays.asList("transferFiles", "deadlineTime", "hardWallclockTimeLimit",
                "softWallclockTimeLimit", "hardRunDurationLimit", "softRunDurationLimit"));
    }
}
