package com.CyneRio.cmp;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.UUID;

/**
 * Launcher: gives this device its id, kept in MyPrefs "deviceId", and opens EateryChoice.
 */
public class MainActivity extends AppCompatActivity {

    /** The eatery whose menu and orders the open screens use, e.g. "ANC" or "fcDominos". */
    public static String eateryChosen;
    public static String deviceId;

    /**
     * The day an order belongs to, as dd.MM.yyyy, taken 4 hours back so that orders placed
     * before 4 a.m. count for the day before.
     */
    public static String getDate() {
        Calendar cal = Calendar.getInstance();
        cal.add(Calendar.HOUR, -4);
        return new SimpleDateFormat("dd.MM.yyyy").format(cal.getTime());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SharedPreferences sharedPreferences = getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
        deviceId = sharedPreferences.getString("deviceId", "");
        if (deviceId.length() == 0) {
            deviceId = UUID.randomUUID().toString();
            sharedPreferences.edit().putString("deviceId", deviceId).commit();
        }
        startActivity(new Intent(MainActivity.this, EateryChoice.class));
        finish();
    }
}
