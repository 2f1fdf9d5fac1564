package mic.app.gastosdiarios.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.activity.OnBackPressedCallback;
import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager2.adapter.FragmentStateAdapter;
import androidx.viewpager2.widget.ViewPager2;

import java.util.ArrayList;
import java.util.List;

import mic.app.gastosdiarios.R;
import mic.app.gastosdiarios.fragments.FragmentIntro01;
import mic.app.gastosdiarios.fragments.FragmentIntro02;
import mic.app.gastosdiarios.fragments.FragmentIntro03;

/**
 * Three intro pages in a ViewPager2; the continue image shows only on the last page and back steps
 * one page at a time.
 */
public class ActivityWelcome extends AppCompatActivity {

    private ViewPager2 viewPager;
    private ImageView imageContinue;
    private ImageView imagePoints;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_welcome);

        // Handle back button presses
        getOnBackPressedDispatcher().addCallback(backPressedCallback);

        viewPager = findViewById(R.id.viewPager);
        AdapterWelcome adapter = new AdapterWelcome(this);

        // Creates an adapter for the viewPager
        viewPager.setAdapter(adapter);
        // The callback reads imagePoints and imageContinue, which are assigned below; this works
        // only if no page selection is delivered before those lines run.
        viewPager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                // Once a later page is reached the points image is switched and never restored,
                // even when paging back to the first page.
                if (position > 0) {
                    imagePoints.setImageResource(R.drawable.points_dark_blue);
                }
                // Index 2 is the third and last page, so this depends on the adapter holding
                // exactly three fragments.
                imageContinue.setVisibility(position == 2 ? View.VISIBLE : View.GONE);
            }
        });

        imageContinue = findViewById(R.id.imageContinue);
        imageContinue.setImageResource(R.drawable.continue_blue);
        imageContinue.setOnClickListener(this::advancePage);
        imagePoints = findViewById(R.id.imagePoints);
    }

    /**
     * On the last page there is no page to go to: continuing presses the start button of
     * FragmentIntro03.
     */
    private void advancePage(View view) {
        int nextPageNumber = viewPager.getCurrentItem() + 1;
        if (nextPageNumber >= viewPager.getAdapter().getItemCount()) {
            View buttonStart = viewPager.findViewById(R.id.imageButton);
            if (buttonStart != null) {
                buttonStart.performClick();
            }
            return;
        }
        viewPager.setCurrentItem(nextPageNumber, true);
    }

    public static void advancePage(ActivityWelcome activity, View view) {
        activity.advancePage(view);
    }

    // Handles when the device back button is pressed
    public final OnBackPressedCallback backPressedCallback = new OnBackPressedCallback(true) {
        @Override
        public void handleOnBackPressed() {
            // If back is pressed when on first page, close this activity
            // Else, navigate to the previous page of the viewPager
            if (viewPager.getCurrentItem() == 0)
                finish();
            else
                viewPager.setCurrentItem(viewPager.getCurrentItem() - 1);
        }
    };

    /**
     * The list gives the pages; each request for a page gets a new fragment of its class.
     */
    public static class AdapterWelcome extends FragmentStateAdapter {
        private final List<Fragment> listFragments;

        public AdapterWelcome(@NonNull FragmentActivity fragmentActivity) {
            super(fragmentActivity);
            // Creates a list of fragments
            listFragments = new ArrayList<>();
            listFragments.add(new FragmentIntro01());
            listFragments.add(new FragmentIntro02());
            listFragments.add(new FragmentIntro03());
        }

        @NonNull
        @Override
        public Fragment createFragment(int position) {
            // The pager may ask again for a page it removed, so the instance is never reused.
            return position == 0 ? new FragmentIntro01() : position == 1 ? new FragmentIntro02() : new FragmentIntro03();
        }

        @Override
        public int getItemCount() {
            // Returns the number of fragments in the list
            return listFragments.size();
        }
    }

}
