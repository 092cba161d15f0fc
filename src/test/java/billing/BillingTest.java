/*
 * Checks the billing layer when no Play Store connection exists under Robolectric. Checks and
 * purchases answer ERROR, the full-version button unlocks nothing, and the CallbackList and
 * PendingRequests containers dispatch in a set order. Before each test the BillingManager
 * singleton is destroyed and PurchaseStore is initialized again, so nothing carries over, and a
 * plain activity is built to serve as context.
 */
package billing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;

import com.bridemex.drivingtest.AppConfig;
import com.bridemex.drivingtest.AppTest;
import com.bridemex.drivingtest.MainActivity;
import com.iterationmobile.ifahrschuleatfree.R;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

import app.quiz.Category;
import app.quiz.QuizRepository;
import billing.BillingManager.BillingResult;

public class BillingTest extends AppTest {

    private Activity activity;
    /**
     * Collects what the callbacks report, in call order, for comparison at the end of a test.
     */
    private final List<Object> results = new ArrayList<>();

    @Before
    public void freshBilling() {
        BillingManager.destroyInstance();
        PurchaseStore.initialize();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /**
     * The lambda stores the product in a one-element array. The main looper must be idled before
     * reading it, because the product is only read after that step.
     */
    private Product fetch(String sku) {
        Product[] product = new Product[1];
        Product.fetchProduct(activity, sku, Product.ConsumptionType.NonConsumable, Product.SkuType.INAPP, p -> product[0] = p);
        shadowOf(Looper.getMainLooper()).idle();
        return product[0];
    }

    @Test
    public void fullVersionButtonWithoutPlayStoreUnlocksNothing() {
        // Clicking the upgrade button must leave pro status at 0, keep the button visible and keep
        // loadCategories at the three free categories.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.Bt_Fullversion).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, AppConfig.getProStatus());
        assertEquals(View.VISIBLE, main.findViewById(R.id.Bt_Fullversion).getVisibility());
        ArrayList<?> categories = QuizRepository.loadCategories("B", false);
        assertEquals(3, categories.size());
        for (Object category : categories) {
            assertTrue(((Category) category).id <= 3);
        }
    }

    @Test
    public void withoutPlayStoreCheckAndPurchaseAnswerError() {
        Product product = fetch("pro_upgrade");
        assertEquals("pro_upgrade", product.getSku());
        // The results are read only after idling the main looper, unlike the null-product case.
        BillingManager.checkPurchase(activity, product, results::add);
        BillingManager.launchPurchase(activity, product, results::add);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of(BillingResult.ERROR, BillingResult.ERROR), results);
    }

    @Test
    public void nullProductAnswersErrorAtOnce() {
        // A null product gets both ERROR results at once, with no looper idling.
        BillingManager.checkPurchase(activity, null, results::add);
        BillingManager.launchPurchase(activity, null, results::add);
        assertEquals(List.of(BillingResult.ERROR, BillingResult.ERROR), results);
    }

    @Test
    public void callbackListDispatchesLastFirstAndDropsOneShots() {
        // One kept callback is added first, then the one-shots a and b. Dispatch runs the latest
        // first, so 1 reaches b, a, then kept. The one-shots are then dropped, so 2 reaches only
        // kept.
        CallbackList list = new CallbackList();
        list.add(param -> results.add("kept " + param), false);
        for (String name : List.of("a", "b")) {
            list.add(param -> results.add(name + " " + param), true);
        }
        list.dispatch(1);
        list.dispatch(2);
        assertEquals(List.of("b 1", "a 1", "kept 1", "kept 2"), results);
    }

    @Test
    public void pendingRequestsGroupPerProductAndEmptyOnDispatch() {
        Product a = fetch("a");
        Product b = fetch("b");
        BillingManager.checkPurchase(activity, a, r -> { });
        PendingRequests pending = new PendingRequests();
        // The two callbacks for a form one entry, so size is 2. takeCallbackFor removes a's entry
        // and returns one callback that reaches both, in the order they were registered.
        // dispatchResult sends CANCELLED to what is left, only b, and empties the list.
        pending.register(a, r -> results.add("a1 " + r));
        pending.register(a, r -> results.add("a2 " + r));
        pending.register(b, r -> results.add("b " + r));
        assertEquals(2, pending.size());
        BillingManager.ResultCallback forA = pending.takeCallbackFor(a);
        assertEquals(1, pending.size());
        forA.onResult(BillingResult.SUCCESS);
        pending.dispatchResult(BillingResult.CANCELLED);
        assertEquals(0, pending.size());
        assertEquals(List.of("a1 SUCCESS", "a2 SUCCESS", "b CANCELLED"), results);
    }
}
