/*
 * Runs a Google Drive backup or restore as a small activity. onCreate reuses the signed-in Google
 * account or starts sign-in. connect then gets an access token on a background thread and uploads
 * the backup, lists the stored backups or downloads the chosen one, and showResult shows the
 * outcome on the main thread. A restore goes round twice: DialogBackups shows the list,
 * onBackupChosen stores the choice and calls connect again so that it downloads, and showResult
 * passes the downloaded file to the restore confirmation.
 */
package mic.app.gastosdiarios.google;

import app.dispatch.ComparatorDispatcher;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.auth.GoogleAuthException;
import com.google.android.gms.auth.GoogleAuthUtil;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.ApiException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Scanner;
import java.util.concurrent.Executors;

import mic.app.gastosdiarios.AppController;
import mic.app.gastosdiarios.R;
import mic.app.gastosdiarios.dialogs.DialogBackups;
import mic.app.gastosdiarios.dropbox.DropboxV2;
import mic.app.gastosdiarios.files.BackupManager;
import mic.app.gastosdiarios.models.ModelFileBackup;

/**
 * Saves a backup on Google Drive or lists the backups stored there; the one chosen in the list is
 * downloaded and restored. Started with the extras drive_action (0 save, 2 get file list),
 * file_drive and file_path.
 */
public class DriveV3 extends AppCompatActivity {

    private static final String FILES = "https://www.googleapis.com/drive/v3/files";
    private static final String UPLOAD = "https://www.googleapis.com/upload/drive/v3/files?uploadType=multipart";
    /**
     * Separates the metadata part from the file part of the multipart upload.
     */
    private static final String BOUNDARY = "backup_part";
    /**
     * Filled by getBackups and sorted newest first; showResult offers it only while no backup is
     * chosen.
     */
    private final List<ModelFileBackup> listFiles = new ArrayList<>();
    private final ActivityResultLauncher<Intent> signIn = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(), this::onSignInResult);
    private TextView textMessage;
    private String email = "";
    /**
     * chosen switches connect from listing to downloading. restore is set after the download and
     * makes showResult ask whether to restore.
     */
    private ModelFileBackup chosen;
    private File restore;

    /**
     * Newest first: the dates are written "yyyy-MM-dd HH:mm:ss", so their text order is their
     * time order.
     */
    public static int compareBackups(ModelFileBackup backup1, ModelFileBackup backup2) {
        return backup2.getFileDate().compareTo(backup1.getFileDate());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_connection);
        ((ImageView) findViewById(R.id.imageLogo)).setImageResource(R.drawable.drive);
        ((TextView) findViewById(R.id.textTitle)).setText(R.string.drive);
        textMessage = findViewById(R.id.textMessage);
        textMessage.setText(R.string.message_dropbox_07);
        findViewById(R.id.buttonClose).setOnClickListener(v -> finish());

        // Drive needs a Google account: the one signed in, or else the user signs in now
        GoogleSignInAccount account = GoogleSignIn.getLastSignedInAccount(this);
        if (account != null) {
            connect(account);
        } else {
            GoogleSignInOptions options = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                    .requestEmail().build();
            signIn.launch(GoogleSignIn.getClient(this, options).getSignInIntent());
        }
    }

    private void onSignInResult(ActivityResult result) {
        try {
            connect(GoogleSignIn.getSignedInAccountFromIntent(result.getData()).getResult(ApiException.class));
        } catch (ApiException e) {
            showResult(getString(R.string.message_error_try_again) + "\n\n" + e.getMessage());
        }
    }

    private void connect(GoogleSignInAccount account) {
        email = account.getEmail();
        ((TextView) findViewById(R.id.textEmail)).setText(email);
        // Without the extra the action defaults to 2, meaning list or download rather than save.
        boolean save = getIntent().getIntExtra("drive_action", 2) == 0;
        textMessage.setText(save ? R.string.message_dropbox_01
                : chosen != null ? R.string.message_dropbox_02 : R.string.message_progress_07);
        Executors.newSingleThreadExecutor().execute(() -> {
            String message;
            try {
                // The token is fetched on the worker thread because this call blocks. The
                // drive.file scope limits access to files this app created or opened.
                String token = GoogleAuthUtil.getToken(this, account.getAccount(), "oauth2:https://www.googleapis.com/auth/drive.file");
                message = save ? saveBackup(token) : chosen != null ? downloadBackup(token) : getBackups(token);
            } catch (IOException | GoogleAuthException | JSONException e) {
                message = getString(R.string.message_error_try_again) + "\n\n" + e.getMessage();
            }
            String text = message;
            // message is copied into an effectively final local so the lambda can show it on the
            // main thread.
            runOnUiThread(() -> showResult(text));
        });
    }

    private String saveBackup(String token) throws IOException, JSONException {
        String fileName = getIntent().getStringExtra("file_drive");
        HttpURLConnection connection = open(token, UPLOAD);
        connection.setRequestProperty("Content-Type", "multipart/related; boundary=" + BOUNDARY);
        connection.setDoOutput(true);
        try (OutputStream out = connection.getOutputStream();
             InputStream in = new FileInputStream(getIntent().getStringExtra("file_path"))) {
            // Body of a multipart/related upload: a boundary line, a JSON part naming the file,
            // another boundary, the raw file bytes, and finally the closing boundary with two
            // trailing dashes.
            out.write(("--" + BOUNDARY + "\r\nContent-Type: application/json; charset=UTF-8\r\n\r\n"
                    + new JSONObject().put("name", fileName) + "\r\n--" + BOUNDARY
                    + "\r\nContent-Type: application/octet-stream\r\n\r\n").getBytes("UTF-8"));
            BackupManager.copy(in, out);
            out.write(("\r\n--" + BOUNDARY + "--").getBytes("UTF-8"));
        }
        // The status is checked here, and a status of 300 or more throws, so the backup date is
        // saved only after the upload succeeds.
        read(connection);
        new BackupManager(this).saveBackupDate(2);
        return getString(R.string.message_file_uploaded) + "\n\n" + fileName;
    }

    private String getBackups(String token) throws IOException, JSONException {
        JSONArray files = new JSONObject(read(open(token, FILES + "?fields=files(id,name,modifiedTime)"))).getJSONArray("files");
        for (int i = 0; i < files.length(); i++) {
            JSONObject file = files.getJSONObject(i);
            // modifiedTime is an RFC 3339 timestamp. Its first 19 characters, with T replaced by a
            // space, give the yyyy-MM-dd HH:mm:ss form that compareBackups orders by text.
            String date = file.getString("modifiedTime").substring(0, 19).replace('T', ' ');
            listFiles.add(new ModelFileBackup(file.getString("id"), file.getString("name"), date, file.getString("name"), 0));
        }
        Collections.sort(listFiles, new ComparatorDispatcher(15));
        // An empty list gives a message and no dialog, because showResult offers the list only
        // when it holds backups.
        return getString(listFiles.isEmpty() ? R.string.message_dropbox_05 : R.string.message_progress_07);
    }

    private String downloadBackup(String token) throws IOException {
        File file = new BackupManager(this).getFileContainer(chosen.getFileName());
        // alt=media asks Drive for the file's content instead of its metadata.
        try (InputStream in = open(token, FILES + "/" + chosen.getIdBackup() + "?alt=media").getInputStream();
             OutputStream out = new FileOutputStream(file)) {
            BackupManager.copy(in, out);
        }
        restore = file;
        return getString(R.string.message_file_downloaded) + "\n\n" + chosen.getFileName();
    }

    private static HttpURLConnection open(String token, String url) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(AppController.getInstance().rewriteUrl(url)).openConnection();
        connection.setRequestProperty("Authorization", "Bearer " + token);
        return connection;
    }

    private static String read(HttpURLConnection connection) throws IOException {
        // A status of 300 or more becomes an IOException, which connect turns into the retry
        // message with the code and the reason.
        if (connection.getResponseCode() >= 300) {
            throw new IOException(connection.getResponseCode() + " " + connection.getResponseMessage());
        }
        try (Scanner scanner = new Scanner(connection.getInputStream(), "UTF-8")) {
            // The \A delimiter matches only at the start of the input, so next returns the whole
            // body as one token.
            return scanner.useDelimiter("\\A").next();
        }
    }

    private void showResult(String message) {
        findViewById(R.id.progressAction).setVisibility(View.GONE);
        textMessage.setText(message);
        // A downloaded file takes precedence; otherwise the list is offered only before a choice
        // is made and only when Drive returned some backups.
        if (restore != null) {
            new DropboxV2(this).confirmRestoreIn(findViewById(android.R.id.content), restore);
        } else if (chosen == null && !listFiles.isEmpty()) {
            DialogBackups dialogBackups = DialogBackups.newInstance(this, email, listFiles, this::onBackupChosen);
            dialogBackups.setType(R.string.drive, 2);
            dialogBackups.show(getSupportFragmentManager(), "");
        }
    }

    /**
     * A chosen backup is downloaded, then restored once the user confirms; choosing none closes
     * the Drive screen.
     */
    private void onBackupChosen(ModelFileBackup file) {
        // null means the dialog was closed without a choice.
        if (file == null) {
            finish();
            return;
        }
        chosen = file;
        findViewById(R.id.progressAction).setVisibility(View.VISIBLE);
        // Runs connect again with the last signed-in account; with chosen set, it now downloads
        // instead of listing.
        connect(GoogleSignIn.getLastSignedInAccount(this));
    }
}
