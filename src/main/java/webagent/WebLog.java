package webagent;

public final class WebLog {
    public static int level;
}
