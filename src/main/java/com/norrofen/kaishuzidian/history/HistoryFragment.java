package com.norrofen.kaishuzidian.history;

import android.app.AlertDialog;
import android.app.Fragment;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.norrofen.kaishuzidian.R;

/**
 * The linmo history screen: hosts LinmoHistoryFragment as the list, and a delete-all button that
 * asks first.
 */
public class HistoryFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_history, container, false);
        final LinmoHistoryFragment historyList;
        if (savedInstanceState == null) {
            historyList = new LinmoHistoryFragment();
            getChildFragmentManager().beginTransaction().add(R.id.history_container, historyList).commit();
        } else {
            historyList = (LinmoHistoryFragment) getChildFragmentManager().findFragmentById(R.id.history_container);
        }
        view.findViewById(R.id.delete_all).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new AlertDialog.Builder(getActivity())
                        .setTitle(getString(R.string.delete_all_history_title))
                        .setMessage(getString(R.string.delete_all_history))
                        .setPositiveButton(getString(R.string.OK), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                historyList.deleteAllHistory();
                            }
                        })
                        .setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.cancel();
                            }
                        }).show();
            }
        });
        return view;
    }
}
