/*
 * Binds album rows to AlbumItem views and keeps each album's count of chosen photos in step with
 * the photo selection. setPhotoSelected finds the album whose name equals the last part of the
 * photo's directory and adds or removes one from its count. resetChoosePhotoNum writes
 * PhotoSelectorActivity.selectedCount into row 0 and then redraws the list.
 */
package app.friends.adapter;

import android.content.Context;
import android.view.View;

import com.telsavo.reader.R;
import com.telsavo.reader.net.bean.AlbumModel;
import com.telsavo.reader.net.bean.PhotoModel;
import com.telsavo.reader.ui.friendscircle.activity.PhotoSelectorActivity;
import com.telsavo.reader.view.AlbumItem;

import java.util.List;

import app.util4.BitmapUtils;

/**
 * Description: 选择相册Adapter
 */
public class AlbumAdapter extends BaseListAdapter<AlbumModel> {

    public AlbumAdapter(Context context, int layoutId) {
        super(context, layoutId);
    }

    @Override
    public void bindView(final int position, View convertView) {
        AlbumItem albumItem = BaseListAdapter.ViewHolder.findView(convertView, R.id.albumItem);
        albumItem.update(getItems().get(position));
    }

    /**
     * 设置选中照片
     */
    public void setPhotoSelected(PhotoModel photoModel, boolean isChoose) {
        try {
            List<AlbumModel> albumModels = getItems();
            if (albumModels != null && albumModels.size() > 0) {
                if(photoModel != null) {
                    int albumSize = albumModels.size();
                    // The loop starts at 1, so row 0 is never changed here; resetChoosePhotoNum
                    // sets that row from the global selected count instead. Each later row whose
                    // name matches gains one when isChoose is true and loses one otherwise. An
                    // exception thrown here, such as from a null name, is caught below and only
                    // printed.
                    for (int i = 1; i < albumSize; i++) {
                        if (albumModels.get(i).getName().equals(getFileName(BitmapUtils.getDirectory(photoModel.getOriginalPath())))) {
                            if (isChoose)
                                albumModels.get(i).setChoosePhotoNum(albumModels.get(i).getChoosePhotoNum() + 1);
                            else
                                albumModels.get(i).setChoosePhotoNum(albumModels.get(i).getChoosePhotoNum() - 1);
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 设置全部专辑选中的照片
     */
    public void resetChoosePhotoNum(){
        if(getItems() != null && getItems().size() > 0){
            if(PhotoSelectorActivity.selectedCount > 0)
                getItems().get(0).setChoosePhotoNum(PhotoSelectorActivity.selectedCount);
            else
                getItems().get(0).setChoosePhotoNum(0);
            notifyDataSetChanged();
        }
    }

    /**
     * Returns the text after the last slash, e.g. "/storage/DCIM/Camera" gives "Camera". With no
     * slash, lastIndexOf returns -1, so the substring starts at 0 and the whole string comes back.
     */
    public final String getFileName(String path) {
        return path.substring(path.lastIndexOf("/") + 1, path.length());
    }
}
