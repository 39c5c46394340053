/*
 * Declares a closeable channel that sends and receives untyped objects.
 */
package app.pool;

import java.io.Closeable;

public interface ObjectChannel extends Closeable {

  void send(Object data); 

  Object receive();

}
