/*
 * Robolectric tests of the student side of the app: choosing an eatery, browsing a menu, building
 * a cart, checking out through Razorpay, and following orders. Each test seeds the in-memory
 * Firestore through db() with menu items under <eatery>/Menu/Menu or orders under
 * newDevices/<deviceId>/orders, then drives the screens through the AppTest helpers. The screens
 * share static state that the tests set or read directly: MainActivity.eateryChosen picks the
 * eatery before MenuPage or CartPage opens, MenuPage.cartData holds the cart, and
 * CartPage.fbOrderId holds the order written at checkout. Store changes reach open screens only
 * through snapshot listeners, so tests call idle() or waitFor() after a write and before they
 * assert.
 */
package com.CyneRio.cmp.students;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.CyneRio.cmp.AppTest;
import com.CyneRio.cmp.EateryChoice;
import com.CyneRio.cmp.LoginPage;
import com.CyneRio.cmp.MainActivity;
import com.CyneRio.cmp.R;
import com.google.android.material.navigation.NavigationView;
import com.google.firebase.firestore.CollectionReference;
import com.google.firebase.firestore.DocumentReference;
import com.razorpay.PaymentData;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class StudentJobsTest extends AppTest {

    /**
     * Builds the menu path from the eatery name, so menu("ANC") is the collection ANC/Menu/Menu.
     */
    private static CollectionReference menu(String eatery) {
        return db().collection(eatery).document("Menu").collection("Menu");
    }

    /**
     * The item's name is its document id, and price and status are kept as strings. For example,
     * addItem("ANC", "Tea", "10", "Available") writes foodName "Tea Rs. 10" and foodPrice "10".
     */
    private static void addItem(String eatery, String name, String price, String status) {
        menu(eatery).document(name).set(map("foodName", name + " Rs. " + price, "foodPrice", price, "status", status));
    }

    /**
     * Reads MainActivity.deviceId at each call, so the path follows whatever device id is set at
     * that moment.
     */
    private static CollectionReference orders() {
        return db().collection("newDevices").document(MainActivity.deviceId).collection("orders");
    }

    /**
     * Reads only the rows the RecyclerView has currently laid out, not the adapter's items, so an
     * item scrolled out of view is missing from the result.
     */
    private static List<String> rows(RecyclerView list) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            names.add(((TextView) list.getChildAt(i).findViewById(R.id.food_name_id)).getText().toString());
        }
        return names;
    }

    /**
     * Returns the first laid-out row whose name text equals name exactly. If no row matches, it
     * fails the test with an AssertionError instead of returning null.
     */
    private static View row(RecyclerView list, String name) {
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (((TextView) row.findViewById(R.id.food_name_id)).getText().toString().equals(name)) {
                return row;
            }
        }
        throw new AssertionError(name + " not shown");
    }

    /**
     * Runs idle() after the click so the work the click posts finishes before the caller checks
     * the screen.
     */
    private static void tap(View row, int id) {
        row.findViewById(id).performClick();
        idle();
    }

    @Test
    public void eateryChoiceOpensAncTheFoodCourtAndTheCaterersLogin() {
        EateryChoice choice = launch(EateryChoice.class);
        // Fills the cart first so the test can show that choosing ANC empties it.
        MenuPage.cartData.put("Tea", new FoodItem("Tea", "10", "1"));
        click(choice, R.id.ancButtonId);
        assertEquals(MenuPage.class.getName(), startedClass(choice));
        assertEquals("ANC", MainActivity.eateryChosen);
        assertTrue(MenuPage.cartData.isEmpty());
        click(choice, R.id.foodCourtButtonId);
        assertEquals(FoodCourt.class.getName(), startedClass(choice));
        click(choice, R.id.catererLoginButtonId);
        assertEquals(LoginPage.class.getName(), startedClass(choice));
    }

    @Test
    public void foodCourtCardClearsTheCartAndOpensThatEateryMenu() {
        FoodCourt foodCourt = launch(FoodCourt.class);
        // Same setup as above: a non-empty cart, so the test can show that picking a food-court
        // eatery empties it.
        MenuPage.cartData.put("Tea", new FoodItem("Tea", "10", "1"));
        click(foodCourt, R.id.fcDominosButtonId);
        assertEquals(MenuPage.class.getName(), startedClass(foodCourt));
        assertEquals("fcDominos", MainActivity.eateryChosen);
        assertTrue(MenuPage.cartData.isEmpty());
    }

    @Test
    public void menuListsAvailableItemsAndKeepsTheCartAndTotal() throws Exception {
        // Sets "up" to "no" so the check below can show that opening the menu writes "yes".
        db().collection("updation").document("upmenu").set(map("up", "no"));
        addItem("ANC", "Tea", "10", "Available");
        addItem("ANC", "Coffee", "25", "Available");
        // Samosa is marked Not Available, so only Tea and Coffee should be listed.
        addItem("ANC", "Samosa", "15", "Not Available");
        MainActivity.eateryChosen = "ANC";
        MenuPage page = launch(MenuPage.class);
        assertEquals("yes", read(db().collection("updation").document("upmenu")).get("up"));
        RecyclerView list = page.findViewById(R.id.menu_data_rv);
        assertEquals(2, list.getChildCount());
        assertFalse(rows(list).contains("Samosa"));
        assertFalse(visible(page, R.id.popup_id));

        // Add puts Tea in at quantity 1 and plus raises it to 2, so the total is 2 × 10 = 20.0 and
        // the cart popup appears.
        tap(row(list, "Tea"), R.id.food_add_button);
        tap(row(list, "Tea"), R.id.plus_id);
        assertEquals("2", ((TextView) row(list, "Tea").findViewById(R.id.quantity_Id)).getText().toString());
        assertEquals("20.0", text(page, R.id.total_order_amount_id));
        assertTrue(visible(page, R.id.popup_id));
        // Adding Coffee gives 20 + 25 = 45.0. Minus at quantity 1 then drops Coffee from the cart,
        // so the total falls back to 20.0.
        tap(row(list, "Coffee"), R.id.food_add_button);
        assertEquals("45.0", text(page, R.id.total_order_amount_id));
        tap(row(list, "Coffee"), R.id.minus_id);
        assertEquals("20.0", text(page, R.id.total_order_amount_id));
        assertEquals("2", MenuPage.cartData.get("Tea").getQuantity());
        assertFalse(MenuPage.cartData.containsKey("Coffee"));

        // the caterer takes Coffee off the menu while it is open
        menu("ANC").document("Coffee").update("status", "Not Available");
        // Lets the menu's snapshot listener deliver the status change, which removes Coffee from
        // the shown rows.
        idle();
        assertEquals(Collections.singletonList("Tea"), rows(list));

        ((EditText) page.findViewById(R.id.SearchBarId)).setText("TE");
        // Filtering may finish after setText returns, so this polls until one row is left. The
        // upper-case "TE" must still match "Tea", so the search is expected to ignore case.
        waitFor(() -> list.getChildCount() == 1);
        assertEquals(Collections.singletonList("Tea"), rows(list));

        NavigationView drawer = page.findViewById(R.id.nv);
        // Fires the drawer items directly: past orders should open AllOrders, and the Pp_id item
        // should fire an ACTION_VIEW intent.
        drawer.getMenu().performIdentifierAction(R.id.past_orders_button_id, 0);
        Intent past = started(page);
        assertEquals(AllOrders.class.getName(), past.getComponent().getClassName());
        drawer.getMenu().performIdentifierAction(R.id.Pp_id, 0);
        assertEquals(Intent.ACTION_VIEW, started(page).getAction());
        click(page, R.id.cart_button_id);
        assertEquals(CartPage.class.getName(), startedClass(page));
    }

    @Test
    public void cartWritesTheOrderAndPaysThroughRazorpay() throws Exception {
        launch(MainActivity.class);
        MainActivity.eateryChosen = "ANC";
        // Seeds ANC's UPI document before the cart opens.
        db().collection("ANC").document("UPI").set(map("value", "anc@upi", "value2", "anc2@upi"));
        MenuPage.cartData.put("Tea", new FoodItem("Tea", "10", "2"));
        CartPage cart = launch(CartPage.class);
        // Tea at 10 with quantity "2" gives Rs. 20.0.
        assertEquals("Rs. 20.0", text(cart, R.id.amount));
        assertTrue(visible(cart, R.id.packing_status));
        // Packing adds 5 for each of the 2 units, giving 30.0; a second click removes it again.
        click(cart, R.id.packing_status);
        assertEquals("Rs. 30.0", text(cart, R.id.amount));
        click(cart, R.id.packing_status);
        assertEquals("Rs. 20.0", text(cart, R.id.amount));

        // Cleared so the assertNull below proves no order was written without a name.
        CartPage.fbOrderId = null;
        click(cart, R.id.proceedButtonId);
        assertEquals("Enter a name please", ShadowToast.getTextOfLatestToast());
        assertNull(CartPage.fbOrderId);
        // A refused checkout must leave Proceed usable.
        assertTrue(cart.findViewById(R.id.proceedButtonId).isEnabled());

        ((EditText) cart.findViewById(R.id.checkout_name_id)).setText("Ravi");
        // With a name given, checkout writes an Unconfirmed order whose id lands in
        // CartPage.fbOrderId. Amount and packed are stored as strings, while the quantity in
        // details comes back as the whole number 2L.
        click(cart, R.id.proceedButtonId);
        DocumentReference order = orders().document(CartPage.fbOrderId);
        assertEquals("Unconfirmed", read(order).get("status"));
        assertEquals("Ravi", read(order).get("name"));
        assertEquals("20.0", read(order).get("amount"));
        assertEquals("false", read(order).get("packed"));
        assertEquals(MainActivity.getDate(), read(order).get("date"));
        assertEquals(map("Tea", 2L), read(order).get("details"));

        started(cart);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(visible(cart, R.id.loadingDots));
        // the backend gives the order its Razorpay order id
        order.update("rzpoi", "order_9");
        // Checkout may only start once the rzpoi write is heard, so this polls for the started
        // activity; the dots must then be gone.
        waitFor(() -> shadowOf(cart).peekNextStartedActivity() != null);
        assertEquals("com.razorpay.CheckoutActivity", startedClass(cart));
        assertFalse(visible(cart, R.id.loadingDots));

        // Calls the Razorpay success callback directly with fixed ids. The order should then hold
        // them, turn Confirmed, and AllOrders should open with the order id as "oref".
        cart.onPaymentSuccess("pay_1", new PaymentData() {
            @Override
            public String getPaymentId() {
                return "pay_1";
            }

            @Override
            public String getSignature() {
                return "sig_1";
            }
        });
        idle();
        assertEquals("pay_1", read(order).get("paymentId"));
        assertEquals("sig_1", read(order).get("signature"));
        assertEquals("Confirmed", read(order).get("status"));
        Intent all = started(cart);
        assertEquals(AllOrders.class.getName(), all.getComponent().getClassName());
        assertEquals(CartPage.fbOrderId, all.getStringExtra("oref"));

        // Back returns to the menu and keeps the cart in CartPage.returnedCart with its quantity.
        cart.onBackPressed();
        assertEquals(MenuPage.class.getName(), startedClass(cart));
        assertEquals("2", CartPage.returnedCart.get("Tea").getQuantity());
    }

    @Test
    public void menuShowsWithoutItsStatusDocumentAndStopsListeningOnceClosed() {
        // No updation/upmenu document is seeded here, yet the menu must still list its items.
        addItem("ANC", "Tea", "10", "Available");
        MainActivity.eateryChosen = "ANC";
        ActivityController<MenuPage> controller = Robolectric.buildActivity(MenuPage.class).setup();
        idle();
        RecyclerView list = controller.get().findViewById(R.id.menu_data_rv);
        assertEquals(Collections.singletonList("Tea"), rows(list));
        RecyclerView.Adapter<?> adapter = list.getAdapter();
        // After destroy, a new item must not reach the list; the same adapter shows that no
        // listener rebuilt it.
        controller.pause().stop().destroy();
        addItem("ANC", "Coffee", "25", "Available");
        idle();
        assertSame(adapter, list.getAdapter());
    }

    @Test
    public void cartTotalCountsEveryItemWhicheverRowsAreShown() {
        MainActivity.eateryChosen = "ANC";
        // Fifteen items priced 10 to 24, one of each, so the total is (10 + 24) × 15 / 2 = 255.
        for (int i = 10; i < 25; i++) {
            MenuPage.cartData.put("Item " + i, new FoodItem("Item " + i, String.valueOf(i), "1"));
        }
        CartPage cart = launch(CartPage.class);
        assertEquals("Rs. 255.0", text(cart, R.id.amount));
        RecyclerView list = cart.findViewById(R.id.cart_items_list_id);
        // Scrolls to the end and back so rows are recycled; the total must stay 255.0, meaning it
        // counts every item, not just the visible rows.
        list.scrollToPosition(14);
        idle();
        list.scrollToPosition(0);
        idle();
        assertEquals("Rs. 255.0", text(cart, R.id.amount));
    }

    @Test
    public void proceedComesBackWhenPaymentFailsOrTheOrderIdNeverComes() throws Exception {
        launch(MainActivity.class);
        MainActivity.eateryChosen = "ANC";
        MenuPage.cartData.put("Tea", new FoodItem("Tea", "10", "2"));
        CartPage cart = launch(CartPage.class);
        View proceed = cart.findViewById(R.id.proceedButtonId);
        ((EditText) cart.findViewById(R.id.checkout_name_id)).setText("Ravi");
        click(cart, R.id.proceedButtonId);
        assertFalse(proceed.isEnabled());
        // Proceed is disabled while checkout is pending. A payment error, even with null details,
        // must enable it again.
        cart.onPaymentError(0, null, null);
        assertTrue(proceed.isEnabled());

        click(cart, R.id.proceedButtonId);
        started(cart);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        // the backend never gives this order its Razorpay order id
        for (int i = 0; i < 400 && !proceed.isEnabled(); i++) {
            Thread.sleep(100);
            idle();
        }
        assertTrue(proceed.isEnabled());
        assertFalse(visible(cart, R.id.loadingDots));
        assertNull(started(cart));
    }

    @Test
    public void ordersScreensOutliveRefusalsAndDeletedOrders() {
        launch(MainActivity.class);
        MainActivity.eateryChosen = "ANC";
        String today = MainActivity.getDate();
        orders().document("a").set(map("name", "Ravi", "orderid", "101", "amount", "20.0", "status", "pending",
                "date", today, "details", map("Tea", 2)));
        ActivityController<OrderDetails> controller = Robolectric.buildActivity(OrderDetails.class,
                new Intent().putExtra("orderId", "a")).setup();
        idle();
        // Deleting the open order must leave its last shown status in place rather than clear it.
        orders().document("a").delete();
        idle();
        assertEquals("pending", text(controller.get(), R.id.OrderStatus));
        orders().document("a").set(map("name", "Ravi", "orderid", "101", "amount", "20.0", "status", "completed",
                "date", today, "details", map("Tea", 2)));
        // After destroy, the "completed" rewrite must not reach the screen.
        controller.pause().stop().destroy();
        idle();
        assertEquals("pending", text(controller.get(), R.id.OrderStatus));

        AllOrders all = launch(AllOrders.class);
        MenuPage.cartData.put("Tea", new FoodItem("Tea", "10", "2"));
        CartPage cart = launch(CartPage.class);
        ((EditText) cart.findViewById(R.id.checkout_name_id)).setText("Ravi");
        click(cart, R.id.proceedButtonId);
        // Refusing access makes every listener under newDevices hear one PERMISSION_DENIED error
        // and stop. AllOrders must survive that and keep showing order 101.
        db().denyAccess("newDevices");
        idle();
        assertEquals("101", ((ListView) all.findViewById(R.id.listviewid)).getAdapter().getItem(0));
    }

    @Test
    public void packingIsOfferedAtAncAloneAndCostsByItem() {
        MainActivity.eateryChosen = "fcDominos";
        // Outside ANC the packing option is hidden.
        assertFalse(visible(launch(CartPage.class), R.id.packing_status));
        MainActivity.eateryChosen = "ANC";
        MenuPage.cartData.put("Veg Triple Rice", new FoodItem("Veg Triple Rice", "60", "1"));
        MenuPage.cartData.put("Cheese (extra)", new FoodItem("Cheese (extra)", "10", "2"));
        CartPage cart = launch(CartPage.class);
        // Items cost 60 + 10 × 2 = 80.
        assertEquals("Rs. 80.0", text(cart, R.id.amount));
        click(cart, R.id.packing_status);
        // 5 a unit, 10 for a triple rice, nothing for an extra
        assertEquals("Rs. 90.0", text(cart, R.id.amount));
    }

    @Test
    public void allOrdersShowsTodaysPaidOrdersOfThisDevice() {
        launch(MainActivity.class);
        String today = MainActivity.getDate();
        // Of these four, only a and b count: c is Unconfirmed and d is from another date.
        orders().document("a").set(map("status", "pending", "date", today, "orderid", "101"));
        orders().document("b").set(map("status", "completed", "date", today, "orderid", "102"));
        orders().document("c").set(map("status", "Unconfirmed", "date", today, "orderid", "103"));
        orders().document("d").set(map("status", "pending", "date", "01.01.2020", "orderid", "104"));
        // loading=true with oref "e" keeps the loading dots up until order e shows up as a paid
        // order.
        Intent intent = new Intent().putExtra("loading", "true").putExtra("oref", "e");
        AllOrders all = launch(AllOrders.class, intent);
        ListView list = all.findViewById(R.id.listviewid);
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("101", list.getAdapter().getItem(0));
        assertEquals("102", list.getAdapter().getItem(1));
        assertTrue(visible(all, R.id.loadingDots2));

        orders().document("e").set(map("status", "ongoing", "date", today, "orderid", "105"));
        idle();
        assertEquals(3, list.getAdapter().getCount());
        assertFalse(visible(all, R.id.loadingDots2));

        // Clicking position 1 opens OrderDetails for document "b", the second listed order.
        list.performItemClick(null, 1, 0);
        Intent details = started(all);
        assertEquals(OrderDetails.class.getName(), details.getComponent().getClassName());
        assertEquals("b", details.getStringExtra("orderId"));
        click(all, R.id.info_button);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void orderDetailsShowsTheOrderLive() {
        launch(MainActivity.class);
        orders().document("a").set(map("name", "Ravi", "orderid", "101", "amount", "20.0", "status", "pending",
                "details", map("Tea", 2)));
        OrderDetails details = launch(OrderDetails.class, new Intent().putExtra("orderId", "a"));
        assertEquals("Ravi", text(details, R.id.Name));
        assertEquals("101", text(details, R.id.ID));
        assertEquals("20.0", text(details, R.id.Amount));
        assertEquals("pending", text(details, R.id.OrderStatus));
        ListView items = details.findViewById(R.id.OrderDetails);
        // Each line of items is the quantity, " x ", then the name.
        assertEquals("2 x Tea", items.getAdapter().getItem(0));
        // The details screen listens to the order, so the status change shows after idle().
        orders().document("a").update("status", "completed");
        idle();
        assertEquals("completed", text(details, R.id.OrderStatus));
    }
}
