/*
 * Shows the chosen eatery's menu with a search bar, a navigation drawer and a cart bar. onCreate
 * first writes a field in Firestore, and once that write completes it wires the views and
 * registers two snapshot listeners on the eatery's Menu collection. One listener adds items marked
 * Available to a local map and rebuilds the adapter over it; the other removes items marked Not
 * Available. The static cartData, pop and isCartEmpty fields are shared with MenuListAdapter, and
 * FoodCourt clears the cart and sets MainActivity.eateryChosen before this screen opens. onDestroy
 * removes both listeners.
 */
package com.CyneRio.cmp.students;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.CyneRio.cmp.EateryChoice;
import com.CyneRio.cmp.MainActivity;
import com.CyneRio.cmp.R;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.material.navigation.NavigationView;
import com.google.firebase.firestore.EventListener;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.FirebaseFirestoreException;
import com.google.firebase.firestore.ListenerRegistration;
import com.google.firebase.firestore.QueryDocumentSnapshot;
import com.google.firebase.firestore.QuerySnapshot;

import java.util.HashMap;
import java.util.Map;

import javax.annotation.Nullable;

public class MenuPage extends AppCompatActivity {

    private NavigationView nv;
    Button cartButton;
    public static boolean searchingNow=false;
    ActionBarDrawerToggle t;
    /**
     * Set by the adapter's plus and minus handlers.
     */
    public static boolean isCartEmpty = true;
    /**
     * The cart bar; it is static so the adapter can show, hide and animate it.
     */
    public static LinearLayout pop;
    /**
     * The cart is keyed by item name and shared with the adapter. It holds the same FoodItem
     * objects as the menu map, and FoodCourt clears it when an eatery is picked.
     */
    public static HashMap<String, FoodItem> cartData = new HashMap<>();
    EditText search;
    DrawerLayout dl;
    Toolbar tool;
    ActionBar ac;
    Button CurrentOrdersButton;
    /**
     * Null until the first Available snapshot arrives, then replaced by a new adapter on each
     * snapshot.
     */
    MenuListAdapter menuListAdapter;
    /**
     * The adapter writes the running total into this view.
     */
    TextView totalAmount;
    /** The live menu's listeners, removed when this screen is destroyed. */
    ListenerRegistration availableListener, notAvailableListener;


    @Override
    public void onBackPressed(){
        // Back opens EateryChoice as a new screen and does not finish this one.
        startActivity(new Intent(this,EateryChoice.class));
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_menu_page);
        // All view setup below runs once this Firestore write has completed, whether or not it
        // succeeded, so a missing or refused status document still leaves a working menu.
        FirebaseFirestore.getInstance()
                .collection("updation")
                .document("upmenu")
                .update("up", "yes")
                .addOnCompleteListener(new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(@NonNull Task<Void> task) {
                        totalAmount=findViewById(R.id.total_order_amount_id);
                        // This menu map is shared by the search watcher, both listeners and the
                        // adapter; it is final so those callbacks can capture it.
                        final HashMap<String,FoodItem> hm =new HashMap<>();
                        pop=findViewById(R.id.popup_id);
                        search = findViewById(R.id.SearchBarId);
                        tool= findViewById(R.id.MenuBarId);
                        setSupportActionBar(tool);
                        dl=findViewById(R.id.drawer_layout);
                        // The toggle links the drawer to the toolbar's home button, and syncState
                        // sets its icon to match the drawer's current state.
                        t= new ActionBarDrawerToggle(MenuPage.this,dl,R.string.Open,R.string.Close);
                        dl.addDrawerListener(t);
                        t.syncState();
                        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
                        nv=findViewById(R.id.nv);
                        nv.setNavigationItemSelectedListener(new NavigationView.OnNavigationItemSelectedListener() {
                            @Override
                            public boolean onNavigationItemSelected(@NonNull MenuItem item) {
                                // Any other drawer item does nothing but is still reported as
                                // handled.
                                switch (item.getItemId()){
                                    case R.id.Pp_id:
                                        String url = "https://menu-app.example/website";
                                        Uri uri = Uri.parse(url);
                                        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                                        startActivity(intent);
                                        break;
                                    case R.id.past_orders_button_id:
                                        Intent i = new Intent(MenuPage.this, AllOrders.class);
                                        // AllOrders receives "preorder" as the text "false", not
                                        // as a boolean.
                                        i.putExtra("preorder","false");
                                        startActivity(i);
                                        break;
                                }
                                return true;
                            }
                        });





                        // Items returned from CartPage go in first, so the Available listener
                        // keeps their counts instead of resetting them to "0".
                        if(CartPage.returnedCart!=null){
                            for(Map.Entry<String, FoodItem> m : CartPage.returnedCart.entrySet()){
                                hm.put(m.getKey(),m.getValue());
                            }
                        }

                        final RecyclerView recyclerView= findViewById(R.id.menu_data_rv);
                        recyclerView.setLayoutManager(new LinearLayoutManager(MenuPage.this));
                        // On a fresh screen this is still null; the Available listener attaches
                        // the real adapter.
                        recyclerView.setAdapter(menuListAdapter);
                        search.addTextChangedListener(new TextWatcher() {
                            @Override
                            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                            }

                            @Override
                            public void onTextChanged(CharSequence s, int start, int before, int count) {

                                // Each keystroke copies cart items into the menu map, so items
                                // with a count stay present.
                                for(Map.Entry<String,FoodItem> m : cartData.entrySet()){
                                    hm.put(m.getKey(),m.getValue());
                                }
                                // the menu may not have loaded yet
                                if(menuListAdapter==null){
                                    return;
                                }
                                // The query is trimmed, so a search of only spaces counts as empty
                                // and brings back every item.
                                menuListAdapter.getFilter().filter(s.toString().trim());
                                menuListAdapter.notifyDataSetChanged();
                                Log.d("searching",s.toString());

                            }

                            @Override
                            public void afterTextChanged(Editable s) {


                            }

                        });
                        cartButton=findViewById(R.id.cart_button_id);
                        cartButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // finish runs before startActivity, so this screen is gone from
                                // the back stack when the cart opens.
                                Intent i = new Intent(MenuPage.this,CartPage.class);
                                finish();
                                startActivity(i);
                            }
                        });





                        // The collection path comes from MainActivity.eateryChosen, which
                        // FoodCourt sets before this screen opens.
                        availableListener = FirebaseFirestore.getInstance().collection(MainActivity.eateryChosen).document("Menu").collection("Menu")
                                .whereEqualTo("status","Available")
                                .addSnapshotListener(new EventListener<QuerySnapshot>() {
                                    @Override
                                    public void onEvent(@Nullable QuerySnapshot documentSnapshots, @Nullable FirebaseFirestoreException e) {
                                        // no snapshot is delivered when the query fails
                                        if (documentSnapshots == null) {
                                            return;
                                        }
                                        for (QueryDocumentSnapshot doc: documentSnapshots){
                                            // Names already in the map are kept as they are,
                                            // including their price and count; new items start at
                                            // quantity "0".
                                            if(!hm.containsKey(doc.getId())){
                                                // The price is read as a String field, and the
                                                // adapter later parses it as an integer.
                                                hm.put(doc.getId(),new FoodItem(doc.getId(),(String) doc.get("foodPrice"),"0"));
                                            }
                                        }
                                        // Each snapshot builds a new adapter, which takes a fresh
                                        // unfiltered copy of the map, so newly added items become
                                        // searchable.
                                        menuListAdapter= new MenuListAdapter(hm,MenuPage.this);

                                        recyclerView.setAdapter(menuListAdapter);

                                    }
                                });
                        // Items whose status is "Not Available" are removed from hm. The current
                        // adapter uses hm as its list, so they disappear on the notify.
                        notAvailableListener = FirebaseFirestore.getInstance().collection(MainActivity.eateryChosen).document("Menu").collection("Menu")
                                .whereEqualTo("status","Not Available")
                                .addSnapshotListener(new EventListener<QuerySnapshot>() {
                                    @Override
                                    public void onEvent(@Nullable QuerySnapshot documentSnapshots, @Nullable FirebaseFirestoreException e) {
                                        // no snapshot is delivered when the query fails
                                        if (documentSnapshots == null) {
                                            return;
                                        }
                                        for (QueryDocumentSnapshot doc: documentSnapshots){
                                            hm.remove(doc.getId());
                                            // This check is needed because this snapshot can
                                            // arrive before the first Available snapshot has built
                                            // the adapter.
                                            if(menuListAdapter!=null){
                                                menuListAdapter.notifyDataSetChanged();
                                            }
                                        }
                                    }
                                });
                    }
                });




    }



    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removing the listeners stops snapshots from calling into the views of a destroyed
        // screen.
        if(availableListener!=null) availableListener.remove();
        if(notAvailableListener!=null) notAvailableListener.remove();
        // pop is static: it lets go of this screen's bar unless a newer menu has set its own
        if(pop!=null && pop.getContext()==this) pop=null;
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        // The drawer toggle gets the first chance to handle a press of the home button, which
        // opens or closes the drawer.
        if(t.onOptionsItemSelected(item)){
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

}
