/*
 * Caterer home screen. It shows today's earnings live and routes its buttons to the screens for
 * adding items, viewing the menu, orders, unconfirmed orders and credit. The earnings come from a
 * snapshot listener on the eatery's TotalAmount/dates document for the current date, added in
 * onCreate and removed in onDestroy. Logout clears the stored user type, unsubscribes from the
 * eatery's new-order topic and returns to EateryChoice.
 */
package com.CyneRio.cmp.cafeteria;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.CyneRio.cmp.EateryChoice;
import com.CyneRio.cmp.MainActivity;
import com.CyneRio.cmp.R;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.EventListener;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.FirebaseFirestoreException;
import com.google.firebase.firestore.ListenerRegistration;
import com.google.firebase.messaging.FirebaseMessaging;

import javax.annotation.Nullable;

public class CafeteriaMainPage extends AppCompatActivity {

    Button addItemButton, menuButton, orderbutton, unconfirmedOrdersButton, creditButton, logoutButton;
    TextView totalEarningsTv;
    ListenerRegistration earningsListener;




    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cafeteria_main_page);
        totalEarningsTv = findViewById(R.id.total_earnings);
        // MainActivity.getDate() is read once here, so the listener keeps tracking the day the
        // screen was opened even if it stays open past midnight.
        earningsListener = FirebaseFirestore.getInstance().collection(MainActivity.eateryChosen).document("TotalAmount").collection("dates").document(MainActivity.getDate()).addSnapshotListener(new EventListener<DocumentSnapshot>() {
            @Override
            public void onEvent(DocumentSnapshot documentSnapshot, @Nullable FirebaseFirestoreException e) {
                Log.d("entered get", "yes");
                // A null snapshot comes with an error, and a missing document or field makes get
                // return null. All three cases show "0".
                if(documentSnapshot!=null) {
                    if (documentSnapshot.get("amount") != null)
                        totalEarningsTv.setText(documentSnapshot.get("amount").toString());
                    else
                        totalEarningsTv.setText("0");
                }
                else
                {
                    totalEarningsTv.setText("0");

                }

            }
        });

        // The "type" key in these preferences is cleared on logout.
        SharedPreferences prefs = getSharedPreferences("MyPrefs", MODE_PRIVATE);
        final SharedPreferences.Editor editor = prefs.edit();


        addItemButton = findViewById(R.id.additem_id);
        addItemButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(CafeteriaMainPage.this, AddItemPage.class));
            }
        });

        menuButton = findViewById(R.id.menu_id);
        orderbutton = findViewById(R.id.orderButtonId);
        unconfirmedOrdersButton = findViewById(R.id.preorderButtonId);
        creditButton = findViewById(R.id.creditButtonId);
        logoutButton = findViewById(R.id.logout_button);

        menuButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent x = new Intent(CafeteriaMainPage.this, CatererMenuPage.class);
                startActivity(x);
            }
        });

        orderbutton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent x = new Intent(CafeteriaMainPage.this, CatererOrdersPage.class);
                // Sends the "unconfirmed" extra as "false" to CatererOrdersPage, while the next
                // button sends "true" to UnconfirmedOrders.
                x.putExtra("unconfirmed", "false");
                startActivity(x);
            }
        });

        unconfirmedOrdersButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent x = new Intent(CafeteriaMainPage.this, UnconfirmedOrders.class);
                x.putExtra("unconfirmed", "true");
                startActivity(x);
            }
        });

        creditButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(CafeteriaMainPage.this, CreditDetails.class));
            }
        });

        logoutButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                editor.putString("type", "");
                // commit writes the change synchronously, so it is stored before the next activity
                // starts.
                editor.commit();
                // The topic name is built from the eatery; for example, eatery "Canteen" gives
                // "new_order_Canteen". It must match the name used when subscribing.
                FirebaseMessaging.getInstance().unsubscribeFromTopic("new_order_" + MainActivity.eateryChosen);

                // Starting EateryChoice does not finish this activity, so it stays on the back
                // stack.
                startActivity(new Intent(CafeteriaMainPage.this, EateryChoice.class));
            }
        });


    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes the earnings listener so it stops writing to this activity's views after the
        // activity is destroyed.
        earningsListener.remove();
    }
}
