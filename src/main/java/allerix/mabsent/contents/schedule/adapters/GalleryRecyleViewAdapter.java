/*
 * Shows gallery items in a RecyclerView, with one loading row while isLoading is set and one empty
 * row when data holds no items. Callers set the public data list and flags directly.
 * getItemViewType, getItemCount and onCreateViewHolder share the codes 1 (loading), 3 (empty) and
 * 2 (item). Only item rows are bound: each gets a click listener on the row and on its delete
 * icon, then loadData fills the text and starts an image load through ImageHelper. Taps reach the
 * listener as the bound item plus an action code.
 */
package allerix.mabsent.contents.schedule.adapters;

import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.ArrayList;
import java.util.List;

import allerix.mabsent.R;
import allerix.mabsent.helpers.ImageHelper;
import allerix.mabsent.interfaces.OnListFragmentInteractionListener;
import allerix.mabsent.models.GalleryItem;

public class GalleryRecyleViewAdapter extends RecyclerView.Adapter<GalleryRecyleViewAdapter.ViewHolder> {

    private final OnListFragmentInteractionListener mListener;
    public List<GalleryItem> data = new ArrayList<>();
    public int type = 1;
    public boolean isLoading = false;

    public boolean isEditable = true;

    public GalleryRecyleViewAdapter(OnListFragmentInteractionListener listener) {
        mListener = listener;
    }

    @Override
    public int getItemViewType(int position) {
        // The code does not depend on position, because the loading and empty states replace the
        // whole list; for example, isLoading true with 5 items still gives 1.
        return isLoading ? 1 : (data.size() == 0) ? 3 : 2;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if(viewType == 1) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.view_loading, parent, false);
            return new ViewHolder(view);
        } else if(viewType == 3) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.view_empty, parent, false);
            return new ViewHolder(view);
        } else {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_gallery, parent, false);
            return new ViewHolder(view);
        }
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        if(holder.getItemViewType() == 2) {
            holder.mView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (null != mListener) {
                        // Action code 1 means a tap on the row itself. The delete icon below sends
                        // the same item with code 2, so the listener tells the two apart by that
                        // number.
                        mListener.onListFragmentInteraction(data.get(position), 1);
                    }
                }
            });

            holder.ivDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (null != mListener) {
                        mListener.onListFragmentInteraction(data.get(position), 2);
                    }
                }
            });

            // Loading and empty holders skip this whole block, so their layouts need none of the
            // item view ids.
            holder.loadData(data.get(position));
        }
    }

    @Override
    public int getItemCount() {
        // Must agree with getItemViewType: a loading or empty list still reports one row so its
        // status view gets created; otherwise there is one row per item.
        return (isLoading || data.size() == 0) ? 1 : data.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public final View mView;
        public GalleryItem mItem;
        public TextView tvDesc, tvUploadAt;
        public ImageView ivImage, ivDelete;

        /**
         * For the loading and empty layouts these lookups find no views and the fields are left
         * null; they are only used when a type-2 holder built from item_gallery is bound.
         */
        public ViewHolder(View view) {
            super(view);
            mView = view;
            tvDesc = (TextView) view.findViewById(R.id.tvDesc);
            tvUploadAt = (TextView) view.findViewById(R.id.tvUploadAt);
            ivImage = (ImageView) view.findViewById(R.id.ivImage);
            ivDelete = (ImageView) view.findViewById(R.id.ivDelete);
        }

        public void loadData(GalleryItem galleryItem) {
            mItem = galleryItem;

            tvDesc.setText(galleryItem.getDesc());
            tvUploadAt.setText("Upload At : " + galleryItem.getUpload_at());

            // With editing off, the delete icon is set to GONE, so it also gives up its space in
            // the row.
            if(!isEditable) {
                ivDelete.setVisibility(View.GONE);
            }

            // A null or empty image path skips loading and shows the layout's placeholder, which a
            // recycled row may have replaced with an earlier item's image.
            if(galleryItem.getImage() != null && !galleryItem.getImage().isEmpty()) {
                ImageHelper.displayImage(ivImage, galleryItem.getImage(), new ImageLoadingListener() {
                    @Override
                    public void onLoadingStarted(String imageUri, View view) {
                        // Setting the placeholder as soon as loading starts keeps a recycled row
                        // from showing an earlier item's picture while the new one loads; failure
                        // and cancellation fall back to the same drawable.
                        ivImage.setImageResource(R.drawable.no_img);
                    }

                    @Override
                    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                        ivImage.setImageResource(R.drawable.no_img);
                    }

                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                        ivImage.setImageBitmap(loadedImage);
                    }

                    @Override
                    public void onLoadingCancelled(String imageUri, View view) {
                        ivImage.setImageResource(R.drawable.no_img);
                    }
                });
            } else {
                ivImage.setImageResource(R.drawable.no_img);
            }
        }
    }
}
