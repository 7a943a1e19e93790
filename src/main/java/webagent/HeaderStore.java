/*
 * Maps an origin string to that origin's header names and values.
 */
package webagent;

import java.util.HashMap;
import java.util.Map;

// Each origin's headers, kept under its scheme://authority.
public final class HeaderStore {
    public final Map<String, Map<String, String>> headerMaps = new HashMap<>();
}
