/*
 * Home screen made of a search box and four menu buttons. initView routes every button's clicks to
 * onClick. onClick picks a new target fragment and a tag from the clicked view's id, then puts
 * that fragment in place of the content of R.id.container. It adds the step to the back stack so
 * that Back returns here.
 */
package com.norrofen.kaishuzidian.main;

import android.app.Fragment;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.norrofen.kaishuzidian.R;
import com.norrofen.kaishuzidian.beitie.BeitieFragment;
import com.norrofen.kaishuzidian.linmo.LinmoFragment;
import com.norrofen.kaishuzidian.mine.MineFragment;
import com.norrofen.kaishuzidian.search.BushouFragment;
import com.norrofen.kaishuzidian.search.PinyinSearchFragment;
import com.norrofen.kaishuzidian.utils.FirebaseEvent;

public class MainFragment extends Fragment implements View.OnClickListener {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_main, container, false);
        initView(view);
        return view;
    }

    /**
     * Each view registered here needs a matching case in onClick, or its clicks do nothing.
     */
    private void initView(View view) {
        view.findViewById(R.id.search_box).setOnClickListener(this);
        view.findViewById(R.id.beitie_button).setOnClickListener(this);
        view.findViewById(R.id.bushou_button).setOnClickListener(this);
        view.findViewById(R.id.linmo_button).setOnClickListener(this);
        view.findViewById(R.id.mine_button).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        Bundle logBundle = new Bundle();
        logBundle.putString(FirebaseEvent.WHERE, "主页");
        Fragment targetFragment = null;
        // The tag becomes the localized menu title, so the new fragment can be found by that name
        // through the fragment manager.
        String tag = "";
        // Switching on R.id values requires them to be compile-time constants, as they are in an
        // application module.
        switch (view.getId()) {
            case R.id.search_box:
                targetFragment = new PinyinSearchFragment();
                tag = getString(R.string.search_title);
                logBundle.putString(FirebaseEvent.ELEMENT, "搜索框");
                break;
            case R.id.beitie_button:
                targetFragment = new BeitieFragment();
                tag = getString(R.string.main_menu_beitie);
                logBundle.putString(FirebaseEvent.ELEMENT, "碑帖");
                break;
            case R.id.bushou_button:
                targetFragment = new BushouFragment();
                tag = getString(R.string.main_menu_bushou);
                logBundle.putString(FirebaseEvent.ELEMENT, "部首");
                break;
            case R.id.linmo_button:
                targetFragment = new LinmoFragment();
                tag = getString(R.string.main_menu_linmo);
                logBundle.putString(FirebaseEvent.ELEMENT, "临摹");
                break;
            case R.id.mine_button:
                targetFragment = new MineFragment();
                tag = getString(R.string.main_menu_mine);
                logBundle.putString(FirebaseEvent.ELEMENT, "我的");
                break;
        }
        // An id with no case leaves targetFragment null, so the click is ignored.
        if (targetFragment != null) {
            final FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
            // replace removes whatever fragments are in R.id.container, which must be a view in
            // the hosting activity's layout.
            fragmentTransaction.replace(R.id.container, targetFragment, tag);
            // Recording the transaction under a null name lets Back pop it and show this fragment
            // again.
            fragmentTransaction.addToBackStack(null);
            // commit runs the transaction later on the main thread, and calling it after the
            // activity has saved its state throws IllegalStateException.
            fragmentTransaction.commit();
        }
    }
}
