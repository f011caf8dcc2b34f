/*
 * First screen after the launcher, offering three ways on: ANC's menu, the food court's eateries,
 * or the caterers' login. Each button only starts the next activity. The ANC button also resets
 * the shared cart and records the eatery in the static MainActivity.eateryChosen. That field is
 * how the choice reaches the menu screen, since the intent carries no extras.
 */
package com.CyneRio.cmp;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.app.AppCompatActivity;

import com.CyneRio.cmp.students.FoodCourt;
import com.CyneRio.cmp.students.MenuPage;

/**
 * Where to eat: ANC's menu, the food court's eateries, or the caterers' login.
 */
public class EateryChoice extends AppCompatActivity {

    Button ancButton, foodCourtButton, catererLoginButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_eatery_choice);
        ancButton = findViewById(R.id.ancButtonId);
        foodCourtButton = findViewById(R.id.foodCourtButtonId);
        catererLoginButton = findViewById(R.id.catererLoginButtonId);

        // As FoodCourt's cards do: the shared cart is cleared before another eatery's menu opens.
        ancButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MenuPage.cartData.clear();
                // Set before startActivity so the value is already in place when the menu screen
                // is created.
                MainActivity.eateryChosen = "ANC";
                startActivity(new Intent(EateryChoice.this, MenuPage.class));
            }
        });

        foodCourtButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Leaves the cart and eateryChosen untouched.
                startActivity(new Intent(EateryChoice.this, FoodCourt.class));
            }
        });

        catererLoginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(EateryChoice.this, LoginPage.class));
            }
        });
    }
}
