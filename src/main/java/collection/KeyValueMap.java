package collection;

import java.util.HashMap;

// The headers of one origin.
public class KeyValueMap<K, V> extends HashMap<K, V> {
}
