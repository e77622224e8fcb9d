package com.dalnevel.mxprovisualizer.help;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dalnevel.mxprovisualizer.R;

/*
 *  Second help page: the picture that explains the log page and the graph
 */
public class HelpThreeFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.help_three, container, false);
    }
}
