/*
 * Shows photo files in a grid, each with a check box, and limits how many can be picked. The list
 * is replaced through addAll. getView builds each cell, loads its file path through the shared
 * ImageLoader and copies the stored check state onto the recycled check box. Taps go through
 * changeSelection, which flips a photo's state and keeps a running count of picked photos. That
 * count starts from the size of a list in the Globals singleton, so photos already picked
 * elsewhere count toward the limit of five.
 */
package com.valvalio.delivery.gallery;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;
import com.valvalio.delivery.R;
import com.valvalio.delivery.property.Globals;

import java.util.ArrayList;

public class GalleryPhotoAdapter extends BaseAdapter {
    private Context mContext;

    private LayoutInflater inflater;

    ArrayList<GalleryPhotoData> mGalleryPhotoDataArr;

    private ImageLoader imageLoader;

    /**
     * Running total of photos counted toward the limit. The constructor seeds it from a Globals
     * list size, each accepted check adds one and each uncheck removes one; for example, seeded at
     * 3, two checks reach 5 and a third is refused.
     */
    private int mAddPhotoCount;

    /**
     * Chooses the limit rule in changeSelection: the value "web" checks only the running total,
     * and the empty default makes the other branch apply.
     */
    private String mCallType = "";

    /**
     * Holds the child views of one grid cell and is stored as the cell's tag, so recycled cells
     * skip findViewById.
     */
    public class ViewHolder {
        ImageView iv_gallery_photo;
        CheckBox cb_gallery_photo;
    }

    /**
     * Seeds the running total from the gallery photo list in Globals and leaves the call type
     * empty.
     */
    public GalleryPhotoAdapter(Context context, ImageLoader imageLoader) {
        mGalleryPhotoDataArr = new ArrayList<GalleryPhotoData>();
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.mContext = context;
        this.imageLoader = imageLoader;

        Globals globals = Globals.getInstance();
        mAddPhotoCount = globals.getGalleryPhoto().size();
    }

    /**
     * Seeds the running total from the photo file list in Globals instead, and records the call
     * type.
     */
    public GalleryPhotoAdapter(Context context, ImageLoader imageLoader, String callType) {
        mGalleryPhotoDataArr = new ArrayList<GalleryPhotoData>();
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.mContext = context;
        this.imageLoader = imageLoader;

        Globals globals = Globals.getInstance();
        mAddPhotoCount = globals.getPhotoFile().size();
        mCallType = callType;
    }

    @Override
    public int getCount() {
        return mGalleryPhotoDataArr.size();
    }

    @Override
    public Object getItem(int position) {
        return mGalleryPhotoDataArr.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so an id only stays stable while the list is unchanged.
        return position;
    }

    /**
     * Writes the same check state into every entry, then redraws the grid.
     */
    public void selectAll(boolean selection) {
        for (int i = 0; i < mGalleryPhotoDataArr.size(); i++) {
            mGalleryPhotoDataArr.get(i).mCheckState = selection;
        }

        notifyDataSetChanged();
    }

    /**
     * Builds a new list of the checked entries in grid order; the entries themselves are the same
     * objects the adapter holds.
     */
    public ArrayList<GalleryPhotoData> getSelected() {

        ArrayList<GalleryPhotoData> dataT = new ArrayList<GalleryPhotoData>();
        for (int i = 0; i < mGalleryPhotoDataArr.size(); i++) {
            if (mGalleryPhotoDataArr.get(i).getCheckState()) {
                dataT.add(mGalleryPhotoDataArr.get(i));
            }
        }

        return dataT;

    }

    /**
     * Replaces the whole list with the given entries. A null argument makes addAll throw, which is
     * caught and printed, leaving the list empty; the grid is redrawn in every case.
     */
    public void addAll(ArrayList<GalleryPhotoData> files) {

        try {
            mGalleryPhotoDataArr.clear();
            mGalleryPhotoDataArr.addAll(files);
        } catch (Exception e) {
            e.printStackTrace();
        }

        notifyDataSetChanged();
    }

    /**
     * Handles a tap on the cell at position. v must be a view built by getView so that its tag is
     * a ViewHolder.
     */
    public void changeSelection(View v, int position) {
        int photoCount = 0;

        // Unchecking always succeeds and frees one slot.
        if (mGalleryPhotoDataArr.get(position).getCheckState()) {
            mGalleryPhotoDataArr.get(position).setCheckState(false);
            mAddPhotoCount--;
        } else {
            // In web mode only the running total is checked: a total of 4 lets one more photo
            // through, and 5 shows the limit message.
            if (mCallType.equals("web")) {
                if (mAddPhotoCount < 5) {
                    mGalleryPhotoDataArr.get(position).setCheckState(true);
                    mAddPhotoCount++;
                } else {
                    Toast.makeText(mContext, R.string.max_photo_attach, Toast.LENGTH_SHORT).show();
                }
            } else {
                // Otherwise the checked photos in this list are counted too, and both that count
                // and the running total must be below five.
                for (int i = 0; i < mGalleryPhotoDataArr.size(); i++) {
                    if (mGalleryPhotoDataArr.get(i).getCheckState()) {
                        photoCount++;
                    }
                }

                if (photoCount < 5 && mAddPhotoCount < 5) {
                    mGalleryPhotoDataArr.get(position).setCheckState(true);
                    mAddPhotoCount++;
                } else {
                    Toast.makeText(mContext, R.string.max_photo_attach, Toast.LENGTH_SHORT).show();
                }
            }
        }

        // The check box is set from the data, so a refused tap leaves it unchecked.
        ViewHolder viewHolder = (ViewHolder) v.getTag();

        viewHolder.cb_gallery_photo.setChecked(mGalleryPhotoDataArr.get(position).getCheckState());
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final ViewHolder viewholder;

        // A cell is inflated and its views cached only when there is no view to recycle.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.gallery_photo_grid_item, null);

            viewholder = new ViewHolder();
            viewholder.iv_gallery_photo = (ImageView) convertView.findViewById(R.id.iv_gallery_photo);
            viewholder.cb_gallery_photo = (CheckBox) convertView.findViewById(R.id.cb_gallery_photo);

            convertView.setTag(viewholder);
        } else {
            viewholder = (ViewHolder) convertView.getTag();
        }

        try {
            // The path becomes a file URI for the loader. The placeholder set when loading starts
            // keeps a recycled cell from showing its previous photo while the new one loads.
            imageLoader.displayImage("file://" + mGalleryPhotoDataArr.get(position).getPhotoPath(), viewholder.iv_gallery_photo, new SimpleImageLoadingListener() {
                @Override
                public void onLoadingStarted(String imageUri, View view) {
                    viewholder.iv_gallery_photo.setImageResource(R.drawable.bg_gallery_no_photo);
                    super.onLoadingStarted(imageUri, view);
                }
            });

            // The check box is set on every bind because a recycled cell still carries the state
            // of the photo it showed before.
            if (mGalleryPhotoDataArr.get(position).getCheckState()) {
                viewholder.cb_gallery_photo.setChecked(true);
            } else {
                viewholder.cb_gallery_photo.setChecked(false);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return convertView;
    }
}
