/*
 * Binds each cart entry, a food name mapped to a FoodItem, to a row showing price, quantity and
 * line amount, and lets the plus and minus buttons change quantities in place. The adapter writes
 * straight into its host CartPage's amountTv and packingStatus views. Every quantity change is
 * also mirrored into MenuPage.cartData. totalPrice is one field for the whole adapter: each bind
 * recomputes it over the whole cart, and button presses then move it by one unit price.
 */
package com.CyneRio.cmp.students;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.CyneRio.cmp.R;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class CartListAdapter extends RecyclerView.Adapter<CartListAdapter.ViewHolder> {
    HashMap<String, FoodItem>cartData;
    Map.Entry<String,FoodItem> e;
    CartPage context;
    public float totalPrice=0;

    public CartListAdapter(HashMap<String,FoodItem> cartData,CartPage context) {
        this.context=context;
        this.cartData=cartData;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater layoutInflater= LayoutInflater.from(parent.getContext());
        View view=layoutInflater.inflate(R.layout.cart_list_item,parent,false);
        ViewHolder viewHolder=new ViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull  ViewHolder viewHolder,final int position) {
        // A HashMap has no index, so the row's entry is found by advancing an iterator position+1
        // times; this relies on the map iterating in the same order on every bind, which holds
        // while no keys are added or removed.
        Iterator<Map.Entry<String, FoodItem>> iterator = cartData.entrySet().iterator();
        totalPrice=0;
        for(int x=0;x<=position;x++)
        e=iterator.next();
        viewHolder.foodName.setText(e.getKey());
        viewHolder.quantity.setText(e.getValue().getQuantity());
        viewHolder.price.setText(e.getValue().getFoodPrice());
        // Price and quantity are stored as strings and must parse as integers; e.g. price "40"
        // with quantity "2" gives a line amount of 80.
        int itemAmount=(Integer.parseInt(e.getValue().getFoodPrice())*(Integer.parseInt(e.getValue().getQuantity())));
        viewHolder.amountIndividual.setText(String.valueOf(itemAmount));
        // The total is the whole cart's, whichever rows are bound, with packing while it is chosen.
        for(FoodItem item:cartData.values())
            totalPrice+=(Integer.parseInt(item.getFoodPrice())*Integer.parseInt(item.getQuantity()));
        // E.g. rows of 80 and 30 show "Rs. 110.0", since totalPrice is a float; packingPrice is
        // added only while the box is ticked.
        context.amountTv.setText("Rs. "+String.valueOf(totalPrice+(context.packingStatus.isChecked()?context.packingPrice:0)));
        viewHolder.plusButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Any change unticks packing because CartPage works out the charge from the
                // quantities at the moment the box is clicked; the total shown below therefore
                // leaves packing out.
                context.packingStatus.setChecked(false);
                // Values are read back from this row's views, not from e, because e is a shared
                // field that later binds overwrite.
                int p=Integer.parseInt(viewHolder.amountIndividual.getText().toString());
                p+=(Integer.parseInt(viewHolder.price.getText().toString()));
                viewHolder.amountIndividual.setText(String.valueOf(p));
                int q=Integer.parseInt(viewHolder.quantity.getText().toString());
                q++;
                // The new quantity goes into both maps so the menu keeps the same count.
                cartData.get(viewHolder.foodName.getText().toString()).setQuantity(String.valueOf(q));
                MenuPage.cartData.get(viewHolder.foodName.getText().toString()).setQuantity(String.valueOf(q));
                viewHolder.quantity.setText(String.valueOf(q));
                totalPrice+=(Integer.parseInt(viewHolder.price.getText().toString()));
                context.amountTv.setText("Rs. "+String.valueOf(totalPrice));
            }
        });
        viewHolder.minusButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                context.packingStatus.setChecked(false);
                int p=Integer.parseInt(viewHolder.amountIndividual.getText().toString());
                p-=(Integer.parseInt(viewHolder.price.getText().toString()));
                viewHolder.amountIndividual.setText(String.valueOf(p));
                int q=Integer.parseInt(viewHolder.quantity.getText().toString());
                q--;
                // The running total drops by one unit price before the zero check, so removing the
                // last unit also takes it off the total.
                totalPrice-=(Integer.parseInt(viewHolder.price.getText().toString()));
                context.amountTv.setText("Rs. "+String.valueOf(totalPrice));
                cartData.get(viewHolder.foodName.getText().toString()).setQuantity(String.valueOf(q));
                if(q!=0){

                    viewHolder.quantity.setText(String.valueOf(q));
                    MenuPage.cartData.get(viewHolder.foodName.getText().toString()).setQuantity(String.valueOf(q));
                }
                else{
                    // At zero the item leaves both maps and every row is rebound, which recomputes
                    // totalPrice from what remains.
                    MenuPage.cartData.remove(viewHolder.foodName.getText().toString());
                    cartData.remove(viewHolder.foodName.getText().toString());
                    notifyDataSetChanged();
                }
            }
        });

    }

    @Override
    public int getItemCount() {
        // Row count follows the map, so a removal shrinks the list by one.
        return cartData.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder{
        TextView foodName, price, quantity,amountIndividual;
        Button plusButton,minusButton;
        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            amountIndividual=itemView.findViewById(R.id.amount_individual_id);
            foodName=itemView.findViewById(R.id.food_name_id);
            quantity=itemView.findViewById(R.id.quantity_Id);
            price=itemView.findViewById(R.id.food_price_id);
            plusButton=itemView.findViewById(R.id.plus_id);
            minusButton=itemView.findViewById(R.id.minus_id);
        }
    }
}
