/*
 * Takes a recovery e-mail; once it passes isValidEmail, stores the e-mail, the pin handed in as
 * the Pin extra and a login type of 0, opens MainActivity and returns RESULT_OK. isValidEmail is
 * the check both e-mail screens run before saving.
 */
package com.torteren.applock.applockpro;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Patterns;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.cytenia.utils.Utils;

public class ConfirmEmailActivity extends Activity {

    EditText etEmail;
    TextView tvSubmit;

    /* The recovery e-mail rule, shared with ChangeEmailActivity */
    public static boolean isValidEmail(Context context, String email) {
        // Empty is tested first so it gets its own message; callers trim, so spaces alone count as
        // empty, and a null email throws.
        if (email.equals("")) {
            Toast.makeText(context, "Please enter your email id", Toast.LENGTH_SHORT).show();
            return false;
        } else if (!Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
            Toast.makeText(context, "Please enter a valid email id", Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_confirm_email);
        etEmail = (EditText) findViewById(R.id.etEmail);
        tvSubmit = (TextView) findViewById(R.id.tvSubmit);

        tvSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String email = etEmail.getText().toString().trim();
                if (isValidEmail(ConfirmEmailActivity.this, email)) {
                    Utils.saveToUserDefaults(getApplicationContext(), "valid_email", email);
                    // This is the value PatternLockActivity compares a drawn pattern with.
                    Utils.saveToUserDefaults(getApplicationContext(), "pin", getIntent().getStringExtra("Pin"));
                    Utils.saveIntegerToUserDefaults(getApplicationContext(), "login_type", 0);
                    startActivity(new Intent(ConfirmEmailActivity.this, MainActivity.class));
                    // RESULT_OK tells the activity that started this one that setup finished.
                    setResult(RESULT_OK);
                    finish();
                }
            }
        });
    }
}
