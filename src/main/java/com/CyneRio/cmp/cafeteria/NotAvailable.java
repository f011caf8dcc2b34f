package com.CyneRio.cmp.cafeteria;

import android.content.DialogInterface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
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
 * Lists menu items whose status is "Not Available". A tap marks the item Available; a long press
 * offers to delete it.
 */
public class NotAvailable extends Fragment {
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private String mParam1;
    private String mParam2;


   /**
    * arrayList holds document ids and arrayListDisplay holds food names at the same index. Every
    * add or remove must touch both, or taps hit the wrong item.
    */
   ArrayList<String> arrayList,arrayListDisplay;
    ArrayAdapter arrayAdapter;
    ListView notavailableLv;
    CollectionReference collectionReference;
    FirebaseFirestore firebaseFirestore;
    ListenerRegistration notAvailableListener;

    private OnFragmentInteractionListener mListener;

    public NotAvailable() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment NotAvailable.
     */
    public static NotAvailable newInstance(String param1, String param2) {
        NotAvailable fragment = new NotAvailable();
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

    /**
     * Static, so it is shared by every instance. It is true while the delete dialog is open, and
     * the delayed tap handler checks it before acting.
     */
    public static boolean longPressed=false;


    Iterator<QueryDocumentSnapshot> notavailableItems;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment

        View view = inflater.inflate(R.layout.fragment_not_available, container, false);
        notavailableLv = view.findViewById(R.id.not_available_items_lv);
        arrayList = new ArrayList<>();
        arrayListDisplay=new ArrayList<>();

        firebaseFirestore = FirebaseFirestore.getInstance();
        collectionReference = firebaseFirestore.collection(MainActivity.eateryChosen).document("Menu").collection("Menu");

        arrayAdapter = new ArrayAdapter(getContext(),android.R.layout.simple_list_item_1,arrayListDisplay);
        notavailableLv.setAdapter(arrayAdapter);

        //Fills the ListView with the menu items that are not available
        notAvailableListener = collectionReference.whereEqualTo("status","Not Available")
                .addSnapshotListener(new EventListener<QuerySnapshot>() {
                    @Override
                    public void onEvent(@Nullable QuerySnapshot snapshot, @Nullable FirebaseFirestoreException e) {

                        // A null snapshot comes with an error; the list is kept as it is.
                        if (snapshot == null) {
                            return;
                        }
                        notavailableItems=snapshot.iterator();

                        // The list is rebuilt from each event, so an item made Available or
                        // deleted elsewhere leaves it too.
                        arrayList.clear();
                        arrayListDisplay.clear();
                        while(notavailableItems.hasNext())
                        {
                            QueryDocumentSnapshot data = notavailableItems.next();

                            String id =data.getId();

                            arrayList.add(id);
                            arrayListDisplay.add(data.get("foodName").toString());
                        }
                        arrayAdapter.notifyDataSetChanged();
                    }
                });
        //Changing status to available if shortPressed
        notavailableLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView parent, View view, final int position, long id) {
                // The item is taken at tap time and found again after the delay, so a second tap
                // on the row within it, or a rebuilt list, moves no other item.
                final String tappedItem = arrayList.get(position);

                // The long-click handler returns false, so a long press is also delivered as a
                // click. The 500 ms delay lets that click see longPressed set and do nothing.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {

                        int index = arrayList.indexOf(tappedItem);
                        if(longPressed==false && index >= 0) {
                            // Removing from both lists keeps ids and names aligned.
                            String item = arrayList.remove(index);
                            arrayListDisplay.remove(index);
                            // Once the status changes, the document drops out of the "Not
                            // Available" query.
                            collectionReference.document(item).update("status", "Available");
                            arrayAdapter.notifyDataSetChanged();
                        }
                    }
                },500);

            }
        });
        //Deletes this 'MENU' item from the list and the database
        notavailableLv.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {

                // The dialog cannot be cancelled, so Yes or No always runs and clears the flag.
                longPressed=true;
                // Taken now, as the list may be rebuilt while the dialog is open.
                final String pressedItem = arrayList.get(position);
                new AlertDialog.Builder(getContext())
                        .setMessage("Delete this MENU item?")
                        .setCancelable(false)
                        .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                int index = arrayList.indexOf(pressedItem);
                                if (index >= 0) {
                                    arrayList.remove(index);
                                    arrayListDisplay.remove(index);
                                }
                                collectionReference.document(pressedItem).delete();
                                arrayAdapter.notifyDataSetChanged();
                                longPressed=false;
                            }
                        })
                        .setNegativeButton("No", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                longPressed=false;
                            }
                        }).show();
                // false lets the click also fire; the delay above handles it.
                return false;
            }
        });
        return view;
    }

    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        notAvailableListener.remove();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }
}
