/*
 * Serves XML-RPC calls at /xmlrpc using the handler mapping built by the base servlet. When the
 * configuration enables authentication, it attaches a check that runs for each call. The check
 * first looks for a user name stored in the HTTP session; if there is none, it runs a JAAS login
 * with the request's Basic credentials and the login modules from Configuration. On success it
 * records the user in the session, so later calls skip the login. For the check to reach the
 * session, newXmlRpcServer installs a server whose newConfig wraps each HttpServletRequest in
 * ExtendedXmlRpcHttpRequestConfig.
 */
package us.torvilin.remote.drmaa.server.servlet;

import java.io.IOException;

import javax.security.auth.Subject;
import javax.security.auth.callback.Callback;
import javax.security.auth.callback.CallbackHandler;
import javax.security.auth.callback.NameCallback;
import javax.security.auth.callback.PasswordCallback;
import javax.security.auth.callback.UnsupportedCallbackException;
import javax.security.auth.login.AppConfigurationEntry;
import javax.security.auth.login.LoginContext;
import javax.security.auth.login.LoginException;
import javax.servlet.ServletConfig;
import javax.servlet.annotation.WebServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

import org.apache.log4j.Logger;
import org.apache.xmlrpc.XmlRpcException;
import org.apache.xmlrpc.XmlRpcRequest;
import org.apache.xmlrpc.common.XmlRpcHttpRequestConfigImpl;
import org.apache.xmlrpc.server.AbstractReflectiveHandlerMapping;
import org.apache.xmlrpc.server.PropertyHandlerMapping;
import org.apache.xmlrpc.server.XmlRpcHandlerMapping;
import org.apache.xmlrpc.server.XmlRpcServerConfigImpl;
import org.apache.xmlrpc.webserver.XmlRpcServlet;
import org.apache.xmlrpc.webserver.XmlRpcServletServer;

import us.torvilin.remote.drmaa.common.communication.ExtendedTypeConverterFactory;
import us.torvilin.remote.drmaa.common.communication.ExtendedTypeFactory;
import us.torvilin.remote.drmaa.server.Configuration;

/**
 * Extended {@link XmlRpcServlet} with additional capabilities
 */
@WebServlet(name = "RemoteDrmaaXmlRpcServlet", urlPatterns = "/xmlrpc", asyncSupported = true)
public class RemoteDrmaaXmlRpcServlet extends XmlRpcServlet {

    private static final long serialVersionUID = 1L;

    private static final transient Logger LOG = Logger.getLogger(RemoteDrmaaXmlRpcServlet.class);

    /**
     * Name passed to LoginContext; the inline JAAS Configuration below ignores the name and
     * returns the same entries for any name.
     */
    private static final transient String LOGIN_CONFIGURATION_NAME = "RemoteDrmaaXmlRpcServlet";

    /**
     * Session attribute key: if present, the session has already logged in, and its value is the
     * Basic user name.
     */
    private static final transient String SESSION_USER_ATTRIBUTE =
            "us.torvilin.remote.drmaa.server.servlet.RemoteDrmaaXmlRpcServlet.user";

    /*
     * (non-Javadoc)
     * @see
     * org.apache.xmlrpc.webserver.XmlRpcServlet#newXmlRpcHandlerMapping()
     */
    @Override
    protected XmlRpcHandlerMapping newXmlRpcHandlerMapping() throws XmlRpcException {
        // The cast assumes the base servlet builds a PropertyHandlerMapping; any other type would
        // throw ClassCastException here.
        final PropertyHandlerMapping mapping = (PropertyHandlerMapping) super.newXmlRpcHandlerMapping();
        // Read once, when the mapping is built; with authentication off, no authentication handler
        // is installed at all.
        if (Configuration.getConfiguration().isAuthenticationEnabled()) {
            mapping.setAuthenticationHandler(new AbstractReflectiveHandlerMapping.AuthenticationHandler() {
                @Override
                public boolean isAuthorized(final XmlRpcRequest xmlRpcRequest)
                        throws XmlRpcException {
                    // The cast holds because newConfig below creates every request's config as
                    // ExtendedXmlRpcHttpRequestConfig.
                    final ExtendedXmlRpcHttpRequestConfig config = (ExtendedXmlRpcHttpRequestConfig) xmlRpcRequest
                            .getConfig();
                    // getSession() creates a session if none exists, so the user can be stored
                    // after a first successful login.
                    final HttpSession session = config.request.getSession();
                    // A stored user means an earlier call in this session logged in; credentials
                    // sent with later calls are not checked again.
                    if (session.getAttribute(SESSION_USER_ATTRIBUTE) != null) {
                        return true;
                    }

                    try {
                        // Builds a fresh LoginContext and Subject for each attempt; the callback
                        // handler passes this request's Basic user name and password to the login
                        // modules.
                        final LoginContext lc = new LoginContext(LOGIN_CONFIGURATION_NAME,
                                new Subject(), new CallbackHandler() {

                                    @Override
                                    public void handle(final Callback[] callbacks)
                                            throws IOException,
                                            UnsupportedCallbackException {
                                        for (final Callback callback : callbacks) {
                                            // Only name and password prompts are answered; any
                                            // other callback type is logged and rethrown.
                                            if (callback instanceof NameCallback) {
                                                ((NameCallback) callback).setName(config
                                                        .getBasicUserName());
                                            } else if (callback instanceof PasswordCallback) {
                                                ((PasswordCallback) callback).setPassword(config
                                                        .getBasicPassword().toCharArray());
                                            } else {
                                                final UnsupportedCallbackException e =
                                                        new UnsupportedCallbackException(callback);
                                                LOG.warn("Unsupported callback", e);
                                                throw e;
                                            }
                                        }
                                    }
                                }, new javax.security.auth.login.Configuration() {
                                    @Override
                                    public AppConfigurationEntry[] getAppConfigurationEntry(
                                            final String name) {
                                        // Entries are re-read from the server Configuration on
                                        // each lookup.
                                        return Configuration.getConfiguration()
                                                .getAuthenticationConfigurationEntries();
                                    }
                                });
                        // Throws LoginException when the modules reject the credentials, which
                        // leads to the warning below and a false result.
                        lc.login();
                        LOG.trace("Successful login for user " + config.getBasicUserName());
                        // Storing the user name in the session lets later calls in the same
                        // session skip JAAS.
                        session.setAttribute(SESSION_USER_ATTRIBUTE, config.getBasicUserName());
                        return true;
                    } catch (final LoginException e) {
                        LOG.warn("Failed on login", e);
                    }
                    // Returning false makes the mapping refuse the call.
                    return false;
                }

            });
        }
        return mapping;
    }

    /**
     * Extended {@link XmlRpcHttpRequestConfigImpl} carrying the servlet request
     */
    private class ExtendedXmlRpcHttpRequestConfig extends XmlRpcHttpRequestConfigImpl {

        /**
         * The servlet request of the current call, kept so the authentication check can reach its
         * HTTP session.
         */
        final HttpServletRequest request;

        ExtendedXmlRpcHttpRequestConfig(final HttpServletRequest request) {
            this.request = request;
        }

        /**
         * Extensions and exceptions are turned on for each request as well as on the server config
         * below.
         */
        @Override
        public boolean isEnabledForExceptions() {
            return true;
        }

        @Override
        public boolean isEnabledForExtensions() {
            return true;
        }

    }

    /*
     * (non-Javadoc)
     * @see
     * org.apache.xmlrpc.webserver.XmlRpcServlet#newXmlRpcServer(javax.servlet
     * .ServletConfig)
     */
    @Override
    protected XmlRpcServletServer newXmlRpcServer(final ServletConfig pConfig)
            throws XmlRpcException {
        return new XmlRpcServletServer() {
            {
                // Runs in the anonymous server's initializer, before any request is handled;
                // ExtendedTypeFactory is given the server instance itself.
                setTypeFactory(new ExtendedTypeFactory(this));
                setTypeConverterFactory(new ExtendedTypeConverterFactory());
                setConfig(new XmlRpcServerConfigImpl() {
                    @Override
                    public boolean isEnabledForExtensions() {
                        return true;
                    }

                    @Override
                    public boolean isEnabledForExceptions() {
                        return true;
                    }
                });
            }

            @Override
            protected XmlRpcHttpRequestConfigImpl newConfig(final HttpServletRequest pRequest) {
                // Called once per request; returning the extended config is what makes the cast in
                // isAuthorized valid.
                return new ExtendedXmlRpcHttpRequestConfig(pRequest);
            }
        };
    }

}
