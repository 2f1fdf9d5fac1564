package mic.app.gastosdiarios.google;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import mic.app.gastosdiarios.models.ModelFileBackup;

/**
 * Saves a backup on Google Drive or lists the backups stored there. Started with the extras
 * drive_action (0 save, 2 get file list), file_drive and file_path.
 */
public class DriveV3 extends AppCompatActivity {

    public static int compareBackups(ModelFileBackup backup1, ModelFileBackup backup2) {
        throw new UnsupportedOperationException();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        throw new UnsupportedOperationException();
    }
}
