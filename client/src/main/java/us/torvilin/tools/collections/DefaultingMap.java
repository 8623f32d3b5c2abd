package us.torvilin.tools.collections;

import java.util.AbstractMap;
import java.util.Map;
import java.util.Set;

/**
 * {@link Map} over a given map, whose {@link #get(Object)} makes the value of a missing key with its {@link Factory}
 */
public class DefaultingMap<K, V> extends AbstractMap<K, V> {

	/**
	 * Makes the value of a missing key
	 */
	public interface Factory<K, V> {
		V make(K key);
	}

	private final Map<K, V> map;
	private final Factory<K, V> factory;
	private final boolean keep;

	/**
	 * @param map
	 *            the map to read and write
	 * @param factory
	 *            makes the value of a missing key
	 * @param keep
	 *            <tt>true</tt> to keep a made value in the map
	 */
	public DefaultingMap(final Map<K, V> map, final Factory<K, V> factory, final boolean keep) {
		this.map = map;
		this.factory = factory;
		this.keep = keep;
	}

	@SuppressWarnings("unchecked")
	@Override
	public synchronized V get(final Object key) {
		if (map.containsKey(key)) {
			return map.get(key);
		}
		final V value = factory.make((K) key);
		// With keep off, every miss calls the factory again and the map stays unchanged.
		if (keep) {
			map.put((K) key, value);
		}
		return value;
	}

	@Override
	public Set<Entry<K, V>> entrySet() {
		return map.entrySet();
	}
}
