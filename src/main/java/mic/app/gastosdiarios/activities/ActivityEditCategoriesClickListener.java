/*
 * Routes a click to one of eight ActivityEditCategories handlers, picked by the mode fixed when
 * the listener is built. The activity is passed back so the static handler works on that instance.
 */
package mic.app.gastosdiarios.activities;

import android.view.View;

public final class ActivityEditCategoriesClickListener implements View.OnClickListener {
    public final int mode;
    public final ActivityEditCategories categories;

    public ActivityEditCategoriesClickListener(ActivityEditCategories categories, int mode) {
        this.mode = mode;
        this.categories = categories;
    }

    @Override
    public final void onClick(View view) {
        switch (mode) {
            case 0 -> ActivityEditCategories.handleBackClick(categories, view);
            case 1 -> ActivityEditCategories.handleAddClick(categories, view);
            case 2 -> ActivityEditCategories.handleEditClick(categories, view);
            case 3 -> ActivityEditCategories.handleDeleteClick(categories, view);
            case 4 -> ActivityEditCategories.handleSelectAllClick(categories, view);
            case 5 -> ActivityEditCategories.handleExpensesClick(categories, view);
            case 6 -> ActivityEditCategories.handleIncomesClick(categories, view);
            // Modes 7 and up, and negative ones, fall through to handleSaveClick, so a new handler
            // needs its own case above this line.
            default -> ActivityEditCategories.handleSaveClick(categories, view);
        }
    }
}
