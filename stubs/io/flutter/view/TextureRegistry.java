// Stand-in for the Flutter engine's TextureRegistry and its SurfaceProducer.
package io.flutter.view;

import android.graphics.SurfaceTexture;
import android.view.Surface;

public interface TextureRegistry {
    interface SurfaceProducer {
        long id();

        void setSize(int width, int height);

        int getWidth();

        int getHeight();

        Surface getSurface();

        void scheduleFrame();

        void release();
    }

    // A producer over one SurfaceTexture, as the engine hands one in.
    final class TextureProducer implements SurfaceProducer {
        public final long id;
        public final SurfaceTexture texture = new SurfaceTexture(0);
        public final Surface surface = new Surface(texture);
        public int width;
        public int height;
        // Frames asked of the engine so far.
        public int framesScheduled;

        public TextureProducer(long id) {
            this.id = id;
        }

        public long id() {
            return id;
        }

        public void setSize(int width, int height) {
            this.width = width;
            this.height = height;
            texture.setDefaultBufferSize(width, height);
        }

        public int getWidth() {
            return width;
        }

        public int getHeight() {
            return height;
        }

        public Surface getSurface() {
            return surface;
        }

        /**
         * In this stub this only counts the call, while Flutter's SurfaceProducer asks the engine
         * to schedule a new frame.
         */
        public void scheduleFrame() {
            framesScheduled++;
        }

        public void release() {
            surface.release();
            texture.release();
        }
    }
}
