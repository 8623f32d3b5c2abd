/*
 * Stand-in for the DRMAA binding of a resource manager (Grid Engine and the like), which the server hands
 * every call to: it runs each job as a local process. For trying the server and for its tests; not in the war.
 */
package us.torvilin.remote.drmaa.stubs;

import org.ggf.drmaa.Session;
import org.ggf.drmaa.SessionFactory;

/**
 * Found by {@link SessionFactory#getFactory()} through META-INF/services
 */
public class LocalSessionFactory extends SessionFactory {

    @Override
    public Session getSession() {
        return new LocalSession();
    }
}
