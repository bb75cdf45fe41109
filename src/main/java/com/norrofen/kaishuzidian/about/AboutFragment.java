/*
 * Shows the about screen with the app version, an app icon that reacts to repeated taps, and links
 * that start two other installed apps. onCreateView builds the view and wires the listeners. The
 * icon's tap count is kept in a field, and onResume sets it back to zero. The four link views
 * share this fragment as their click listener, and onClick maps each view id to a package and a
 * launcher class for launchApp, which first checks isAppInstalled.
 */
package com.norrofen.kaishuzidian.about;

import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.norrofen.kaishuzidian.R;
import com.norrofen.kaishuzidian.buy.BuyFragment;
import com.norrofen.kaishuzidian.utils.Utilities;

import java.util.List;

public class AboutFragment extends Fragment  implements View.OnClickListener{
    /**
     * Counts taps on the app icon since the last trigger or the last onResume. Reaching three sets
     * it back to zero.
     */
    private int appIconClickCount = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_about, container, false);
        // The version text is "v " followed by whatever Utilities reports, for example "v 2.1".
        String appVersion = "v "  + Utilities.getAppVersion(getActivity());
        TextView version = (TextView) rootView.findViewById(R.id.app_version);
        version.setText(appVersion);

        ImageView appIcon = (ImageView) rootView.findViewById(R.id.app_icon);
        appIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                appIconClickCount ++;
                // Only the third tap acts: taps one and two just count, the third resets the count
                // and acts, and a fourth tap starts a new count of one.
                if(appIconClickCount >= 3) {
                    appIconClickCount = 0;
                    int registerLevel = Utilities.getRegisterLevel(getActivity());
                    // A level above zero means registered, and only a toast is shown. Zero or
                    // below opens the buy screen on top of this one, with a back-stack entry so
                    // the back key returns here.
                    if(registerLevel > 0) {
                        Toast.makeText(getActivity(), getString(R.string.you_have_registered), Toast.LENGTH_SHORT).show();
                    } else {
                        Fragment buyFragment = new BuyFragment();
                        FragmentTransaction transaction = getFragmentManager().beginTransaction();
                        transaction.add(R.id.container, buyFragment);
                        transaction.addToBackStack("null");
                        transaction.commit();
                    }
                }
            }
        });

        ImageView weichatImage = (ImageView) rootView.findViewById(R.id.weichat_image);
        TextView weichatName = (TextView) rootView.findViewById(R.id.weichat_name);
        ImageView weiboImage = (ImageView) rootView.findViewById(R.id.weibo_image);
        TextView weiboName = (TextView) rootView.findViewById(R.id.weibo_name);

        weichatImage.setOnClickListener(this);
        weichatName.setOnClickListener(this);
        weiboImage.setOnClickListener(this);
        weiboName.setOnClickListener(this);

        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Clearing the count here means taps made before the user left and came back don't carry
        // over toward the three.
        appIconClickCount = 0;
    }

    /**
     * Scans the full list of installed packages for an exact package-name match. A null list
     * counts as not installed.
     */
    private boolean isAppInstalled(Context context, String pkgName){
        final PackageManager pm = context.getPackageManager();
        List<PackageInfo> packages = pm.getInstalledPackages(0);
        if(packages != null) {
            for(int i=0; i<packages.size(); i++)
                {
                PackageInfo pin = packages.get(i);
                if(pin.packageName.equals(pkgName))
                    {
                    return true;
                    }
                }
        }
        return false;
    }

    /**
     * Does nothing when the package isn't installed, so a tap on a link to a missing app has no
     * visible effect. Otherwise it starts the named class as a launcher entry in a new task.
     */
    private void launchApp(String pkgName, String className) {
        if(isAppInstalled(getActivity(), pkgName)) {
            Intent intent = new Intent();
            ComponentName cn = new ComponentName(pkgName, className);
            intent.setAction(Intent.ACTION_MAIN);
            intent.addCategory(Intent.CATEGORY_LAUNCHER);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setComponent(cn);
            startActivity(intent);
        }
    }

    @Override
    public void onClick(View view) {
        // The image and the name of each link share one case, so both views launch the same app.
        // Other ids are ignored.
        switch (view.getId()) {
            case R.id.weichat_image :
            case R.id.weichat_name :
                launchApp("com.tencent.mm", "com.tencent.mm.ui.LauncherUI");
                break;
            case R.id.weibo_image :
            case R.id.weibo_name :
                launchApp("com.sina.weibo", "com.sina.weibo.MainTabActivity");
                break;
            default:
                break;
        }
    }
}
