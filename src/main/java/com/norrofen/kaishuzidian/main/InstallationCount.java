/*
 * Reports an install to a remote endpoint until a stored flag says it has been recorded.
 * insertInstallRecord reads the flag and, if it is unset, posts app and device details through
 * CallServer. The flag is set only by a successful response. A failed or unsuccessful request
 * therefore leaves it unset, and the next call posts again.
 */
package com.norrofen.kaishuzidian.main;

import android.content.Context;
import android.util.Log;

import com.norrofen.kaishuzidian.R;
import com.norrofen.kaishuzidian.utils.Utilities;
import com.yolanda.nohttp.NoHttp;
import com.yolanda.nohttp.RequestMethod;
import com.yolanda.nohttp.rest.OnResponseListener;
import com.yolanda.nohttp.rest.Request;
import com.yolanda.nohttp.rest.Response;

public class InstallationCount {

    private Context context;

    InstallationCount(Context context) {
        this.context = context;
    }

    public void insertInstallRecord() {
        boolean isInstalled = Utilities.getInstallFlag(context);
        if (!isInstalled) {
            updateRemoteDB();
        }
    }

    private void updateRemoteDB() {
        Request<String> request = NoHttp.createStringRequest(context.getString(R.string.insert_install_count_url), RequestMethod.POST);
        request.add("appName", Utilities.getAppName(context));
        request.add("appVersion", Utilities.getAppVersion(context));
        request.add("platform", Utilities.getPlatform());
        request.add("packageName", Utilities.getPackageName(context));
        request.add("deviceModel", Utilities.getDeviceModel());
        request.add("flavor", Utilities.getFlavor());

        // The result comes back through this listener, not as a return value, and the what value 0
        // is passed back to each callback.
        CallServer.getInstance().add(0, request, new OnResponseListener<String>() {

            @Override
            public void onStart(int what) {

            }

            @Override
            public void onSucceed(int what, Response<String> response) {
                // onSucceed can still deliver an unsuccessful response, so the flag is set only
                // when isSucceed is true.
                if (response.isSucceed()) {
                    Utilities.setInstallFlag(context, true);
                }
            }

            @Override
            public void onFailed(int what, Response<String> response) {
                // A failure is only logged, and because the flag stays unset, a later
                // insertInstallRecord sends the report again.
                Log.e("Install: ", response.toString());
            }

            @Override
            public void onFinish(int what) {
            }
        });
    }
}
