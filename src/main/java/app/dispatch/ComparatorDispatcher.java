/*
 * Provides one Comparator class for many sort orders: a caller builds it with an integer kind, and
 * compare() casts both arguments to the types that kind expects and returns the result of the
 * matching static comparison method. The kind is final, so one instance keeps a single order for
 * its lifetime. Because the class uses the raw Comparator type, the compiler does not check
 * element types, and a mismatch surfaces as ClassCastException on the first compare() call.
 */
package app.dispatch;

import java.io.File;
import java.util.Comparator;

import mic.app.gastosdiarios.adapters.AdapterCardViews;
import mic.app.gastosdiarios.adapters.AdapterCardsConfig;
import mic.app.gastosdiarios.dropbox.DropboxV2;
import mic.app.gastosdiarios.files.FileManager;
import mic.app.gastosdiarios.fragments.FragmentReportByCategory;
import mic.app.gastosdiarios.fragments.FragmentReportByDate;
import mic.app.gastosdiarios.fragments.FragmentSettings;
import mic.app.gastosdiarios.fragments.FragmentTrends;
import mic.app.gastosdiarios.google.DriveV3;
import mic.app.gastosdiarios.graphics.ViewGraphics;
import mic.app.gastosdiarios.models.ModelCategoryWidth;
import mic.app.gastosdiarios.models.ModelFileBackup;
import mic.app.gastosdiarios.models.ModelLanguage;
import mic.app.gastosdiarios.models.ModelReportCategory;
import mic.app.gastosdiarios.models.ModelReportDouble;
import mic.app.gastosdiarios.models.ModelReportSimple;
import mic.app.gastosdiarios.models.ModelSection;
import mic.app.gastosdiarios.server.Value;
import mic.app.gastosdiarios.server.backups.SaveDatabaseFromJson;
import mic.app.gastosdiarios.utils.IconFactory;

/**
 * Comparator that delegates to one of several comparison methods, selected by {@code kind}.
 */
public final class ComparatorDispatcher implements Comparator {
    /**
     * Picks the comparison in compare(). Any value without its own case, negatives included,
     * throws IllegalArgumentException.
     */
    public final int kind;

    /**
     * No validation happens here; an unsupported kind is only detected when compare() first runs,
     * for example inside a sort.
     */
    public ComparatorDispatcher(int kind) {
        this.kind = kind;
    }

    @Override
    public final int compare(Object a, Object b) {
        // Kind 2 has no case, so like any value above 18 it reaches the throw below.
        switch (kind) {
            case 0:
                return DropboxV2.compareByFileDate((ModelFileBackup) a, (ModelFileBackup) b);
            case 1:
                return DropboxV2.compareByFileName((ModelFileBackup) a, (ModelFileBackup) b);
            case 3:
                // Double.compareTo orders NaN above every other value and -0.0 below 0.0, and
                // throws NullPointerException for a null element.
                return ((Double) a).compareTo((Double) b);
            case 4:
                return AdapterCardViews.compareCategories((ModelReportCategory) a, (ModelReportCategory) b);
            case 5:
                return AdapterCardsConfig.compareCategories((ModelReportCategory) a, (ModelReportCategory) b);
            case 6:
                // Each case hands both casted elements to the named static method, so the sign and
                // meaning of the result are whatever that method returns.
                return FileManager.compareFiles((File) a, (File) b);
            case 7:
                return FragmentReportByCategory.compareCategoriesByName((ModelReportCategory) a, (ModelReportCategory) b);
            case 8:
                return FragmentReportByCategory.compareCategoriesByAmount((ModelReportCategory) a, (ModelReportCategory) b);
            case 9:
                return FragmentReportByDate.compareSimpleByDate((ModelReportSimple) a, (ModelReportSimple) b);
            case 10:
                return FragmentReportByDate.compareSimpleByAmount((ModelReportSimple) a, (ModelReportSimple) b);
            case 11:
                return FragmentReportByDate.compareDoubleByDate((ModelReportDouble) a, (ModelReportDouble) b);
            case 12:
                return FragmentReportByDate.compareDoubleByAmount((ModelReportDouble) a, (ModelReportDouble) b);
            case 13:
                return FragmentSettings.compareLanguagesByValue((ModelLanguage) a, (ModelLanguage) b);
            case 14:
                return FragmentTrends.compareCategories((ModelReportCategory) a, (ModelReportCategory) b);
            case 15:
                return DriveV3.compareBackups((ModelFileBackup) a, (ModelFileBackup) b);
            case 16:
                return ViewGraphics.compareCategoryWidths((ModelCategoryWidth) a, (ModelCategoryWidth) b);
            case 17:
                return SaveDatabaseFromJson.compareById((Value) a, (Value) b);
            case 18:
                return IconFactory.compareSections((ModelSection) a, (ModelSection) b);
        }
        // Reached only when no case returned, for example new ComparatorDispatcher(2) throws with
        // the message "kind 2" on its first compare() call.
        throw new IllegalArgumentException("kind " + kind);
    }
}
