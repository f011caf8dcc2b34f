/*
 * Shows menu items from a map keyed by name in a RecyclerView and lets the user add, increase or
 * decrease each item. It keeps the static MenuPage.cartData, the cart bar MenuPage.pop and the
 * owning screen's total text in step. Each bind walks the map's iterator to the row's position,
 * because a HashMap has no index, and recomputes the total from the cart. Quantity changes are
 * written into shared FoodItem objects, which the cart, the live map and the unfiltered copy can
 * all hold at once. Searches go through getFilter, which builds a new map from unfilteredFoodData
 * and copies it into foodData.
 */
package com.CyneRio.cmp.students;

import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.CyneRio.cmp.R;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class MenuListAdapter extends RecyclerView.Adapter<MenuListAdapter.ViewHolder> implements Filterable{

    /**
     * The caller's map is used directly, not copied, so publishResults' clear and putAll also
     * change the map the caller holds.
     */
    HashMap<String,FoodItem> foodData;

    /**
     * Holds the entry last reached while binding and is overwritten on every bind.
     */
    Map.Entry<String,FoodItem> e = null;
    /**
     * Sum of price times quantity over the cart, recomputed at each bind and then changed by
     * clicks. For example, a cart holding 2 items at 40 and 1 at 30 gives 110.
     */
    public float totalPrice=0;
    /**
     * Supplies the totalAmount view and the isCartEmpty flag, and serves as the Context for
     * loading animations.
     */
    MenuPage context;
    /**
     * Filtering always starts from this copy made at construction, so names hidden by an earlier
     * search can reappear. The copy is shallow, so both maps hold the same FoodItem objects.
     */
    HashMap<String,FoodItem> unfilteredFoodData;
    /**
     * The map becomes the live list and is also copied now, so items added to it later are missing
     * from searches made through this adapter.
     */
    public MenuListAdapter(HashMap<String,FoodItem> fooddata,MenuPage context){
        foodData=fooddata;
        this.context=context;
        unfilteredFoodData=new HashMap<>(fooddata);
    }



    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself; the parent is still
        // passed so the row takes its layout params.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.menu_list_item,parent,false);
        return new ViewHolder(v);
    }

    /**
     * Replaces the backing map but not unfilteredFoodData, so later searches still draw from the
     * copy made at construction.
     */
    public void updateList(HashMap<String,FoodItem> newlist){
        foodData=newlist;
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder viewHolder, final int position) {
        // Restarting from the cart on each bind keeps the figure matched to cartData even after
        // rows are recycled.
        totalPrice=0;
        for (Map.Entry<String,FoodItem> m : MenuPage.cartData.entrySet()) {
            totalPrice=totalPrice+Integer.parseInt(m.getValue().getFoodPrice())*Integer.parseInt(m.getValue().getQuantity());
        }
        // Binding only ever shows the cart bar; the minus handler is what hides it.
        if(!MenuPage.cartData.isEmpty()){
            MenuPage.pop.setVisibility(View.VISIBLE);
        }
        // the map has no index, so walk its entries up to the bound position
        Iterator<Map.Entry<String,FoodItem>> iterator=foodData.entrySet().iterator();
        // The loop runs position + 1 times, so for position 2 it calls next three times and stops
        // on the third entry.
        for(int i=0;i<=position;i++){
            e=iterator.next();
        }
        viewHolder.foodName.setText(e.getKey());
        viewHolder.foodPrice.setText(e.getValue().getFoodPrice());
        // The lookup uses the name text just set from the entry's key.
        int qua=Integer.parseInt(foodData.get(viewHolder.foodName.getText().toString()).getQuantity());
        Log.d("jordan quantity of "+viewHolder.foodName.getText(),String.valueOf(qua));
        // Rows are reused, so both branches set both visibilities rather than relying on a row's
        // earlier state.
        if(qua!=0){
            viewHolder.l.setVisibility(View.VISIBLE);
            viewHolder.foodAdd.setVisibility(View.INVISIBLE);
            Log.d("annoying quantity of "+viewHolder.foodName.getText(),String.valueOf(viewHolder.quantity.getText()));
            viewHolder.quantity.setText(String.valueOf(foodData.get(viewHolder.foodName.getText().toString()).getQuantity()));
        }
        else{
            // Dropping a zero-count item here keeps it out of the cart total on later binds.
            MenuPage.cartData.remove(viewHolder.foodName.getText().toString());
            viewHolder.l.setVisibility(View.INVISIBLE);
            viewHolder.foodAdd.setVisibility(View.VISIBLE);
        }
        // Written after the loop so the screen shows the recomputed total.
        context.totalAmount.setText(String.valueOf(totalPrice));
        // Add sets the count to 1 in both the live map and the unfiltered copy, so the count
        // survives a later search, and then puts the item in the cart.
        viewHolder.foodAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                viewHolder.l.setVisibility(View.VISIBLE);
                viewHolder.foodAdd.setVisibility(View.INVISIBLE);
                foodData.get(viewHolder.foodName.getText().toString()).setQuantity(String.valueOf(1));
                unfilteredFoodData.get(viewHolder.foodName.getText().toString()).setQuantity(String.valueOf(1));
                // The cart stores the same FoodItem object as the menu map, so later plus and minus
                // changes to its quantity show up in the cart too.
                MenuPage.cartData.put(viewHolder.foodName.getText().toString(),foodData.get(viewHolder.foodName.getText().toString()));
                // The bar slides up only when it changes from hidden to shown.
                if(!MenuPage.cartData.isEmpty() && MenuPage.pop.getVisibility()==View.INVISIBLE){
                    Animation animation=AnimationUtils.loadAnimation(context,R.anim.slide_up);
                    MenuPage.pop.startAnimation(animation);
                    MenuPage.pop.setVisibility(View.VISIBLE);
                }
                // One unit raises the total by one price. For example, a total of 110 plus a price
                // of 40 gives 150.
                totalPrice=totalPrice+Integer.parseInt(viewHolder.foodPrice.getText().toString());
                context.totalAmount.setText(String.valueOf(totalPrice));
            }
        });

        // Plus reads the current count from the row's text, not from the model, adds one, and
        // writes the result to both maps.
        viewHolder.plus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                context.isCartEmpty=false;
                int j = Integer.parseInt(viewHolder.quantity.getText().toString())+1;
                foodData.get(viewHolder.foodName.getText().toString()).setQuantity(String.valueOf(j));
                unfilteredFoodData.get(viewHolder.foodName.getText().toString()).setQuantity(String.valueOf(j));
                viewHolder.quantity.setText(String.valueOf(j));
                totalPrice=totalPrice+Integer.parseInt(viewHolder.foodPrice.getText().toString());
                context.totalAmount.setText(String.valueOf(totalPrice));
            }
        });


        // Minus lowers the total first and then the count. At zero, the row returns to its add
        // button and the item leaves the cart.
        viewHolder.minus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                totalPrice=totalPrice-Integer.parseInt(viewHolder.foodPrice.getText().toString());
                int j = Integer.parseInt(viewHolder.quantity.getText().toString())-1;
                foodData.get(viewHolder.foodName.getText().toString()).setQuantity(String.valueOf(j));
                if(j!=0){
                    viewHolder.quantity.setText(String.valueOf(j));
                }else{
                    context.isCartEmpty=true;
                    MenuPage.cartData.remove(viewHolder.foodName.getText().toString());
                    viewHolder.l.setVisibility(View.INVISIBLE);
                    viewHolder.foodAdd.setVisibility(View.VISIBLE);
                }
                // The bar slides down once the last item has left the cart.
                if(MenuPage.cartData.isEmpty()){
                    Animation animation=AnimationUtils.loadAnimation(context,R.anim.slide_down);
                    MenuPage.pop.startAnimation(animation);
                    MenuPage.pop.setVisibility(View.INVISIBLE);
                }
                context.totalAmount.setText(String.valueOf(totalPrice));
            }
        });
    }

    /**
     * The row count follows the live map, which shrinks when a search or the owning screen removes
     * entries.
     */
    @Override
    public int getItemCount() {
        return foodData.size();
    }

    /**
     * By Filter's contract, performFiltering runs on a worker thread and publishResults runs on
     * the main thread.
     */
    private Filter filteredResult=new Filter() {
        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            HashMap<String,FoodItem> filtered =new HashMap<>();
            // An empty query copies every unfiltered item back, restoring the full menu.
            if (constraint.length()==0 || constraint==null){
                for (Map.Entry<String,FoodItem> e: unfilteredFoodData.entrySet()){
                    filtered.put(e.getKey(),e.getValue());
                }

                FilterResults filterResult = new FilterResults();

                filterResult.values=filtered;
                return filterResult;
            }
            else{
                for (Map.Entry<String,FoodItem> e: unfilteredFoodData.entrySet()){
                    // Matching ignores case and looks for the query anywhere in the name, so
                    // "rice" matches "Fried Rice".
                    if(e.getKey().toLowerCase().contains(constraint.toString().toLowerCase())){
                    filtered.put(e.getKey(),e.getValue());
                 }
                }
                FilterResults filterResult = new FilterResults();

                filterResult.values=filtered;
                return filterResult;
            }

        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // The same map object is cleared and refilled rather than replaced, so any other
            // holder of it sees the filtered set too.
            foodData.clear();
            foodData.putAll((Map<String,FoodItem>)results.values);
            notifyDataSetChanged();
        }
    };

    @Override
    public Filter getFilter() {
        return filteredResult;
    }


    /**
     * Caches one row's views; l is always toggled to the opposite visibility of foodAdd.
     */
    public class ViewHolder extends RecyclerView.ViewHolder{

        TextView foodName;
        Button foodAdd;
        TextView foodPrice;
        TextView quantity;
        Button plus;
        Button minus;
        LinearLayout l;
        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            foodName= itemView.findViewById(R.id.food_name_id);
            foodAdd = itemView.findViewById(R.id.food_add_button);
            foodPrice= itemView.findViewById(R.id.food_price_id);
            quantity = itemView.findViewById(R.id.quantity_Id);
            plus= itemView.findViewById(R.id.plus_id);
            minus = itemView.findViewById(R.id.minus_id);
            l=itemView.findViewById(R.id.layoutid);

        }
    }
}
