/*
 * Shows and clears the outstanding credit stored in the PU document of the credit collection. A
 * snapshot listener keeps the amount text in step with that document, so the clear button only
 * writes credit = 0 and the new value reaches the screen through the listener. The listener is
 * registered in onCreate and removed in onDestroy.
 */
package com.CyneRio.cmp.cafeteria;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.CyneRio.cmp.R;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.EventListener;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.FirebaseFirestoreException;
import com.google.firebase.firestore.ListenerRegistration;

import javax.annotation.Nullable;

public class CreditDetails extends AppCompatActivity {

    TextView puAmount;
    Button clearPUCredit;
    ListenerRegistration creditListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_credit_details);

        puAmount = findViewById(R.id.pu_actual_amount);
        clearPUCredit = findViewById(R.id.clear_pu_credit);

        clearPUCredit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sets the stored credit to 0; the toast appears only once the write succeeds, and
                // a failed write shows nothing.
                FirebaseFirestore.getInstance().collection("credit").document("PU").update("credit",0)
                        .addOnSuccessListener(new OnSuccessListener<Void>() {
                            @Override
                            public void onSuccess(Void aVoid) {
                                Toast.makeText(getApplicationContext(),"CREDIT CLEARED SUCCESSFULLY!",Toast.LENGTH_LONG).show();
                            }
                        });
            }
        });

        // Fires once with the current document and again on each change, including the clear
        // above.
        creditListener = FirebaseFirestore.getInstance().collection("credit").document("PU")
                .addSnapshotListener(new EventListener<DocumentSnapshot>() {
                    @Override
                    public void onEvent(@Nullable DocumentSnapshot documentSnapshot, @Nullable FirebaseFirestoreException e) {
                        // A credit of 150 displays as "Rs. 150". An error or a missing credit
                        // leaves the text as it is.
                        if (documentSnapshot == null || documentSnapshot.get("credit") == null) {
                            return;
                        }
                        String puCredit = "Rs. " + documentSnapshot.get("credit").toString();
                        puAmount.setText(puCredit);
                    }
                });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops updates to a text view that belongs to the finished activity.
        creditListener.remove();
    }
}
