/*
 * Lets a student pick one of ten eateries from cards on a single screen. Each card's click handler
 * runs the same three steps. It empties the static cart MenuPage.cartData, stores a fixed key in
 * the static MainActivity.eateryChosen, and opens MenuPage. MenuPage reads that key as the
 * Firestore collection path for the menu, so each key must match its collection's name exactly.
 * Both static fields are written before startActivity, so the menu screen starts with an empty
 * cart and sees the new eatery.
 */
package com.CyneRio.cmp.students;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;

import com.CyneRio.cmp.MainActivity;
import com.CyneRio.cmp.R;

public class FoodCourt extends AppCompatActivity {
    /**
     * One card per eatery, looked up in onCreate and used only to attach click handlers.
     */
    CardView biryanihouse;
    CardView chatpatachoice;
    CardView dominos;
    CardView keventeers;
    CardView momosjunction;
    CardView quickmeal;
    CardView rollpoint;
    CardView theindianchinesefoodbox;
    CardView unclepeters;
    CardView dunkindonuts;
    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_food_court);
        // Each id must exist in activity_food_court, because findViewById returns null for a
        // missing id and the setOnClickListener call below would then throw.
        biryanihouse=findViewById(R.id.fcBiryanihouseButtonId);
        chatpatachoice=findViewById(R.id.fcChatpatachoiceButtonId);
        dominos=findViewById(R.id.fcDominosButtonId);
        keventeers=findViewById(R.id.fcKeventeersButtonId);
        momosjunction=findViewById(R.id.fcMomosjunctionButtonId);
        quickmeal=findViewById(R.id.fcQuickmealButtonId);
        rollpoint=findViewById(R.id.fcRollpointButtonId);
        theindianchinesefoodbox=findViewById(R.id.fcTheindianchinesefoodboxButtonId);
        unclepeters=findViewById(R.id.fcUnclepetersButtonId);
        dunkindonuts=findViewById(R.id.fcDunkindonutsButtonId);


        biryanihouse.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing first stops items picked at another eatery from being carried into this
                // eatery's cart.
                MenuPage.cartData.clear();
                // MenuPage uses this key as a Firestore collection name, so a mismatch leaves the
                // menu empty.
                MainActivity.eateryChosen="fcBiryanihouse";
                // No extras are passed, because MenuPage reads the choice from the static field
                // set just above.
                startActivity(new Intent(getApplicationContext(),MenuPage.class));
            }
        });
        chatpatachoice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MenuPage.cartData.clear();
                MainActivity.eateryChosen="fcChatpatachoice";
                startActivity(new Intent(getApplicationContext(),MenuPage.class));
            }
        });
        dominos.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MenuPage.cartData.clear();
                MainActivity.eateryChosen="fcDominos";
                startActivity(new Intent(getApplicationContext(),MenuPage.class));
            }
        });
        keventeers.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MenuPage.cartData.clear();
                MainActivity.eateryChosen="fcKeventeers";
                startActivity(new Intent(getApplicationContext(),MenuPage.class));
            }
        });
        momosjunction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MenuPage.cartData.clear();
                MainActivity.eateryChosen="fcMomosjunction";
                startActivity(new Intent(getApplicationContext(),MenuPage.class));
            }
        });
        quickmeal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MenuPage.cartData.clear();
                MainActivity.eateryChosen="fcQuickmeal";
                startActivity(new Intent(getApplicationContext(),MenuPage.class));
            }
        });
        rollpoint.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MenuPage.cartData.clear();
                MainActivity.eateryChosen="fcRollpoint";
                startActivity(new Intent(getApplicationContext(),MenuPage.class));
            }
        });
        theindianchinesefoodbox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MenuPage.cartData.clear();
                MainActivity.eateryChosen="fcTheindianchinesefoodbox";
                startActivity(new Intent(getApplicationContext(),MenuPage.class));
            }
        });
        unclepeters.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MenuPage.cartData.clear();
                MainActivity.eateryChosen="fcUnclepeters";
                startActivity(new Intent(getApplicationContext(),MenuPage.class));
            }
        });
        // Adding an eatery takes a card id in the layout, a field, and a handler like these with a
        // key that matches its Firestore collection.
        dunkindonuts.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MenuPage.cartData.clear();
                MainActivity.eateryChosen="fcDunkindonuts";
                startActivity(new Intent(getApplicationContext(),MenuPage.class));
            }
        });

    }
}
