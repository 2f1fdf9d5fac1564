/*
 * Shows a single help topic: the "topic" extra (0 when absent) indexes both the help_titles and
 * help_texts string arrays, so the two arrays must keep the same order and length, and the back
 * image closes the screen.
 */
package mic.app.gastosdiarios.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import app.listeners.ViewClickDispatcher;
import mic.app.gastosdiarios.R;

/**
 * One help topic: its title and its text (extra "topic", the index in help_titles).
 */
public class ActivityHelp extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_help);
        // A topic number outside the arrays' range throws ArrayIndexOutOfBoundsException on the
        // next two lines.
        int topic = getIntent().getIntExtra("topic", 0);
        ((TextView) findViewById(R.id.textTitle)).setText(getResources().getStringArray(R.array.help_titles)[topic]);
        ((TextView) findViewById(R.id.textHelp)).setText(getResources().getStringArray(R.array.help_texts)[topic]);
        findViewById(R.id.imageBack).setOnClickListener(new ViewClickDispatcher(this, 6));
    }

    public static void onBackClick(ActivityHelp activity, View view) {
        // Finishing returns to whichever screen opened this one.
        activity.finish();
    }

}
