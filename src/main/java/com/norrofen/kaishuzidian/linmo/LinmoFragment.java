/*
 * Runs a tracing practice screen: the user draws a calligraphy character with a finger over a
 * faded sample image, and can page through every character of a chosen beitie. The fragment
 * arguments pick the start. A "wid" argument shows a single character with paging hidden, while a
 * "selectBeitie" item goes to onBeitieSelected, which posts a request through CallServer and fills
 * selectedHanziList in its response listener. The paging handlers, saveLinmoProgress (run on pause
 * and before the beitie picker opens) and the database all share currentIndex, lastPage and
 * selectedBeitie. Grid and stroke choices are read from UserOptions and written back to it, and
 * save and share first require write-storage permission.
 */
package com.norrofen.kaishuzidian.linmo;

import android.Manifest;
import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.norrofen.kaishuzidian.R;
import com.norrofen.kaishuzidian.database.DBUtilities;
import com.norrofen.kaishuzidian.database.MyDatabase;
import com.norrofen.kaishuzidian.main.CallServer;
import com.norrofen.kaishuzidian.main.SquareImageView;
import com.norrofen.kaishuzidian.settings.UserOptions;
import com.norrofen.kaishuzidian.utils.SingleToast;
import com.norrofen.kaishuzidian.utils.Utilities;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.PermissionListener;
import com.yolanda.nohttp.NoHttp;
import com.yolanda.nohttp.RequestMethod;
import com.yolanda.nohttp.rest.OnResponseListener;
import com.yolanda.nohttp.rest.Request;
import com.yolanda.nohttp.rest.Response;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class LinmoFragment extends Fragment {

	/**
	 * Drawing surface for the user's strokes; updateView clears it on every page change, and save
	 * and share render it to a bitmap.
	 */
	private FingerDrawView fdv;
	private SquareImageView backgroundImage;
	private TextView currentHanziTextView;
	private TextView currentBeitieTextView;
	private TextView pageInfoTextView;
	private InterstitialAd interstitial;
	private AdRequest adRequest;
	/**
	 * Replaced by a new empty list in onBeitieSelected and filled only by the request's response
	 * listener; it stays null when the fragment starts from a single "wid" character, where the
	 * paging arrows are hidden.
	 */
	private List<LinmoHanziItem> selectedHanziList;
	/**
	 * Zero-based position in selectedHanziList, seeded from the beitie's stored linmo count.
	 */
	private int currentIndex = 0;
	private boolean showBackground = true;
	private ImageView showBackgroundButton;
	private ImageView viewImageButton;
	private ImageView nextButton;
	private ImageView previousButton;
	private LinmoBeitieItem selectedBeitie;
	private MyDatabase myDatabase;
	/**
	 * Set once paging tries to move past the final character, so saveLinmoProgress stores
	 * currentIndex + 1 and a finished beitie counts all its words.
	 */
	private boolean lastPage = false;
	private DisplayImageOptions options;
	
	@Override  
	public void onCreate(Bundle savedInstanceState) {  
		super.onCreate(savedInstanceState);
		// Options for every sample image loaded by setBackgroundWordImage: cached on disk but not
		// in memory, scaled exactly, with fallback drawables for an empty or failed URI.
		options = new DisplayImageOptions.Builder()
			.showImageForEmptyUri(R.drawable.ic_empty)
			.showImageOnFail(R.drawable.ic_error)
			.cacheInMemory(false)
			.cacheOnDisk(true)
			.considerExifParams(true)
			.bitmapConfig(Bitmap.Config.ARGB_8888)
			.imageScaleType(ImageScaleType.EXACTLY)
			.build();
	}
	
	@Override
	public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_linmo, container, false);
		// Both values are spinner positions: the stroke index goes to fdv and selects the stroke
		// spinner, and the grid style selects the grid spinner, so the UserOptions grid constants
		// must follow the order of backgroundGrids and imageIds.
		final int strokeWidth = UserOptions.getStrokeStyle(getActivity());
		final int gridStyle = UserOptions.getGridStyle(getActivity());
		myDatabase = MyDatabase.getInstance(getActivity());
		
		// The interstitial exists only when the register level is 0; its listener shows the ad as
		// soon as loading ends, and loading is started only by loadAdEvery10Times.
		if (Utilities.getRegisterLevel(getActivity()) == 0) {
			interstitial = new InterstitialAd(getActivity());
			interstitial.setAdUnitId(getString(R.string.interstitial_ad_unit_id));
			adRequest = new AdRequest.Builder().build();
			interstitial.setAdListener(new AdListener() {
				@Override
		        public void onAdLoaded() {  
		        	displayInterstitial();  
		        }  
		    }); 
		}
		
		fdv = (FingerDrawView) rootView.findViewById(R.id.fingerdrawview);
		backgroundImage = (SquareImageView) rootView.findViewById(R.id.background_image);
		
		currentHanziTextView = (TextView) rootView.findViewById(R.id.current_hanzi);
		currentHanziTextView.setText("");
		
		currentBeitieTextView = (TextView) rootView.findViewById(R.id.current_beitie);
		currentBeitieTextView.setText("");
		
		pageInfoTextView = (TextView) rootView.findViewById(R.id.page_info);
		pageInfoTextView.setText("");
		
		showBackgroundButton = (ImageView) rootView.findViewById(R.id.show_background);
		viewImageButton = (ImageView) rootView.findViewById(R.id.view_image);
		nextButton = (ImageView) rootView.findViewById(R.id.next_arrow);
		previousButton = (ImageView) rootView.findViewById(R.id.previous_arrow);
		
		// The view-image button appears only after an image has been saved once; onResume repeats
		// this check.
		if (Utilities.getHasLinmoImage(getActivity()) == true) {
			viewImageButton.setVisibility(View.VISIBLE);
		} else {
			viewImageButton.setVisibility(View.INVISIBLE);
		}
		
		Bundle extras = getArguments();
		if (extras != null) {
			String imgUrl = null;
			// A single character from elsewhere: it is shown without arrows or page info, and
			// selectedBeitie stays unset, so progress is not saved for it.
			if (extras.containsKey("wid")) {
				imgUrl = extras.getString("imgUrl");
				String hanzi = extras.getString("hanzi");
				String shujia = extras.getString("shujia");
				String beitie = extras.getString("beitie");
				String info = shujia + "—" + beitie;
				updateView(hanzi, imgUrl, info, false, false);
			} else if (extras.containsKey("selectBeitie")) {
				selectedBeitie = (LinmoBeitieItem) extras.getSerializable("selectBeitie");
				onBeitieSelected(selectedBeitie);
			}
		} else {
			// With no arguments there is nothing to page through, so both arrows stay hidden.
			previousButton.setVisibility(View.INVISIBLE);
			nextButton.setVisibility(View.INVISIBLE);
		}

		viewImageButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Opens the saved-image browser on top of this screen and keeps this fragment on
				// the back stack.
				LinmoImageFragment fragment = new LinmoImageFragment();
				FragmentManager fm = getFragmentManager();
				FragmentTransaction ft = fm.beginTransaction();
				ft.add(R.id.container, fragment);
				ft.addToBackStack("null");
				ft.commit();
			}
		});

		nextButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Count one more linmo of the current beitie in database.
				if (currentIndex == 0 && fdv.isHasWrite() == true) {
					// The beitie's linmo count rises only when the user leaves the first character
					// (index 0) with something drawn on it, so one pass through a beitie adds one.
					myDatabase.increaseBeitieLinmoTimes(selectedBeitie.getBid());
				}
				
				currentIndex++;
				// Stepping past the end is undone. With 5 characters, next on index 4 makes it 5,
				// which equals the size, so lastPage becomes true, the index returns to 4 and the
				// same character is reloaded with a cleared canvas.
				if (currentIndex == selectedHanziList.size()) {
					lastPage = true;
					currentIndex--;
					SingleToast.show(getActivity(), 
						getString(R.string.already_last_one), Toast.LENGTH_SHORT);
				}
				
				LinmoHanziItem currentItem = selectedHanziList.get(currentIndex);
				String hanzi = currentItem.getHanzi();
				String uriString = currentItem.getUri();

				updateView(hanzi, uriString);
			}
		});
			
			
		previousButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Any backward step clears lastPage, even at the first character, where the index
				// is clamped back to 0.
				currentIndex--;
				lastPage = false;
				if (currentIndex < 0) {
					currentIndex = 0;
					SingleToast.show(getActivity(), 
						getString(R.string.already_first_one), Toast.LENGTH_SHORT);
				}
				LinmoHanziItem currentItem = selectedHanziList.get(currentIndex);
				String hanzi = currentItem.getHanzi();
				String uriString = currentItem.getUri();

				updateView(hanzi, uriString);
			}
		});	
	
		// load grid image
		final SquareImageView mizige = (SquareImageView) rootView.findViewById(R.id.mizige);
		final Animation animationZoomFadeIn = AnimationUtils
				.loadAnimation(getActivity(), R.anim.zoom_in_fade_in);
		final Animation animationZoomFadeOut = AnimationUtils
				.loadAnimation(getActivity(), R.anim.zoom_out_fade_out);

		fdv.setStrokeWidth(strokeWidth);
		
		// Stays -1 for a style outside the four grids, in which case no grid image is decoded.
		int tempImageId = -1;
		
		// load user saved grid style
		if (gridStyle == UserOptions.GRID_KOU) {
			tempImageId = R.drawable.kouzige;
		} else if (gridStyle == UserOptions.GRID_TIAN) {
			tempImageId = R.drawable.tianzige;
		} else if (gridStyle == UserOptions.GRID_MI) {
			tempImageId = R.drawable.mizige;
		} else if (gridStyle == UserOptions.GRID_JING) {
			tempImageId = R.drawable.jingzige;
		}
		
		if (tempImageId != -1) {
			final int imageId = tempImageId;
			// The resource is decoded on a worker thread, and the result is set and animated in
			// onPostExecute on the main thread.
			new AsyncTask<String, Void, Bitmap>() {
				// decode image in worker thread.
				@Override
				protected Bitmap doInBackground(String... param) {
					return BitmapFactory.decodeResource(getActivity().getResources(),
						imageId);
				}
	
				// set decoded image in mainthread
				@Override
				protected void onPostExecute(Bitmap result) {
					mizige.setImageBitmap(result);
					mizige.startAnimation(animationZoomFadeIn);
				}
			}.execute();
		}
		
		// Set linmo tools buttons and create popupmenu for selecting grid/width.
		final RelativeLayout clearButton = (RelativeLayout) rootView
				.findViewById(R.id.linmo_clear);
		
		clearButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// The canvas is cleared with a 500 ms animation, and every clear counts toward the
				// ad counter.
				com.norrofen.kaishuzidian.utils.AnimationUtils.deleteLinmoImage(fdv, 500);
				// load advertisement if it is not registered
				if (Utilities.getRegisterLevel(getActivity()) == 0) {
					loadAdEvery10Times(10);
				}
			}
		});

		RelativeLayout saveButton = (RelativeLayout) rootView
				.findViewById(R.id.linmo_save);

		saveButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Request codes 101 (share) and 102 (save) must match the branches in
				// onRequestPermissionsResult, which resume the action once permission is granted.
				if (AndPermission.hasPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
					saveImage();
				} else {
					requestPermission(102);
				}
			}
		});

		RelativeLayout shareButton = (RelativeLayout) rootView
				.findViewById(R.id.linmo_share);

		shareButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (AndPermission.hasPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
					shareImage();
				} else {
					requestPermission(101);
				}
			}
		});

		// Set up grid style spinner
		final Integer[] backgroundGrids = { 0, R.drawable.kouzige, R.drawable.tianzige,
				R.drawable.mizige, R.drawable.jingzige };

		final Spinner gridStyleSpinner = (Spinner) rootView.findViewById(R.id.gridStyleSpinner);
		final List<GridStyleItem> gridItemList = new ArrayList<GridStyleItem>();
		final Integer[] imageIds = new Integer[] {
			R.drawable.linmo_grid_wu_128,
			R.drawable.linmo_grid_kou_128,
			R.drawable.linmo_grid_tian_128,
			R.drawable.linmo_grid_mi_128, 
			R.drawable.linmo_grid_jing_128 };
		// Every entry starts unselected; the selection listener marks the chosen one.
		for (int i : imageIds) {
			gridItemList.add(new GridStyleItem(i, false));
		}
		
		final LinmoGridAdapter linmoGridAdapter = new LinmoGridAdapter(getActivity(),
			gridItemList);
		
		gridStyleSpinner.setAdapter(linmoGridAdapter);
		gridStyleSpinner.setSelection(gridStyle);
		gridStyleSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
				// The list is rebuilt with every item unselected and then only the chosen one is
				// flagged, so exactly one icon shows as selected after notifyDataSetChanged.
				int selectedPos = gridStyleSpinner.getSelectedItemPosition();
				GridStyleItem item = gridItemList.get(selectedPos);
				for (int i = 0; i < gridItemList.size(); i++) {
					gridItemList.set(i, new GridStyleItem(imageIds[i], false));
				}
				gridItemList.set(selectedPos, new GridStyleItem(item.getImageId(), true));
				linmoGridAdapter.notifyDataSetChanged();
				
				// Any position other than GRID_NO shows the matching grid with a zoom-in; GRID_NO
				// fades the grid out and then removes it.
				if (selectedPos != UserOptions.GRID_NO) {
					mizige.setImageResource(backgroundGrids[selectedPos]);
					mizige.startAnimation(animationZoomFadeIn);
				} else {
					mizige.startAnimation(animationZoomFadeOut);
					mizige.setImageDrawable(null);
				}
				
				// save user setting
				UserOptions.setGridStyle(getActivity(), selectedPos);
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
				// Do nothing.
			}
		});
		
		RelativeLayout linmoGridLayout = (RelativeLayout) rootView.findViewById(R.id.linmo_grid);
		linmoGridLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Tapping the toolbar cell opens the spinner's dropdown.
				gridStyleSpinner.performClick();
			}
		});

		// Set up stroke width spinner
		final Spinner strokeWidthSpinner = (Spinner) rootView
				.findViewById(R.id.strokeStyleSpinner);
		
		// The labels come from resources; only the position, not the label, reaches fdv and
		// UserOptions.
		final String[] items = this.getResources().getStringArray(R.array.stroke_width);
		final List<StrokeStyleItem> strokeList = new ArrayList<StrokeStyleItem>();
		
		for (String s : items) {
			strokeList.add(new StrokeStyleItem(s, false));
		}
		
		final LinmoWidthAdapter linmoStrokeAdapter = new LinmoWidthAdapter(getActivity(), strokeList);
		
		strokeWidthSpinner.setAdapter(linmoStrokeAdapter);
		strokeWidthSpinner.setSelection(strokeWidth);
		strokeWidthSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
				int selectedPos = strokeWidthSpinner.getSelectedItemPosition();
				// The position is applied at once so that later strokes use the new width.
				fdv.setStrokeWidth(selectedPos);
				
				for (int i = 0; i < strokeList.size(); i++) {
					strokeList.set(i, new StrokeStyleItem(items[i], false));
				}
				strokeList.set(selectedPos, new StrokeStyleItem(items[selectedPos], true));
				
				// save user setting
				UserOptions.setStrokeStyle(getActivity(), selectedPos);
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
				// Do nothing.
			}
		});
		
		RelativeLayout linmoWidthLayout = (RelativeLayout) rootView.findViewById(R.id.linmo_width);
		linmoWidthLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				strokeWidthSpinner.performClick();
			}
		});
		
		showBackgroundButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Each tap flips the state and swaps the icon before fading the sample image in or
				// out.
				showBackground = !showBackground;
				
				if (showBackground) {
					showBackgroundButton.setImageResource(R.drawable.background_visible);
				} else {
					showBackgroundButton.setImageResource(R.drawable.background_invisible);
				}
				
				showBackgroundImage(showBackground);
			}
		});
			
		ImageView selectBeitieButton = (ImageView) rootView.findViewById(R.id.select_beitie);
		selectBeitieButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Progress is written before the picker opens, so the current beitie keeps its
				// place.
				saveLinmoProgress();
				
				SelectBeitieFragment fragment = new SelectBeitieFragment();
				FragmentManager fm = getFragmentManager();
				FragmentTransaction ft = fm.beginTransaction();
				ft.add(R.id.container, fragment);
				ft.addToBackStack("null");
				ft.commit();
			}
		});
		
		return rootView;
	}
	
	private void requestPermission(int requestCode) {
		// The request code travels with the permission prompt and comes back in
		// onRequestPermissionsResult.
		AndPermission.with(this)
			.requestCode(requestCode)
			.permission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
			.send();
	}
	
	@Override 
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		
		// AndPermission routes the result to onSucceed or onFailed; a grant resumes share (101) or
		// save (102), and a denial shows the matching toast.
		AndPermission.onRequestPermissionsResult(requestCode, permissions, grantResults, 
				new PermissionListener() {
					@Override
					public void onSucceed(int requestCode, List<String> grantedPermissions) {
						if (requestCode == 101) {
							shareImage();
						} else if (requestCode == 102) {
							saveImage();
						}		
					}

					@Override
					public void onFailed(int requestCode, List<String> deniedPermissions) {
						if (requestCode == 101) {
							SingleToast.show(getActivity(), 
								getString(R.string.share_failed_by_permission), Toast.LENGTH_SHORT);
						} else if (requestCode == 102) {
							SingleToast.show(getActivity(), 
								getString(R.string.save_failed_by_permission), Toast.LENGTH_SHORT);
						}	
					}
		});
	}
	
	private void saveImage() {
		// Make background white and save image.
		fdv.setBackgroundResource(android.R.color.white);
		saveLinmoImage(true);
		// The first successful call sets the saved-image flag and fades in the view-image button.
		if (Utilities.getHasLinmoImage(getActivity()) == false) {
			Utilities.setHasLinmoImage(getActivity(), true);
			Utilities.fadeIn(viewImageButton);
		}
		fdv.setBackgroundResource(android.R.color.transparent);
	}
	
	private void shareImage() {
		fdv.setBackgroundResource(android.R.color.white);
		Bitmap linmoImage = fdv.getLinmoImage();
		// The share caption reads "from" followed by the app name.
		String description = "来自" + Utilities.getAppName(getActivity());
		Utilities.shareImage(getActivity(), linmoImage, description);
		fdv.setBackgroundResource(android.R.color.transparent);
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// The flag is checked again on every resume, so the button reflects images saved while
		// other screens were on top.
		if (Utilities.getHasLinmoImage(getActivity()) == true) {
			viewImageButton.setVisibility(View.VISIBLE);
		} else {
			viewImageButton.setVisibility(View.INVISIBLE);
		}
	}
	
	@Override
	public void onPause() {
		super.onPause();
		// Progress is written on every pause, so leaving the screen keeps the position.
		saveLinmoProgress();
	}
	
	public void onBeitieSelected(LinmoBeitieItem beitie) {
		selectedBeitie = beitie;
		selectedHanziList = new ArrayList<LinmoHanziItem>();
		// The stored count is a string naming the characters already done. For example, "12"
		// reopens the beitie at index 12, the thirteenth character, and a count equal to the word
		// total is handled by the response listener as a finished beitie.
		currentIndex = Integer.valueOf(selectedBeitie.getLinmoCount());
		// A beitie finished before this one leaves no last page behind; the response handler sets
		// it again for a finished one.
		lastPage = false;
		String beitieName = selectedBeitie.getBeitie();
		String shujiaName = selectedBeitie.getShujia();
		DBUtilities dbUtilities = DBUtilities.getInstance(getActivity());
		// Both names are passed through fanTojianString before being sent as request parameters.
		beitieName = dbUtilities.fanTojianString(beitieName);
		shujiaName = dbUtilities.fanTojianString(shujiaName);
		String url = getString(R.string.get_hanzi_in_beitie_url);
		SelectAllHanziByBeitie(url, beitieName, shujiaName);
	}
	
	private void saveLinmoProgress() {
		if (selectedBeitie != null) {
			// The stored value is the number of characters done: index 4 saves "4", while index 4
			// of 5 with lastPage set saves "5".
			String oldProgress = "";
			if (lastPage) {
				oldProgress += String.valueOf(currentIndex + 1);
			} else {
				oldProgress += String.valueOf(currentIndex);
			}			
			// Writes only when the progress differs from the count already held by the beitie
			// item, which then holds the count written.
			if (!oldProgress.equals(selectedBeitie.getLinmoCount())) {
				boolean isSucceed = 
					myDatabase.updateBeitieLinmoHistory(selectedBeitie.getBid(), oldProgress);
				// On a failed write the item keeps its old count, so the next call tries the write
				// again.
				if (!isSucceed) {
					SingleToast.show(getActivity(), "Update database failed!", Toast.LENGTH_SHORT);
				} else {
					selectedBeitie.setLinmoCount(oldProgress);
				}
			}
			
		}
	}
	
	private void setBackgroundWordImage(String uriString) {
		// An empty URI shows ic_empty and a failed load shows ic_error, as set in onCreate.
		ImageLoader.getInstance().displayImage(uriString, backgroundImage, options);
	}
	
	private void showBackgroundImage(boolean show) {
		if (show) {
			// Fades of 500 ms hide or show the sample image without changing its content.
			com.norrofen.kaishuzidian.utils.AnimationUtils.fadeIn(backgroundImage, 500);
		} else {
			com.norrofen.kaishuzidian.utils.AnimationUtils.fadeOut(backgroundImage, 500);
		}
	}
	
	/**
	 * Used by the paging arrows; it leaves the beitie label and arrow visibility as they were.
	 */
	private void updateView(String hanzi, String uriString) {
		fdv.clear();
		
		setBackgroundWordImage(uriString);
		currentHanziTextView.setText(hanzi);
		
		String pageInfo = "";
		// The total comes from the beitie's stored word count, not from the list size: index 2
		// with a count of 20 shows "3/20".
		pageInfo += String.valueOf(currentIndex + 1) + "/" + selectedBeitie.getWordCount();
		pageInfoTextView.setText(pageInfo);
	}
	
	/**
	 * Full refresh used when a character or beitie is first shown: hasButton toggles both arrows,
	 * and showCurrentPosition chooses between "n/total" and an empty page label.
	 */
	private void updateView(String hanzi, String uriString, String info, boolean hasButton,
			boolean showCurrentPosition) {
		fdv.clear();
		
		setBackgroundWordImage(uriString);
		currentHanziTextView.setText(hanzi);
		
		currentBeitieTextView.setText(info);
		
		if (hasButton == true) {
			previousButton.setVisibility(View.VISIBLE);
			nextButton.setVisibility(View.VISIBLE);
		} else {
			previousButton.setVisibility(View.INVISIBLE);
			nextButton.setVisibility(View.INVISIBLE);
		}
		
		if (showCurrentPosition == true) {
			String pageInfo = "";
			pageInfo += String.valueOf(currentIndex + 1) + "/" + 
					selectedBeitie.getWordCount();
			pageInfoTextView.setText(pageInfo);
		} else {
			pageInfoTextView.setText("");
		}
		
		// The background toggle button is faded in whenever content is shown.
		setViewVisibility(showBackgroundButton, true);
	}
	
	private void setViewVisibility(View view, boolean setVisible) {
		if (setVisible) {
			Utilities.fadeIn(view);
		} else {
			Utilities.fadeOut(view);
		}
	}
	
	/**
	 * Save the linmo image to directory and show message.
	 * @param showMessage whether to show message
	 * @return file saved path
	 */
	private String saveLinmoImage(final boolean showMessage) {
		// The directory is created on demand, and a millisecond timestamp names each file.
		File dir = new File(Utilities.getLinmoImageSaveDir(getActivity()));
		if (!dir.exists()) {
			dir.mkdirs();
		}
		
		String name = String.valueOf(System.currentTimeMillis()) + ".jpg";

		File file = new File(dir, name);

		Bitmap image = fdv.getLinmoImage();
		// This will resize the image to half the width/height.
		Bitmap scaledImage = Bitmap.createScaledBitmap(image, image.getWidth() / 2,
			image.getHeight() / 2, false);
		ByteArrayOutputStream outstr = new ByteArrayOutputStream();
		// The bitmap is compressed at full JPEG quality into memory and then copied in 4096-byte
		// blocks to the file.
		scaledImage.compress(Bitmap.CompressFormat.JPEG, 100, outstr);
		InputStream in = new ByteArrayInputStream(outstr.toByteArray());
		try (OutputStream out = new FileOutputStream(file)) {
			byte[] buf = new byte[4096];
			int len;
			while ((len = in.read(buf)) != -1) {
				out.write(buf, 0, len);
			}
			in.close();
			out.close();
			// Tell the media scanner about the new file so that it is
			// immediately available to the user.
			MediaScannerConnection.scanFile(getActivity(), new String[] {
					file.toString() },
				null,
				new MediaScannerConnection.OnScanCompletedListener() {
					@Override
					public void onScanCompleted(String path, Uri uri) {
						if (showMessage) {
							getActivity().runOnUiThread(new Runnable() {
								@Override
								public void run() {
									SingleToast.show(getActivity(), 
											getString(R.string.save_success), Toast.LENGTH_SHORT);
								}
							});
						}
					}
				});
		} catch (Exception e) {
			SingleToast.show(getActivity(), getString(R.string.save_failed), Toast.LENGTH_SHORT);
			// Any exception while writing shows a toast and returns an empty path; on success the
			// absolute path is returned.
			return "";
		}
		return file.getAbsolutePath();
	}

	private void displayInterstitial() {
		// An ad is shown only when loading has finished.
		if (interstitial.isLoaded()) {
			interstitial.show();
		}
	}
		
	/**
	 * A click counter is kept in default SharedPreferences under "linmo_count". With times = 10,
	 * the first call stores 1, the tenth call starts loading an ad and stores 0, and each later
	 * cycle takes ten more calls.
	 */
	private void loadAdEvery10Times(int times) {
		if (Utilities.getRegisterLevel(getActivity()) == 0) {
			SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(getActivity());
			SharedPreferences.Editor editor = sp.edit();

			int count = 0;
			
			if (!sp.contains("linmo_count")) {
				count = 1;
				editor.putInt("linmo_count", count);
			} else {
				count = sp.getInt("linmo_count", 0);
				
				count++;
				// load ad when the count reaches the given times.
				if (count == times) {
					interstitial.loadAd(adRequest);
					count = 0;
				}
				
				editor.putInt("linmo_count", count);
			}
			editor.apply();
		}
	}
	
	/**
	 * Select all hanzi by beitie using NoHttp asynchronously.
	 * 
	 * @param url
	 *            url.
	 * @param beitie
	 *            beitie.
	 * @param shujia
	 *            shujia.
	 */
	private void SelectAllHanziByBeitie(String url, String beitie, String shujia) {
		// POST request expecting a JSON array; the cache key joins URL, shujia and beitie, so each
		// beitie gets its own key.
		Request<JSONArray> request = NoHttp.createJsonArrayRequest(url, RequestMethod.POST);
		request.setCacheKey(url + shujia + beitie);
        request.add("beitie", beitie).add("shujia", shujia)
			.add("packageName", Utilities.getPackageName(getActivity()));
        
        // The answer may come after the user has left this screen: its strings and toasts then
        // still have the activity that sent the request.
        final Activity activity = getActivity();
        final ProgressDialog progressDialog = new ProgressDialog(getActivity());

        OnResponseListener<JSONArray> listener = new OnResponseListener<JSONArray>() {
            @Override
            public void onStart(int what) {
            	progressDialog.setMessage(activity.getString(R.string.fetching));
    			progressDialog.show();
            }

            @Override
            public void onSucceed(int what, Response<JSONArray> response) {
                // Only a successful response adds characters; each entry becomes an item whose
                // image URL is the configured prefix plus its wid and ".jpg".
                if (response.isSucceed()) {
                	JSONArray results = response.get();
                	try {
						for (int i = 0; i < results.length(); i++) {
						    JSONObject item = results.getJSONObject(i);
						    String wid = item.getString("wid");
						    String hanzi = item.getString("hanzi");
						    DBUtilities dbUtilities = DBUtilities.getInstance(activity);
						    // The character text is converted by getStringByLocale before it is
						    // displayed.
						    hanzi = dbUtilities.getStringByLocale(hanzi);
						    String uriString = activity.getString(R.string.hanzi_image_url_prefix) 
						    	+ wid + ".jpg";
							LinmoHanziItem hanziItem = new LinmoHanziItem(wid, hanzi, uriString);
							selectedHanziList.add(hanziItem);
						}
						
						if (selectedHanziList.size() == 0) {
							SingleToast.show(activity, 
									activity.getString(R.string.no_image_found), Toast.LENGTH_SHORT);
							// Nothing to page through: a beitie shown before keeps no arrows.
							previousButton.setVisibility(View.INVISIBLE);
							nextButton.setVisibility(View.INVISIBLE);
						} else {
							// A stored count equal to the list size means the beitie was finished.
							// For example, 20 characters with count "20" sets lastPage and shows
							// index 19; the two checks that follow clamp any other out-of-range
							// count into 0 to size - 1.
							if (currentIndex == selectedHanziList.size()) {
								lastPage = true;
								currentIndex--;
							}
							if (currentIndex < 0) {
								currentIndex = 0;
							}
							if (currentIndex >= selectedHanziList.size()) {
								currentIndex = selectedHanziList.size() - 1;
							}
							String hanzi = selectedHanziList.get(currentIndex).getHanzi();
							String uri = selectedHanziList.get(currentIndex).getUri();
							String info = selectedBeitie.getShujia() + "-" + selectedBeitie.getBeitie();
							
							// The navigation buttons become visible only here, after the list has
							// items; the empty branch above hides them, so the previous and next
							// handlers always find selectedHanziList filled.
							updateView(hanzi, uri, info, true, true);
						}
						
					} catch (Exception e) {
						// A parse error is only logged, and any items added before it stay in the
						// list.
						Log.d("zdd", e.getLocalizedMessage());
					}
                }
            }

            @Override
            public void onFailed(int what, Response<JSONArray> response) {
                // A transport failure shows a toast and leaves the list as it was.
                Toast.makeText(activity, "Request failed!", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onFinish(int what) {
            	// The dialog is dismissed after every request, whether it succeeded or failed.
            	progressDialog.dismiss();
            }
        };

        // add requestObject to queue.
        CallServer.getInstance().add(0, request, listener);
	}
	
}
