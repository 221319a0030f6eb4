/*
 * Drives MultiHandler kind 1 around Flutter-side targets: a platform plugin for system UI, haptics
 * and clipboard, a text input plugin for editing state, focus and the editable transform, a
 * texture producer wrapped as a surface, and an event sink for video events.
 */
package test;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.*;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.view.*;
import android.view.inputmethod.*;
import android.widget.EditText;
import app.dispatch.MultiHandler;
import app.flutter.messaging.EventSink;
import app.flutter.systemchannels.*;
import app.work.progress.StateHolder;
import io.flutter.plugin.editing.*;
import io.flutter.plugin.platform.f_2;
import io.flutter.view.TextureRegistry;
import java.io.File;
import java.util.*;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.annotation.*;
import org.robolectric.shadows.ShadowInputMethodManager;

@RunWith(RobolectricTestRunner.class)
public class FlutterRolesTest {
    static Activity activity() {
        return Robolectric.buildActivity(Activity.class).setup().get();
    }

    @Test
    public void platformSetsSystemUiAndHaptics() {
        Activity activity = activity();
        MultiHandler h = new MultiHandler(new f_2(activity), 1);
        View decor = activity.getWindow().getDecorView();
        // Expected decor visibility after modes 1 to 4, where each call replaces the flags set
        // before it.
        int[] modes = {1798, 3846, 5894, 1792};
        for (int i = 0; i < 4; i++) {
            h.setSystemUiMode(i + 1);
            assertEquals(modes[i], decor.getSystemUiVisibility());
        }
        List<List<SystemUiOverlay>> overlays = List.of(List.of(), List.of(SystemUiOverlay.TOP_OVERLAYS),
                List.of(SystemUiOverlay.BOTTOM_OVERLAYS), List.of(SystemUiOverlay.values()));
        // Expected values for no overlays, top only, bottom only and both.
        int[] flags = {5894, 1794, 1284, 1280};
        for (int i = 0; i < 4; i++) {
            h.setSystemUiFlags(new ArrayList<>(overlays.get(i)));
            assertEquals(flags[i], decor.getSystemUiVisibility());
        }
        // The haptic constant last performed for types 1 to 5.
        int[] haptics = {0, 1, 3, 6, 4};
        for (int i = 0; i < 5; i++) {
            h.performHapticFeedback(i + 1);
            assertEquals(haptics[i], shadowOf(decor).lastHapticFeedbackPerformed());
        }
        assertThrows(NullPointerException.class, () -> h.performHapticFeedback(0));
        // Only checked not to throw.
        h.playSoundEffect(1);
    }

    // A provider that serves its content as text.
    public static class TextProvider extends SearchRecentSuggestionsProvider {
        public boolean onCreate() { return true; }
        public String getType(Uri uri) { return "text/plain"; }
        /**
         * Each open writes "from uri" to a fresh temp file and returns it read-only, and the
         * checked IOException is rethrown unchecked.
         */
        public ParcelFileDescriptor openFile(Uri uri, String mode) {
            try {
                File f = File.createTempFile("clip", ".txt");
                java.nio.file.Files.writeString(f.toPath(), "from uri");
                return ParcelFileDescriptor.open(f, ParcelFileDescriptor.MODE_READ_ONLY);
            } catch (java.io.IOException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    @Test
    public void clipboardGivesTheFirstClipAsText() {
        Activity activity = activity();
        MultiHandler h = new MultiHandler(new f_2(activity), 1);
        ClipboardManager clipboard = activity.getSystemService(ClipboardManager.class);
        assertNull(h.getClipboardText(ClipboardFormat.PLAIN_TEXT));
        clipboard.setPrimaryClip(ClipData.newPlainText("l", "hello"));
        assertEquals("hello", h.getClipboardText(null).toString());
        clipboard.setPrimaryClip(ClipData.newRawUri("l", Uri.parse("file:///a.txt")));
        // A file URI, and a content URI with no provider behind it, both give null, while the same
        // URI gives its text once the provider is registered.
        assertNull(h.getClipboardText(null));
        clipboard.setPrimaryClip(ClipData.newRawUri("l", Uri.parse("content://clip.test/a")));
        assertNull(h.getClipboardText(null));
        Robolectric.setupContentProvider(TextProvider.class, "clip.test");
        assertEquals("from uri", h.getClipboardText(null).toString());
    }

    @Implements(InputMethodManager.class)
    public static class CountingImm extends ShadowInputMethodManager {
        /**
         * Static so the test can read and reset it, and it counts restartInput calls in place of
         * the real restart.
         */
        static int restarts;
        @Implementation protected void restartInput(View view) { restarts++; }
    }

    @Test
    @Config(shadows = CountingImm.class)
    public void textInputKeepsTargetAndRestartsOnNewComposing() {
        k_2 k = new k_2(new EditText(activity()));
        MultiHandler h = new MultiHandler(k, 1);
        InputConfiguration config = new InputConfiguration();
        config.autofill = new StateHolder();
        config.autofill.state = new EditState("hi", -1, -1);
        h.startEditing(4, config);
        g_2 old = k.h;
        // Switching to client 5 moves the listener from the old editable to the new one and keeps
        // the config and the autofill state.
        h.startEditing(5, config);
        assertEquals(j_2.FRAMEWORK_CLIENT, k.e.type);
        assertSame(config, k.f);
        assertSame(config.autofill, k.j);
        assertEquals("hi", k.h.toString());
        assertEquals(List.of(), old.listeners);
        assertEquals(List.of(k), k.h.listeners);
        CountingImm.restarts = 0;
        String[] texts = {"xabcx", "yyabc", "yyabd", "ab"};
        // Worked case: the composing text goes abc, abc, abd, ab, and input restarts on the first
        // update and on each change, giving 1, 1, 2, 3.
        int[] starts = {1, 2, 2, 0}, ends = {4, 5, 5, 2}, restarts = {1, 1, 2, 3};
        for (int i = 0; i < 4; i++) {
            h.updateEditingState(new EditState(texts[i], starts[i], ends[i]));
            assertEquals(restarts[i], CountingImm.restarts);
            assertFalse(k.i);
        }
        assertEquals("ab", k.h.toString());
        assertEquals(0, BaseInputConnection.getComposingSpanStart(k.h));
        // Focusing a virtual display platform view restarts input once more.
        h.setInputFocus(9, true);
        assertEquals(j_2.VIRTUAL_DISPLAY_PLATFORM_VIEW, k.e.type);
        assertEquals(4, CountingImm.restarts);
        h.setInputFocus(8, false);
        assertEquals(j_2.PHYSICAL_DISPLAY_PLATFORM_VIEW, k.e.type);
        // Physical display focus drops the autofill state.
        assertNull(k.j);
    }

    @Test
    @Config(qualifiers = "xhdpi")
    public void editableTransformGivesPixelRect() {
        k_2 k = new k_2(new View(activity()));
        MultiHandler h = new MultiHandler(k, 1);
        double[] m = {1, 0, 0, 0, 0, 1, 0, 0, 0, 0, 1, 0, 10.3, 5.1, 0, 1};
        // At xhdpi density 2: left 10.3×2 = 20.6 floors to 20, top 5.1×2 = 10.2 floors to 10,
        // right (10.3+9.9)×2 = 40.4 rounds up to 41, and bottom (5.1+4.2)×2 = 18.6 rounds up to
        // 19.
        h.updateEditableTransform(9.9, 4.2, m);
        assertEquals(new Rect(20, 10, 41, 19), k.l);
        // Perspective: w = 0.1x + 1.
        m = new double[] {1, 0, 0, 0.1, 0, 1, 0, 0, 0, 0, 1, 0, 4, 6, 0, 1};
        // Corners (0,0), (10,0), (0,20) and (10,20) map to (4,6), (7,3), (4,26) and (7,13) after
        // dividing by w, and their bounds 4..7 by 3..26, doubled, give the rect.
        h.updateEditableTransform(10, 20, m);
        assertEquals(new Rect(8, 6, 14, 52), k.l);
    }

    @Test
    public void surfaceProducerForwardsUntilReleased() {
        TextureRegistry.TextureProducer producer = new TextureRegistry.TextureProducer(42);
        MultiHandler h = new MultiHandler(producer, 1);
        h.g(320, 240);
        // g sets the size, and a gives the producer's id.
        assertEquals("42 320 240", h.a() + " " + h.getWidth() + " " + h.getHeight());
        Surface surface = h.getSurface();
        assertTrue(surface.isValid());
        h.scheduleFrame();
        assertEquals(1, producer.framesScheduled);
        // After release the surface is invalid and size queries throw.
        h.release();
        assertFalse(surface.isValid());
        assertThrows(NullPointerException.class, h::getWidth);
    }

    @Test
    public void eventSinkGetsVideoEvents() {
        List<Object> events = new ArrayList<>();
        MultiHandler h = new MultiHandler((EventSink) events::add, 1);
        // The buffered range 0 to 40 is sent as one pair of longs.
        h.sendBufferingUpdate(40);
        // Rotation 0 leaves rotationCorrection out, while 90 adds it.
        h.sendInitialized(640, 480, 1000L, 0);
        h.sendInitialized(640, 480, 1000L, 90);
        assertEquals(Map.of("event", "bufferingUpdate", "values", List.of(List.of(0, 40L))), events.get(0));
        assertEquals(Map.of("event", "initialized", "width", 640, "height", 480, "duration", 1000L), events.get(1));
        assertEquals(90, ((Map) events.get(2)).get("rotationCorrection"));
    }
}
