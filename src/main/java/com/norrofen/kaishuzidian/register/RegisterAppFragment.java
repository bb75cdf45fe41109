/*
 * Lets the user enter a registration code, checks its format locally, then posts it to a server in
 * the background. The click handler stores the code in the registerCode field, and the inner task
 * reads that field when it builds the POST body, so the field must be set before the task runs. A
 * "success" reply saves register level 1, hides the ad view and leaves the screen. An "exists"
 * reply or a failed request shows a toast instead. The instructions text also gets the account
 * name drawn in the theme color.
 */
package com.norrofen.kaishuzidian.register;

import android.app.Activity;
import android.app.Fragment;
import android.app.ProgressDialog;
import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Spannable;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.norrofen.kaishuzidian.R;
import com.norrofen.kaishuzidian.utils.SingleToast;
import com.norrofen.kaishuzidian.utils.Utilities;

import java.io.BufferedWriter;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;

public class RegisterAppFragment extends Fragment {
	private String registerCode;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_registerapp, container, false);
		
		final EditText registerInputbox = (EditText)view.findViewById(R.id.register_code);
		Button registerButton = (Button)view.findViewById(R.id.active_button);
		registerButton.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				registerCode = registerInputbox.getText().toString();
				// The empty check comes first so that a blank field gets its own message rather
				// than the format error.
				if (registerCode.equals("")){
					Toast.makeText(getActivity(), getString(R.string.please_input_register_code), Toast.LENGTH_SHORT).show();
				}else if (!checkRegisterCode(registerCode)){
					Toast.makeText(getActivity(), getString(R.string.register_code_error), Toast.LENGTH_SHORT).show();
				}else{
					hideKeyboard();
					if (Utilities.isNetworkAvailable(getActivity())){
						// The URL comes from a string resource and reaches doInBackground as
						// params[0].
						new RegisterOnLine(getActivity()).execute(getString(R.string.register_url));
					}else{
						SingleToast.show(getActivity(), getString(R.string.no_network_connection), Toast.LENGTH_SHORT);
					}
				}
			}
		});
		
		TextView text = (TextView)view.findViewById(R.id.how_to_get_register_code);
        String textShow = getString(R.string.get_register_code, 
        		getString(R.string.weichat_account));
        text.setText(textShow);
        String symbol = getString(R.string.weichat_account);
        int color = getResources().getColor(R.color.theme_color);
        // setColor sets the text again as spannable, replacing the plain text set just above.
        setColor(text, textShow, symbol, color);

		return view; 
	}
    
	/**
	 * A valid code is exactly 9 characters long, contains a dash somewhere, starts with "99", and
	 * has digit characters at indexes 2 and 3 that add up to 10. For example, "9937-1234" passes
	 * because 3+7=10, while "9955ABCDE" fails because it has no dash.
	 */
	private boolean checkRegisterCode(String registerCode){
		if (registerCode.length() != 9){
			return false;
		}
		if (!registerCode.contains("-")){
			return false;
		}
		if (!registerCode.startsWith("99")){
			return false;
		}
		// The third and fourth digits must add up to 10
		try {
			if (Integer.valueOf(registerCode.substring(2, 3)) 
					+ Integer.valueOf(registerCode.substring(3, 4)) != 10){
				return false;
			}
		} catch (NumberFormatException e) {
			return false;
		}
		
		return true;
	}
    
    private void setColor(TextView text, String textShow, 
    		String symbol, int color){
    	text.setText(textShow, TextView.BufferType.SPANNABLE );
        Spannable spanRange = (Spannable) text.getText();
        // The colored range depends on symbol appearing in textShow, which holds here because
        // textShow is formatted with that same string.
        int startIndex = textShow.indexOf(symbol);
        spanRange.setSpan(new ForegroundColorSpan( color), 
        		startIndex, startIndex + symbol.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
    }
    
    /**
     * hasResult and resultString are written on the background thread and read in onPostExecute on
     * the UI thread. resultString is only assigned when hasResult becomes true.
     */
    public class RegisterOnLine extends AsyncTask<String, Void, Void> {
    	private Context context;
    	private String resultString;
    	private Boolean hasResult;
        private ProgressDialog progressDialog;
    	
    	RegisterOnLine(Context context){
    		this.context = context;
    		hasResult = false;
    		// The dialog is built with the activity context, so it can be shown from onPreExecute
    		// on the UI thread.
    		progressDialog = new ProgressDialog(context);
    	}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
        	progressDialog.setMessage(context.getString(R.string.registering));
        	progressDialog.show();
		}
    	
		@Override
		protected Void doInBackground(String... params) {
			try{
				URL url = new URL(params[0]);
	            HttpURLConnection conn = (HttpURLConnection)url.openConnection();
	            // Reads time out after 10 seconds and connects after 15. Either timeout throws and
	            // ends up in the catch below as a failure.
	            conn.setReadTimeout(10000 /* milliseconds */);
	            conn.setConnectTimeout(15000 /* milliseconds */);
	            conn.setRequestMethod("POST");
	            conn.setDoInput(true);
	            conn.setDoOutput(true);
	            
	            Uri.Builder builder = new Uri.Builder()
	                    .appendQueryParameter("appName", Utilities.getAppName(getActivity()))
	                    .appendQueryParameter("appVersion", Utilities.getAppVersion(getActivity()))
	                    .appendQueryParameter("registerCode", registerCode);
	            // This gives form-style text such as appName=...&appVersion=...&registerCode=...,
	            // which is written as the request body.
	            String query = builder.build().getEncodedQuery();
	            
	            OutputStream os = conn.getOutputStream();
	            BufferedWriter writer = new BufferedWriter(
	                    new OutputStreamWriter(os, "UTF-8"));
	            writer.write(query);
	            writer.flush();
	            writer.close();
	            os.close();
	            
	            int responseCode = conn.getResponseCode();
	            if (responseCode == HttpURLConnection.HTTP_OK) {
	            	String inputStreamString = Utilities.convertStreamToString(conn.getInputStream());
	            	// Newlines are stripped so that a reply like "success\n" still matches in
	            	// onPostExecute.
	            	inputStreamString = inputStreamString.replace("\n", "");
	            	
		            if (inputStreamString.equals("")){
		            	hasResult = false;
		            }else{
		            	hasResult = true;
		            	resultString = inputStreamString;
		            }
	            }else{
	            	hasResult = false;
	            }
			}catch(Exception e){
				hasResult = false;
			}
			
			return null;
		}
		
        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            if (progressDialog.isShowing())
            	progressDialog.dismiss();
            if (hasResult){
            	// Matching is case-insensitive. A non-empty reply other than "success" or "exists"
            	// shows no message at all.
            	if (resultString.toLowerCase().equals("success")){
            		Utilities.setRegisterLevel(context, 1);
                    Toast.makeText(context, context.getString(R.string.register_success), 
                    		Toast.LENGTH_SHORT).show();
                    hideAdsView();
                    // Going back closes this screen once registration is saved.
                    getActivity().onBackPressed();
                }else if (resultString.toLowerCase().equals("exists")){
                    Toast.makeText(context, context.getString(R.string.register_code_in_use), 
                    		Toast.LENGTH_SHORT).show();
                }
            }else{
                Toast.makeText(context, context.getString(R.string.register_fail), 
                		Toast.LENGTH_SHORT).show();
            }
        }
        
        private void hideAdsView(){
            ((Activity)context).getWindow().getDecorView()
            .findViewById(R.id.adFragment)
            .setVisibility(View.GONE);
        }
    }
    
    private void hideKeyboard(){
    	// If no view has focus, no keyboard is hidden.
    	View view = getActivity().getCurrentFocus();  
    	if(view != null){        
    		InputMethodManager inputManager = (InputMethodManager)getActivity().
    				getSystemService(Context.INPUT_METHOD_SERVICE);
    		inputManager.hideSoftInputFromWindow(view.getWindowToken(), 
    				InputMethodManager.HIDE_NOT_ALWAYS);   
    	}
    }
}
