/*
 * Shows a photo pager built from intent extras: either a ready photo list or an album that
 * PhotoLoader loads and hands back through onPhotosLoaded.
 */
package com.telsavo.reader.ui.friendscircle.activity;

import android.os.Bundle;
import android.view.View;

import com.telsavo.reader.net.bean.PhotoModel;

import app.util4.ActivityNavigator;
import app.util4.PhotoLoader;

import java.util.List;

public class PhotoPreviewActivity extends BasePhotoPreviewActivity implements PhotoSelectorActivity.PhotoLoadCallback{
    public PhotoLoader photoLoader;

    /**
     * Without extras the pager is left untouched. A false isShowDel hides the action button but
     * keeps its space. A photos list is shown at once, while an album is shown only when
     * onPhotosLoaded runs.
     */
    public void handleArguments(Bundle arguments) {
        if (arguments == null) {
            return;
        }
        boolean isShowDel = arguments.getBoolean("isShowDel");
        if (isShowDel) {
            findActionButton().setVisibility(View.VISIBLE);
        } else {
            findActionButton().setVisibility(View.INVISIBLE);
        }
        if (arguments.containsKey("photos")) {
            photoList = arguments.getParcelableArrayList("photos");
            currentIndex = arguments.getInt("position", 0);
            updatePageIndex();
            setupPager();
        } else if (arguments.containsKey("album")) {
            String bucketName = arguments.getString("album");
            currentIndex = arguments.getInt("position");
            // An empty name, or any album other than the recent album, loads that bucket; only the
            // recent album name loads all photos.
            if(ActivityNavigator.isEmpty(bucketName) || !bucketName.equals(PhotoSelectorActivity.recentAlbumName)){
                photoLoader.loadPhotosInBucket(bucketName, this);
            }else{
                photoLoader.loadAllPhotos(this);
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created before handleArguments, which needs it for album extras.
        photoLoader = new PhotoLoader(getApplicationContext());
        handleArguments(getIntent().getExtras());
    }

    @Override
    public void onPhotosLoaded(List<PhotoModel> list) {
       // Loaded photos are appended to the existing list before the page index and pager are
       // refreshed.
       photoList.addAll(list);
       updatePageIndex();
       setupPager();
    }
}
