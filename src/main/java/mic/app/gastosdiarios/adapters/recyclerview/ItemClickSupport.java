package mic.app.gastosdiarios.adapters.recyclerview;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.lang.ref.WeakReference;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Adds item clicks to a RecyclerView: each child attached to it gets a click listener that reports
 * the child's adapter position.
 */
public class ItemClickSupport {

    private static final Map<RecyclerView, ItemClickSupport> SUPPORTS = new WeakHashMap<>();

    /**
     * Weak, so the map entry of this RecyclerView does not keep it alive.
     */
    private final WeakReference<RecyclerView> recyclerView;
    private OnItemClickListener onItemClickListener;

    private final View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            RecyclerView parent = recyclerView.get();
            if (onItemClickListener != null && parent != null) {
                RecyclerView.ViewHolder holder = parent.getChildViewHolder(v);
                int position = holder.getAbsoluteAdapterPosition();
                if (position != RecyclerView.NO_POSITION) {
                    onItemClickListener.onItemClicked(parent, position, v);
                }
            }
        }
    };

    private final RecyclerView.OnChildAttachStateChangeListener attachListener =
            new RecyclerView.OnChildAttachStateChangeListener() {
                @Override
                public void onChildViewAttachedToWindow(@NonNull View view) {
                    if (onItemClickListener != null) {
                        view.setOnClickListener(onClickListener);
                    }
                }

                @Override
                public void onChildViewDetachedFromWindow(@NonNull View view) {
                }
            };

    private ItemClickSupport(RecyclerView recyclerView) {
        this.recyclerView = new WeakReference<>(recyclerView);
        recyclerView.addOnChildAttachStateChangeListener(attachListener);
    }

    /**
     * Returns the support of this RecyclerView, adding one the first time.
     */
    public static ItemClickSupport addTo(RecyclerView view) {
        ItemClickSupport support = SUPPORTS.get(view);
        if (support == null) {
            support = new ItemClickSupport(view);
            SUPPORTS.put(view, support);
        }
        return support;
    }

    public ItemClickSupport setOnItemClickListener(OnItemClickListener listener) {
        onItemClickListener = listener;
        // Children attached before the listener was set get it now.
        RecyclerView parent = recyclerView.get();
        if (parent != null) {
            for (int i = 0; i < parent.getChildCount(); i++) {
                parent.getChildAt(i).setOnClickListener(listener != null ? onClickListener : null);
            }
        }
        return this;
    }

    public interface OnItemClickListener {

        void onItemClicked(RecyclerView recyclerView, int position, View v);
    }
}
