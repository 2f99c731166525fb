/*
 * Lists schedule goal items in a RecyclerView; each row shows a name, progress, a note and up to
 * three image thumbnails. It uses the view type codes 1 (loading), 3 (empty) and 2 (item), with a
 * single status row while loading or empty. A new adapter already holds default items, so it shows
 * eleven item rows until a caller replaces data. Row taps pass the holder's bound item to the
 * listener with action code 1.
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
import allerix.mabsent.models.ScheduleGoalItem;

public class ScheduleGoalRecyleViewAdapter extends RecyclerView.Adapter<ScheduleGoalRecyleViewAdapter.ViewHolder> {

    private final OnListFragmentInteractionListener mListener;
    public List<ScheduleGoalItem> data = new ArrayList<>();
    public boolean isLoading = false;

    public ScheduleGoalRecyleViewAdapter(OnListFragmentInteractionListener listener) {
        mListener = listener;

        // Fill the list with placeholder items
        for(int i = 0; i <= 10; i++) {
            data.add(new ScheduleGoalItem());
        }
        // Kept false so the default items render as item rows rather than as the loading row.
        isLoading = false;
    }

    @Override
    public int getItemViewType(int position) {
        // Uses the same codes as onCreateViewHolder and getItemCount: 1 loading, 3 empty, 2 item.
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
                    .inflate(R.layout.item_schedule_goal, parent, false);
            return new ViewHolder(view);
        }
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        if(holder.getItemViewType() == 2) {
            holder.mView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Sends holder.mItem, the item last passed to loadData for this holder, rather
                    // than looking it up by the position captured at bind time.
                    mListener.onListFragmentInteraction(holder.mItem, 1);
                }
            });

            holder.loadData(data.get(position));
        }
    }

    @Override
    public int getItemCount() {
        // A loading or empty list reports one row so the status view is shown; otherwise there is
        // one row per item.
        return (isLoading || data.size() == 0) ? 1 : data.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public final View mView;
        public ScheduleGoalItem mItem;
        public TextView tvName, tvProgress, tvNote;
        public ImageView ivImage1, ivImage2, ivImage3;

        public ViewHolder(View view) {
            super(view);
            mView = view;
            tvName = (TextView) view.findViewById(R.id.tvName);
            tvProgress = (TextView) view.findViewById(R.id.tvProgress);
            tvNote = (TextView) view.findViewById(R.id.tvNote);
            ivImage1 = (ImageView) view.findViewById(R.id.ivImage1);
            ivImage2 = (ImageView) view.findViewById(R.id.ivImage2);
            ivImage3 = (ImageView) view.findViewById(R.id.ivImage3);
        }

        /**
         * Each image getter is compared with "" directly, so items are expected to hold non-null
         * image strings.
         */
        public void loadData(ScheduleGoalItem goalItem) {
            mItem = goalItem;

            tvName.setText(goalItem.getFullName());
            tvProgress.setText(goalItem.getFullProgress());
            tvNote.setText("Note: " + goalItem.getNote());

            // All three slots start GONE so a recycled row drops the images of its previous item.
            ivImage1.setVisibility(View.GONE);
            ivImage2.setVisibility(View.GONE);
            ivImage3.setVisibility(View.GONE);

            if(!goalItem.getImage1().equals("")) {
                ivImage1.setVisibility(View.VISIBLE);
                // Later slots become INVISIBLE rather than GONE so they keep their space; for
                // example, with only image1 set, slot 1 shows and slots 2 and 3 stay as blank
                // space.
                ivImage2.setVisibility(View.INVISIBLE);
                ivImage3.setVisibility(View.INVISIBLE);

                ImageHelper.displayImage(ivImage1, goalItem.getImage1(), new ImageLoadingListener() {
                    @Override
                    public void onLoadingStarted(String imageUri, View view) {
                        // The placeholder covers the slot while loading and after a failure or
                        // cancel; only a completed load shows the bitmap.
                        ivImage1.setImageResource(R.drawable.no_img);
                    }

                    @Override
                    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                        ivImage1.setImageResource(R.drawable.no_img);
                    }

                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                        ivImage1.setImageBitmap(loadedImage);
                    }

                    @Override
                    public void onLoadingCancelled(String imageUri, View view) {
                        ivImage1.setImageResource(R.drawable.no_img);
                    }
                });
            }

            // With image1 empty and image2 set, slot 1 stays GONE, slot 2 shows and slot 3 keeps
            // its space; with only image3 set, slots 1 and 2 are GONE.
            if(!goalItem.getImage2().equals("")) {
                ivImage2.setVisibility(View.VISIBLE);
                ivImage3.setVisibility(View.INVISIBLE);

                ImageHelper.displayImage(ivImage2, goalItem.getImage2(), new ImageLoadingListener() {
                    @Override
                    public void onLoadingStarted(String imageUri, View view) {
                        ivImage2.setImageResource(R.drawable.no_img);
                    }

                    @Override
                    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                        ivImage2.setImageResource(R.drawable.no_img);
                    }

                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                        ivImage2.setImageBitmap(loadedImage);
                    }

                    @Override
                    public void onLoadingCancelled(String imageUri, View view) {
                        ivImage2.setImageResource(R.drawable.no_img);
                    }
                });
            }

            if(!goalItem.getImage3().equals("")) {
                ivImage3.setVisibility(View.VISIBLE);

                ImageHelper.displayImage(ivImage3, goalItem.getImage3(), new ImageLoadingListener() {
                    @Override
                    public void onLoadingStarted(String imageUri, View view) {
                        ivImage3.setImageResource(R.drawable.no_img);
                    }

                    @Override
                    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                        ivImage3.setImageResource(R.drawable.no_img);
                    }

                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                        ivImage3.setImageBitmap(loadedImage);
                    }

                    @Override
                    public void onLoadingCancelled(String imageUri, View view) {
                        ivImage3.setImageResource(R.drawable.no_img);
                    }
                });
            }

            // A progress of zero or less hides both the progress and the note text, leaving the
            // name and any images.
            if(goalItem.getProgress() > 0) {
                tvProgress.setVisibility(View.VISIBLE);
                tvNote.setVisibility(View.VISIBLE);
            } else {
                tvProgress.setVisibility(View.GONE);
                tvNote.setVisibility(View.GONE);
            }
        }
    }
}
