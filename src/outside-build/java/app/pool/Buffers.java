/*
 * Holds one static, shared ByteArrayFactory whose create method makes 4096-byte arrays.
 */
package app.pool;

public abstract class Buffers {

    public final static ByteArrayFactory buffers = new ByteArrayFactory(128);
}
