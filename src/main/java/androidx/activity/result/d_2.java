package androidx.activity.result;

import java.util.Objects;

public final class d_2 {
    // Joins a folder and a file name.
    public static String f(String folder, String name) {
        return folder + name;
    }

    public static void h(Object value) {
        Objects.requireNonNull(value);
    }
}
