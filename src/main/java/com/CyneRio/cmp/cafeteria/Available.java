/*
 * Keeps a live list of the eatery's menu items whose status is "Available", using a Firestore
 * snapshot listener that is added in onCreateView and removed in onDestroyView. Two parallel lists
 * share indexes: arrayList holds the document ids used for writes, and arrayListDisplay holds the
 * "foodName" strings the adapter shows. Taps and long presses coordinate through the static
 * longPressed flag. A tap acts only after a 500 ms wait and only if no long press has set the
 * flag, and either dialog button clears it again.
 */
package com.CyneRio.cmp.cafeteria;

import android.content.DialogInterface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import com.CyneRio.cmp.MainActivity;
import com.CyneRio.cmp.R;
import com.google.firebase.firestore.CollectionReference;
import com.google.firebase.firestore.EventListener;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.FirebaseFirestoreException;
import com.google.firebase.firestore.ListenerRegistration;
import com.google.firebase.firestore.QueryDocumentSnapshot;
import com.google.firebase.firestore.QuerySnapshot;

import java.util.ArrayList;
import java.util.Iterator;

import javax.annotation.Nullable;

/**
 * Fragment listing the menu items that are currently available.
 * Tapping an item marks it "Not Available"; long-pressing offers to delete it.
 */
public class Available extends Fragment {
    /**
     * Keys under which newInstance stores its arguments for onCreate to read back.
     */
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    CollectionReference collectionReference;
    FirebaseFirestore firebaseFirestore;
    ListenerRegistration availableListener;
    /**
     * Static, so the flag is shared by every instance of this fragment. It is set by a long press
     * and cleared by either dialog button.
     */
    public static boolean longPressed;

    private String mParam1;
    private String mParam2;

    private OnFragmentInteractionListener mListener;

    public Available() {
        // Required empty public constructor
    }

    ListView availableLv;
    /**
     * Document ids, kept index-aligned with arrayListDisplay. Every add or remove must touch both
     * lists at the same index.
     */
    ArrayList<String> arrayList;
    ArrayAdapter arrayAdapter;
    Iterator<QueryDocumentSnapshot> availableItems;
    ArrayList<String> arrayListDisplay;

    /**
     * Builds the fragment with both strings in its arguments bundle, so they survive re-creation
     * of the fragment.
     */
    public static Available newInstance(String param1, String param2) {
        Available fragment = new Available();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }



    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
         final View view = inflater.inflate(R.layout.fragment_available, container, false);
        availableLv=view.findViewById(R.id.available_items_lv);
        arrayList=new ArrayList<>();
        arrayListDisplay=new ArrayList<>();


        firebaseFirestore=FirebaseFirestore.getInstance();
        collectionReference=firebaseFirestore.collection(MainActivity.eateryChosen).document("Menu").collection("Menu");
        arrayAdapter=new ArrayAdapter(getContext(),android.R.layout.simple_list_item_1,arrayListDisplay);
        availableLv.setAdapter(arrayAdapter);
        // Fires again on every change to the matching documents. The list is rebuilt from each
        // event, so an item whose status changed elsewhere leaves it too.
        availableListener = collectionReference.whereEqualTo("status","Available").addSnapshotListener(new EventListener<QuerySnapshot>() {
            @Override
            public void onEvent(@Nullable QuerySnapshot queryDocumentSnapshots, @Nullable FirebaseFirestoreException e) {

                // Firestore passes a null snapshot when the listener reports an error. The method
                // returns here and leaves the current list as it was.
                if (queryDocumentSnapshots == null) {
                    return;
                }
                arrayList.clear();
                arrayListDisplay.clear();
                availableItems=queryDocumentSnapshots.iterator();
                while(availableItems.hasNext())
                {

                    QueryDocumentSnapshot x=availableItems.next();
                    String foodName=x.getId();
                    arrayList.add(foodName);
                    // The row shows the stored display text, such as "Tea Rs. 10", while arrayList
                    // keeps the id "Tea" at the same index.
                    arrayListDisplay.add(x.get("foodName").toString());
                    Log.d("food name", foodName );
                }
                arrayAdapter.notifyDataSetChanged();
            }
        });

        availableLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView parent, View view, final int position, long id) {

                // The item is taken at tap time and found again after the 500 ms delay, so a
                // second tap on the row within it, or a rebuilt list, moves no other item.
                final String tappedFoodName = arrayList.get(position);
                // Delay so that a long press can claim the touch first
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        int index = arrayList.indexOf(tappedFoodName);
                        if(!longPressed && index >= 0) {
                            // The row is removed at once so it disappears before the listener
                            // fires. The status update then drops the document from the query, so
                            // the next snapshot agrees with the local list.
                            String tempFoodName = arrayList.remove(index);
                            arrayListDisplay.remove(index);
                            // update changes only the status field and keeps the item's name and
                            // price.
                            collectionReference.document(tempFoodName).update("status", "Not Available");
                            arrayAdapter.notifyDataSetChanged();
                        }
                    }
                },500);


            }
        });

        availableLv.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
                // Set before the dialog opens so the delayed tap runnable, if one is pending,
                // skips its change.
                longPressed=true;
                // Taken now, as the list may be rebuilt while the dialog is open.
                final String pressedFoodName = arrayList.get(position);
                // Non-cancelable, so the dialog can only close through Yes or No, and both reset
                // longPressed. A dialog closed any other way would leave the flag true and block
                // every later tap.
                new AlertDialog.Builder(getContext()).setMessage("Delete this MENU item?").setCancelable(false).setPositiveButton("Yes", new DialogInterface.OnClickListener() {


                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        int index = arrayList.indexOf(pressedFoodName);
                        if (index >= 0) {
                            arrayList.remove(index);
                            arrayListDisplay.remove(index);
                        }
                        // The delete runs even when the item has already left the local list,
                        // because the id was captured when the press happened.
                        collectionReference.document(pressedFoodName).delete();
                        arrayAdapter.notifyDataSetChanged();
                        longPressed=false;
                    }
                }).setNegativeButton("No", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        longPressed=false;

                    }
                }).show();

                // Returning false leaves the event unconsumed, so the list may still report a
                // click for this touch. The flag and the tap delay keep that click from marking
                // the item unavailable.
                return false;
            }
        });

        return view;
    }

    /**
     * Forwards the uri to the host's listener when one is set, and does nothing otherwise.
     */
    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }






    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Stops snapshots from updating a destroyed view. onCreateView registers a new listener
        // when the view is built again.
        availableListener.remove();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Dropped here so the fragment holds no reference to a host it has left.
        mListener = null;
    }

    /**
     * Callback for the host activity to receive a uri from this fragment.
     */
    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }
}
