/*
 * Shows one HanziItem full screen as a page of a pager. newInstance stores the item picked from a
 * list in the arguments, and onCreateView reads it back, loads its image through the shared
 * ImageLoader and fills the chaodai, shujia and beitie labels. Tapping a label opens another
 * fragment on top of the activity's R.id.container: a BeitieFragment for the first two labels, and
 * a BeitieViewPagerFragment after a database lookup for the third. A single tap anywhere on the
 * page is caught by GestureListener and toggles the menus of the parent CustomerZikuViewPager.
 */
package com.norrofen.kaishuzidian.ziku;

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
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.norrofen.kaishuzidian.R;
import com.norrofen.kaishuzidian.beitie.BeitieFragment;
import com.norrofen.kaishuzidian.beitie.BeitieItem;
import com.norrofen.kaishuzidian.beitie.BeitieViewPagerFragment;
import com.norrofen.kaishuzidian.database.MyDatabase;
import com.norrofen.kaishuzidian.search.HanziItem;
import com.norrofen.kaishuzidian.utils.SingleToast;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.List;

public class CustomerZikuFullImageFragment extends Fragment {

    private RelativeLayout imagePage;
    private ImageView imageView;
    /**
     * Set in onCreateView from the arguments, and every later step of that method reads it.
     */
    private HanziItem hanziItem;
    /**
     * Receives every touch on the root view; its listener reacts to confirmed single taps.
     */
    private GestureDetector gestureDetector;

    /**
     * Stores only the item at pageNumber, so the fragment needs nothing from the list afterwards.
     * pageNumber must be a valid index of imageList, or get throws. For pageNumber 2, the third
     * item is stored.
     */
    public static CustomerZikuFullImageFragment newInstance(int pageNumber, List<HanziItem> imageList) {
        CustomerZikuFullImageFragment fragment = new CustomerZikuFullImageFragment();
        Bundle args = new Bundle();
        HanziItem item = imageList.get(pageNumber);
        args.putSerializable("imageItem", item);
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Get image
        Bundle args = getArguments();
        // Without arguments hanziItem stays null, yet the image load and the labels below
        // dereference it, so the fragment must carry the arguments that newInstance sets.
        if (args != null) {
            hanziItem = (HanziItem) args.getSerializable("imageItem");
        }

        // Gesture detection
        gestureDetector = new GestureDetector(getActivity(), new CustomerZikuFullImageFragment.GestureListener());

        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.fragment_danzi_fullimage, container, false);
        // Returning the detector's result keeps the root view receiving the rest of a gesture
        // after the down event, because GestureListener.onDown returns true.
        rootView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                return gestureDetector.onTouchEvent(motionEvent);
            }
        });

        imagePage = (RelativeLayout) rootView.findViewById(R.id.image_container);
        imageView = (ImageView) rootView.findViewById(R.id.full_image_view);

        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.loading)
                .showImageForEmptyUri(R.drawable.ic_empty)
                .showImageOnFail(R.drawable.ic_error)
                .considerExifParams(true)
                .bitmapConfig(Bitmap.Config.ARGB_8888)
                .imageScaleType(ImageScaleType.EXACTLY)
                .build();
        // The loading drawable shows until the load ends, ic_empty shows for an empty URL and
        // ic_error shows on failure.
        ImageLoader.getInstance().displayImage(hanziItem.getImgUrl(), imageView, options);

        // info menu
        TextView chaodaiView = (TextView) rootView.findViewById(R.id.chaodai);
        final String chaodai = hanziItem.getChaodai();
        chaodaiView.setText(chaodai);
        chaodaiView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Fragment fragment = new BeitieFragment();
                Bundle args = new Bundle();
                args.putString("chaodai", chaodai);
                fragment.setArguments(args);
                FragmentManager manager = getActivity().getFragmentManager();
                FragmentTransaction transaction = manager.beginTransaction();
                // add, not replace, leaves this page under the new fragment, and the back-stack
                // entry lets Back pop it off again.
                transaction.add(R.id.container, fragment);
                transaction.addToBackStack("null");
                transaction.commit();
            }
        });

        TextView shujiaView = (TextView) rootView.findViewById(R.id.shujia);
        final String shujia = hanziItem.getShujia();
        shujiaView.setText(shujia);
        shujiaView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Fragment fragment = new BeitieFragment();
                Bundle args = new Bundle();
                // Sends both chaodai and shujia, whereas the chaodai label sends chaodai alone.
                args.putString("chaodai", chaodai);
                args.putString("shujia", shujia);
                fragment.setArguments(args);
                FragmentManager manager = getActivity().getFragmentManager();
                FragmentTransaction transaction = manager.beginTransaction();
                transaction.add(R.id.container, fragment);
                transaction.addToBackStack("null");
                transaction.commit();
            }
        });

        TextView beitieView = (TextView) rootView.findViewById(R.id.beitie);
        final String beitie = hanziItem.getBeitie();
        beitieView.setText(beitie);
        beitieView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Bundle args = new Bundle();
                MyDatabase myDatabase = MyDatabase.getInstance(getActivity());
                // Finds BeitieItem rows that match this item's shujia and beitie.
                List<BeitieItem> searchResult = myDatabase.queryBeitie(shujia, beitie);
                if (searchResult.size() > 0) {
                    // Each pass overwrites the same two keys, so the bundle ends up with the last
                    // result, and the viewer opens at index 0.
                    for (BeitieItem item : searchResult) {
                        args.putSerializable("beitieItem", item);
                        args.putInt("selectedImageIndex", 0);
                    }

                    Fragment fragment = new BeitieViewPagerFragment();
                    fragment.setArguments(args);
                    FragmentManager manager = getActivity().getFragmentManager();
                    FragmentTransaction transaction = manager.beginTransaction();
                    transaction.add(R.id.container, fragment);
                    transaction.addToBackStack("null");
                    transaction.commit();
                } else {
                    // With no match the user stays on this page and gets a short toast.
                    SingleToast.show(getActivity(), getString(R.string.not_have_yet), Toast.LENGTH_SHORT);
                }
            }
        });

        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Dropping the drawable stops the view from referring to the loaded bitmap. The check
        // covers a fragment whose view was never created.
        if (imageView != null) {
            imageView.setImageDrawable(null);
        }
    }

    /**
     * Used by the pager's shareImage to snapshot the page. imagePage itself carries the id
     * R.id.image_container, and a view's findViewById matches its own id first, so this returns
     * imagePage.
     */
    public View getImagePage() {
        return imagePage.findViewById(R.id.image_container);
    }

    class GestureListener extends GestureDetector.SimpleOnGestureListener{

        @Override
        public boolean onDown(MotionEvent e) {
            return true;
        }

        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {

            // The cast needs this fragment to be a child of CustomerZikuViewPager. That is the
            // case when the pager's adapter creates it through getChildFragmentManager; a parent
            // of any other type makes the cast throw.
            CustomerZikuViewPager parent = (CustomerZikuViewPager) getParentFragment();
            parent.showMenu();

            return super.onSingleTapConfirmed(e);
        }

    }


}
