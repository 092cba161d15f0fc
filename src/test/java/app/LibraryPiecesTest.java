/*
 * Checks small library pieces one at a time under Robolectric: Parcelable round trips of quiz
 * answers and nested topics, the canvas layer helper's save count, and the performance factories
 * that hand out what a PerfComponent holds. Each test builds its own objects, so no state passes
 * between tests. The parcel tests go through roundTrip, which writes a value and reads it back
 * through the type's creator.
 */
package app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.firebase.perf.config.RemoteConfigManager;
import com.google.firebase.perf.config.ConfigResolver;
import com.google.firebase.perf.session.SessionManager;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.canvas.CanvasCompat;
import app.perf.providers.ConfigResolverFactory;
import app.perf.providers.FirebaseAppFactory;
import app.perf.providers.PerfComponent;
import app.perf.providers.PerfDataFactory;
import app.perf.providers.RemoteConfigManagerFactory;
import app.perf.providers.SecondaryPerfDataFactory;
import app.perf.providers.SessionManagerFactory;
import app.perf.providers.TransportFactory;
import app.quiz.Answer;
import app.quiz.Topic;
import dagger.internal.Factory;
import k8.DeferredProvider;
import l8.TransportSource;
import t6.FirebaseAppHandle;

@RunWith(RobolectricTestRunner.class)
public class LibraryPiecesTest {

    /**
     * Writes the value with flags 0, then reads it back through the creator, so the result is a
     * rebuilt object rather than the one passed in.
     */
    private static <T> T roundTrip(Parcelable value, Parcelable.Creator<T> creator) {
        Parcel parcel = Parcel.obtain();
        value.writeToParcel(parcel, 0);
        // Rewinds to the start; without this the creator would begin reading after the bytes just
        // written.
        parcel.setDataPosition(0);
        return creator.createFromParcel(parcel);
    }

    @Test
    public void answerSurvivesParcel() {
        Answer answer = new Answer();
        answer.text = "Rechts vor links";
        answer.correct = true;
        // Only text and correct are set, so selected was never touched and must come back false.
        Answer copy = roundTrip(answer, Answer.CREATOR);
        assertEquals("Rechts vor links", copy.text);
        assertTrue(copy.correct);
        assertFalse(copy.selected);
    }

    @Test
    public void topicSurvivesParcelWithNestedChildren() {
        Topic root = new Topic();
        root.name = "Vorfahrt";
        Topic child = new Topic();
        child.code = "1.1";
        Topic grandchild = new Topic();
        grandchild.name = "Kreisverkehr";
        child.children.add(grandchild);
        root.children.add(child);
        // The copy has to rebuild the children list at each of the three levels, so the
        // grandchild's name is read through two casts of copied, untyped children.
        Topic copy = roundTrip(root, Topic.CREATOR);
        assertEquals("Vorfahrt", copy.name);
        Topic copiedChild = (Topic) copy.children.get(0);
        assertEquals("1.1", copiedChild.code);
        assertEquals("Kreisverkehr", ((Topic) copiedChild.children.get(0)).name);
    }

    @Test
    public void saveLayerAlphaCompatReturnsCountForRestore() {
        Canvas canvas = new Canvas(Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888));
        int before = canvas.getSaveCount();
        // The helper must push exactly one save level and return a count that restoreToCount
        // accepts to return to the earlier depth.
        int count = CanvasCompat.saveLayerAlphaCompat(canvas, 0, 0, 10, 10, 128);
        assertEquals(before + 1, canvas.getSaveCount());
        canvas.restoreToCount(count);
        assertEquals(before, canvas.getSaveCount());
    }

    @Test
    public void perfFactoriesReturnWhatTheComponentProvides() {
        // Four distinct instances, so assertSame shows that each factory returns the component's
        // own object rather than a new one.
        FirebaseAppHandle firebaseApp = new FirebaseAppHandle();
        TransportSource transport = new TransportSource();
        DeferredProvider perfData = new DeferredProvider();
        DeferredProvider secondary = new DeferredProvider();
        PerfComponent component = new PerfComponent(firebaseApp, transport, perfData, secondary);
        assertSame(firebaseApp, FirebaseAppFactory.create(component).get());
        assertSame(transport, TransportFactory.create(component).get());
        assertSame(perfData, PerfDataFactory.create(component).get());
        assertSame(secondary, SecondaryPerfDataFactory.create(component).get());
        // These three factories must return the library singletons, whatever the component holds.
        assertSame(RemoteConfigManager.getInstance(), RemoteConfigManagerFactory.create(component).get());
        assertSame(SessionManager.getInstance(), SessionManagerFactory.create(component).get());
        assertSame(ConfigResolver.getInstance(), ConfigResolverFactory.create(component).get());

        // With a component holding only nulls, each of the four component-backed factories must
        // refuse to return null, throwing a NullPointerException whose message starts with "Cannot
        // return null".
        PerfComponent empty = new PerfComponent(null, null, null, null);
        for (Factory<?> factory : List.<Factory<?>>of(FirebaseAppFactory.create(empty), TransportFactory.create(empty),
                PerfDataFactory.create(empty), SecondaryPerfDataFactory.create(empty))) {
            NullPointerException e = assertThrows(NullPointerException.class, factory::get);
            assertTrue(e.getMessage().startsWith("Cannot return null"));
        }
    }
}
