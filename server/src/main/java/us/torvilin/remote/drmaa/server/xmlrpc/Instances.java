/*
 * Holds three registries, keyed by UUID, of DRMAA sessions, job templates and job infos, shared
 * across the package. Each map is wrapped by Collections.synchronizedMap, so every single call
 * locks that map.
 */
package us.torvilin.remote.drmaa.server.xmlrpc;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.ggf.drmaa.JobInfo;
import org.ggf.drmaa.JobTemplate;
import org.ggf.drmaa.Session;

/**
 * Maps various instances to objects UUIDs
 */
final class Instances {

    static final Map<UUID, Session> SESSIONS = Collections.synchronizedMap(new HashMap<UUID, Session>());

    static final Map<UUID, JobTemplate> TEMPLATES = Collections.synchronizedMap(new HashMap<UUID, JobTemplate>());

    static final Map<UUID, JobInfo> INFOS = Collections.synchronizedMap(new HashMap<UUID, JobInfo>());

}
