/*
 * Wraps one object fixed at construction; callers cast target back.
 */
package webagent;

public final class ObjectHolder {
    public final Object target;

    public ObjectHolder(Object target) {
        this.target = target;
    }
}
