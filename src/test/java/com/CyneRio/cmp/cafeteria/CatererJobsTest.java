/*
 * Drives the caterer side of the app on eatery ANC: login and logout, the home page, adding items,
 * the two menu tabs, the order tabs, and the unconfirmed and credit screens. Each test seeds
 * Firestore documents, launches a screen, then checks what it shows and what it wrote back. The
 * helpers give the menu path and today's orders path, type into fields, find a tab's ListView
 * through the fragment manager and tap a row. After each step they let the main thread run, so
 * that listeners and posted work finish first.
 */
package com.CyneRio.cmp.cafeteria;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.EditText;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.CyneRio.cmp.AppTest;
import com.CyneRio.cmp.EateryChoice;
import com.CyneRio.cmp.LoginPage;
import com.CyneRio.cmp.MainActivity;
import com.CyneRio.cmp.R;
import com.google.android.material.tabs.TabLayout;
import com.google.firebase.firestore.CollectionReference;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

public class CatererJobsTest extends AppTest {

    /**
     * Menu items live under ANC/Menu/Menu, one document per item named after it, e.g. "Tea".
     */
    private static CollectionReference menu() {
        return db().collection("ANC").document("Menu").collection("Menu");
    }

    /**
     * Orders sit under ANC/orders/<day>, with the day taken from MainActivity.getDate. This is the
     * same path Pending.moveOn updates when eateryChosen is "ANC".
     */
    private static CollectionReference todaysOrders() {
        return db().collection("ANC").document("orders").collection(MainActivity.getDate());
    }

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /**
     * Each tab fragment used here inflates a ListView as its root view, so the fragment's view is
     * the list itself. A tab whose fragment the manager does not hold fails the test.
     */
    private static ListView list(FragmentActivity activity, Class<? extends Fragment> tab) {
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (tab.isInstance(fragment)) {
                return (ListView) fragment.getView();
            }
        }
        throw new AssertionError(tab.getSimpleName() + " not shown");
    }

    private static void tap(ListView list, int row) {
        // A null view with id 0 is enough for Ongoing's and Pending's listeners, which read only
        // the position; idle then runs whatever the click posted.
        list.performItemClick(null, row, 0);
        idle();
    }

    @Test
    public void loginTakesTheAccountsEateryAndIsRememberedUntilLogout() {
        // The ANC account carries type "ANC"; the second account has no type at all, which is the
        // case that leaves the form waiting.
        db().collection("accounts").document("anc@example.com").set(map("type", "ANC"));
        db().collection("accounts").document("new@example.com").set(map("name", "New"));
        LoginPage login = launch(LoginPage.class);

        type(login, R.id.username_id, "anc@example.com");
        click(login, R.id.loginButtonId);
        // With the password field empty the attempt fails: a toast appears and the button keeps
        // its "Login" label.
        assertEquals("FAILED TO SIGN IN!", ShadowToast.getTextOfLatestToast());
        assertEquals("Login", text(login, R.id.loginButtonId));

        type(login, R.id.username_id, "new@example.com");
        type(login, R.id.password_id, "secret");
        click(login, R.id.loginButtonId);
        // A typeless account starts nothing and leaves the button reading "Loading...".
        assertNull(started(login));
        assertEquals("Loading...", text(login, R.id.loginButtonId));

        // The password field still holds "secret", so only the address changes.
        type(login, R.id.username_id, "anc@example.com");
        click(login, R.id.loginButtonId);
        assertEquals(CafeteriaMainPage.class.getName(), startedClass(login));
        assertEquals("ANC", MainActivity.eateryChosen);
        SharedPreferences prefs = login.getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
        // The login stores the account's type and address in MyPrefs, and a later LoginPage uses
        // them to skip the form.
        assertEquals("ANC", prefs.getString("type", ""));
        assertEquals("anc@example.com", prefs.getString("email", ""));

        // a returning caterer skips the form
        MainActivity.eateryChosen = null;
        LoginPage again = launch(LoginPage.class);
        assertEquals(CafeteriaMainPage.class.getName(), startedClass(again));
        // eateryChosen was cleared just above, so this value comes back from what the first login
        // stored.
        assertEquals("ANC", MainActivity.eateryChosen);

        CafeteriaMainPage home = launch(CafeteriaMainPage.class);
        click(home, R.id.logout_button);
        assertEquals(EateryChoice.class.getName(), startedClass(home));
        // The default "x" tells a blank value apart from a missing key: logout leaves type stored
        // as "", and LoginPage then shows its form again.
        assertEquals("", prefs.getString("type", "x"));
        assertNull(started(launch(LoginPage.class)));
    }

    @Test
    public void homeShowsTodaysEarningsAndOpensEachPage() {
        MainActivity.eateryChosen = "ANC";
        CafeteriaMainPage home = launch(CafeteriaMainPage.class);
        // Before the day's TotalAmount document exists the total reads "0". Once amount 250 is
        // written, the shown text changes without reopening the page.
        assertEquals("0", text(home, R.id.total_earnings));
        db().collection("ANC").document("TotalAmount").collection("dates").document(MainActivity.getDate()).set(map("amount", 250));
        idle();
        assertEquals("250", text(home, R.id.total_earnings));

        click(home, R.id.additem_id);
        assertEquals(AddItemPage.class.getName(), startedClass(home));
        click(home, R.id.menu_id);
        assertEquals(CatererMenuPage.class.getName(), startedClass(home));
        click(home, R.id.orderButtonId);
        Intent orders = started(home);
        assertEquals(CatererOrdersPage.class.getName(), orders.getComponent().getClassName());
        // The orders button asks for confirmed orders with unconfirmed "false"; unconfirmed orders
        // have their own button and page.
        assertEquals("false", orders.getStringExtra("unconfirmed"));
        click(home, R.id.preorderButtonId);
        assertEquals(UnconfirmedOrders.class.getName(), startedClass(home));
        click(home, R.id.creditButtonId);
        assertEquals(CreditDetails.class.getName(), startedClass(home));
    }

    @Test
    public void addItemPutsAnAvailableItemOnTheMenu() {
        MainActivity.eateryChosen = "ANC";
        AddItemPage page = launch(AddItemPage.class);
        // an item needs a name
        type(page, R.id.item_price_id, "10");
        click(page, R.id.add_item_button_id);
        // With no name the item is refused, and the price field is left as typed.
        assertEquals("Enter a name please", ShadowToast.getTextOfLatestToast());
        assertEquals("10", text(page, R.id.item_price_id));
        type(page, R.id.item_name_id, "Tea");
        type(page, R.id.item_price_id, "10");
        click(page, R.id.add_item_button_id);
        // The stored foodName joins name and price, so "Tea" and "10" give "Tea Rs. 10". The
        // document is keyed by the bare name and starts out Available.
        assertEquals(map("foodName", "Tea Rs. 10", "foodPrice", "10", "status", "Available"),
                map("foodName", read(menu().document("Tea")).get("foodName"),
                        "foodPrice", read(menu().document("Tea")).get("foodPrice"),
                        "status", read(menu().document("Tea")).get("status")));
        // A successful add clears the name field.
        assertEquals("", text(page, R.id.item_name_id));
        assertEquals("Item added successfully", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void menuTabsMoveItemsAcrossAndLongPressDeletes() {
        MainActivity.eateryChosen = "ANC";
        menu().document("Tea").set(map("foodName", "Tea Rs. 10", "foodPrice", "10", "status", "Available"));
        menu().document("Coffee").set(map("foodName", "Coffee Rs. 25", "foodPrice", "25", "status", "Not Available"));
        CatererMenuPage page = launch(CatererMenuPage.class);
        TabLayout tabs = page.findViewById(R.id.tabLayoutMenu);
        // Tab titles come from the pager adapter's getPageTitle.
        assertEquals("Available", tabs.getTabAt(0).getText().toString());
        assertEquals("Not Available", tabs.getTabAt(1).getText().toString());
        ListView available = list(page, Available.class);
        ListView notAvailable = list(page, NotAvailable.class);
        assertEquals("Tea Rs. 10", available.getAdapter().getItem(0));
        assertEquals("Coffee Rs. 25", notAvailable.getAdapter().getItem(0));

        tap(available, 0);
        // The move happens after a delay, so the looper is run 500 ms ahead before checking; Not
        // Available then holds both Coffee and Tea.
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        assertEquals("Not Available", read(menu().document("Tea")).get("status"));
        assertEquals(0, available.getAdapter().getCount());
        assertEquals(2, notAvailable.getAdapter().getCount());

        // Row 0 of Not Available is still Coffee, which goes back to Available.
        tap(notAvailable, 0);
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        assertEquals("Available", read(menu().document("Coffee")).get("status"));

        // a long press also delivers a click, which the open dialog holds back
        available.getOnItemLongClickListener().onItemLongClick(available, null, 0, 0);
        tap(available, 0);
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        assertEquals("Available", read(menu().document("Coffee")).get("status"));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        // Confirming the dialog removes the item, so its status reads null and the Available tab
        // empties.
        assertNull(read(menu().document("Coffee")).get("status"));
        assertEquals(0, available.getAdapter().getCount());
    }

    @Test
    public void aSecondTapWithinTheDelayMovesNoOtherItem() {
        MainActivity.eateryChosen = "ANC";
        menu().document("Coffee").set(map("foodName", "Coffee Rs. 25", "foodPrice", "25", "status", "Available"));
        menu().document("Tea").set(map("foodName", "Tea Rs. 10", "foodPrice", "10", "status", "Available"));
        CatererMenuPage page = launch(CatererMenuPage.class);
        ListView available = list(page, Available.class);
        // Both taps land on row 0 before the delay runs out. Only Coffee, the row tapped first,
        // changes; Tea stays Available and becomes row 0.
        tap(available, 0);
        tap(available, 0);
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        assertEquals("Not Available", read(menu().document("Coffee")).get("status"));
        assertEquals("Available", read(menu().document("Tea")).get("status"));
        assertEquals("Tea Rs. 10", available.getAdapter().getItem(0));

        ListView notAvailable = list(page, NotAvailable.class);
        // Tea is moved by a write from outside the page, so Not Available lists Coffee first. The
        // same double tap must again move only Coffee.
        menu().document("Tea").update("status", "Not Available");
        idle();
        tap(notAvailable, 0);
        tap(notAvailable, 0);
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        assertEquals("Available", read(menu().document("Coffee")).get("status"));
        assertEquals("Not Available", read(menu().document("Tea")).get("status"));
    }

    @Test
    public void ordersTabsFollowAStatusChangedElsewhere() {
        MainActivity.eateryChosen = "ANC";
        todaysOrders().document("o1").set(map("packed", "false", "orderid", "7", "amount", "30", "status", "pending",
                "name", "Ravi", "details", map("Tea", 3)));
        CatererOrdersPage page = launch(CatererOrdersPage.class, new Intent().putExtra("unconfirmed", "false"));
        // The status changes outside the app, and once idle runs the listener the order leaves
        // Pending and appears under Ongoing.
        todaysOrders().document("o1").update("status", "ongoing");
        idle();
        assertEquals(0, list(page, Pending.class).getAdapter().getCount());
        assertEquals(1, list(page, Ongoing.class).getAdapter().getCount());
    }

    @Test
    public void screensKeepWhatTheyShowWhenTheServiceRefusesThem() {
        MainActivity.eateryChosen = "ANC";
        todaysOrders().document("u1").set(map("packed", "false", "amount", "20", "status", "Unconfirmed",
                "name", "Ravi", "details", map("Tea", 2)));
        todaysOrders().document("o1").set(map("packed", "false", "orderid", "7", "amount", "30", "status", "pending",
                "name", "Ravi", "details", map("Tea", 3)));
        menu().document("Coffee").set(map("foodName", "Coffee Rs. 25", "foodPrice", "25", "status", "Not Available"));
        UnconfirmedOrders unconfirmed = launch(UnconfirmedOrders.class);
        CatererOrdersPage orders = launch(CatererOrdersPage.class, new Intent().putExtra("unconfirmed", "false"));
        CatererMenuPage menu = launch(CatererMenuPage.class);
        // no credit written yet
        CreditDetails credit = launch(CreditDetails.class);
        // This is written after the credit page opened, so the 150 shown later arrives through a
        // live update.
        db().collection("credit").document("PU").set(map("credit", 150));
        idle();
        // From here the service refuses the ANC and credit collections. Each open screen must keep
        // the rows and amount it already shows rather than clear them.
        db().denyAccess("ANC");
        db().denyAccess("credit");
        idle();
        assertEquals(1, ((ListView) unconfirmed.findViewById(R.id.uc_lv)).getAdapter().getCount());
        assertEquals(1, list(orders, Pending.class).getAdapter().getCount());
        assertEquals("Coffee Rs. 25", list(menu, NotAvailable.class).getAdapter().getItem(0));
        assertEquals("Rs. 150", text(credit, R.id.pu_actual_amount));
    }

    @Test
    public void ordersMoveFromPendingToOngoingToCompleted() {
        MainActivity.eateryChosen = "ANC";
        todaysOrders().document("o1").set(map("packed", "true", "orderid", "7", "amount", "30", "status", "pending",
                "name", "Ravi", "details", map("Tea", 3)));
        todaysOrders().document("o2").set(map("packed", "false", "orderid", "8", "amount", "10", "status", "completed",
                "name", "Asha", "details", map("Tea", 1)));
        CatererOrdersPage page = launch(CatererOrdersPage.class, new Intent().putExtra("unconfirmed", "false"));
        ListView pending = list(page, Pending.class);
        // A row is the orderid, three spaces, a newline, the name, the details as "(item x count ,
        // )", then "Rs. " and the amount. Packed "true" adds a TO BE PACKED line. The completed
        // order o2 goes straight to Completed's list.
        assertEquals("7   \nRavi\n\n(Tea x 3 , )\n\nRs. 30\n\n ---TO BE PACKED", pending.getAdapter().getItem(0));
        assertEquals("8   \nAsha\n\n(Tea x 1 , )\n\nRs. 10", Completed.completedStrings.get(0));

        tap(pending, 0);
        // The tap writes "ongoing" to o1 at once and drops the row from Pending; Ongoing then
        // shows it.
        assertEquals("ongoing", read(todaysOrders().document("o1")).get("status"));
        assertEquals(0, pending.getAdapter().getCount());
        ListView ongoing = list(page, Ongoing.class);
        assertEquals(1, ongoing.getAdapter().getCount());

        tap(ongoing, 0);
        assertEquals("completed", read(todaysOrders().document("o1")).get("status"));
        assertEquals(0, ongoing.getAdapter().getCount());
        // Completing o1 puts its row beside o2's row in Completed's list.
        assertEquals(2, Completed.completedStrings.size());
    }

    @Test
    public void unconfirmedOrdersListsOnlyUnpaidOrders() {
        MainActivity.eateryChosen = "ANC";
        todaysOrders().document("u1").set(map("packed", "false", "amount", "20", "status", "Unconfirmed",
                "name", "Ravi", "details", map("Tea", 2)));
        UnconfirmedOrders page = launch(UnconfirmedOrders.class);
        ListView list = page.findViewById(R.id.uc_lv);
        // This order has no orderid, and its row opens with the document id "u1" where the orderid
        // would stand.
        assertEquals("u1   \nRavi\n\n(Tea x 2 , )\n\nRs. 20", list.getAdapter().getItem(0));
        todaysOrders().document("u1").update("status", "pending");
        idle();
        // Once the status is no longer Unconfirmed, the order leaves the list.
        assertEquals(0, list.getAdapter().getCount());
    }

    @Test
    public void creditShowsAndClearsPusCredit() {
        // Credit sits in the top-level credit collection, so no eatery needs to be chosen here.
        db().collection("credit").document("PU").set(map("credit", 150));
        CreditDetails page = launch(CreditDetails.class);
        assertEquals("Rs. 150", text(page, R.id.pu_actual_amount));
        click(page, R.id.clear_pu_credit);
        // Clearing shows "Rs. 0" and a toast right after the click.
        assertEquals("Rs. 0", text(page, R.id.pu_actual_amount));
        assertEquals("CREDIT CLEARED SUCCESSFULLY!", ShadowToast.getTextOfLatestToast());
    }
}
