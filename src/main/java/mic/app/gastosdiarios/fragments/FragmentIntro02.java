package mic.app.gastosdiarios.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import mic.app.gastosdiarios.R;

/**
 * Second intro page: a short presentation of the app between the currency page and the start
 * button page.
 */
public class FragmentIntro02 extends Fragment {

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to container
        // itself; attaching here as well would add it twice.
        return inflater.inflate(R.layout.fragment_intro_02, container, false);
    }
}
