/*
 * Immutable value pairing a BackendStatus, which may not be null, with a long
 * nextRequestWaitMillis. Equality and hashing cover both fields.
 */
package app.transport;

public final class BackendResponse {

    public final BackendStatus status;

    public final long nextRequestWaitMillis;

    public BackendResponse(BackendStatus status, long nextRequestWaitMillis) {
        if (status == null) {
            throw new NullPointerException("Null status");
        }
        this.status = status;
        this.nextRequestWaitMillis = nextRequestWaitMillis;
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        } else if (o instanceof BackendResponse) {
            BackendResponse that = (BackendResponse) o;
            return (this.status.equals(that.status))
                    && (this.nextRequestWaitMillis == that.nextRequestWaitMillis);
        }
        return false;
    }

    @Override
    public int hashCode() {
        int h = 1;
        // Each field is mixed in by multiplying by 1000003 and then XOR-ing, so field order
        // affects the hash.
        h *= 1000003;
        h ^= status.hashCode();
        h *= 1000003;
        // Folds the long's high and low halves as Long.hashCode does. For example, 5 contributes
        // 5, while 1L<<32 contributes 1.
        h ^= (int) ((nextRequestWaitMillis >>> 32) ^ nextRequestWaitMillis);
        return h;
    }

    @Override
    public String toString() {
        return "BackendResponse{"
                + "status=" + status + ", "
                + "nextRequestWaitMillis=" + nextRequestWaitMillis
                + "}";
    }

}
