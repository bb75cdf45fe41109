/*
 * Lets the user send free text to a server. The send handler trims the text and builds a POST
 * request carrying it along with app and device details. The request goes through CallServer's
 * shared queue with what code 0. The listener clears the box on success and shows a toast either
 * way.
 */
package com.norrofen.kaishuzidian.feedback;

import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Toast;

import com.norrofen.kaishuzidian.R;
import com.norrofen.kaishuzidian.main.CallServer;
import com.norrofen.kaishuzidian.utils.SingleToast;
import com.norrofen.kaishuzidian.utils.Utilities;
import com.yolanda.nohttp.NoHttp;
import com.yolanda.nohttp.RequestMethod;
import com.yolanda.nohttp.rest.OnResponseListener;
import com.yolanda.nohttp.rest.Request;
import com.yolanda.nohttp.rest.Response;

/**
 * A text box and a send button that posts the text to the feedback URL. Empty text is refused.
 */
public class FeedbackFragment extends Fragment {
    private EditText feedbackText;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_feedback, container, false);
        feedbackText = (EditText) view.findViewById(R.id.feedback_text);
        view.findViewById(R.id.send_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Trimming first means text of only spaces or newlines counts as empty.
                String content = feedbackText.getText().toString().trim();
                if (TextUtils.isEmpty(content)) {
                    SingleToast.show(getActivity(), getString(R.string.feedback_empty), Toast.LENGTH_SHORT);
                    return;
                }
                sendFeedback(content);
            }
        });
        return view;
    }

    // use NoHttp to post the feedback to the server
    private void sendFeedback(String content) {
        Request<String> request = NoHttp.createStringRequest(getString(R.string.feedback_url), RequestMethod.POST);
        // Each add sets one form field on the request. Apart from the text, the values come from
        // Utilities and describe the app build and the device.
        request.add("content", content)
                .add("appName", Utilities.getAppName(getActivity()))
                .add("appVersion", Utilities.getAppVersion(getActivity()))
                .add("packageName", Utilities.getPackageName(getActivity()))
                .add("platform", Utilities.getPlatform())
                .add("deviceModel", Utilities.getDeviceModel());
        // The answer may come after the user has left this screen: its strings and toasts then
        // still have the activity that sent the request.
        final Activity activity = getActivity();
        // 0 is the what value passed back to each callback, and this listener does not use it.
        // onStart and onFinish have nothing to do.
        CallServer.getInstance().add(0, request, new OnResponseListener<String>() {
            @Override
            public void onStart(int what) {
            }

            @Override
            public void onSucceed(int what, Response<String> response) {
                // The box is cleared only on success, so text that failed to send stays there to
                // be sent again.
                feedbackText.setText("");
                SingleToast.show(activity, activity.getString(R.string.feedback_sent), Toast.LENGTH_SHORT);
            }

            @Override
            public void onFailed(int what, Response<String> response) {
                SingleToast.show(activity, activity.getString(R.string.feedback_failed), Toast.LENGTH_SHORT);
            }

            @Override
            public void onFinish(int what) {
            }
        });
    }
}
