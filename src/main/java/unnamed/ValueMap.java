/*
 * Wraps a LinkedHashMap with object keys, so entries and toMap follow first-insertion order, and
 * putting an existing key again keeps its place; the typed getters convert values through
 * toString.
 */
package unnamed;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * An ordered map of named values.
 */
public class ValueMap {

	private final Map<Object, Object> values = new LinkedHashMap<>();

	public void put(Object key, Object value) {
		values.put(key, value);
	}

	public void set(String key, Object value) {
		values.put(key, value);
	}

	public Object get(Object key) {
		return values.get(key);
	}

	public Object getRaw(String key) {
		return values.get(key);
	}

	public boolean containsKey(String key) {
		return values.containsKey(key);
	}

	public int size() {
		return values.size();
	}

	public Set<Map.Entry<Object, Object>> entries() {
		return values.entrySet();
	}

	public boolean getBoolean(String key, boolean dflt) {
		Object value = values.get(key);
		// Only text equal to "true", ignoring case, gives true, so "yes" or 1 give false; dflt is
		// returned only for an absent or null value.
		return value == null ? dflt : Boolean.parseBoolean(value.toString());
	}

	public String getString(String key, String dflt) {
		Object value = values.get(key);
		return value == null ? dflt : value.toString();
	}

	/**
	 * @return the list stored under the key, a new one stored there if there was none
	 */
	@SuppressWarnings("unchecked")
	public <T> List<T> getList(String key, Class<T> type) {
		// An existing null value counts as absent and is replaced; a stored non-list value throws
		// ClassCastException, and elements are never checked against type.
		return (List<T>) values.computeIfAbsent(key, k -> new ArrayList<T>());
	}

	/**
	 * @return the entries as strings
	 */
	public Map<String, String> toMap() {
		Map<String, String> map = new LinkedHashMap<>();
		// Keys become their String.valueOf text, so the keys 1 and "1" collapse into one entry and
		// the later one wins.
		values.forEach((k, v) -> map.put(String.valueOf(k), v == null ? null : v.toString()));
		return map;
	}
}
