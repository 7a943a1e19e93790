package androidx.lifecycle;

import java.util.HashMap;
import java.util.Map;

// The header store: scheme://authority to that origin's headers.
public final class y_2 {
    public final Map<String, Map<String, String>> b = new HashMap<>();
}
