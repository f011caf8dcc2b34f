/*
 * Shows a caterer's orders for the chosen eatery and the current date in three tabs, kept live by
 * Firestore snapshot listeners. Each listener turns a status-filtered query into OrderData objects
 * in the shared ordersMap, keyed by document id. It then fills a pair of static lists per tab, the
 * ids held here and the display strings held by the Pending, Ongoing and Completed fragments, and
 * notifies that fragment's adapter. The "unconfirmed" extra picks which listeners are registered,
 * and every listener registered in onCreate is removed in onDestroy.
 */
package com.CyneRio.cmp.cafeteria;

import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;

import androidx.annotation.RequiresApi;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import com.CyneRio.cmp.MainActivity;
import com.CyneRio.cmp.R;
import com.google.android.material.tabs.TabLayout;
import com.google.firebase.firestore.CollectionReference;
import com.google.firebase.firestore.EventListener;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.FirebaseFirestoreException;
import com.google.firebase.firestore.ListenerRegistration;
import com.google.firebase.firestore.QueryDocumentSnapshot;
import com.google.firebase.firestore.QuerySnapshot;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;

import javax.annotation.Nullable;

/**
 * Implements both fragment listener interfaces so those fragments can call back into it; the
 * callback does nothing.
 */
public class CatererOrdersPage extends FragmentActivity implements Available.OnFragmentInteractionListener, NotAvailable.OnFragmentInteractionListener  {
    /**
     * Static, so it outlives any one page and is shared by every listener here; keys are Firestore
     * document ids, and a later event for the same id replaces the entry.
     */
    public static HashMap<String,OrderData> ordersMap=new HashMap<>();
    /**
     * Document ids of the pending tab, kept in the same order as Pending.pendingStrings so an
     * index in one finds the matching entry in the other.
     */
    public static ArrayList<String> pendingArray =new ArrayList<>();
    /**
     * Ids of the ongoing tab, ordered like Ongoing.ongoingStrings.
     */
    public static ArrayList<String> ongoingArray =new ArrayList<>();
    /**
     * Ids of the completed tab in the order first seen; entries are only added, and are emptied
     * only when a page is created.
     */
    public static ArrayList<String> completedArray =new ArrayList<>();

    CollectionReference collectionReference = FirebaseFirestore.getInstance().collection("orders");
    /** This page's snapshot listeners, removed when it is destroyed. */
    ArrayList<ListenerRegistration> listeners = new ArrayList<>();


    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_caterer_orders_page);
        // Writes up = "yes" to the updation/upmenu document on every creation, without waiting for
        // or checking the result.
        FirebaseFirestore.getInstance().collection("updation").document("upmenu").update("up","yes");
        // These lists are static and survive a finished page, so they are emptied first; otherwise
        // a new page would show the previous page's orders beside its own.
        ordersMap.clear();
        pendingArray.clear();
        ongoingArray.clear();
        completedArray.clear();
        Pending.pendingStrings.clear();
        Ongoing.ongoingStrings.clear();
        Completed.completedStrings.clear();
        final TabLayout tabLayout = findViewById(R.id.tabLayoutOrders);
        tabLayout.addTab(tabLayout.newTab().setText("pending"));
        tabLayout.addTab(tabLayout.newTab().setText("ongoing"));
        tabLayout.addTab(tabLayout.newTab().setText("completed"));
        tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);
        final ViewPager viewPager = findViewById(R.id.viewPagerOrders);
        // The adapter gets the tab count, three here, as its page count.
        final TabAdapterordersPage tabAdapter = new TabAdapterordersPage(getSupportFragmentManager(),tabLayout.getTabCount());
        viewPager.setAdapter(tabAdapter);
        // The pager moves the selected tab and the tab listener below moves the pager, so swiping
        // and tapping stay in step.
        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
        tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                viewPager.setCurrentItem(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

        // Chooses the mode: "false" registers three listeners, one per status tab; any other value
        // registers one listener whose Unconfirmed orders fill the pending tab.
        final String s=getIntent().getStringExtra("unconfirmed");
        if(s.equals("false")){
        // Orders live under the eatery's orders document, in a collection named by
        // MainActivity.getDate(), so only that date's orders are watched.
        listeners.add(FirebaseFirestore.getInstance().collection(MainActivity.eateryChosen).document("orders").collection(MainActivity.getDate())
                .whereEqualTo("status","pending")
                .addSnapshotListener(new EventListener<QuerySnapshot>() {
                    @RequiresApi(api = Build.VERSION_CODES.N)
                    @Override
                    public void onEvent(@Nullable QuerySnapshot snapshot, @Nullable FirebaseFirestoreException e) {
                        // A null snapshot comes with an error; the tab keeps what it shows.
                        if (snapshot == null) {
                            return;
                        }
                        // Each event holds every order that matches now, so the tab is rebuilt
                        // from it and an order whose status moved on elsewhere leaves it.
                        pendingArray.clear();
                        Pending.pendingStrings.clear();
                        for(QueryDocumentSnapshot documentSnapshot:snapshot)
                        {
                            // Each matching document must carry packed, orderid, amount and
                            // details fields, since toString or getResultantString is called on
                            // them below.
                            String id=documentSnapshot.getId();
                            String name=(String)documentSnapshot.get("name");
                            HashMap details = (HashMap) documentSnapshot.get("details");
                            // put replaces the stored order on every event, and its display
                            // string is built from it anew.
                            ordersMap.put(id,new OrderData(documentSnapshot.get("packed").toString(),documentSnapshot.get("orderid").toString(),documentSnapshot.get("amount").toString(), "pending", name, details));
                            pendingArray.add(id);
                            Pending.pendingStrings.add(ordersMap.get(id).getResultantString());
                            Log.d("penfing array",pendingArray.toString());

                            // Re-sorted after every document, so the list is in order once the
                            // last one is added. Ids are ordered by their display strings and the
                            // strings are sorted by the same key, keeping both lists aligned. The
                            // comparison is by characters, so an order id "12" sorts before "7".
                            Collections.sort(pendingArray, new Comparator<String>() {
                                @Override
                                public int compare(String o1, String o2) {
                                    return ordersMap.get(o1).getResultantString().compareTo(ordersMap.get(o2).getResultantString());
                                }
                            });
                            Collections.sort(Pending.pendingStrings);
                        }
                        // Once per event, an emptied tab too. The adapter stays null until the
                        // fragment has built its list view.
                        if(Pending.arrayAdapter!=null)
                        {
                            Pending.arrayAdapter.notifyDataSetChanged();
                        }
                    }
                }));


        // Same steps as the pending listener, for status "ongoing", with ongoingArray and
        // Ongoing.ongoingStrings.
        listeners.add(FirebaseFirestore.getInstance().collection(MainActivity.eateryChosen).document("orders").collection(MainActivity.getDate())
                .whereEqualTo("status","ongoing")
                .addSnapshotListener(new EventListener<QuerySnapshot>() {
                    @RequiresApi(api = Build.VERSION_CODES.N)
                    @Override
                    public void onEvent(@Nullable QuerySnapshot snapshot, @Nullable FirebaseFirestoreException e) {
                        // A null snapshot comes with an error; the tab keeps what it shows.
                        if (snapshot == null) {
                            return;
                        }
                        // Rebuilt from each event, as in the pending listener.
                        ongoingArray.clear();
                        Ongoing.ongoingStrings.clear();
                        for(QueryDocumentSnapshot documentSnapshot:snapshot)
                        {
                            String id=documentSnapshot.getId();
                            String name=(String)documentSnapshot.get("name");
                            HashMap details = (HashMap) documentSnapshot.get("details");
                            ordersMap.put(id,new OrderData(documentSnapshot.get("packed").toString(),documentSnapshot.get("orderid").toString(),documentSnapshot.get("amount").toString(), "ongoing", name, details));
                            ongoingArray.add(id);
                            Ongoing.ongoingStrings.add(ordersMap.get(id).getResultantString());



                            Collections.sort(ongoingArray, new Comparator<String>() {
                                @Override
                                public int compare(String o1, String o2) {
                                    return ordersMap.get(o1).getResultantString().compareTo(ordersMap.get(o2).getResultantString());
                                }
                            });
                            Collections.sort(Ongoing.ongoingStrings);
                        }
                        if(Ongoing.arrayAdapter!=null)
                        {
                            Ongoing.arrayAdapter.notifyDataSetChanged();
                        }
                    }
                }));

        // Unlike the other two, this listener does not clear its lists: an id is appended once,
        // when first seen, so completed orders pile up for the page's life, and a later change to
        // a listed order updates ordersMap but not its shown string.
        listeners.add(FirebaseFirestore.getInstance().collection(MainActivity.eateryChosen).document("orders").collection(MainActivity.getDate())
                .whereEqualTo("status","completed")
                .addSnapshotListener(new EventListener<QuerySnapshot>() {
                    @RequiresApi(api = Build.VERSION_CODES.N)
                    @Override
                    public void onEvent(@Nullable QuerySnapshot snapshot, @Nullable FirebaseFirestoreException e) {
                        // A null snapshot comes with an error; the tab keeps what it shows.
                        if (snapshot == null) {
                            return;
                        }
                        for(QueryDocumentSnapshot documentSnapshot:snapshot)
                        {
                            String id=documentSnapshot.getId();
                            String name=(String)documentSnapshot.get("name");
                            HashMap details = (HashMap) documentSnapshot.get("details");
                            ordersMap.put(id,new OrderData(documentSnapshot.get("packed").toString(),documentSnapshot.get("orderid").toString(),documentSnapshot.get("amount").toString(), "completed", name, details));
                            if(!completedArray.contains(id)){

                                completedArray.add(id);
                                Completed.completedStrings.add(ordersMap.get(id).getResultantString());
                            }
                            // Notified once per document, so an event with no documents notifies
                            // nothing.
                            if(Completed.arrayAdapter!=null)
                            {
                                Completed.arrayAdapter.notifyDataSetChanged();
                            }
                        }
                    }
                }));
        }

      else{
            // Fills the pending tab with Unconfirmed orders; unlike the pending listener it leaves
            // both lists in snapshot order, unsorted.
            listeners.add(FirebaseFirestore.getInstance().collection(MainActivity.eateryChosen).document("orders").collection(MainActivity.getDate())
                    .whereEqualTo("status","Unconfirmed")
                    .addSnapshotListener(new EventListener<QuerySnapshot>() {
                        @RequiresApi(api = Build.VERSION_CODES.N)
                        @Override
                        public void onEvent(@Nullable QuerySnapshot snapshot, @Nullable FirebaseFirestoreException e) {
                            // A null snapshot comes with an error; the tab keeps what it shows.
                            if (snapshot == null) {
                                return;
                            }
                            // Rebuilt from each event, as in the pending listener.
                            pendingArray.clear();
                            Pending.pendingStrings.clear();
                            for(QueryDocumentSnapshot documentSnapshot:snapshot)
                            {
                                String id=documentSnapshot.getId();
                                String name=(String)documentSnapshot.get("name");
                                HashMap details = (HashMap) documentSnapshot.get("details");
                                // The document id is used as the order's orderId, and the order is
                                // stored with status "pending".
                                ordersMap.put(id,new OrderData(documentSnapshot.get("packed").toString(),documentSnapshot.getId(),documentSnapshot.get("amount").toString(), "pending", name, details));
                                pendingArray.add(id);
                                Pending.pendingStrings.add(ordersMap.get(id).getResultantString());
                            }
                            if(Pending.arrayAdapter!=null)
                            {
                                Pending.arrayAdapter.notifyDataSetChanged();
                            }
                        }
                    }));
        }

    }



    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removing each registration stops the callbacks, which would otherwise keep writing the
        // static lists after the page is gone.
        for (ListenerRegistration listener : listeners) {
            listener.remove();
        }
    }

    @Override
    public void onFragmentInteraction(Uri uri)
    {

    }
}
