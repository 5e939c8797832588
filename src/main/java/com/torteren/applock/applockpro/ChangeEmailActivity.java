/*
 * Lets the user replace the saved recovery e-mail on the confirm-email layout, prefilled with the
 * current valid_email.
 */
package com.torteren.applock.applockpro;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.cytenia.utils.Utils;

public class ChangeEmailActivity extends Activity {

    EditText etEmail;
    TextView tvSubmit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_confirm_email);
        etEmail = (EditText) findViewById(R.id.etEmail);
        tvSubmit = (TextView) findViewById(R.id.tvSubmit);
        etEmail.setText(Utils.getFromUserDefaults(this, "valid_email"));

        tvSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String email = etEmail.getText().toString().trim();
                // On a bad address isValidEmail has already shown a toast, and the screen stays
                // open with the text as typed.
                if (ConfirmEmailActivity.isValidEmail(ChangeEmailActivity.this, email)) {
                    // Only valid_email changes here; the pin and login type written by
                    // ConfirmEmailActivity stay as they are.
                    Utils.saveToUserDefaults(getApplicationContext(), "valid_email", email);
                    Toast.makeText(ChangeEmailActivity.this, "Email id changed", Toast.LENGTH_SHORT).show();
                    finish();
                }
            }
        });
    }
}
