package mic.app.gastosdiarios.adapters;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import app.listeners.DialogClickDispatcher;
import mic.app.gastosdiarios.R;
import mic.app.gastosdiarios.activities.GallerySectionClickListener;
import mic.app.gastosdiarios.adapters.recyclerview.ItemClickSupport;
import mic.app.gastosdiarios.models.ModelSection;
import mic.app.gastosdiarios.utils.CustomDialog;
import mic.app.gastosdiarios.utils.IconFactory;

/**
 * Gallery of icons by sections: the title of each section across the whole row, then its icons,
 * one per cell.
 */
public class AdapterGallerySectioned extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final int TYPE_HEADER = 0;
    private static final int TYPE_ICON = 1;

    private final Context context;
    private final IconFactory iconFactory;
    /**
     * Titles and icon names in the order shown; isHeader tells which is which.
     */
    private final List<String> items = new ArrayList<>();
    private final List<Boolean> isHeader = new ArrayList<>();

    public AdapterGallerySectioned(Context context, List<ModelSection> sections) {
        this.context = context;
        this.iconFactory = new IconFactory(context);
        for (ModelSection section : sections) {
            items.add(section.getTitle());
            isHeader.add(true);
            for (String icon : section.getIcons()) {
                items.add(icon);
                isHeader.add(false);
            }
        }
    }

    /**
     * The gallery dialog: a touched icon goes to GallerySectionClickListener(owner, adapter, add,
     * dialog, action) and Close to DialogClickDispatcher(dialog, closeKind).
     */
    public static Dialog showDialog(Context context, CustomDialog customDialog, Object owner, boolean add, int action, int closeKind) {
        Dialog dialog = customDialog.buildDialog(R.layout.dialog_gallery, true);
        RecyclerView recyclerView = dialog.findViewById(R.id.recyclerView);
        AdapterGallerySectioned adapter = new AdapterGallerySectioned(context, new IconFactory(context).getListSections());
        adapter.attachTo(recyclerView, 5);
        ItemClickSupport.addTo(recyclerView).setOnItemClickListener(new GallerySectionClickListener(owner, adapter, add, dialog, action));
        customDialog.setButtonDialog(R.id.buttonClose).setOnClickListener(new DialogClickDispatcher(dialog, closeKind));
        return dialog;
    }

    /**
     * Shows the gallery in the RecyclerView, the given number of icons per row.
     */
    public void attachTo(RecyclerView recyclerView, int columns) {
        GridLayoutManager layoutManager = new GridLayoutManager(context, columns);
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                return isHeader.get(position) ? columns : 1;
            }
        });
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(this);
    }

    /**
     * The name of the icon at this position, null for a section title.
     */
    public String getItem(int position) {
        return isHeader.get(position) ? null : items.get(position);
    }

    @Override
    public int getItemViewType(int position) {
        return isHeader.get(position) ? TYPE_HEADER : TYPE_ICON;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        int size = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 56,
                context.getResources().getDisplayMetrics());
        if (viewType == TYPE_HEADER) {
            TextView textView = new TextView(context);
            textView.setTypeface(Typeface.DEFAULT_BOLD);
            textView.setPadding(size / 8, size / 4, 0, size / 8);
            textView.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            return new RecyclerView.ViewHolder(textView) { };
        }
        ImageView imageView = new ImageView(context);
        imageView.setLayoutParams(new RecyclerView.LayoutParams(size, size));
        imageView.setPadding(size / 8, size / 8, size / 8, size / 8);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        return new RecyclerView.ViewHolder(imageView) { };
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (isHeader.get(position)) {
            ((TextView) holder.itemView).setText(items.get(position));
        } else {
            ((ImageView) holder.itemView).setImageDrawable(iconFactory.getIcon(items.get(position)));
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
