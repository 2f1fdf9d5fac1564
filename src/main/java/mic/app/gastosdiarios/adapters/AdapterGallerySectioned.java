package mic.app.gastosdiarios.adapters;

import android.content.Context;
import android.util.TypedValue;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

/**
 * Gallery of icons to choose from, one image per cell.
 */
public class AdapterGallerySectioned extends RecyclerView.Adapter<AdapterGallerySectioned.ViewHolder> {

    private final Context context;
    private final List<Integer> listImages;

    public AdapterGallerySectioned(Context context, List<Integer> listImages) {
        this.context = context;
        this.listImages = listImages;
    }

    /**
     * The drawable resource of the icon at this position.
     */
    public int getItem(int position) {
        return listImages.get(position);
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        int size = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 48,
                context.getResources().getDisplayMetrics());
        ImageView imageView = new ImageView(context);
        imageView.setLayoutParams(new RecyclerView.LayoutParams(size, size));
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        return new ViewHolder(imageView);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        holder.image.setImageResource(getItem(position));
    }

    @Override
    public int getItemCount() {
        return listImages.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        final ImageView image;

        ViewHolder(ImageView itemView) {
            super(itemView);
            image = itemView;
        }
    }
}
