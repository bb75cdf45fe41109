/*
 * Pages through the characters found by a pinyin or radical search, one HanziFullImageFragment per
 * entry. The entry list is the static result list of whichever search fragment opened it, chosen
 * by the from argument. A top bar shows the character and a page counter, and both track
 * currentHanziItem, which onPageSelected updates. The bottom buttons act on that item: tracing,
 * favorites, and sharing or saving a capture of the front page, the last two behind a storage
 * permission whose request codes 101 and 102 route the result back. Single taps on a page call
 * showMenu to hide or show both bars.
 */
package com.norrofen.kaishuzidian.search;

import android.Manifest;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.legacy.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.norrofen.kaishuzidian.R;
import com.norrofen.kaishuzidian.database.MyDatabase;
import com.norrofen.kaishuzidian.favorite.HanziFavoriteItem;
import com.norrofen.kaishuzidian.linmo.LinmoFragment;
import com.norrofen.kaishuzidian.utils.SingleToast;
import com.norrofen.kaishuzidian.utils.Utilities;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.PermissionListener;

import java.util.List;

/**
 * @brief 汉字的分享和搜藏
 */

public class HanziViewPager extends Fragment {

  /**
   * Refers to the static result list of the search fragment that opened this pager; page positions
   * index straight into it.
   */
  private List<HanziItem> imageList;

  private ViewPager viewPager;
  private MyPageAdapter pageAdapter;

  /**
   * Set by MyPageAdapter.setPrimaryItem to the page in front; saving and sharing capture this
   * page, so both need it set.
   */
  private HanziFullImageFragment currentPageFragment;

  private RelativeLayout topMenu;
  private LinearLayout bottomMenu;
  /**
   * True while both bars are visible, which is their state as inflated; showMenu flips it.
   */
  private boolean showMenu = true;

  //显示当前页的索引和总页数
  private TextView pageInfo;

  //显示当前汉字
  private TextView topbarTitle;
  
  //当前显示的汉字Item
  private HanziItem currentHanziItem;


  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container,
                           Bundle savedInstanceState) {
    View view = inflater.inflate(R.layout.viewpager_danzi, container, false);
    topMenu = view.findViewById(R.id.top_menu);
    bottomMenu = view.findViewById(R.id.bottom_menu);

    //顶部菜单
    topbarTitle = (TextView) view.findViewById(R.id.topbarTitle);
    pageInfo = (TextView) view.findViewById(R.id.page_info);

    // Empty listeners make the bars clickable, so taps on them are consumed there instead of
    // reaching the page behind.
    topMenu.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {

      }
    });
    bottomMenu.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {

      }
    });

    // Arguments are required: imageCount feeds only the counter text, selectedImageIndex picks the
    // starting page, and any from value other than pinyin selects the radical search list.
    Bundle bundle = getArguments();
    final int imageCount = bundle.getInt("imageCount");
    int currentImageIndex = bundle.getInt("selectedImageIndex");
    String fromWhere = bundle.getString("from");
    if (fromWhere != null && fromWhere.equals("pinyin")) {
      imageList = PinyinSearchFragment.hanziItemList;
    } else {
      imageList = BushouSearchFragment.hanziItemList;
    }
    // The page listener is attached after setCurrentItem, so the first page's title and counter
    // are set here by hand; index 0 of 12 reads 1/12.
    currentHanziItem = imageList.get(currentImageIndex);
    topbarTitle.setText(currentHanziItem.getHanzi());
    String pageStr = String.valueOf(currentImageIndex + 1)
        + "/" + String.valueOf(imageCount);
    pageInfo.setText(pageStr);

    //菜单
    //临摹按钮
    ImageView linmo = (ImageView) view.findViewById(R.id.danzi_menu_linmo);
    linmo.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // Hands the current character's id, image URL and labels to the tracing screen, added over
        // the container with a back stack entry.
        LinmoFragment linmoFragment = new LinmoFragment();
        Bundle linmoBundle = new Bundle();
        linmoBundle.putString("wid", currentHanziItem.getWid());
        linmoBundle.putString("imgUrl", currentHanziItem.getImgUrl());
        linmoBundle.putString("hanzi", currentHanziItem.getHanzi());
        linmoBundle.putString("beitie", currentHanziItem.getBeitie());
        linmoBundle.putString("shujia", currentHanziItem.getShujia());
        linmoFragment.setArguments(linmoBundle);
        FragmentManager fragmentManager = getActivity().getFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.add(R.id.container, linmoFragment);
        transaction.addToBackStack("null");
        transaction.commit();
      }
    });

    //分享按钮
    ImageView share = (ImageView) view.findViewById(R.id.danzi_menu_share);
    share.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // Without storage permission the request goes out under code 101, and shareImage then runs
        // from onRequestPermissionsResult.
        if (AndPermission.hasPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
          shareImage();
        } else {
          requestPermission(101);
        }
      }
    });

    //保存图片
    ImageView save = (ImageView) view.findViewById(R.id.danzi_menu_save);
    save.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // Same pattern as sharing, with code 102 routing the result to saveImage.
        if (AndPermission.hasPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
          saveImage();
        } else {
          requestPermission(102);
        }
      }
    });

    //收藏
    ImageView favoritesView = (ImageView) view.findViewById(R.id.danzi_menu_favorite);
    favoritesView.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        MyDatabase myDatabase = MyDatabase.getInstance(getActivity());
        // The record id is the favorite key, so tapping the same character again only shows a
        // toast and inserts nothing.
        if (myDatabase.existsHanziFavorite(currentHanziItem.getWid())) {
          SingleToast.show(getActivity(), getString(R.string.favorite_alreay_contain),
              Toast.LENGTH_SHORT);
        } else {
          // Arguments go in the order beitie, chaodai, hanzi, imgUrl, shujia, wid.
          HanziFavoriteItem hanziFavoriteItem = new HanziFavoriteItem(currentHanziItem.getBeitie(),
              currentHanziItem.getChaodai(), currentHanziItem.getHanzi(),
              currentHanziItem.getImgUrl(), currentHanziItem.getShujia(), currentHanziItem.getWid());
          myDatabase.insertHanziFavorite(hanziFavoriteItem);
          SingleToast.show(getActivity(), getString(R.string.add_to_favorite),
              Toast.LENGTH_SHORT);
        }
      }
    });

    // The child fragment manager makes each page a child fragment, which lets a page reach this
    // fragment through getParentFragment.
    pageAdapter = new MyPageAdapter(getChildFragmentManager());
    viewPager = (ViewPager) view.findViewById(R.id.danzi_viewpager);
    viewPager.setAdapter(pageAdapter);
    viewPager.setCurrentItem(currentImageIndex);
    viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
      @Override
      public void onPageScrollStateChanged(int state) {

      }

      @Override
      public void onPageSelected(int position) {
        // Keeps currentHanziItem in step with the visible page so the buttons act on it; position
        // 4 of 12 shows 5/12.
        HanziItem mHanziItem = imageList.get(position);
        String hanzi = mHanziItem.getHanzi();
        topbarTitle.setText(hanzi);
        currentHanziItem = mHanziItem;
        String pageText = String.valueOf(position + 1)
            + "/" + String.valueOf(imageCount);
        pageInfo.setText(pageText);
      }

      @Override
      public void onPageScrolled(int position, float positionOffset,
                                 int positionOffsetPixels) {

      }
    });
    return view;
  }

  /**
   * The request code comes back in onRequestPermissionsResult and picks the action that was
   * waiting.
   */
  private void requestPermission(int requestCode) {
    AndPermission.with(HanziViewPager.this)
        .requestCode(requestCode)
        .permission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        .send();
  }

  @Override
  public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    // AndPermission matches the grant results to the listener: a grant resumes the share or save,
    // a denial shows the matching toast, and other codes do nothing.
    AndPermission.onRequestPermissionsResult(requestCode, permissions, grantResults, new PermissionListener() {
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
          SingleToast.show(getActivity(), getString(R.string.share_failed_by_permission),
              Toast.LENGTH_SHORT);
        } else if (requestCode == 102) {
          SingleToast.show(getActivity(), getString(R.string.save_failed_by_permission),
              Toast.LENGTH_SHORT);
        }
      }
    });
  }

  private void saveImage() {
    // Renders the front page's image container to a bitmap and lets Utilities store it.
    HanziFullImageFragment fullImageFragment = pageAdapter.getCurrentItem();
    Bitmap bitmap = Utilities.getBitmapFromView(fullImageFragment.getImagePage());
    Utilities.saveImage(getActivity(), bitmap);
  }

  private void shareImage() {
    HanziFullImageFragment fullImageFragment = pageAdapter.getCurrentItem();
    Bitmap bitmap = Utilities.getBitmapFromView(fullImageFragment.getImagePage());
    // The share text is the shujia_beitie string formatted with the current calligrapher and
    // rubbing title.
    String t = getString(R.string.shujia_beitie, currentHanziItem.getShujia(), currentHanziItem.getBeitie());
    Utilities.shareImage(getActivity(), bitmap, t);
  }


  private class MyPageAdapter extends FragmentPagerAdapter {
    public MyPageAdapter(FragmentManager fragmentManager) {
      super(fragmentManager);
    }
    /**
     * Called when the pager needs a page not yet created; the new page takes its entry from
     * imageList at that position.
     */
    @Override
    public Fragment getItem(int position) {
      return HanziFullImageFragment.newInstance(position, imageList);
    }
    @Override
    public int getCount() {
      return imageList.size();
    }
    /**
     * Records the page the pager reports as primary, the one save and share capture.
     */
    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
      currentPageFragment = (HanziFullImageFragment) object;
    }
    public HanziFullImageFragment getCurrentItem() {
      return currentPageFragment;
    }
  }


  /**
   * Called by a page on a single tap; flips showMenu and slides both bars in or out together, and
   * INVISIBLE keeps their layout space.
   */
  public void showMenu() {
    showMenu = !showMenu;
    if (showMenu) {
      Animation slideIn = AnimationUtils.loadAnimation(getActivity(), R.anim.slide_in_top);
      topMenu.startAnimation(slideIn);
      topMenu.setVisibility(View.VISIBLE);

      Animation slideIn02 = AnimationUtils.loadAnimation(getActivity(), R.anim.slide_in_bottom);
      bottomMenu.startAnimation(slideIn02);
      bottomMenu.setVisibility(View.VISIBLE);
    } else {
      Animation slideOut = AnimationUtils.loadAnimation(getActivity(), R.anim.slide_out_top);
      topMenu.startAnimation(slideOut);
      topMenu.setVisibility(View.INVISIBLE);

      Animation slideOut02 = AnimationUtils.loadAnimation(getActivity(), R.anim.slide_out_bottom);
      bottomMenu.startAnimation(slideOut02);
      bottomMenu.setVisibility(View.INVISIBLE);
    }
  }
}
