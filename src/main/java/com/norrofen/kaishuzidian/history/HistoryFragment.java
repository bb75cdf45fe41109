package com.norrofen.kaishuzidian.history;

import android.app.AlertDialog;
import android.app.Fragment;
import android.app.FragmentTransaction;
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
    private LinmoHistoryFragment historyList;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_history, container, false);
        // The list is added once: coming back from practice makes this view again while the
        // child fragment manager still holds the list, which then shows itself in the new view.
        historyList = (LinmoHistoryFragment) getChildFragmentManager().findFragmentById(R.id.history_container);
        if (historyList == null) {
            historyList = new LinmoHistoryFragment();
            FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
            transaction.add(R.id.history_container, historyList);
            transaction.commit();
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
