/*
 * Callback that takes a result object and a string naming where the jump came from.
 */
package scene.manager;

public interface JumpDeviceInterface<T> {
    void complete(T t, String jumpFrom);
}
