/*
 * Runs one of two FragmentAddExpense actions chosen by kind: 0 requests focus on the amount, and
 * any other value refreshes the views.
 */
package mic.app.gastosdiarios.fragments;

public final class AddExpenseRunnable implements Runnable {
    public final int kind;
    public final FragmentAddExpense fragment;

    public AddExpenseRunnable(FragmentAddExpense fragment, int kind) {
        this.kind = kind;
        this.fragment = fragment;
    }

    @Override
    public final void run() {
        if (kind == 0) {
            FragmentAddExpense.requestAmountFocus(fragment);
        } else {
            FragmentAddExpense.refreshViews(fragment);
        }
    }
}
