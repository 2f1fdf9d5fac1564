/*
 * Shows the privacy policy with agree and disagree buttons and links to the policy and terms
 * pages. Agreeing stores privacy_policy_accepted as true in the app's shared preferences and then
 * opens ActivityMain; disagreeing only finishes this screen. onCreate gives each of the four views
 * its own ActivityPrivacyPolicyClickListener with a distinct index, and the static handlers expose
 * the private actions to callers outside the class.
 */
package mic.app.gastosdiarios.activities;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import mic.app.gastosdiarios.R;
import mic.app.gastosdiarios.utils.Functions;

public class ActivityPrivacyPolicy extends AppCompatActivity {
    private static final String TAG = "ACTIVITY_PRIVACY_POLICY";

    public static void handleDisagreeClick(ActivityPrivacyPolicy activityPrivacyPolicy, View view) {
        activityPrivacyPolicy.finish();
    }

    public static void handleAgreeClick(ActivityPrivacyPolicy activityPrivacyPolicy, View view) {
        activityPrivacyPolicy.startActivityMain();
    }

    public static void handlePrivacyClick(ActivityPrivacyPolicy activityPrivacyPolicy, View view) {
        activityPrivacyPolicy.openLink("https://company.example/notice-of-privacy/");
    }

    public static void handleTermsClick(ActivityPrivacyPolicy activityPrivacyPolicy, View view) {
        activityPrivacyPolicy.openLink("https://company.example/terms-and-conditions/");
    }

    private void openLink(String url) {
        // If no app can open web links, the ActivityNotFoundException is caught: a long toast
        // appears, the error is logged, and this screen stays open.
        try {
            Uri webpage = Uri.parse(url);
            Intent intent = new Intent(Intent.ACTION_VIEW, webpage);
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            String message = getString(R.string.message_attention_35);
            Toast.makeText(this, message, Toast.LENGTH_LONG).show();
            Log.e(TAG, "error: " + e.getMessage());
        }
    }

    private void startActivityMain() {
        SharedPreferences preferences = new Functions(this).getSharedPreferences();
        // apply writes to disk in the background but updates the in-memory preferences at once, so
        // the flag is already visible when ActivityMain starts.
        preferences.edit().putBoolean("privacy_policy_accepted", true).apply();

        Intent intent = new Intent(this, ActivityMain.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
        finish();
    }

    @Override
    public final void onCreate(Bundle state) {
        super.onCreate(state);
        setContentView(R.layout.activity_privacy_policy);

        Button buttonAgree = findViewById(R.id.buttonAgree);
        Button buttonDisagree = findViewById(R.id.buttonDisagree);

        TextView textPrivacyPolicy = findViewById(R.id.textPrivacyPolicy);
        TextView textTermsOfUse = findViewById(R.id.textTermsOfUse);

        // Each listener gets a different index from 0 to 3, so that index has to stay paired with
        // the view it is set on.
        buttonAgree.setOnClickListener(new ActivityPrivacyPolicyClickListener(this, 0));
        buttonDisagree.setOnClickListener(new ActivityPrivacyPolicyClickListener(this, 1));
        textPrivacyPolicy.setOnClickListener(new ActivityPrivacyPolicyClickListener(this, 2));
        textTermsOfUse.setOnClickListener(new ActivityPrivacyPolicyClickListener(this, 3));
    }
}
