/*
 * A final class with no members, so it holds no state or behaviour.
 */
package app.placeholder;

public final class EmptyHolder {
}
