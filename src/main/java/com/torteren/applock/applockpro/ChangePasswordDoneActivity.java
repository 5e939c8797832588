/*
 * Confirmation screen shown after a new lock credential is chosen. Tapping the done view commits
 * the values passed in the launching intent into user defaults, while the toolbar arrow and the
 * back key close the screen without saving anything. Every exit path reports RESULT_OK to the
 * caller.
 */
package com.torteren.applock.applockpro;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import com.cytenia.utils.RatingDialogue;
import com.cytenia.utils.Utils;

public class ChangePasswordDoneActivity extends AppCompatActivity {

    Toolbar toolbar;
    TextView ivDone;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_changepassword);
        initView();
    }


    private void initView() {

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setTitle("Applock");

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(RESULT_OK);
                finish();
            }
        });

        // The rating dialogue helper is built and asked for its dialogue on every creation of this
        // screen, including re-creation after a configuration change.
        RatingDialogue ratingDialogue = new RatingDialogue(ChangePasswordDoneActivity.this);
        ratingDialogue.getDialogue();

        ivDone = (TextView) findViewById(R.id.ivDone);

        ivDone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The launching intent must carry a "type" extra, or equals is called on null and
                // throws. A value other than "0" or "1" saves nothing but still finishes with
                // RESULT_OK.
                if (getIntent().getStringExtra("type").equals("0")) {
                    Utils.saveIntegerToUserDefaults(getApplicationContext(), "login_type", 0);
                    Utils.saveToUserDefaults(getApplicationContext(), "pin", getIntent().getStringExtra("pin"));
                } else if (getIntent().getStringExtra("type").equals("1")) {
                    // For type "1", the value staged under file_name_temp is promoted to file_name
                    // before login_type and pin are written.
                    Utils.saveToUserDefaults(getApplicationContext(), "file_name", Utils.getFromUserDefaults(getApplicationContext(), "file_name_temp"));
                    Utils.saveIntegerToUserDefaults(getApplicationContext(), "login_type", 1);
                    Utils.saveToUserDefaults(getApplicationContext(), "pin", getIntent().getStringExtra("pin"));

                }

                setResult(RESULT_OK);
                finish();
            }
        });
    }


    @Override
    public void onBackPressed() {
        // Backing out also returns RESULT_OK, so the caller cannot tell a saved change from a
        // dismissed one by the result code.
        setResult(RESULT_OK);
        finish();

    }
}
