package webagent;

public final class ObjectHolder {
    public Object target;

    public ObjectHolder(Object target) {
        this.target = target;
    }
}
