package mic.app.gastosdiarios.adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import mic.app.gastosdiarios.utils.Theme;

/**
 * The settings menu. Each row carries the index FragmentSettings.select acts on; indexes 0, 5, 9
 * and 15 are section titles.
 */
public class AdapterSettings extends RecyclerView.Adapter<AdapterSettings.ViewHolder> {

    private static final int[] SECTIONS = {0, 5, 9, 15};

    private static final String[] TITLES = {
            "General",
            "Categories",
            "Currency format",
            "Date format",
            "Transfers",
            "Appearance",
            "Colors",
            "Floating button",
            "Language",
            "Data and security",
            "Database",
            "Password",
            "Dropbox",
            "Notifications",
            "The new version",
            "About",
            "Contact",
            "Professional version",
            "Rate the app",
            "About the app",
            "Help",
            "Notice of privacy",
            "Terms and conditions"
    };

    private final Context context;
    private final List<Integer> listIndexes = new ArrayList<>();

    public AdapterSettings(Context context) {
        this.context = context;
        for (int i = 0; i < TITLES.length; i++) {
            listIndexes.add(i);
        }
    }

    /**
     * The settings index of the row at this position.
     */
    public int getIndex(int position) {
        return listIndexes.get(position);
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        TextView textView = new TextView(context);
        textView.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16,
                context.getResources().getDisplayMetrics());
        textView.setPadding(padding, padding, padding, padding);
        TypedValue background = new TypedValue();
        if (context.getTheme().resolveAttribute(android.R.attr.selectableItemBackground, background, true)) {
            textView.setBackgroundResource(background.resourceId);
        }
        return new ViewHolder(textView);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        int index = getIndex(position);
        boolean isSection = isSection(index);
        holder.textTitle.setText(TITLES[index]);
        holder.textTitle.setTextColor(new Theme(context, null).getTextColor());
        holder.textTitle.setTypeface(isSection ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
        holder.textTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, isSection ? 14 : 16);
    }

    @Override
    public int getItemCount() {
        return listIndexes.size();
    }

    private boolean isSection(int index) {
        for (int section : SECTIONS) {
            if (section == index) {
                return true;
            }
        }
        return false;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        final TextView textTitle;

        ViewHolder(TextView itemView) {
            super(itemView);
            textTitle = itemView;
        }
    }
}
