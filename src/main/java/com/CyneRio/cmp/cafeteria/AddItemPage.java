/*
 * Lets the caterer add an item to the chosen eatery's Firestore menu. A tap packs the name and
 * price fields into a map and writes it to a document named after the item in the eatery's Menu
 * subcollection. Both fields are cleared whether the write succeeds or fails.
 */
package com.CyneRio.cmp.cafeteria;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.CyneRio.cmp.MainActivity;
import com.CyneRio.cmp.R;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.firestore.FirebaseFirestore;

import java.util.HashMap;
import java.util.Map;

public class AddItemPage extends AppCompatActivity {


    EditText name, price;
    Button addButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_item_page);
        addButton = findViewById(R.id.add_item_button_id);
        name = findViewById(R.id.item_name_id);
        price = findViewById(R.id.item_price_id);


        // These run once in onCreate, so they log the layout's initial text, not anything the user
        // types.
        Log.d("tag",name.getText().toString());
        Log.d("tag",price.getText().toString());

        // One map is reused for every tap. Each tap overwrites all three keys, so no value from an
        // earlier item survives.
        final Map<String, Object> food = new HashMap<>();

        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The name is the item's document id, so an item needs one.
                if(name.getText().toString().isEmpty()){
                    Toast.makeText(getApplicationContext(),"Enter a name please",Toast.LENGTH_SHORT).show();
                    return;
                }

                // The display string joins name and price; for example, "Tea" and "10" give "Tea
                // Rs. 10". This is the text the Available list shows.
                String foodInfo = name.getText().toString()+" Rs. "+ price.getText().toString();
                food.put("foodName", foodInfo);
                // The price is stored as raw text with no numeric check, so an empty price is
                // accepted.
                food.put("foodPrice", price.getText().toString());
                food.put("status", "Available");


                // set replaces the whole document, so adding a name that already exists overwrites
                // its price and resets its status to Available. The path depends on
                // MainActivity.eateryChosen already being set.
                FirebaseFirestore.getInstance().collection(MainActivity.eateryChosen).document("Menu").collection("Menu").document(name.getText().toString()).set(food).addOnSuccessListener(new OnSuccessListener<Void>() {
                    @Override
                    public void onSuccess(Void aVoid) {

                        Toast.makeText(getApplicationContext(),"Item added successfully",Toast.LENGTH_LONG).show();
                        name.setText("");
                        price.setText("");

                    }
                }).addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(@NonNull Exception e) {

                        Toast.makeText(getApplicationContext(),"Error in adding item",Toast.LENGTH_LONG).show();
                        name.setText("");
                        price.setText("");
                    }
                });
            }


        });

    }
}
