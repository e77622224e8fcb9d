/*
 * Supplies one help page as a fragment with no state of its own; its whole view is the help_two
 * layout.
 */
package com.dalnevel.mxprovisualizer.help;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dalnevel.mxprovisualizer.R;

/*
 *  First help page: the picture that explains the settings page
 */
public class HelpTwoFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.help_two, container, false);
    }
}
