package codec;

import android.media.MediaCodec;
import android.os.ConditionVariable;

import java.util.ArrayDeque;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Feeds a MediaCodec's input buffers from a type-2 SdmMessageHandler. The first failure is kept in
 * pendingException for the caller to rethrow.
 */
public final class BufferEnqueuer {
    // Spent QueueParams, reused by callers.
    public static final ArrayDeque<QueueParams> pool = new ArrayDeque<>();
    // Secure submissions of all instances go one at a time.
    public static final Object lock = new Object();

    public final MediaCodec codec;
    public final AtomicReference<RuntimeException> pendingException = new AtomicReference<>();
    public final ConditionVariable condition = new ConditionVariable();

    public BufferEnqueuer(MediaCodec codec) {
        this.codec = codec;
    }

    public static void recycle(QueueParams params) {
        synchronized (pool) {
            pool.add(params);
        }
    }
}
