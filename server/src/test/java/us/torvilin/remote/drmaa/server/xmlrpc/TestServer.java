package us.torvilin.remote.drmaa.server.xmlrpc;

import java.net.InetSocketAddress;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.servlet.ServletContextHandler;
import org.ggf.drmaa.DrmaaException;
import org.ggf.drmaa.Session;

import us.torvilin.remote.drmaa.client.impl.SessionFactoryImpl;
import us.torvilin.remote.drmaa.server.servlet.RemoteDrmaaXmlRpcServlet;

/**
 * The real servlet in an embedded Jetty on a free localhost port, which the client's test settings read from the
 * system property <tt>remote.drmaa.test.port</tt>; the stand-in DRM is found through META-INF/services
 */
final class TestServer {

    private static Server server;

    /**
     * Synchronized with a null check so all test classes share one server per JVM. It is never
     * stopped.
     */
    static synchronized void start() throws Exception {
        if (server == null) {
            // Port 0 lets the system pick a free port, which is read back after start.
            server = new Server(new InetSocketAddress("localhost", 0));
            final ServletContextHandler context = new ServletContextHandler(ServletContextHandler.SESSIONS);
            context.addServlet(RemoteDrmaaXmlRpcServlet.class, "/xmlrpc");
            server.setHandler(context);
            server.start();
            // Set only after start, since the port is not known before; open and the client's test
            // settings read it.
            System.setProperty("remote.drmaa.test.port",
                    String.valueOf(((ServerConnector) server.getConnectors()[0]).getLocalPort()));
        }
    }

    /**
     * @param url the server's URL, with PORT for its port
     * @return a session of the client's binding, opened on that server
     */
    static Session open(final String url) throws DrmaaException {
        final Session session = new SessionFactoryImpl().getSession();
        // start must have run first: otherwise the property is null and replace throws
        // NullPointerException.
        session.init(url.replace("PORT", System.getProperty("remote.drmaa.test.port")));
        return session;
    }
}
