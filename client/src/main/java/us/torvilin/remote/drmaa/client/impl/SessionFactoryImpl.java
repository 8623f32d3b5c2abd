/*
 * Creates client sessions backed by XML-RPC proxies. Each session gets a two-level DefaultingMap.
 * The outer factory builds, for a server URL, an XmlRpcClient with gzip, extensions, zero timeouts
 * and any basic-auth credential from Configuration. The inner factory turns an interface class
 * into a proxy through ClientFactory with the extended type converters. The session, and every
 * template and job info it creates, share that map.
 */
package us.torvilin.remote.drmaa.client.impl;

import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import org.apache.log4j.Logger;
import org.apache.xmlrpc.client.XmlRpcClient;
import org.apache.xmlrpc.client.XmlRpcClientConfigImpl;
import org.apache.xmlrpc.client.util.ClientFactory;
import org.ggf.drmaa.Session;
import org.ggf.drmaa.SessionFactory;

import us.torvilin.remote.drmaa.client.Configuration;
import us.torvilin.remote.drmaa.common.communication.ExtendedTypeConverterFactory;
import us.torvilin.remote.drmaa.common.communication.ExtendedTypeFactory;
import us.torvilin.tools.collections.DefaultingMap;

public class SessionFactoryImpl extends SessionFactory {

	private static final transient Logger LOG = Logger.getLogger(SessionFactoryImpl.class);

	/* (non-Javadoc)
	 * @see org.ggf.drmaa.SessionFactory#getSession()
	 */
	@Override
	public Session getSession() {
		return new SessionImpl(new DefaultingMap(new HashMap<URL, Map<Class<?>, Object>>(),
				new DefaultingMap.Factory<URL, Map<Class<?>, Object>>() {

					@Override
					public Map<Class<?>, Object> make(final URL url) {
						// A null key is rejected before any client is configured.
						if (url == null) {
							throw new NullPointerException("URL cannot be null");
						}
						final XmlRpcClientConfigImpl config = new XmlRpcClientConfigImpl();
						config.setServerURL(url);
						// In Apache XML-RPC a zero connection or reply timeout means no limit, so
						// wait and synchronize calls can block as long as the server takes.
						config.setConnectionTimeout(0);
						config.setEnabledForExceptions(true);
						// Exception transport and the extended type factory rely on extensions
						// being enabled on the client.
						config.setEnabledForExtensions(true);
						config.setReplyTimeout(0);
						config.setGzipCompressing(true);
						config.setGzipRequesting(true);
						// If no server entry matches, the client is left without basic
						// authentication.
						final Configuration.Credential credential = Configuration.getConfiguration().getCredential(url);
						if (credential != null) {
							config.setBasicUserName(credential.getUserName());
							config.setBasicPassword(credential.getPassword());
						}
						final XmlRpcClient client = new XmlRpcClient();
						client.setTypeFactory(new ExtendedTypeFactory(client));
						client.setConfig(config);
						final ClientFactory factory = new ClientFactory(client, new ExtendedTypeConverterFactory());
						return new DefaultingMap(new HashMap<Class<?>, Object>(), new DefaultingMap.Factory<Class<?>, Object>() {

							@Override
							public Object make(final Class<?> c) {
								return factory.newInstance(c);
							}
						}, true);
					}
				}, true));
	}
}
