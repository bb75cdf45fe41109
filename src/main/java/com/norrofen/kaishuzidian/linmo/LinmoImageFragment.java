/*
 * Shows every file in the practice-image save directory as a grid, newest first, once the storage
 * write permission is held. onCreateView wires the grid and the delete-all button, then loads at
 * once if the permission is already granted or otherwise asks for it with request code 100. The
 * system's answer comes back through onRequestPermissionsResult to AndPermission, which calls
 * listener, and only code 100 leads to loading or to the failure toast. itemList is shared with
 * LinmoImageAdapter, so loading and deleting change it and then notify the adapter.
 */
package com.norrofen.kaishuzidian.linmo;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.Toast;

import com.norrofen.kaishuzidian.R;
import com.norrofen.kaishuzidian.utils.SingleToast;
import com.norrofen.kaishuzidian.utils.Utilities;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.PermissionListener;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.comparator.LastModifiedFileComparator;

public class LinmoImageFragment extends Fragment {

    private LinmoImageAdapter adapter ;
    private List<LinmoImageItem> itemList ;
    private ImageView deleteAll ;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_linmo_image,container,false);
        GridView imageGrid = (GridView) view.findViewById(R.id.linmo_image_grid);
        itemList = new ArrayList<>();
        adapter = new LinmoImageAdapter(getActivity(),itemList);
        imageGrid.setAdapter(adapter);
        imageGrid.setEmptyView(view.findViewById(R.id.empty_view));
        imageGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                LinmoImageViewPager imageViewPager = new LinmoImageViewPager ();
                Bundle bundle = new Bundle();
                // The pager receives only the image count and the tapped position, not the file
                // paths.
                bundle.putInt("imageCount",itemList.size());
                bundle.putInt("startImageIndex",position);
                imageViewPager.setArguments(bundle);

                // Replaces the content of R.id.container and records it on the back stack, so Back
                // returns to the grid.
                FragmentTransaction transaction =   getFragmentManager().beginTransaction();
                transaction.replace(R.id.container,imageViewPager);
                transaction.addToBackStack(null);
                transaction.commit();
            }
        });

        this.deleteAll = (ImageView) view.findViewById(R.id.delete_all);
        deleteAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new AlertDialog.Builder(LinmoImageFragment.this.getActivity())
                        .setIcon(R.drawable.clear_green)
                        .setMessage(getString(R.string.delete_all_picute))
                        .setPositiveButton(getString(R.string.OK), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // The directory is emptied only after OK. On failure a toast
                                // appears and the button stays; on success the button fades out
                                // over 1000 ms.
                                if(!deleteAllLinmoImages()){
                                    SingleToast.show(getActivity(), getString(R.string.delete_failed),Toast.LENGTH_SHORT);
                                }else{
                                    Utilities.fadeOut(deleteAll,1000);
                                }
                            }
                        })
                        .setNegativeButton(getString(R.string.Cancel), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Cancel dismisses the dialog without deleting anything.
                                dialog.cancel();
                            }
                        })
                        .show() ;
            }
        });

        // With the permission already held the images load now; otherwise they load only if the
        // later request succeeds.
        if(AndPermission.hasPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE)){
            loadLinmoImage();
        }else{
            requestPermission(100);
        }

        return  view;
    }

    /**
     * Runtime permission requests exist from API 23 on, hence the target annotation.
     */
    @TargetApi(23)
    private void requestPermission(int requestCode){
        AndPermission.with(this)
                .requestCode(requestCode)
                .permission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .send();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwarding the result here is what lets AndPermission call listener with the matching
        // request code.
        AndPermission.onRequestPermissionsResult(requestCode,permissions,grantResults,listener);

    }

    /**
     * Handles the answer to the request sent by requestPermission; results for any other request
     * code are ignored.
     */
    private PermissionListener listener = new PermissionListener() {
        @Override
        public void onSucceed(int requestCode, List<String> grantPermissions) {
            if(requestCode == 100){
                loadLinmoImage();
            }
        }

        @Override
        public void onFailed(int requestCode, List<String> deniedPermissions) {
            if(requestCode == 100){
                SingleToast.show(getActivity() ,LinmoImageFragment.this.getString(R.string.load_picture_failed_by_permission),Toast.LENGTH_SHORT);
            }

        }
    };


    private boolean deleteAllLinmoImages(){
        boolean result = false ;
        File dir = new File(Utilities.getLinmoImageSaveDir(getActivity()));
        try {
            // cleanDirectory deletes the directory's contents but keeps the directory itself; on
            // an IOException the adapter is left as it was and false is returned.
            FileUtils.cleanDirectory(dir);
            adapter.clear();
            adapter.notifyDataSetChanged();
            result =true ;
        } catch (IOException e) {
            e.printStackTrace();
        }
        return  result ;
    }

    private void loadLinmoImage(){
        // Asks the adapter to clear before itemList is refilled from the directory.
        adapter.clear();
        File saveDir = new File(Utilities.getLinmoImageSaveDir(this.getActivity()));
        File[] files = saveDir.listFiles();
        // listFiles returns null when the path is missing, is not a directory, or cannot be read;
        // loading stops there and the delete-all icon keeps its layout visibility.
        if(files == null){
            return ;
        }
        // 按文件修改日期降序排列
        Arrays.sort(files , LastModifiedFileComparator.LASTMODIFIED_REVERSE);
        // Every entry is added as its absolute path, subdirectories included, in the sorted order.
        for(File f : files){
            LinmoImageItem imageItem = new LinmoImageItem(f.getAbsolutePath());
            itemList.add(imageItem);
        }
        adapter.notifyDataSetChanged();
        refreshDeleteAllIcon();
    }

    private void refreshDeleteAllIcon(){

        // INVISIBLE hides the button when the grid is empty but keeps its space in the layout,
        // unlike GONE.
        if(itemList.size() == 0){
            deleteAll.setVisibility(View.INVISIBLE);
        }else{
            deleteAll.setVisibility(View.VISIBLE);
        }
    }
}
