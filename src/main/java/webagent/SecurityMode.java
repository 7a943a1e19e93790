/*
 * The one security setting a WebPageBuilder can carry; only DEFAULT_CHECK exists.
 */
package webagent;

public enum SecurityMode {
    DEFAULT_CHECK
}
