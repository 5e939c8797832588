/*
 * Builds a string from the tags of the dots the finger crosses and, on lifting, compares it with
 * the saved "pin". A match marks the lock open through ServicePreference and finishes, first
 * opening MainActivity when from_app is set; a miss shows a toast and resets the dots. Back goes
 * to the home screen.
 */
package com.patternlock.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.cytenia.utils.Utils;
import com.lorvirio.service.ServicePreference;
import com.torteren.applock.applockpro.FirstActivity;
import com.torteren.applock.applockpro.MainActivity;
import com.torteren.applock.applockpro.R;

public class PatternLockActivity extends Activity {

    LinearLayout layPatternGrid;
    String pattern = "";
    boolean from_app;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pattern_lock);
        // True when the caller wants MainActivity after a correct pattern; a missing extra means
        // false.
        from_app = getIntent().getBooleanExtra("from_app", false);

        // A saved pattern_bg string is turned into a bitmap for the background; an empty value
        // keeps the layout's own background.
        if (!Utils.getFromUserDefaults(this, "pattern_bg").equals("")) {
            RelativeLayout layPatternRoot = (RelativeLayout) findViewById(R.id.layPatternRoot);
            layPatternRoot.setBackgroundDrawable(new BitmapDrawable(getResources(),
                    FirstActivity.StringToBitMap(Utils.getFromUserDefaults(this, "pattern_bg"))));
        }

        layPatternGrid = (LinearLayout) findViewById(R.id.layPatternGrid);
        layPatternGrid.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Down and every move add cells, so one drag collects the whole pattern; up ends
                // it and checks.
                if (event.getAction() == MotionEvent.ACTION_DOWN || event.getAction() == MotionEvent.ACTION_MOVE) {
                    addCell((int) event.getX(), (int) event.getY());
                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    checkPattern();
                }
                // Consuming the down event is what lets the grid receive the following moves and
                // the up.
                return true;
            }
        });
    }

    // Adds the cell under the finger (each cell once), in the order the finger passes them
    private void addCell(int x, int y) {
        Rect rect = new Rect();
        for (int i = 0; i < layPatternGrid.getChildCount(); i++) {
            // Every child of the grid must be a ViewGroup row and every cell must carry a String
            // tag, or these casts throw.
            ViewGroup row = (ViewGroup) layPatternGrid.getChildAt(i);
            for (int j = 0; j < row.getChildCount(); j++) {
                View cell = row.getChildAt(j);
                cell.getHitRect(rect);
                // getHitRect is relative to the row; shifting by the row's position puts the rect
                // in the grid's coordinates, which the touch uses.
                rect.offset(row.getLeft(), row.getTop());
                String number = (String) cell.getTag();
                if (rect.contains(x, y) && !pattern.contains(number)) {
                    // E.g. crossing the cells tagged 1, 5 and 9 builds "159"; passing over 5 again
                    // adds nothing.
                    pattern += number;
                    cell.setBackgroundResource(R.drawable.feel_dot);
                }
            }
        }
    }

    private void checkPattern() {
        if (pattern.equals(Utils.getFromUserDefaults(this, "pin"))) {
            new ServicePreference(this).SetLockUnlock(true);
            if (from_app) {
                startActivity(new Intent(this, MainActivity.class));
            }
            finish();
        } else {
            Toast.makeText(this, "Wrong pattern", Toast.LENGTH_SHORT).show();
            // Clearing the string and repainting every cell as open lets the next drag start from
            // nothing.
            pattern = "";
            for (int i = 0; i < layPatternGrid.getChildCount(); i++) {
                ViewGroup row = (ViewGroup) layPatternGrid.getChildAt(i);
                for (int j = 0; j < row.getChildCount(); j++) {
                    row.getChildAt(j).setBackgroundResource(R.drawable.open_dot);
                }
            }
        }
    }

    @Override
    public void onBackPressed() {
        Intent startMain = new Intent(Intent.ACTION_MAIN);
        startMain.addCategory(Intent.CATEGORY_HOME);
        startMain.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(startMain);
        // Home is started first, then the default back handling finishes this activity.
        super.onBackPressed();
    }
}
