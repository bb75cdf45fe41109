/*
 * Shows one search-result character image full screen, with its dynasty, calligrapher and rubbing
 * labels. The item arrives serialized in the arguments built by newInstance and is read back in
 * onCreateView. That method loads the image through Universal Image Loader and wires each label to
 * open a rubbing list or rubbing pager over R.id.container. Touches on the root view go to a
 * GestureDetector, whose single tap asks the parent HanziViewPager to toggle its menus; that
 * parent also calls getImagePage to capture the page as a bitmap.
 */
package com.norrofen.kaishuzidian.search;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.norrofen.kaishuzidian.R;
import com.norrofen.kaishuzidian.beitie.BeitieFragment;
import com.norrofen.kaishuzidian.beitie.BeitieItem;
import com.norrofen.kaishuzidian.beitie.BeitieViewPagerFragment;
import com.norrofen.kaishuzidian.database.MyDatabase;
import com.norrofen.kaishuzidian.utils.SingleToast;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.List;

public class HanziFullImageFragment extends Fragment {
  private GestureDetector gestureDetector;
  private ImageView imageView;
  private RelativeLayout imagePage;
  private LinearLayout imageDesc;
  private HanziItem hanziItem;
  /**
   * Starts true to match imageDesc being shown; hideShiwen flips it before applying it.
   */
  private boolean showShiwen = true;

  /**
   * Puts only the item at imageIndex into the arguments, so the page can be rebuilt from its
   * Bundle; imageIndex must lie within imageList or get throws IndexOutOfBoundsException.
   */
  public static HanziFullImageFragment newInstance(int imageIndex, List<HanziItem>
      imageList) {
    HanziFullImageFragment fragment = new HanziFullImageFragment();
    Bundle bundle = new Bundle();
    bundle.putSerializable("imageItem", imageList.get(imageIndex));
    fragment.setArguments(bundle);
    return fragment;
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle
      savedInstanceState) {
    // The arguments are required: without them hanziItem stays null and the getImgUrl call below
    // throws.
    Bundle bundle = getArguments();
    if (bundle != null) {
      hanziItem = (HanziItem) bundle.getSerializable("imageItem");
    }
    gestureDetector = new GestureDetector(getActivity(), new GestureListener());
    View view = inflater.inflate(R.layout.fragment_danzi_fullimage, container, false);
    // The root view sends every touch to the detector and reports it handled only as far as the
    // detector does.
    view.setOnTouchListener(new View.OnTouchListener() {
      @Override
      public boolean onTouch(View view, MotionEvent motionEvent) {
        return gestureDetector.onTouchEvent(motionEvent);
      }
    });
    imagePage = view.findViewById(R.id.image_container);
    imageView = view.findViewById(R.id.full_image_view);
    imageDesc = view.findViewById(R.id.image_desc);
    // Placeholders cover loading, an empty URI and a failed load; EXACTLY scales the decoded image
    // to the view's exact size.
    DisplayImageOptions options = new DisplayImageOptions.Builder()
        .showImageOnLoading(R.drawable.loading)
        .showImageForEmptyUri(R.drawable.ic_empty)
        .showImageOnFail(R.drawable.ic_error)
        .considerExifParams(true)
        .bitmapConfig(Bitmap.Config.ARGB_8888)
        .imageScaleType(ImageScaleType.EXACTLY)
        .build();
    ImageLoader.getInstance().displayImage(hanziItem.getImgUrl(),
        imageView, options);

    //朝代
    final TextView chaodai = view.findViewById(R.id.chaodai);
    final String chaodaiName = hanziItem.getChaodai();
    chaodai.setText(chaodaiName);
    chaodai.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // Opens the rubbing list filtered by this item's dynasty; the back stack entry lets Back
        // return to this page.
        BeitieFragment beitieFragment = new BeitieFragment();
        Bundle bundle = new Bundle();
        bundle.putString("chaodai", chaodaiName);
        beitieFragment.setArguments(bundle);
        FragmentManager fragmentManager = getActivity()
            .getFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.add(R.id.container, beitieFragment);
        transaction.addToBackStack("null");
        transaction.commit();
      }
    });


    //书家
    final TextView shujia = view.findViewById(R.id.shujia);
    final String shujiaName = hanziItem.getShujia();
    shujia.setText(shujiaName);
    shujia.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        BeitieFragment beitieFragment = new BeitieFragment();
        Bundle bundle = new Bundle();
        // Passes the dynasty along with the calligrapher, so the list is narrowed by both.
        bundle.putString("chaodai", chaodaiName);
        bundle.putString("shujia", shujiaName);
        beitieFragment.setArguments(bundle);
        FragmentManager fragmentManager = getActivity()
            .getFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.add(R.id.container, beitieFragment);
        transaction.addToBackStack("null");
        transaction.commit();
      }
    });


    //碑帖
    TextView beitie = view.findViewById(R.id.beitie);
    final String beitieName = hanziItem.getBeitie();
    beitie.setText(beitieName);
    beitie.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        Bundle bundle = new Bundle();
        // Looks up rubbings by calligrapher and title; each loop pass writes the same two keys, so
        // the pager receives the last match and opens at its first image.
        List<BeitieItem> beitieItems = MyDatabase.getInstance(getActivity())
            .queryBeitie(shujiaName, beitieName);
        if (beitieItems.size() > 0) {
          for (BeitieItem beitieItem : beitieItems) {
            bundle.putSerializable("beitieItem", beitieItem);
            bundle.putInt("selectedImageIndex", 0);
          }
          BeitieViewPagerFragment beitieViewPagerFragment = new BeitieViewPagerFragment();
          beitieViewPagerFragment.setArguments(bundle);
          FragmentManager fragmentManager = getActivity().getFragmentManager();
          FragmentTransaction transaction = fragmentManager.beginTransaction();
          transaction.add(R.id.container, beitieViewPagerFragment);
          transaction.addToBackStack("null");
          transaction.commit();
        } else {
          // No matching rubbing, so a toast is shown instead of navigating.
          SingleToast.show(getActivity(), getString(R.string.not_have_yet),
              Toast.LENGTH_SHORT);
        }
      }
    });

    return view;
  }

  /**
   * Flips showShiwen, then shows or removes imageDesc; GONE also frees the space it took.
   */
  private void hideShiwen() {
    showShiwen = !showShiwen;
    if (showShiwen) {
      imageDesc.setVisibility(View.VISIBLE);
    } else {
      imageDesc.setVisibility(View.GONE);
    }
  }

  class GestureListener extends GestureDetector.SimpleOnGestureListener {
    @Override
    public boolean onSingleTapConfirmed(MotionEvent e) {
      // The cast holds because HanziViewPager creates these pages through its child fragment
      // manager; a page hosted elsewhere would fail here.
      HanziViewPager parentFrag = (HanziViewPager) getParentFragment();
      parentFrag.showMenu();
      return super.onSingleTapConfirmed(e);
    }

    @Override
    public boolean onDown(MotionEvent e) {
      return true;
    }
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    // Clearing the drawable drops the view's reference to the loaded bitmap once the page is
    // destroyed.
    if (imageView != null) {
      imageView.setImageDrawable(null);
    }
  }

  /**
   * Returns the container the pager renders to a bitmap; findViewById checks the view's own id
   * first, so this yields imagePage itself.
   */
  public View getImagePage() {
    return imagePage.findViewById(R.id.image_container);
  }
}
