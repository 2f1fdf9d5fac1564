/*
 * Builds each row in code, with no layout resource: a horizontal LinearLayout holding the image as
 * child 0 and the text as child 1, the positions by which a recycled row is read back.
 */
package mic.app.gastosdiarios.adapters;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

import mic.app.gastosdiarios.models.ModelImageText;

/**
 * Places where a backup can be created or searched: an image and a text for each one.
 */
public class AdapterBackupOption extends ArrayAdapter<ModelImageText> {

    public AdapterBackupOption(Context context, List<ModelImageText> list) {
        super(context, 0, list);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LinearLayout row;
        ImageView image;
        TextView text;
        // A new row is built only when there is none to recycle; the row gets 12 dp of padding on
        // every side.
        if (convertView == null) {
            int padding = dp(12);
            row = new LinearLayout(getContext());
            row.setOrientation(LinearLayout.HORIZONTAL);
            row.setGravity(Gravity.CENTER_VERTICAL);
            row.setPadding(padding, padding, padding, padding);

            image = new ImageView(getContext());
            row.addView(image, new LinearLayout.LayoutParams(dp(32), dp(32)));

            text = new TextView(getContext());
            text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            text.setPadding(padding, 0, padding, 0);
            // Width 0 with weight 1 lets the text take all the width left after the 32 dp image.
            row.addView(text, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        } else {
            // A recycled view comes from this method, so its child order is image then text.
            row = (LinearLayout) convertView;
            image = (ImageView) row.getChildAt(0);
            text = (TextView) row.getChildAt(1);
        }

        ModelImageText item = getItem(position);
        image.setImageResource(item.getImage());
        // The item's text wins when set; otherwise its string is shown.
        if (item.getText() != null) {
            text.setText(item.getText());
        } else {
            text.setText(item.getString());
        }
        return row;
    }

    private int dp(int value) {
        // Converts dp to pixels and truncates: at a density of 2.0, dp(12) is 24.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                getContext().getResources().getDisplayMetrics());
    }
}
