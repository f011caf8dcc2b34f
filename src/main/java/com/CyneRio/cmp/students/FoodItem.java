/*
 * Holds one menu entry as three strings: name, price and quantity. The adapter and the menu screen
 * read price and quantity with Integer.parseInt, so both must hold whole-number text.
 */
package com.CyneRio.cmp.students;

public class FoodItem{
    private String foodName;
    private String foodPrice;
    /**
     * The text "0" marks an item that is not in the cart.
     */
    private String quantity;

    public FoodItem(String foodName ,String foodPrice,String quantity){
        this.foodName=foodName;
        this.foodPrice=foodPrice;
        this.quantity=quantity;
    }

    public String getQuantity() {
        return quantity;
    }

    public String getFoodPrice() {
        return foodPrice;
    }

    public String getFoodName() {
        return foodName;
    }

    public void setQuantity(String quantity) {
        this.quantity = quantity;
    }

    public void setFoodPrice(String foodPrice) {
        this.foodPrice = foodPrice;
    }

    public void setFoodName(String foodName) {
        this.foodName = foodName;
    }
}
