/*
 * Base for object channels whose close does nothing; subclasses supply send and receive.
 */
package app.pool;

public abstract class AbstractSink implements ObjectChannel {

  @Override
  public final void close() { } 

}
