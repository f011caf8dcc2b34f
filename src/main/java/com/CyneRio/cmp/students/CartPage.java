/*
 * Shows the cart, works out an optional packing charge and takes the user through placing and
 * paying for an order. On proceed, the order is written to Firestore with status "Unconfirmed". A
 * snapshot listener on the new document waits for its "rzpoi" value, stores it in rpoi and
 * releases countDownLatch. A background task waits up to 30 seconds on that latch before pay()
 * opens Razorpay Checkout. Checkout reports back through onPaymentSuccess, which stores the
 * payment, marks the order "Confirmed" and opens AllOrders, or through onPaymentError, which
 * re-enables proceed.
 */
package com.CyneRio.cmp.students;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.RequiresApi;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.CyneRio.cmp.MainActivity;
import com.CyneRio.cmp.R;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.firestore.DocumentReference;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.EventListener;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.FirebaseFirestoreException;
import com.google.firebase.firestore.ListenerRegistration;
import com.google.firebase.messaging.FirebaseMessaging;
import com.razorpay.Checkout;
import com.razorpay.PaymentData;
import com.razorpay.PaymentResultWithDataListener;
import com.wang.avi.AVLoadingIndicatorView;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.annotation.Nullable;

import org.json.JSONObject;

public class CartPage extends AppCompatActivity implements PaymentResultWithDataListener {
    RecyclerView cartItems;
    Button proceedButton;
    /**
     * Razorpay order id for the current attempt; reset to null on each proceed and filled in by
     * orderListener.
     */
    public static String rpoi =null;
    /**
     * Firestore id of the most recently added order document, also saved in MyPrefs under "abcd".
     */
    public static String fbOrderId;
    public static String amount, name, upiIDstring,upiIDstring2;
    /**
     * The cart handed to MenuPage on back navigation.
     */
    public static HashMap<String,FoodItem>returnedCart;
    /**
     * Snapshot of food name to quantity, rebuilt before each packing calculation and each order;
     * it becomes the order's "details" field.
     */
    public static HashMap<String,Integer> orderQuantities = new HashMap<>();
    RecyclerView.Adapter adapter;
    TextView nameTv, amountTv;
    String time;
    CheckBox packingStatus;
    AVLoadingIndicatorView loadDots;
    CartListAdapter cla;
    /**
     * Released once rpoi arrives; proceed swaps in a fresh latch so each attempt waits for its own
     * order id.
     */
    CountDownLatch countDownLatch = new CountDownLatch(1);
    /** Waits on the placed order for its Razorpay order id; removed once that has come. */
    ListenerRegistration orderListener;
    /**
     * Packing charge from the last click on packingStatus; CartListAdapter adds it to the total
     * while the box is ticked.
     */
    int packingPrice;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cart_page);
        // Starts loading Checkout ahead of pay().
        Checkout.preload(getApplicationContext());
        loadDots=findViewById(R.id.loadingDots);
        loadDots.setVisibility(View.INVISIBLE);
        loadDots.bringToFront();
        nameTv=findViewById(R.id.checkout_name_id);
        proceedButton=findViewById(R.id.proceedButtonId);
        amountTv=findViewById(R.id.amount);
        packingStatus=findViewById(R.id.packing_status);
        cartItems=findViewById(R.id.cart_items_list_id);
        cartItems.setLayoutManager(new LinearLayoutManager(this));
        proceedButton.setEnabled(true);
        // Packing is offered only for the "ANC" eatery; an invisible box takes no clicks, so
        // packingPrice stays 0 elsewhere.
        if(MainActivity.eateryChosen.equals("ANC")){
            packingStatus.setVisibility(View.VISIBLE);
        }
        else{
            packingStatus.setVisibility(View.INVISIBLE);
        }
        // Reads the eatery's "UPI" document and saves "value2" and "value" in default preferences
        // as "upi" and "upiactual"; nothing in this class waits for it.
        FirebaseFirestore.getInstance().collection(MainActivity.eateryChosen).document("UPI").get().addOnSuccessListener(new OnSuccessListener<DocumentSnapshot>() {
            @Override
            public void onSuccess(DocumentSnapshot documentSnapshot) {
                upiIDstring=documentSnapshot.getString("value");
                upiIDstring2=documentSnapshot.getString("value2");
                Log.d("UPI ID IS",upiIDstring);
                SharedPreferences sharedpreferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
                SharedPreferences.Editor editor=sharedpreferences.edit();
                editor.putString("upi",upiIDstring2);
                editor.putString("upiactual",upiIDstring);
                editor.commit();
            }

        });


        // The adapter gets MenuPage.cartData itself, not a copy, so its quantity edits and
        // removals land in that map too.
        cla=new CartListAdapter(MenuPage.cartData,CartPage.this);
        adapter=cla;

        cartItems.setAdapter(adapter);


        packingStatus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {packingPrice=0;
                Iterator<Map.Entry<String,FoodItem>>iter=cla.cartData.entrySet().iterator();
                orderQuantities.clear();
                while(iter.hasNext()){
                    Map.Entry<String,FoodItem>e=iter.next();
                    orderQuantities.put(e.getKey(),Integer.parseInt(e.getValue().getQuantity()));
                }
                for (Map.Entry<String, Integer> entry : orderQuantities.entrySet()) {
                    Log.d(entry.getKey(),entry.getValue().toString());
                    // Each unit costs 5 to pack, and names containing the four listed dishes add
                    // another 5 (10 per unit). Butter or cheese extras subtract it again (0 per
                    // unit). Names are matched in lowercase. E.g. 2 veg triple rice, 1 cheese
                    // (extra) and 1 other item give 20 + 0 + 5 = 25.
                    packingPrice+=entry.getValue()*5;
                    String key=entry.getKey();
                    if(key.toLowerCase().contains("chicken triple rice")||key.toLowerCase().contains("veg triple rice")||key.toLowerCase().contains("chicken triple noodle")||key.toLowerCase().contains("chole bhature"))
                    packingPrice+=entry.getValue()*5;
                    if(key.toLowerCase().contains("butter (extra)")||key.toLowerCase().contains("cheese (extra)"))
                        packingPrice-=entry.getValue()*5;
                    Log.d("packing price",String.valueOf(packingPrice));
                }
                // substring(4) drops the "Rs. " prefix that every total shown in amountTv starts
                // with.
                Log.d("newprice",amountTv.getText().toString().substring(4));
                String g;
                // Ticking adds the charge to the shown amount and unticking subtracts it. Any
                // quantity change in the adapter unticks the box and shows the total without
                // packing, so an untick takes off the same charge the tick added.
                if(packingStatus.isChecked()) g="Rs. "+String.valueOf(Float.parseFloat(amountTv.getText().toString().substring(4))+packingPrice);
                else g= "Rs. "+String.valueOf(Float.parseFloat(amountTv.getText().toString().substring(4))-packingPrice);
                amountTv.setText(g);

            }
        });

        proceedButton.setOnClickListener(new View.OnClickListener() {
            @Override
            @RequiresApi(api = Build.VERSION_CODES.N)
            public void onClick(View view) {proceedButton.setEnabled(false);
                rpoi=null;
                // Each attempt starts with no order id and an unreleased latch, so a value from an
                // earlier attempt cannot start payment.
                countDownLatch = new CountDownLatch(1);
                if(nameTv.getText().length()==0){Toast.makeText(getApplicationContext(),"Enter a name please",Toast.LENGTH_SHORT).show();proceedButton.setEnabled(true);}
                else{

            Iterator<Map.Entry<String,FoodItem>>iter=cla.cartData.entrySet().iterator();
            orderQuantities.clear();
                    while(iter.hasNext()){
                        Map.Entry<String,FoodItem>e=iter.next();
                        orderQuantities.put(e.getKey(),Integer.parseInt(e.getValue().getQuantity()));
                    }
            name = nameTv.getText().toString();
            // The shown total without its prefix, packing included while ticked.
            amount = amountTv.getText().toString().substring(4);
                    Calendar cal = Calendar.getInstance();
                    // The order time is the current clock moved back four hours and formatted as
                    // 24-hour HH:mm:ss; the date is taken separately from MainActivity.getDate().
                    cal.add(Calendar.HOUR, -4);
                    Date dt = cal.getTime();
                    DateFormat timeDf=new SimpleDateFormat("HH:mm:ss");
                    Map <String,Object> orderDetails=new HashMap<>();
                    orderDetails.put("details", orderQuantities);
            orderDetails.put("status","Unconfirmed");
            time=timeDf.format(dt);
            orderDetails.put("time",time);
            orderDetails.put("device",MainActivity.deviceId);
            orderDetails.put("name",name);
            // The stored amount is the shown total parsed as a float and turned back into a
            // string, e.g. "Rs. 110.0" becomes "110.0".
            orderDetails.put("amount",String.valueOf(Float.parseFloat(amountTv.getText().toString().substring(4))));
            orderDetails.put("eatery",MainActivity.eateryChosen);
            orderDetails.put("date",MainActivity.getDate());
            if(packingStatus.isChecked())orderDetails.put("packed","true");
            else orderDetails.put("packed","false");
                // The order goes under newDevices/deviceId/orders, the same collection AllOrders
                // queries by date.
                FirebaseFirestore.getInstance().collection("newDevices").document(MainActivity.deviceId).collection("orders").add(orderDetails).addOnSuccessListener(new OnSuccessListener<DocumentReference>() {
                @Override
                public void onSuccess(DocumentReference documentReference) {
                    fbOrderId=documentReference.getId();
                    // the Razorpay order id is filled in on the order document by the backend
                    orderListener = documentReference.addSnapshotListener(new EventListener<DocumentSnapshot>() {
                        @Override
                        public void onEvent(@Nullable DocumentSnapshot snapshot, @Nullable FirebaseFirestoreException e) {
                            // a null snapshot comes with an error: the wait below runs out
                            if(snapshot!=null&&snapshot.get("rzpoi")!=null){
                                rpoi=snapshot.get("rzpoi").toString();
                                // The listener removes itself after the first id, so later changes
                                // to the order do not overwrite rpoi.
                                orderListener.remove();
                                countDownLatch.countDown();
                                Log.d("assigning rpoi",rpoi);
                            }
                        }
                    });
                    SharedPreferences sp = getApplicationContext().getSharedPreferences("MyPrefs",
                            Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = sp.edit();
                    // Saved so onPaymentSuccess can find the order document from preferences.
                    editor.putString("abcd",fbOrderId);
                    editor.commit();
                }
            });
            // The warning is shown while the Firestore write may still be pending; waiting begins
            // only when the user taps Okay.
            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
                    CartPage.this);
            alertDialogBuilder
                    .setMessage("**DO NOT** PRESS THE BACK BUTTON DURING PAYMENT!!! THE RECEIPT WILL LOAD ON ITS OWN AFTER A FEW SECONDS! IN CASE THE TRANSACTION FAILS, RAZORPAY WILL REFUND ANY MONEY DEBITED. DO NOT ASK THE MESS FOR REFUND ON FAILED TRANSACTIONS! In case your transaction was successful and the order has not been placed, your money will automatically be refunded within 5-7 working days. You can try placing another order.")
                .setCancelable(true)
                    .setPositiveButton("Okay", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            Toast.makeText(getApplicationContext(),"Please wait 10-15 seconds for the payment page",Toast.LENGTH_LONG).show();
                            loadDots.setVisibility(View.VISIBLE);
                            // The latch wait blocks, so it runs off the UI thread; view changes
                            // and pay() are posted back with runOnUiThread.
                            AsyncTask.execute(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        Log.d("prepay","About to make payment");
                                        // wait until the Razorpay order id has arrived; if it
                                        // has not come in time, the order can be placed again
                                        if(!countDownLatch.await(30, TimeUnit.SECONDS)){
                                            runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    if(orderListener!=null) orderListener.remove();
                                                    loadDots.setVisibility(View.INVISIBLE);
                                                    proceedButton.setEnabled(true);
                                                    Toast.makeText(getApplicationContext(),"The payment page could not be loaded, please try again",Toast.LENGTH_LONG).show();
                                                }
                                            });
                                            return;
                                        }
                                        runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                loadDots.setVisibility(View.INVISIBLE);
                                                pay();
                                            }
                                        });
                                        }
                                        catch (InterruptedException e){e.printStackTrace();pay();}
                                }
                            });

                        }
                    }).show();
        }                }
        });
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        Intent intent=new Intent(CartPage.this,MenuPage.class);
            // super.onBackPressed() already finishes this screen; the adapter's map is put in
            // returnedCart for the newly started MenuPage.
            returnedCart=cla.cartData;
        startActivity(intent);
    }

    public void pay() {
        final Activity activity = this;

        final Checkout co = new Checkout();
        co.setImage(R.drawable.rzp_logo);

        try {
            JSONObject options = new JSONObject();
            options.put("name", "Merchant Name");
            options.put("description", "MESSiah "+MainActivity.eateryChosen+" order");
            Toast.makeText(getApplicationContext(),"Loading please wait...",Toast.LENGTH_LONG).show();
            Log.d("rpoi",rpoi);
            // order_id ties this checkout to the Razorpay order id received for the Firestore
            // order document.
            options.put("order_id",rpoi);
            // Opens the Checkout screen; the outcome returns through onPaymentSuccess or
            // onPaymentError, because this activity implements PaymentResultWithDataListener.
            co.open(activity, options);
        } catch (Exception e) {
            Log.e("tag", "Error in starting Razorpay Checkout", e);
        }
    }


    @Override
    public void onPaymentSuccess(String s, PaymentData paymentData) {
        try{SharedPreferences sp = getApplicationContext().getSharedPreferences("MyPrefs",
                Context.MODE_PRIVATE);
            String signature=paymentData.getSignature();
            String paymentid=paymentData.getPaymentId();
            Log.d("sig",paymentData.getSignature());
            Log.d("sig2",signature);
        Toast.makeText(getApplicationContext(),"success",Toast.LENGTH_SHORT).show();

        // The order id is read back from MyPrefs, where it was saved when the document was added,
        // rather than from the static field.
        fbOrderId=sp.getString("abcd","");
        // Subscribes to a messaging topic named after the order id, so messages sent to that topic
        // reach this device.
        FirebaseMessaging.getInstance().subscribeToTopic(fbOrderId);
        SharedPreferences sp2 = getSharedPreferences("MyPrefs",
                Context.MODE_PRIVATE);
        MainActivity.deviceId=sp2.getString("deviceId","");
        // Payment id and signature are stored first. The status becomes "Confirmed" only after
        // that update succeeds, and AllOrders opens only after both succeed, so a failed update
        // leaves the screen unchanged.
        FirebaseFirestore.getInstance().collection("newDevices").document(MainActivity.deviceId).collection("orders").document(fbOrderId).update("paymentId",paymentid,"signature",signature).addOnSuccessListener(new OnSuccessListener<Void>() {
            @Override
            public void onSuccess(Void aVoid) {
                FirebaseFirestore.getInstance().collection("newDevices").document(MainActivity.deviceId).collection("orders").document(fbOrderId).update("status","Confirmed").addOnSuccessListener(new OnSuccessListener<Void>() {
                    @Override
                    public void onSuccess(Void aVoid) {
                        Intent intent=new Intent(CartPage.this,AllOrders.class);
                        // loading and oref make AllOrders show its dots until this order appears
                        // with a status it lists.
                        intent.putExtra("loading","true");
                        intent.putExtra("oref",fbOrderId);
                        startActivity(intent);
                    }
                });
            }
        });

        }
        catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void onPaymentError(int i, String s, PaymentData paymentData) {
        Log.d("big f",String.valueOf(s));
        // the order can be placed again
        proceedButton.setEnabled(true);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes a listener still waiting for rzpoi so it does not outlive the activity.
        if(orderListener!=null) orderListener.remove();
    }

}
