package mic.app.gastosdiarios.models;

/**
 * A backup found on the server or in a storage folder.
 */
public class ModelFileBackup {

    private final String idBackup;
    private final String fileName;
    private final String fileDate;
    private final String fileFormat;
    private final String createdIn;
    private final boolean isFile;
    private final int type;

    /**
     * A backup stored on the server.
     */
    public ModelFileBackup(String idBackup, String fileDate, String createdIn, boolean isFile) {
        // A server backup has no separate file name or format: the name repeats the id, the format
        // is empty and type is 0.
        this.idBackup = idBackup;
        this.fileName = idBackup;
        this.fileDate = fileDate;
        this.fileFormat = "";
        this.createdIn = createdIn;
        this.isFile = isFile;
        this.type = 0;
    }

    /**
     * A backup file in a storage folder.
     */
    public ModelFileBackup(String fileName, String fileDate, String fileFormat, int type) {
        // The four-argument constructors differ only in their last parameter: a boolean picks the
        // server form, an int this folder form, with an empty id.
        this("", fileName, fileDate, fileFormat, type);
    }

    /**
     * A backup file of a storage service that finds it by its id (Google Drive).
     */
    public ModelFileBackup(String idBackup, String fileName, String fileDate, String fileFormat, int type) {
        this.idBackup = idBackup;
        this.fileName = fileName;
        this.fileDate = fileDate;
        this.fileFormat = fileFormat;
        this.createdIn = "";
        // Storage backups always count as files and have an empty createdIn.
        this.isFile = true;
        this.type = type;
    }

    public String getIdBackup() {
        return idBackup;
    }

    public String getFileName() {
        return fileName;
    }

    public String getFileDate() {
        return fileDate;
    }

    public String getFileFormat() {
        return fileFormat;
    }

    public String getCreatedIn() {
        return createdIn;
    }

    public boolean isFile() {
        return isFile;
    }

    public int getType() {
        return type;
    }
}
