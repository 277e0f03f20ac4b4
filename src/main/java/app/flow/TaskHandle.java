/*
 * Declares a handle that exposes an untyped value and a cancel operation.
 */
package app.flow;

public interface TaskHandle {

    Object getValue();

    void cancel();
}
