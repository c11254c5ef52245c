/*
 * Tests AdsConnectionManager, CallbackRunnable and AdContextFactory against classes that record
 * what they receive. Each test builds one piece directly and checks what it hands on. Those are
 * the payload that reaches the service, the dispatcher that gets a request, and the order in which
 * providers are asked.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.google.android.gms.internal.ads.zzbai;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The ad SDK pieces, on the ads stand-in. */
@RunWith(RobolectricTestRunner.class)
public class AdSdkPiecesTest {
    @Test
    public void connectionManagerStartsOnceSendsThePayloadOnceThenDisconnects() {
        // start is called twice, the looper is drained and onConnected is also called directly,
        // yet the service must hold exactly one request carrying the same payload bytes.
        byte[] payload = {1, 2, 3};
        AdsConnectionManager manager = new AdsConnectionManager(RuntimeEnvironment.getApplication(),
                Looper.getMainLooper(), new AdRequestInfo(payload));
        manager.start();
        manager.start();
        assertTrue(manager.client.isConnecting());
        shadowOf(Looper.getMainLooper()).idle();
        manager.onConnected(null);
        assertEquals(1, manager.client.getService().sent.size());
        assertArrayEquals(payload, manager.client.getService().sent.get(0).payload);
        // After sending, the client is neither connected nor connecting, so the manager
        // disconnects once the payload is out.
        assertFalse(manager.client.isConnected());
        assertFalse(manager.client.isConnecting());
    }

    @Test
    public void callbackRunnableHandsItsRequestToItsSessionOwnersDispatcher() {
        // Each owner object has its own dispatcher: the request shows up only in its owner's, and
        // an unrelated object's dispatcher stays empty.
        Object owner = new Object();
        ServiceRequest request = new ServiceRequest();
        new CallbackRunnable(new ServiceSession(owner), request).run();
        assertEquals(Arrays.asList(request), RequestDispatcher.from(owner).handled);
        assertTrue(RequestDispatcher.from(new Object()).handled.isEmpty());
    }

    @Test
    public void adContextFactoryAsksEveryProviderInOrderOnEachGet() {
        List<String> asked = new ArrayList<>();
        Context context = RuntimeEnvironment.getApplication();
        zzbai config = new zzbai();
        // Each provider logs its name when asked. Two get calls must ask all five providers, in
        // the order the factory takes them, each time. A new dependency is built per call, while
        // the same context and config objects are passed through.
        InstanceFactory factory = AdContextFactory.create(
                () -> { asked.add("context"); return context; },
                () -> { asked.add("dependency"); return new AdDependency(); },
                () -> { asked.add("config"); return config; },
                () -> { asked.add("executor"); return new AdExecutor(); },
                () -> { asked.add("clock"); return new AdClock(); });
        AdContext first = (AdContext) factory.get();
        AdContext second = (AdContext) factory.get();
        assertSame(context, first.context);
        assertSame(config, first.config);
        assertTrue(first.dependency != second.dependency);
        List<String> once = Arrays.asList("context", "dependency", "config", "executor", "clock");
        List<String> twice = new ArrayList<>(once);
        twice.addAll(once);
        assertEquals(twice, asked);
    }
}
