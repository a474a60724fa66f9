/*
 * Displays favorite channels in a RecyclerView and lets the user reorder rows by dragging a handle
 * or remove them with a button or a swipe dismissal. Each row shows the channel name, its device's
 * name and an icon chosen by that device's channel count. The adapter keeps the caller's list and
 * changes it in place on every move and removal, so the caller sees the new order. Dragging only
 * starts once setItemTouchHelper has supplied the ItemTouchHelper. Swipe dismissals arrive through
 * onItemDismiss, which also hands the favorite device to DeviceManager.
 */
package com.brirazo.easyview.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.fendavex.devicelib.channels.FavoriteChannel;
import com.fendavex.devicelib.devices.FavoriteDevice;
import com.brirazo.easyview.R;
import com.brirazo.easyview.devices.DeviceManager;
import com.brirazo.easyview.helpers.ItemTouchHelperAdapter;
import com.brirazo.easyview.helpers.ItemTouchHelperViewHolder;

import java.util.List;

public class FavoriteDeviceListAdapter extends RecyclerView.Adapter<FavoriteDeviceListAdapter.ItemViewHolder> implements ItemTouchHelperAdapter {

    private static final String TAG = "FDListAdapter";
    /**
     * Caller-owned list that every binding reads by position; moves and removals change it
     * directly.
     */
    private final List<FavoriteChannel> favoriteChannelsList;
    /**
     * Stays null until setItemTouchHelper is called, and until then touching the drag handle does
     * nothing.
     */
    private ItemTouchHelper mItemTouchHelper;
    private Context mContext;

    public FavoriteDeviceListAdapter(@NonNull List<FavoriteChannel> devicesList, Context context) {
        this.favoriteChannelsList = devicesList;
        this.mContext = context;
    }

    public void setItemTouchHelper(@NonNull ItemTouchHelper callback) {
        this.mItemTouchHelper = callback;
    }

    @Override
    @NonNull
    public FavoriteDeviceListAdapter.ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.list_item_composed_device_channel, parent, false);

        return new ItemViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(FavoriteDeviceListAdapter.ItemViewHolder viewHolder, int i) {

        viewHolder.titleTextView.setText(favoriteChannelsList.get(i).getChannelName());
        viewHolder.subtitleTextView.setText(favoriteChannelsList.get(i).getDevice().getName());

        // A device with exactly one channel gets the camera icon; any other count, including zero,
        // gets the recorder icon.
        if (favoriteChannelsList.get(i).getDevice().getNumberOfChannels() == 1)
            viewHolder.icon.setImageResource(R.drawable.sv_cam);
        else
            viewHolder.icon.setImageResource(R.drawable.sv_rec);


        // Records the index at bind time; the remove button reads getAdapterPosition instead,
        // which tracks later moves.
        viewHolder.position = i;
    }


    @Override
    public int getItemCount() {
        return favoriteChannelsList.size();
    }

    @Override
    public void onItemDismiss(int position) {
        // When DeviceManager has no favorite device the dismissal is ignored and the list keeps
        // the row. Otherwise the row is removed, the removal is animated, and the favorite device
        // is passed to updateDevice.
        FavoriteDevice favDevice = DeviceManager.getInstance(mContext).getFavouriteDevice();
        if (favDevice == null)
            return;
        favoriteChannelsList.remove(position);
        notifyItemRemoved(position);
        DeviceManager.getInstance(mContext).updateDevice(favDevice);
    }

    @Override
    public boolean onItemMove(int fromPosition, int toPosition) {
        // Removing and then inserting shifts every row between the two positions by one; moving
        // from 0 to 2 in [A, B, C] gives [B, C] and then [B, C, A].
        FavoriteChannel prev = favoriteChannelsList.remove(fromPosition);
        favoriteChannelsList.add(toPosition, prev);
        notifyItemMoved(fromPosition, toPosition);
        return true;
    }


    public class ItemViewHolder extends RecyclerView.ViewHolder implements ItemTouchHelperViewHolder {

        private final TextView titleTextView;
        private final TextView subtitleTextView;
        private final ImageView icon;
        private int position;

        public ItemViewHolder(View itemView) {
            super(itemView);
            titleTextView = (TextView) itemView.findViewById(android.R.id.text1);
            subtitleTextView = (TextView) itemView.findViewById(android.R.id.text2);
            ImageButton removeButton = itemView.findViewById(R.id.ivFavButton);
            ImageView move = (ImageView) itemView.findViewById(R.id.ivMove);
            icon = itemView.findViewById(R.id.ivLogoDevice);
            // Any touch on the handle starts a drag of this row, and returning false leaves the
            // event to other handlers.
            move.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (FavoriteDeviceListAdapter.this.mItemTouchHelper != null)
                        FavoriteDeviceListAdapter.this.mItemTouchHelper.startDrag(ItemViewHolder.this);
                    return false;
                }
            });


            removeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Clicks that arrive after the row is gone or before it is laid out report
                    // NO_POSITION and are dropped.
                    if (getAdapterPosition() == RecyclerView.NO_POSITION)
                        return;
                    favoriteChannelsList.remove(getAdapterPosition());
                    // A full refresh rebinds every row, so each holder's stored position matches
                    // the shifted list; unlike onItemDismiss, this path does not touch
                    // DeviceManager.
                    notifyDataSetChanged();
                }
            });

        }

        @Override
        public void onItemSelected() {
        }

        @Override
        public void onItemClear() {
            // Color 0 is fully transparent, so the row background is cleared when a drag or swipe
            // ends.
            itemView.setBackgroundColor(0);
        }
    }
}
