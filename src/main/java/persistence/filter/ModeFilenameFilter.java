package persistence.filter;

import com.google.firebase.crashlytics.internal.persistence.CrashlyticsReportPersistence;

import java.io.File;
import java.io.FilenameFilter;

final public class ModeFilenameFilter implements FilenameFilter {
    public final int mode;

    public ModeFilenameFilter(int mode) {
        this.mode = mode;
    }

    @Override
    public final boolean accept(File file, String s) {
        // Mode 0 selects CrashlyticsReportPersistence.a; every other value, including negatives,
        // falls through to b, so an unrecognised mode never rejects by default.
        return switch (mode) {
            case 0 -> CrashlyticsReportPersistence.a(file, s);
            default -> CrashlyticsReportPersistence.b(file, s);
        };
    }
}
