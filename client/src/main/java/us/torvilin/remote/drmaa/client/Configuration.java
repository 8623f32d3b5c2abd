/*
 * Resolves per-server settings for the remote DRMAA client from one XML file, loaded when the
 * class is initialised. The single instance tries three locations in turn. If none of them parses,
 * it keeps an empty configuration. Lookups scan the servers.server entries and compare each
 * entry's url with the string form of the requested URL. The first match supplies the credential
 * or contact, and null is returned when nothing matches.
 */
package us.torvilin.remote.drmaa.client;

import java.io.File;
import java.net.URL;

import org.apache.commons.configuration.ConfigurationException;
import org.apache.commons.configuration.HierarchicalConfiguration;
import org.apache.commons.configuration.XMLConfiguration;
import org.apache.log4j.Logger;

public abstract class Configuration {

	/**
	 * Basic-authentication pair taken from one matched server entry.
	 */
	public interface Credential {
		String getUserName();

		String getPassword();
	}

	private static final transient Logger LOG = Logger.getLogger(Configuration.class);
	/**
	 * Built once during class initialisation, so the file is read only when the class is first
	 * used.
	 */
	private static final transient Configuration INSTANCE = new Configuration() {

		private final transient XMLConfiguration CONFIGURATION;

		{
			// The search order is the path in REMOTE_DRMAA_CLIENT_XML, then
			// .remote-drmaa-client.xml under user.home, then the same name under java.home. Each
			// ConfigurationException drops to the next location.
			XMLConfiguration config = null;
			try {
				config = new XMLConfiguration(System.getenv("REMOTE_DRMAA_CLIENT_XML"));
				LOG.info("Loaded configuration from " + System.getenv("REMOTE_DRMAA_CLIENT_XML"));
			} catch (ConfigurationException e) {
				try {
					config = new XMLConfiguration(System.getProperty("user.home") + File.separator
							+ ".remote-drmaa-client.xml");
					LOG.info("Loaded configuration from " + System.getProperty("user.home") + File.separator
							+ ".remote-drmaa-client.xml");
				} catch (ConfigurationException e1) {
					try {
						config = new XMLConfiguration(System.getProperty("java.home") + File.separator
								+ ".remote-drmaa-client.xml");
						LOG.info("Loaded configuration from " + System.getProperty("java.home") + File.separator
								+ ".remote-drmaa-client.xml");
					} catch (ConfigurationException e2) {
						// The empty fallback keeps CONFIGURATION non-null, so lookups find no
						// servers and return null instead of failing.
						config = new XMLConfiguration();
						LOG.warn("Unable to load configuration");
					}
				}
			}
			CONFIGURATION = config;
		}

		@Override
		public Credential getCredential(final URL url) {
			for (final HierarchicalConfiguration c : CONFIGURATION.configurationsAt("servers.server")) {
				if (url.toString().equals(c.getString("url"))) {
					return new Credential() {

						@Override
						public String getUserName() {
							return c.getString("username");
						}

						@Override
						public String getPassword() {
							return c.getString("password");
						}
					};
				}
			}
			return null;
		}

		@Override
		public String getContact(final URL url) {
			for (HierarchicalConfiguration c : CONFIGURATION.configurationsAt("servers.server")) {
				if (c.getString("url").equals(url.toString())) {
					return c.getString("contact");
				}
			}
			return null;
		}
	};

	public static Configuration getConfiguration() {
		return INSTANCE;
	}

	public abstract Credential getCredential(final URL url);

	public abstract String getContact(final URL url);
}
