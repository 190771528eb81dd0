package sd.db.beans;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * A result row: its values in metaData, keyed by name.
 */
public class GenericResultBean implements Serializable {

	private Map<String, Object> metaData = new HashMap<String, Object>();

	public Map<String, Object> getMetaData() {
		return metaData;
	}

	/**
	 * Stores a value under the key.
	 */
	public void setValue(String key, Object value) {
		metaData.put(key, value);
	}
}
