/*
 * Signs a user in with Firebase email and password, then loads the Firestore document
 * "accounts/<entered email>" and reads its "type" field. A non-empty type is put into the static
 * MainActivity.eateryChosen and saved in the "MyPrefs" preferences, a messaging topic subscription
 * is set up, and CafeteriaMainPage is opened. On creation, a saved type together with a live
 * Firebase Auth user skips the login and opens CafeteriaMainPage straight away. The "type"
 * preference is what ties the saved-session path to the login path.
 */
package com.CyneRio.cmp;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.CyneRio.cmp.cafeteria.CafeteriaMainPage;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.messaging.FirebaseMessaging;

public class LoginPage extends AppCompatActivity {

    FirebaseFirestore firebaseFirestore;
    FirebaseAuth firebaseAuth;

    Button loginButton;
    EditText usernameEditText;
    EditText passwordEditText;

    RelativeLayout relativeLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_page);


        relativeLayout = findViewById(R.id.login_bar_rr_id);
        firebaseFirestore = FirebaseFirestore.getInstance();
        firebaseAuth = FirebaseAuth.getInstance();

        usernameEditText = findViewById(R.id.username_id);
        passwordEditText = findViewById(R.id.password_id);

        loginButton = findViewById(R.id.loginButtonId);

        // Tapping the surrounding layout hides the soft keyboard for both fields; each call uses
        // that field's own window token.
        relativeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                InputMethodManager input = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                input.hideSoftInputFromWindow(usernameEditText.getWindowToken(), 0);
                input.hideSoftInputFromWindow(passwordEditText.getWindowToken(), 0);

            }
        });

        // These are the same preferences the login handler writes, so the "type" saved there is
        // what this check reads on a later launch.
        SharedPreferences sharedPreferences = getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);

        // A stored account type means an earlier login: continue with the session that Firebase Auth keeps
        if(sharedPreferences.getString("type", "").length() != 0){

            // Both conditions must hold: a saved type with a signed-out user stays on this page.
            // The activity is not finished, so Back from CafeteriaMainPage returns here.
            if(firebaseAuth.getCurrentUser() != null){
                MainActivity.eateryChosen = sharedPreferences.getString("type", "");
                startActivity(new Intent(LoginPage.this, CafeteriaMainPage.class));
            }

        }

        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The editor is created before the asynchronous calls and is final so that the
                // nested listeners can use it when they run.
                final SharedPreferences.Editor editor = getSharedPreferences("MyPrefs", Context.MODE_PRIVATE).edit();
                // Reset to "Login" on a failure and on a successful login with a type; a missing
                // type leaves "Loading..." on the button.
                loginButton.setText("Loading...");
                // The username field is sent as the email. The sign-in runs asynchronously, and
                // its result reaches the listener below.
                firebaseAuth.signInWithEmailAndPassword(usernameEditText.getText().toString(), passwordEditText.getText().toString()).addOnCompleteListener(new OnCompleteListener<AuthResult>() {
                    @Override
                    public void onComplete(@NonNull Task<AuthResult> task) {
                        if(task.isSuccessful()){
                            // The field text is read again at callback time, so the document id is
                            // whatever the field holds when sign-in completes, not when the button
                            // was pressed.
                            firebaseFirestore.collection("accounts").document(usernameEditText.getText().toString()).get()
                                    .addOnCompleteListener(new OnCompleteListener<DocumentSnapshot>() {
                                        @Override
                                        public void onComplete(@NonNull Task<DocumentSnapshot> task) {
                                            // Moves the button and toast updates onto the UI
                                            // thread. If the callback is already on the UI thread,
                                            // the runnable runs at once.
                                            runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    if(task.isSuccessful()){
                                                        String type = "";

                                                        // A missing document or a missing "type" field gives
                                                        // null here, and type then stays "".
                                                        if(task.getResult().get("type") != null){
                                                            type = task.getResult().get("type").toString();
                                                        }

                                                        // With an empty type nothing else happens: no save,
                                                        // no navigation and no message.
                                                        if(type.length() > 0) {
                                                            MainActivity.eateryChosen = type;
                                                            // The topic name is built from the type, so a type
                                                            // "main" subscribes to "new_order_main".
                                                            FirebaseMessaging.getInstance().subscribeToTopic("new_order_" + type);
                                                            FirebaseMessaging.getInstance().unsubscribeFromTopic("ff");
                                                            loginButton.setText("Login");
                                                            editor.putString("type", type);
                                                            editor.putString("email", usernameEditText.getText().toString());
                                                            // Only the type and email are kept, and any stored
                                                            // "password" entry is removed in the same edit.
                                                            editor.remove("password");
                                                            // commit writes synchronously before the next
                                                            // activity starts, so the saved type is already
                                                            // there for the check in onCreate on a later launch.
                                                            editor.commit();
                                                            Toast.makeText(getApplicationContext(), "SIGNED IN SUCCESSFULLY!", Toast.LENGTH_SHORT).show();
                                                            Intent intent = new Intent(LoginPage.this, CafeteriaMainPage.class);
                                                            startActivity(intent);
                                                        }
                                                    }
                                                    // The account could not be read: the sign-in
                                                    // did not go through.
                                                    else{
                                                        loginButton.setText("Login");
                                                        Toast.makeText(getApplicationContext(), "FAILED TO SIGN IN!", Toast.LENGTH_SHORT).show();
                                                    }
                                                }
                                            });
                                        }
                                    });
                        }else{
                            // Authentication failed, so Firestore is not queried.
                            loginButton.setText("Login");
                            Toast.makeText(getApplicationContext(), "FAILED TO SIGN IN!", Toast.LENGTH_SHORT).show();
                        }
                    }
                });

            }
        });

    }
}
