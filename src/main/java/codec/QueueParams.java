package codec;

import android.media.MediaCodec;

/**
 * The arguments of one queueInputBuffer / queueSecureInputBuffer call; pooled by BufferEnqueuer.
 */
public final class QueueParams {
    public int index;
    public int offset;
    public int size;
    public long presentationTimeUs;
    public int flags;
    public MediaCodec.CryptoInfo cryptoInfo;
}
