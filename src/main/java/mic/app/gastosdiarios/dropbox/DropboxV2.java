/*
 * Runs one Dropbox operation per request against a folder whose name comes from preferences:
 * upload a document, upload a manual or automatic backup, download a backup, or list the backups.
 * Each public start method sets action, file and fileName, then start either opens the login
 * screen when no token is stored, or builds the client, shows a progress dialog and runs
 * runBackgroundTask on a single-thread executor. The background step writes its outcome into
 * message and errorOccurred, then posts back to the main looper, where updateUi shows the result,
 * the backup list or a restore confirmation. Listing the folder also deletes the oldest automatic
 * backups.
 */
package mic.app.gastosdiarios.dropbox;

import app.dispatch.DropboxRunnable;
import app.dispatch.RunnableDispatcher;
import app.dispatch.TargetRunnable;
import app.listeners.CallbackRouter;
import app.listeners.ClickDispatcher;
import app.listeners.DialogClickDispatcher;
import app.listeners.ViewClickDispatcher;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.os.StrictMode;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.dropbox.core.DbxException;
import com.dropbox.core.DbxRequestConfig;
import com.dropbox.core.http.StandardHttpRequestor;
import com.dropbox.core.v2.DbxClientV2;
import com.dropbox.core.v2.files.ListFolderResult;
import com.dropbox.core.v2.files.Metadata;
import com.dropbox.core.v2.files.WriteMode;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import mic.app.gastosdiarios.AppController;
import mic.app.gastosdiarios.R;
import mic.app.gastosdiarios.dialogs.DialogBackups;
import mic.app.gastosdiarios.files.BackupManager;
import mic.app.gastosdiarios.models.ModelFileBackup;
import mic.app.gastosdiarios.utils.CustomDialog;
import mic.app.gastosdiarios.utils.Functions;

@SuppressWarnings("FieldCanBeLocal, CanBeFinal")

public class DropboxV2 {
	
	private static final String TAG = "DROPBOX_V2";
	private static final String ACCESS_TOKEN = "ACCESS_KEY";
	private final Context context;
	private final Functions functions;

	/**
	 * Filled by setListFiles, which appends to it, trimmed by cleanBackupFolder, and handed to
	 * DialogBackups.
	 */
	private final List<ModelFileBackup> listFiles = new ArrayList<>();
	private final SharedPreferences preferences;
	private final BackupManager backupManager;
	/**
	 * Null when no token is stored; runBackgroundTask then skips every action but still posts its
	 * completion step.
	 */
	private DbxClientV2 client;

	/**
	 * The dialog and these views are assigned in showDialogConnection (or, for the two text views,
	 * in confirmRestoreIn), and updateUi and restore use them without null checks.
	 */
	private Dialog dlgProgress;
	private ProgressBar progressAction;
	private TextView textMessage;
	private TextView textFileName;
	private Button buttonClose;
	private final String folderAppName;
	private String fileName;
	/**
	 * Result text built on the background thread and shown by updateUi; a successful list request
	 * leaves the constructor's default text in place.
	 */
	private String message;
	private String email = "";
	private File file;
	/**
	 * One of the codes below; it picks the branch in runBackgroundTask, the status text in
	 * getMessageConnection and the follow-up in updateUi.
	 */
	private int action;
	/**
	 * Set only in runBackgroundTask's catch and never reset, so it covers the single action this
	 * instance runs.
	 */
	private boolean errorOccurred = false;

	private static final int UPLOAD_BACKUP = 2;
	private static final int DOWNLOAD_BACKUP = 3;
	private static final int GET_BACKUPS_LIST = 4;
	private static final int UPLOAD_AUTOMATIC_BACKUP = 5;
	private static final int UPLOAD_DOCUMENT = 1;

	public static final int FOLDER_V2 = 0;
	public static final int FOLDER_V3 = 1;
	public static final int FOLDER_IOS = 3;

	public DropboxV2(Context context) {

		this.context = context;
		functions = new Functions(context);
		preferences = functions.getSharedPreferences();
		backupManager = new BackupManager(context);

		message = context.getString(R.string.message_drive_01);

		// Every remote path is built as "/" + this name + "/" + file name; the app name is the
		// default when the preference is unset.
		folderAppName = preferences.getString("dropbox_folder_name", context.getString(R.string.app_name));
	}

	private DbxClientV2 getClient() {
		String accessToken = preferences.getString(ACCESS_TOKEN, null);

		// Requests go through the address rewriting of AppController, as the app's own ones do.
		DbxRequestConfig requestConfig = DbxRequestConfig.newBuilder("dropbox").withHttpRequestor(
				new StandardHttpRequestor(StandardHttpRequestor.Config.DEFAULT_INSTANCE) {
			@Override
			protected HttpURLConnection prepRequest(String url, Iterable<Header> headers, boolean streaming) throws IOException {
				return super.prepRequest(AppController.getInstance().rewriteUrl(url), headers, streaming);
			}
		}).build();
	    // Without a stored token no client is made, which start avoids by checking isLogged first.
	    return (accessToken != null) ? new DbxClientV2(requestConfig, accessToken) : null;
	}
	
	private boolean isLogged() {
		
		return preferences.getString(ACCESS_TOKEN, null) != null;
	}

	private void start() {
		
		StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
		StrictMode.setThreadPolicy(policy);
		
		// With no token the request goes to the login screen instead, with its details saved by
		// startActivityLogin.
		if (isLogged()) {
			executeOnBackground();
			logMessage("Dropbox: app is linked.");
		} else {
			startActivityLogin(context, action, file, fileName);
			logMessage("Dropbox: app isn't linked, open the ActivityLogin.");
		}
	}

	private void executeOnBackground() {
		
		// The client must be set before the dialog opens, because the dialog starts the e-mail
		// lookup, which calls getEmail on this client.
		client = getClient();
		// Runs before the task starts, since updateUi uses the dialog views it assigns.
		showDialogConnection();
		// Selector 1 is expected to run runBackgroundAction off the main thread.
		ExecutorService executor = Executors.newSingleThreadExecutor();
		executor.execute(new DropboxRunnable(this, 1));
		// The submitted task still runs; shutdown only stops the executor from taking more, so its
		// thread ends afterwards.
		executor.shutdown();
	}

	public void requestBackupList() {

		// Get backup list
		action = GET_BACKUPS_LIST;
		start();
	}
	
	public void startDownloadBackup(File file) {
		
		// Restore file
		action = DOWNLOAD_BACKUP;
		this.file = file;
		fileName = file.getName();
		start();
	}

	public void startUploadFile(File file) {

		action = UPLOAD_DOCUMENT;
		this.file = file;
		fileName = file.getName();
		start();
	}

	public void startUploadBackup(File file, boolean automatic) {

		this.file = file;
		action = automatic ? UPLOAD_AUTOMATIC_BACKUP : UPLOAD_BACKUP;
		// Manual backups always go up under the same remote name, so with OVERWRITE each one
		// replaces the last; automatic ones keep their local names and accumulate.
		fileName = automatic ? file.getName() : "database.sqlite";
		start();
	}

	private void uploadDocument() throws DbxException, IOException {

		logMessage("uploadDocument(): " + fileName);

		String path = "/" + folderAppName + "/" + fileName;

		// Upload file
		try (InputStream in = new FileInputStream(file)) {
			// OVERWRITE replaces any remote file of the same name rather than failing or renaming.
			client.files().uploadBuilder(path).withMode(WriteMode.OVERWRITE).uploadAndFinish(in);
		}

		// Set success message
		message = context.getString(R.string.message_file_uploaded) + "\n\n" + fileName;
	}

	private void uploadBackup() throws DbxException, IOException {

		logMessage("uploadBackup(): " + fileName);

		String path = "/" + folderAppName + "/" + fileName;

		// Upload file
		try (InputStream in = new FileInputStream(file)) {
			client.files().uploadBuilder(path).withMode(WriteMode.OVERWRITE).uploadAndFinish(in);
		}

		// Rereads the folder, which also prunes old automatic backups through cleanBackupFolder.
		setListFiles();

		// Set success message
		message = context.getString(R.string.message_file_uploaded) + "\n\n" + fileName;

		// Save current date
		backupManager.saveBackupDate(3);
	}

	private void cleanBackupFolder() {
		
		logMessage("cleanBackupFolder()");

		sortListFiles();
		
		// Only automatic backups beyond the eight newest (index 0 to 7 after sortListFiles) are
		// deleted from Dropbox, and from listFiles so the dialog lists only the files kept.
		for (int i = 0; i < listFiles.size(); i++) {
			
			// Automatic backup files
			ModelFileBackup file = listFiles.get(i);
			// For example, with ten automatic backups sorted newest first, indices 8 and 9 are
			// deleted and indices 0 to 7 are kept; other types are never removed.
			if (i > 7 && file.getFileFormat().equals(context.getString(R.string.automatic))) {
				deleteFile(file.getFileName());
				// The decrement cancels the loop's increment, so the element that shifts into
				// index i is checked as well.
				listFiles.remove(i--);
			}
		}
	}
	
	private void deleteFile(String fileName) {
		
		logMessage("deleteFile(): " + fileName);

		try {
			String path = "/" + folderAppName + "/" + fileName;
			// A missing file throws DbxException, which is only logged, so the pruning loop goes
			// on with the next file.
			Metadata metadata = client.files().getMetadata(path);
			client.files().deleteV2(metadata.getPathLower());

			logMessage("The file: " + fileName + " was successfully deleted!");
		} catch (DbxException e) {
			logMessage("error: " + e.getMessage());
		}
	}

	private void restore(File input) {

		logMessage("restore(): " + fileName);

		BackupManager backupManager = new BackupManager(context);
		// The downloaded file is copied over the app's database file named "database"; the outcome
		// is written straight into the dialog texts, not into message.
		File output = new File(context.getDatabasePath("database").toString());

		if (backupManager.copyFile(input, output)) {
			// Set success message
			textMessage.setText(R.string.message_information_02);
			textFileName.setText(fileName);
			textFileName.setVisibility(View.VISIBLE);
		} else {
			// Set error message
			textMessage.setText(R.string.message_attention_04);
		}
	}
	
    private void downloadBackup() throws DbxException, IOException {

		logMessage("downloadBackup(): " + fileName);

		String path = "/" + folderAppName + "/" + fileName;
	    // The Dropbox client throws DbxException when the path does not exist, so that case
	    // reaches the catch in runBackgroundTask.
	    Metadata metadata = client.files().getMetadata(path);

		// Download file
		if (metadata != null) {
			// The target is the local file passed to startDownloadBackup, and its previous content
			// is replaced.
			try (OutputStream outputStream = new FileOutputStream(file)) {
				client.files().download(metadata.getPathLower()).download(outputStream);
			}

			// Set success message
			message = context.getString(R.string.message_file_downloaded) + "\n\n" + fileName;
		}
    }
	
	private String getEmail() {
		
		try {
			return client.users().getCurrentAccount().getEmail();
		} catch (DbxException e) {
			logMessage(e.getMessage());
		}
		
		// The empty result also tells loadEmailInto that the lookup failed.
		return "";
	}
	
	private String getExtension(String fileName) {

		// Takes the text after the last dot, so "a.b.db" gives "db"; with no dot, lastIndexOf
		// gives -1 and the whole name is returned.
		return fileName.substring(fileName.lastIndexOf(".") + 1, fileName.length());
	}
	
	private String getFileDate(String fileName) {

		// A 22-character name ending in ".db" is 9 characters, then 10, then the 3 of ".db"; a
		// 26-character ".sqlite" name is 9 + 10 + 7. In both cases the 10 characters just before
		// the extension are returned, and any other name gets "".
		if (fileName.length() == 22 && getExtension(fileName).equals("db")) {
			return fileName.substring(9, 19);
		}

		if (fileName.length() == 26 && getExtension(fileName).equals("sqlite")) {
			return fileName.substring(9, 19);
		}

		return "";
	}
	
	private String getFileType(String fileName) {

		// "database.sqlite", the manual backup name, is marked as a user backup, and a
		// 26-character .sqlite name as automatic; any other name is returned as is, null included.
		if (fileName != null) {
			if (fileName.equals("database.sqlite")) {
				return context.getString(R.string.user) + " sqlite";
			} else {
				if (fileName.length() == 26 && getExtension(fileName).equals("sqlite")) {
					return context.getString(R.string.automatic);
				}
			}
		}

		return fileName;
	}
	
	private void getBackups() throws DbxException {

		logMessage("getBackups()");

		// Runs on the background thread, so the account e-mail is fetched here too.
		setListFiles();
		email = getEmail();

		// Set empty message
		if (listFiles.isEmpty()) {
			message = context.getString(R.string.message_dropbox_05);
		}
	}
	
	/**
	 * The arguments are swapped, so this sorts names in descending order; the date comparator
	 * sorts ascending.
	 */
	private static final Comparator<ModelFileBackup> COMPARE_BY_FILE_NAME = (mFile1, mFile2) -> mFile2.getFileName().compareToIgnoreCase(mFile1.getFileName());
	private static final Comparator<ModelFileBackup> COMPARE_BY_FILE_DATE = (mFile1, mFile2) -> mFile1.getFileDate().compareToIgnoreCase(mFile2.getFileDate());

	public static int compareByFileName(ModelFileBackup mFile1, ModelFileBackup mFile2) {
		return COMPARE_BY_FILE_NAME.compare(mFile1, mFile2);
	}

	public static int compareByFileDate(ModelFileBackup mFile1, ModelFileBackup mFile2) {
		return COMPARE_BY_FILE_DATE.compare(mFile1, mFile2);
	}

	private void hideDialogConnection() {

		// Null until showDialogConnection has run, for example on the confirmRestoreIn path.
		if (dlgProgress != null) {
			dlgProgress.dismiss();
		}
	}

	@SuppressLint("SetTextI18n")
	private void showDialogConnection() {

		logMessage("showDialogConnection()");

		dlgProgress = new Dialog(context);
		dlgProgress.requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		dlgProgress.setContentView(R.layout.dialog_connection);
		dlgProgress.setCancelable(true);
		dlgProgress.show();

        ImageView imageLogo = dlgProgress.findViewById(R.id.imageLogo);
		TextView textTitle = dlgProgress.findViewById(R.id.textTitle);
		imageLogo.setImageResource(R.drawable.dropbox);
		textTitle.setText(R.string.dropbox);

		TextView textEmail = dlgProgress.findViewById(R.id.textEmail);
		progressAction = dlgProgress.findViewById(R.id.progressAction);
		textMessage = dlgProgress.findViewById(R.id.textMessage);
		textFileName = dlgProgress.findViewById(R.id.textFileName);

		buttonClose = dlgProgress.findViewById(R.id.buttonClose);
		// Stays hidden until updateUi, which never shows it for an automatic backup.
		buttonClose.setVisibility(View.GONE);
		buttonClose.setOnClickListener(new ViewClickDispatcher(this, 2));

		ExecutorService executor = Executors.newSingleThreadExecutor();
		// A second executor fetches the e-mail while the main task runs; the result comes back on
		// the main looper through loadEmailInto.
		executor.execute(new RunnableDispatcher(0, this, textEmail));
		executor.shutdown();
	}

	public static void loadEmail(DropboxV2 dropbox, TextView textEmail) {

		dropbox.loadEmailInto(textEmail);
	}

	public static void showConnectingMessage(DropboxV2 dropbox) {

		dropbox.setConnectingText();
	}

	@SuppressLint("SetTextI18n")
	private void setConnectingText() {

		setStatus(R.string.message_dropbox_07);
	}

	/**
	 * Status texts come from the e-mail request, so they only show while the action is running.
	 */
	private void setStatus(int messageId) {

		if (progressAction.getVisibility() == View.VISIBLE) {
			textMessage.setText(messageId);
		}
	}

	public static void showEmail(DropboxV2 dropbox, TextView textEmail, String email) {

		dropbox.showEmailText(textEmail, email);
	}

	private void showEmailText(TextView textEmail, String email) {

		// Called when the e-mail lookup succeeds, after which the status line switches from the
		// connecting text to the text for this action.
		textEmail.setText(email);

		// Set status message
		setStatus(getMessageConnection());
	}

	public static void onBackgroundDone(DropboxV2 dropbox) {

		dropbox.updateUi();
	}

	private void updateUi() {

		// Set message
		textMessage.setText(message);

		// Hide progress
		progressAction.setVisibility(View.GONE);

		// An automatic backup's dialog closes by itself on success and stays with the error text
		// otherwise.
		if (action == UPLOAD_AUTOMATIC_BACKUP) {
			if (!errorOccurred) {
				// Hide dialog
				hideDialogConnection();
			}
		} else {
			// Show close button
			buttonClose.setVisibility(View.VISIBLE);

			// An empty list leaves only the "no backups" message.
			if (action == GET_BACKUPS_LIST && !listFiles.isEmpty()) {
				showDialogBackups();
			}

			// A failed download leaves only its error message.
			if (action == DOWNLOAD_BACKUP && !errorOccurred) {
				showDialogConfirmRestore();
			}
		}
	}

	public static void runBackgroundAction(DropboxV2 dropbox) {

		dropbox.runBackgroundTask();
	}
	
	private void runBackgroundTask() {
		
		// All Dropbox errors are turned into the message text here instead of propagating, so the
		// completion post below always runs.
		if (client != null) {

			try {
				// action: 1-upload document, 2-upload backup, 3-download backup, 4-get backups, 5-automatic backup
				switch (action) {

					case UPLOAD_DOCUMENT:

						// Upload file
						uploadDocument();

						break;

					case UPLOAD_BACKUP:

						// Upload file
						uploadBackup();

						break;

					case DOWNLOAD_BACKUP:

						// Download file
						downloadBackup();

						break;

					case GET_BACKUPS_LIST:

						// Get backup list
						getBackups();

						break;

					case UPLOAD_AUTOMATIC_BACKUP:

						logMessage("automatic backup");

						uploadBackup();

						break;
				}
			}
			catch (DbxException | IOException e) {

				String serverMessage = e.getMessage();
				errorOccurred = true;

				// A missing folder or file is shown as the "no backups" text instead of the
				// server's wording.
				if (serverMessage != null && serverMessage.contains("not_found")) {
					serverMessage = context.getString(R.string.message_dropbox_05);
				}

				message = context.getString(R.string.message_error_try_again) + "\n\n" + serverMessage;

				// Either of these token errors removes the stored key, so the next start opens the
				// login screen.
				if (message.contains("token is malformed")) {
					clearKeyToken();
				}

				if (message.contains("oauth2-access-token")) {
					clearKeyToken();
				}

				if (message.contains("invalid_access_token")) {
					// Replaces the whole text with message_dropbox_03 followed by the settings
					// title and "Dropbox", joined with a dash.
					message = context.getString(R.string.message_dropbox_03) + "\n\n" + context.getString(R.string.title_settings) + "-" + context.getString(R.string.dropbox);
				}

				logMessage("Error: " + e.getMessage());
			}
		}

		// Posted on the main looper whether an action ran, failed or was skipped for lack of a
		// client.
		new Handler(Looper.getMainLooper()).post(new DropboxRunnable(this, 0));
	}

	private int getMessageConnection() {

		// The three uploads share one text, a download has its own, and the list request (or any
		// other code) falls to message_progress_07.
		switch (action) {
			case UPLOAD_DOCUMENT:
				return R.string.message_dropbox_01;
			case UPLOAD_BACKUP:
				return R.string.message_dropbox_01;
			case DOWNLOAD_BACKUP:
				return R.string.message_dropbox_02;
			case UPLOAD_AUTOMATIC_BACKUP:
				return R.string.message_dropbox_01;
			default:
				return R.string.message_progress_07;
		}
	}

	/**
	 * Resets the "dropbox" link flag to 0 along with removing the token, as ActivityDropboxLogin
	 * does when no token comes back.
	 */
	private void clearKeyToken() {

		SharedPreferences sharedPreferences = functions.getSharedPreferences();
		sharedPreferences.edit().putInt("dropbox", 0).apply();
		sharedPreferences.edit().remove(ACCESS_TOKEN).apply();
	}
	
	private void logMessage(String message) {

		Log.i(TAG, message);
	}

	private void setListFiles() throws DbxException {

		// Get files
		ListFolderResult result = client.files().listFolder("/" + folderAppName + "/");

		for (Metadata metadata : result.getEntries()) {

			// Get file name
			String fileName = metadata.getName();

			// Check backup file
			if (getExtension(fileName).equals("db") || getExtension(fileName).equals("sqlite") || getExtension(fileName).equals("string")) {

				// Create file model
				listFiles.add(new ModelFileBackup(fileName, getFileDate(fileName), getFileType(fileName), 0));
			}
		}

		// Sort files by name desc.
		Collections.sort(listFiles, COMPARE_BY_FILE_NAME);

		cleanBackupFolder();
	}

	/**
	 * The sort is ascending by date, and the reverse puts the newest first; names with no date
	 * ("") compare lowest and so end up last.
	 */
	private void sortListFiles() {

		Collections.sort(listFiles, COMPARE_BY_FILE_DATE);
		Collections.reverse(listFiles);
	}

	/* Dialogs */

	@SuppressLint("SetTextI18n")
	private void showDialogBackups() {

		logMessage("showDialogBackups()");

		// Hide progress
		hideDialogConnection();

		// The account e-mail was fetched with the list, off the main thread.
		DialogBackups dlgBackups = DialogBackups.newInstance(context, email, listFiles, new CallbackRouter(this, 1));
		dlgBackups.setType(R.string.dropbox, 3);

		// Show dialog
		dlgBackups.show(((FragmentActivity) context).getSupportFragmentManager(), "");
	}

	@SuppressLint("SetTextI18n")
	private void showDialogConfirmRestore() {

		logMessage("showDialogConfirmRestore()");

		// Create dialog
		CustomDialog dialog = new CustomDialog(context);
		Dialog dlgConfirm = dialog.buildDialog(R.layout.dialog_confirm, true);

		// Restore confirm message
		dialog.setTextDialog(R.id.textBody).setText(R.string.message_question_04);

		View buttonOk = dialog.setButtonDialog(R.id.buttonOk);
		View buttonCancel = dialog.setButtonDialog(R.id.buttonCancel);

		// Cancel only dismisses the confirmation, which leaves the downloaded file in place
		// without restoring it.
		buttonOk.setOnClickListener(new ClickDispatcher(3, this, dlgConfirm));
		buttonCancel.setOnClickListener(new DialogClickDispatcher(dlgConfirm, 2));
	}

	/* Events */

	public static void onBackupSelected(DropboxV2 dropbox, ModelFileBackup modelFile) {

		dropbox.onBackupChosen(modelFile);
	}

	private void onBackupChosen(ModelFileBackup modelFile) {

		// A null choice means the list was closed without a pick, so the dialog and the login
		// screen are closed.
		if (modelFile != null) {
			BackupManager backupManager = new BackupManager(context);
			File input = backupManager.getFileContainer(modelFile.getFileName());
		    // A fresh instance runs the download, so it starts with its own listFiles, a cleared
		    // errorOccurred and a new progress dialog.
		    new DropboxV2(context).startDownloadBackup(input);
		} else {
			close();
		}
	}

	/**
	 * Asks to confirm, then restores a backup downloaded elsewhere (Google Drive) as a Dropbox one,
	 * the result said in the texts of that connection screen.
	 */
	public void confirmRestoreIn(View screen, File file) {

		textMessage = screen.findViewById(R.id.textMessage);
		textFileName = screen.findViewById(R.id.textFileName);
		this.file = file;
		fileName = file.getName();
		showDialogConfirmRestore();
	}

	public static void onRestoreConfirmClick(DropboxV2 dropbox, Dialog dlgConfirm, View v) {

		dropbox.confirmRestore(dlgConfirm, v);
	}

	private void confirmRestore(Dialog dlgConfirm, View v) {

		// The confirmation is dismissed before the copy, and restore then writes the outcome into
		// the connection screen's texts.
		dlgConfirm.dismiss();

		// Restore file
		restore(file);
	}

	public static void onCancelRestore(Dialog dlgConfirm, View v) {

		dismissDialog(dlgConfirm, v);
	}

	public static void dismissDialog(Dialog dlgConfirm, View v) {

		dlgConfirm.dismiss();
	}

	public static void onCloseClick(DropboxV2 dropbox, View v) {

		dropbox.handleCloseClick(v);
	}

	private void handleCloseClick(View v) {
		close();
	}

	private void close() {

		hideDialogConnection();

		// Finishes the login screen only if one was ever created in this process.
		Activity activity = ActivityDropboxLogin.getInstance();

		if (activity != null) {
			activity.finish();
		}
	}

	private void loadEmailInto(TextView textEmail) {
		// Runs on the executor started by showDialogConnection, so this network call stays off the
		// main thread; both results go back through the main looper.
		String email = getEmail();

		if (!email.isEmpty()) {
			new Handler(Looper.getMainLooper()).post(new TargetRunnable(this, textEmail, email, 0));
		} else {
			new Handler(Looper.getMainLooper()).post(new DropboxRunnable(this, 2));
		}
	}
	
	private void startActivityLogin(Context context, int option, File output, String fileName) {

		logMessage("startActivityLogin()");

		// Saves the pending request so it can be picked up after login, and sets
		// dropbox_show_message to false so the login screen closes itself once a token arrives.
		SharedPreferences.Editor editor = preferences.edit();
		editor.putInt("dropbox_action", option);
		editor.putString("file_name", fileName);
		editor.putBoolean("dropbox_show_message", false);

		if (output != null) {
			editor.putString("file_output", output.getName());
		}

		editor.apply();

		// The context must be an Activity, or this cast throws.
		Activity activity = (Activity) context;
		activity.startActivity(new Intent(activity, ActivityDropboxLogin.class));
	}
}
