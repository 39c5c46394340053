package app.pool;

/** Pool whose new entries are 4096-byte arrays. */
public final class ByteArrayFactory extends ObjectPool {

    @Override
    public final Object create() { 
        return new byte[4096];
    }

    public ByteArrayFactory(final int size) { super(size); }

}
