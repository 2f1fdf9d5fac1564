package mic.app.gastosdiarios.activities;

import android.app.Dialog;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import mic.app.gastosdiarios.adapters.AdapterGallerySectioned;

public class ActivityEditCategories extends AppCompatActivity {

    // ============================================
    // CLICK LISTENERS
    // ============================================

    public static void handleBackClick(ActivityEditCategories activity, View view) {
        throw new UnsupportedOperationException();
    }

    public static void handleAddClick(ActivityEditCategories activity, View view) {
        throw new UnsupportedOperationException();
    }

    public static void handleEditClick(ActivityEditCategories activity, View view) {
        throw new UnsupportedOperationException();
    }

    public static void handleDeleteClick(ActivityEditCategories activity, View view) {
        throw new UnsupportedOperationException();
    }

    public static void handleSelectAllClick(ActivityEditCategories activity, View view) {
        throw new UnsupportedOperationException();
    }

    public static void handleExpensesClick(ActivityEditCategories activity, View view) {
        throw new UnsupportedOperationException();
    }

    public static void handleIncomesClick(ActivityEditCategories activity, View view) {
        throw new UnsupportedOperationException();
    }

    public static void handleSaveClick(ActivityEditCategories activity, View view) {
        throw new UnsupportedOperationException();
    }

    public static void onCategoryItemClick(ActivityEditCategories activity, AdapterView<?> parent, View view,
                                           int position, long id) {
        throw new UnsupportedOperationException();
    }

    // ============================================
    // DIALOG LISTENERS
    // ============================================

    public static void handleCategoryDialogClick(ActivityEditCategories activity, Dialog dialog,
                                                 View currentCategory, View view) {
        throw new UnsupportedOperationException();
    }

    public static void handleDialogTextClick(ActivityEditCategories activity, TextView textView, Dialog dialog,
                                             View view) {
        throw new UnsupportedOperationException();
    }

    public static void onDialogPrimaryClick(ActivityEditCategories activity, Dialog dialog, View view) {
        throw new UnsupportedOperationException();
    }

    public static void onDialogSecondaryClick(ActivityEditCategories activity, Dialog dialog, View view) {
        throw new UnsupportedOperationException();
    }

    public static void onTextPrimaryClick(ActivityEditCategories activity, TextView textView, View view) {
        throw new UnsupportedOperationException();
    }

    public static void onTextSecondaryClick(ActivityEditCategories activity, TextView textView, View view) {
        throw new UnsupportedOperationException();
    }

    public static void onGalleryItemClick(ActivityEditCategories activity, AdapterGallerySectioned adapter,
                                          boolean add, Dialog dialog, RecyclerView recyclerView,
                                          int position, View view) {
        throw new UnsupportedOperationException();
    }

    public static void onListDialogItemClick(ActivityEditCategories activity, ArrayList<?> list, TextView textView,
                                             Dialog dialog, AdapterView<?> parent, View view,
                                             int position, long id) {
        throw new UnsupportedOperationException();
    }

    public static void onViewDialogItemClick(ActivityEditCategories activity, View currentView, Dialog dialog,
                                             AdapterView<?> parent, View view, int position, long id) {
        throw new UnsupportedOperationException();
    }

    public static void dismissDialog(Dialog dialog, View view) {
        throw new UnsupportedOperationException();
    }

    public static void closeDialog(Dialog dialog, View view) {
        throw new UnsupportedOperationException();
    }

    public static void cancelDialog(Dialog dialog, View view) {
        throw new UnsupportedOperationException();
    }

    public static void onCancelClick(Dialog dialog, View view) {
        throw new UnsupportedOperationException();
    }

    public static void onCloseClick(Dialog dialog, View view) {
        throw new UnsupportedOperationException();
    }

}
