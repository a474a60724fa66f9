/*
 * Presents channels picked from several real devices as one device. Each entry of the inherited
 * channel list is a FavoriteChannel pairing a real Device with one of that device's channels. Most
 * operations cast the given channel to FavoriteChannel and forward the call to the real device
 * with the real channel. connect logs in each real device that is not logged in yet, one at a
 * time, then installs a DeviceCallbackInterceptor on each, which maps the real device's callbacks
 * back to favorite channels before passing them to this device's own callback. Adding and removing
 * entries is reported to an optional FavoriteDeviceCallback and does nothing while none is set.
 */
package com.fendavex.devicelib.devices;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;
import android.view.SurfaceView;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.IntRange;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.fendavex.devicelib.callbacks.ChannelCallback;
import com.fendavex.devicelib.callbacks.ConnectionCallback;
import com.fendavex.devicelib.callbacks.DeviceCallback;
import com.fendavex.devicelib.callbacks.FavoriteDeviceCallback;
import com.fendavex.devicelib.callbacks.LoginCallback;
import com.fendavex.devicelib.channels.Channel;
import com.fendavex.devicelib.channels.FavoriteChannel;
import com.fendavex.devicelib.events.PTEvent;
import com.fendavex.devicelib.records.Record;
import com.fendavex.devicelib.records.RecordDate;
import com.fendavex.devicelib.status.PlayingStatus;

import java.util.ArrayList;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.concurrent.CountDownLatch;

public class FavoriteDevice extends Device {
    /**
     * Log tag shared by the outer class and the interceptor.
     */
    private static String TAG = "Favorite Device";
    /**
     * The callback that is notified when channels or devices are added to or removed from the favorite device
     */
    @Nullable
    private FavoriteDeviceCallback mFavoriteDeviceCallback;

    /**
     * Entries are appended in the given order, so an entry's position in the inherited list is its
     * favorite channel index; every other method casts list entries to FavoriteChannel.
     */
    public FavoriteDevice(@NonNull final List<FavoriteChannel> favoriteChannels)
    {
        this.getChannelList().addAll(favoriteChannels);
    }

    public void setFavoriteDeviceCallback(@NonNull final FavoriteDeviceCallback favoriteDeviceCallback)
    {
        mFavoriteDeviceCallback = favoriteDeviceCallback;
    }

    public void unsetFavoriteDeviceCallback()
    {
        mFavoriteDeviceCallback = null;
    }

    /**
     * Get the real device for a certain channel
     * @param channelIndex The channel in the favorite device
     * @return The real device that corresponds to the channel parameter
     */
    @Nullable
    public Device getDeviceForChannel(@IntRange(from = 0)final int channelIndex)
    {
        // The index is a position in the favorite list, so an index at or beyond the list size
        // makes the list lookup throw.
        return ((FavoriteChannel)this.getChannelList().get(channelIndex)).getDevice();
    }

    /**
     * Get the index on the real device for a certain channel
     * @param channelIndex The channel in the favorite device
     * @return The index corresponding to the channel parameter on the real device
     */
    public int getDeviceChannelForChannel(@IntRange(from = 0)final int channelIndex)
    {
        // Reads the index from the real channel object stored in the entry, which is the channel's
        // number on its real device, not its position in the favorite list.
        return ((FavoriteChannel)this.getChannelList().get(channelIndex)).getChannel().getChannelIndex();
    }

    /**
     * Add a channel to the favorite list. The channel will be added to the last position
     * @param device The real device
     * @param channelIndex The channel index of that real device
     */
    public void addChannel(@NonNull final Device device, @IntRange(from = 0)final int channelIndex)
    {
        // Without a callback set, the channel is not added at all.
        if(mFavoriteDeviceCallback == null)
            return;

        Log.d(TAG, "Calling addChannel");
        // The new entry takes the current list size as its index, so with three entries it gets
        // index 3 and ends up last. The name is copied from the real device's channel at
        // channelIndex.
        FavoriteChannel newFavoriteChannel = new FavoriteChannel(this.getChannelList().size(), device, channelIndex, device.getChannelList().get(channelIndex).getChannelName());
        // If any existing entry equals the new one, the method returns without adding it and
        // without calling the callback.
        for(Channel cd: this.getChannelList())
            if(cd.equals(newFavoriteChannel))
                return;
        this.getChannelList().add(newFavoriteChannel);

        Log.d(TAG, "Added channel to favorite list in last position: channel "+channelIndex+" from device "+device.getBrand());

        mFavoriteDeviceCallback.onChannelAdded(device, channelIndex);
    }

    /**
     * Remove a channel from the favorite list
     * @param channelToRemove The index of the FavoriteChannel array list
     */
    public void removeChannel(@IntRange(from = 0)final int channelToRemove)
    {
        if(mFavoriteDeviceCallback == null)
            return;

        // This is the List.remove(int) overload, so entries after the removed one shift down by
        // one position; an index out of range throws before the callback runs.
        this.getChannelList().remove(channelToRemove);
        mFavoriteDeviceCallback.onChannelRemoved(channelToRemove);
    }

    /**
     * Remove a channel from the favorite list
     * @param toDelete The channel to be removed from the favorite list
     */
    public void removeChannel(@NonNull final FavoriteChannel toDelete)
    {
        if(mFavoriteDeviceCallback == null)
            return;

        // The position is taken before removal so the callback gets the slot the entry had; -1
        // means it was not in the list, and then no callback fires.
        int i = getChannelList().indexOf(toDelete);
        this.getChannelList().remove(toDelete);
        if(i != -1)
        {
            Log.d(TAG, "Removed channel from favorite list");
            mFavoriteDeviceCallback.onChannelRemoved(i);
        }
    }

    /**
     * Show if a channel from a certain device was already added to the list of favorites
     * @param device The real device
     * @param channel The channel from that real device
     * @return true - if it was already added to the favorite list
     *         false - otherwise
     */
    public boolean hasChannel(@NonNull final Device device, @NonNull final Channel channel)
    {
        // Relies on the linear search below, which compares both the real device and the real
        // channel.
        return this.getFavoriteChannelFromDeviceChannel(device, channel) != null;
    }

    /**
     * Remove all channels from a certain device from the favorite list
     * @param device The real device
     */
    public void removeAllChannelsFromDevice(@NonNull final Device device)
    {
        if(mFavoriteDeviceCallback == null)
            return;
        // Removes every entry whose real device equals the given device, then fires
        // onDeviceRemoved even if no entry matched.
        for(int i = 0;i<this.getChannelList().size();i++)
        {
            if(((FavoriteChannel)this.getChannelList().get(i)).getDevice().equals(device))
            {
                this.getChannelList().remove(i);
                // Steps back after a removal because the next entry has shifted into slot i. With
                // [A, A, B] and device A, i=0 removes the first A, drops back to 0, and the next
                // pass checks the second A, which is now at slot 0.
                --i;
            }
        }
        Log.d(TAG, "Device removed from favorites");
        this.mFavoriteDeviceCallback.onDeviceRemoved(device);
    }

    /**
     * Counts distinct real devices by equals, keeping the first occurrence of each; [A, B, A]
     * gives 2. The contains check makes this quadratic in the number of channels.
     */
    public int getNumberOfUniqueDevices()
    {
        List<Device> favoriteDevices = new ArrayList<>(0);
        for(int i = 0;i<getChannelList().size(); i++)
        {
            FavoriteChannel favoriteChannel = (FavoriteChannel) getChannelList().get(i);
            if(!favoriteDevices.contains(favoriteChannel.getDevice()))
                favoriteDevices.add(favoriteChannel.getDevice());
        }
        return favoriteDevices.size();
    }

    @Override
    public void startSearch(@NonNull Channel channel, @NonNull RecordDate from, @NonNull RecordDate to) {
        // Like the other forwarding methods, this assumes the channel is one of this device's
        // FavoriteChannel entries; any other Channel type makes the cast throw ClassCastException.
        FavoriteChannel fc = (FavoriteChannel) channel;
        fc.getDevice().startSearch(fc.getChannel(), from, to);
    }

    @Override
    @NonNull
    public ArrayList<View> getDeviceLiveViews() {
        // One view per entry in favorite order, so element i belongs to favorite channel i.
        final ArrayList<View> liveViews = new ArrayList<>(getChannelList().size());
        for(int i = 0; i<getChannelList().size(); i++)
        {
            liveViews.add(getChannelList().get(i).getChannelLiveView());
        }
        return liveViews;
    }

    @Override
    @NonNull
    public ArrayList<View> getDeviceRecordViews() {
        final ArrayList<View> recordViews = new ArrayList<>(getChannelList().size());
        for(int i = 0; i<getChannelList().size(); i++)
        {
            recordViews.add(getChannelList().get(i).getChannelRecordView());
        }
        return recordViews;
    }

    @Override
    public void connect(@NonNull final ConnectionCallback connectionCallback, @NonNull final Context context) {
        // An empty favorite list is reported as a connection error right away, without contacting
        // any device.
        if(this.getChannelList().size() == 0) //there are no channels in the favorite channel list
            connectionCallback.onConnectionFinished(ConnectionCallback.CONNECTION_ERROR);
        else
        {
            Log.d(TAG, "Trying to connect to every device");
            //login to every real device that is in our favorite list
            for(int i = 0;i<this.getChannelList().size();i++)
            {
                final FavoriteChannel favoriteChannel = ((FavoriteChannel) getChannelList().get(i));
                final Device device = favoriteChannel.getDevice();
                // A fresh latch per entry makes the loop wait for each real device's connect
                // result before moving on, so devices connect one at a time in list order.
                final CountDownLatch latch = new CountDownLatch(1);
                // Clears the error left by any earlier connect, so only this attempt's failures
                // are counted below.
                favoriteChannel.setError(FavoriteChannel.NO_ERROR);

                // Entries whose real device is already logged in are skipped and keep NO_ERROR.
                // When several entries share one device that connected successfully, only the
                // first entry connects it.
                if(!device.isDeviceLoggedIn())
                {
                    device.connect(new ConnectionCallback() {
                        @Override
                        public void onConnectionFinished(int numberOfChannels) {
                            if (numberOfChannels == ConnectionCallback.CONNECTION_ERROR)
                            {
                                favoriteChannel.setError(FavoriteChannel.CONNECTION_ERROR);
                                Log.d(TAG, "Error on channel "+favoriteChannel.getChannelIndex()+" of device with brand "+device.getBrand());
                            }
                            else
                                Log.d(TAG, "Device with brand: "+device.getBrand()+", logged in: "+device.isDeviceLoggedIn());

                            latch.countDown();
                        }
                    }, context);

                    try {
                        // Blocks the calling thread until the real device reports its result.
                        latch.await();
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                        favoriteChannel.setError(FavoriteChannel.CONNECTION_ERROR);
                        // Restores the interrupt flag. While the flag stays set,
                        // CountDownLatch.await throws at once, so every later entry that still
                        // needs to connect is also marked with CONNECTION_ERROR.
                        Thread.currentThread().interrupt();
                    }
                }
            }

            int numberOfErrors = 0;
            //set the device callback interceptor
            for(int i = 0;i<this.getChannelList().size(); i++)
            {
                ((FavoriteChannel)getChannelList().get(i)).getDevice().setDeviceCallback(new DeviceCallbackInterceptor(((FavoriteChannel)getChannelList().get(i)).getDevice()));
                if(((FavoriteChannel)getChannelList().get(i)).getError() != FavoriteChannel.NO_ERROR)
                    ++numberOfErrors;
            }


            // getNumberOfChannels equals the list size, so this reports an error only when every
            // entry failed.
            if(numberOfErrors == getNumberOfChannels()) //all devices failed to connect
            {
                Log.d(TAG, "Calling onConnectionFinished with error. All channels failed");
                connectionCallback.onConnectionFinished(ConnectionCallback.CONNECTION_ERROR);
            }
            else
            {
                Log.d(TAG, "Calling onConnectionFinished with success. Number of channels in the favorite device: "+this.getChannelList().size());
                // On success the callback gets the number of favorite channels, not the number
                // that connected: with 3 entries and 2 failures it still receives 3.
                connectionCallback.onConnectionFinished(this.getChannelList().size());
            }
        }
    }

    @Override
    public void play(@NonNull Channel channel, boolean hd, boolean audio) {
        FavoriteChannel fc = (FavoriteChannel) channel;
        // The failure is reported through this device's own callback with UNKNOWN_ERROR. The audio
        // flag is not used on this path.
        if(!fc.getDevice().isDeviceLoggedIn()) //if the device is not logged in then call the playCallback directly and return error
        {
            Log.d(TAG,"Device is not logged in!");
            this.getDeviceCallback().onPlayChannel(channel, hd, false, DeviceCallback.UNKNOWN_ERROR);
        }
        else
        {
            Log.d(TAG, "Calling play on the real device");
            // The result comes back through the DeviceCallbackInterceptor, which swaps the real
            // channel for this favorite channel before notifying this device's callback.
            fc.getDevice().play(fc.getChannel(), hd, audio);
        }
    }

    @Override
    public void playRecord(@NonNull Channel channel, boolean hd, @NonNull Record record, boolean audio) {
        FavoriteChannel fc = (FavoriteChannel) channel;
        if(!fc.getDevice().isDeviceLoggedIn()) //if the device is not logged in then call the playCallback directly and return error
        {
            // Same early failure path as play, reported as onPlayRecord with the record passed in.
            this.getDeviceCallback().onPlayRecord(channel, record, false, DeviceCallback.UNKNOWN_ERROR);
        }
        else
        {
            fc.getDevice().playRecord(fc.getChannel(), hd, record, audio);
        }
    }

    @Override
    @Nullable
    public GregorianCalendar getOSDTime(@NonNull Channel channel) {
        FavoriteChannel fc = (FavoriteChannel) channel;
        return fc.getDevice().getOSDTime(fc.getChannel());
    }

    @Override
    public void pauseRecord(@NonNull Channel channel) {
        FavoriteChannel fc = (FavoriteChannel) channel;
        fc.getDevice().pauseRecord(fc.getChannel());
    }

    @Override
    public void resumeRecord(@NonNull Channel channel) {
        FavoriteChannel fc = (FavoriteChannel) channel;
        fc.getDevice().resumeRecord(fc.getChannel());
    }


    @Override
    public void stop(@NonNull Channel channel) {
        FavoriteChannel fc = (FavoriteChannel) channel;
        fc.getDevice().stop(fc.getChannel());
    }

    @Override
    public void requestLiveCapture(@NonNull Channel channel) {
        FavoriteChannel fc = (FavoriteChannel) channel;
        fc.getDevice().requestLiveCapture(fc.getChannel());
    }

    @Override
    public void stopPlayback(@NonNull Channel channel) {
        FavoriteChannel fc = (FavoriteChannel) channel;
        fc.getDevice().stopPlayback(fc.getChannel());
    }

    @Override
    public void stopAllChannels() {
        Log.d(TAG,"Entering stopAllChannels");
        // Stops both live and playback on each entry's real channel.
        for(int i = 0;i<this.getChannelList().size();i++)
        {
            FavoriteChannel fc = (FavoriteChannel)this.getChannelList().get(i);
            fc.getDevice().stop(fc.getChannel());
            fc.getDevice().stopPlayback(fc.getChannel());
        }
        // Reports success directly after issuing the stops, without waiting for the real devices'
        // own results.
        this.getDeviceCallback().onStopAll(true);
    }

    @Override
    public boolean disconnect() {
        Log.d(TAG,"Entering disconnect");
        // Disconnects each distinct logged-in device reached through the entries and returns true
        // whatever each device's disconnect returns.
        for(int i = 0;i<this.getChannelList().size();i++)
        {
            final Device device = ((FavoriteChannel) getChannelList().get(i)).getDevice();

            if(device.isDeviceLoggedIn())
                device.disconnect();
        }

        return true;
    }

    @Override
    public int getBrandOrdinal() {
        return Brand.FAVORITE.ordinal();
    }

    @Override
    @NonNull
    public Brand getBrand() {
        return Brand.FAVORITE;
    }

    @Override
    @NonNull
    public String saveScreenShot(@NonNull Channel channel, boolean livePlayback, @NonNull String path) {
        FavoriteChannel fc = (FavoriteChannel) channel;
        return fc.getDevice().saveScreenShot(fc.getChannel(), livePlayback, path);
    }

    @Override
    public void enableAudio(@NonNull Channel channel) {
        FavoriteChannel fc = (FavoriteChannel) channel;
        fc.getDevice().enableAudio(fc.getChannel());
    }

    @Override
    public void disableAudio(@NonNull Channel channel) {
        FavoriteChannel fc = (FavoriteChannel) channel;
        fc.getDevice().disableAudio(fc.getChannel());
    }

    @Override
    @NonNull
    public PlayingStatus checkPlaying() {
        // Returns the first status other than NONE in favorite list order, so a device playing
        // live ahead of one playing a record decides the result.
        for(int i = 0;i<getChannelList().size();i++)
        {
            final Device device = ((FavoriteChannel) getChannelList().get(i)).getDevice();

            if(device.getPlayingStatus() != PlayingStatus.NONE)
                return device.getPlayingStatus();
        }
        return PlayingStatus.NONE;
    }

    @Override
    public boolean isDeviceLoggedIn() {
        // True only if every entry's real device is logged in; an empty list also gives true,
        // because the loop never runs.
        for(int i = 0;i<getChannelList().size();i++)
        {
            if(!((FavoriteChannel) getChannelList().get(i)).getDevice().isDeviceLoggedIn())
                return false;
        }
        return true;
    }

    @Override
    public void PT(@NonNull PTEvent event) {
        Log.d(TAG,"Entering PT");
        FavoriteChannel fc = (FavoriteChannel) event.channel;
        // Rebuilds the event with the same x and y but with the real channel, so the real device
        // receives a channel it owns.
        fc.getDevice().PT(new PTEvent(event.x, event.y, fc.getChannel()));
    }

    @Override
    public void zoom(@NonNull Channel channel, int direction) {
        FavoriteChannel fc = (FavoriteChannel) channel;
        fc.getDevice().zoom(fc.getChannel(), direction);
    }

    @Override
    public void togglePause(@NonNull Channel channel) {
        FavoriteChannel fc = (FavoriteChannel) channel;
        fc.getDevice().togglePause(fc.getChannel());
    }

    @Override
    @NonNull
    public FavoriteChannel createChannel(final int channelIndex,
                                         @NonNull final RelativeLayout liveLayout,
                                         @NonNull final SurfaceView liveView,
                                         @NonNull final RelativeLayout recordLayout,
                                         @NonNull final SurfaceView recordView,
                                         final ChannelCallback callback)
    {
        // channelIndex is the position in the favorite list. The real device is asked for its own
        // channel using the entry's original index on that device.
        final FavoriteChannel fc = (FavoriteChannel) getChannelList().get(channelIndex);

        fc.getDevice().createChannel(fc.getOriginalChannelIndex(), liveLayout, liveView, recordLayout, recordView,
                new ChannelCallback() {
                    @Override
                    public void onChannelCreated(@NonNull Channel channel) {
                        // Stores the real channel in the entry before notifying, so lookups that
                        // compare getChannel can find this entry from then on.
                        fc.setChannel(channel);
                        callback.onChannelCreated(fc);
                        Log.d(TAG, "onChannelCreated favorite: "+channelIndex);
                        // Completion is judged across the whole favorite list:
                        // onAllChannelsCreated fires only when no entry's real channel is still
                        // null, whichever real device finished last.
                        boolean allChannelsCreated = true;
                        for(int i = 0; i< FavoriteDevice.this.getChannelList().size();i++)
                            if(((FavoriteChannel)getChannelList().get(i)).getChannel() == null) {
                                allChannelsCreated = false;
                                break;
                            }
                        if(allChannelsCreated)
                            callback.onAllChannelsCreated();
                    }

                    // Ignored, because a single real device finishing says nothing about the
                    // favorite entries on other devices.
                    @Override
                    public void onAllChannelsCreated() {

                    }
                }
        );

        // Returned at once; its real channel is set only later, in onChannelCreated.
        return fc;
    }

    @Override
    public boolean hasPTZ(@NonNull Channel channel) {
        FavoriteChannel fc = (FavoriteChannel) channel;
        return fc.getDevice().hasPTZ(fc.getChannel());
    }

    /**
     * Get the favorite channel based on the channel and the device
     * @param device The real device
     * @param channel The channel of the real device
     * @return The matching favorite channel, or null if it is not in the favorite list
     */
    @Nullable
    public FavoriteChannel getFavoriteChannelFromDeviceChannel(@NonNull final Device device, @NonNull final Channel channel)
    {
        // Linear search that returns the first entry matching both the real device and the real
        // channel by equals. The interceptor uses it to turn a real device's callback back into a
        // favorite channel.
        for(int i = 0;i<this.getChannelList().size();i++)
        {
            FavoriteChannel favoriteChannel = (FavoriteChannel)this.getChannelList().get(i);
            if(device.equals(favoriteChannel.getDevice()) && channel.equals(favoriteChannel.getChannel()))
            {
                return favoriteChannel;
            }
        }
        return null;
    }

    @Override
    public int getNumberOfChannels() {
        return this.getChannelList().size();
    }

    @Override
    public int getNumberOfZeroChannels() {
        int nrOfZeroChannels = 0;
        // Counts the entries flagged as zero channels, whichever real devices they belong to.
        for(int i = 0;i<this.getChannelList().size();i++)
        {
            FavoriteChannel favoriteChannel = (FavoriteChannel) this.getChannelList().get(i);
            if(favoriteChannel.isZeroChannel())
                ++nrOfZeroChannels;
        }
        return nrOfZeroChannels;
    }

    @Override
    public int getLoginCallbackErrorCode(int errorCode) {
        return 0;
    }

    @Override
    public int login() {
        return 0;
    }

    @Override
    public void simpleLogin(@NonNull String address, int port, @NonNull String username, @NonNull String password, @NonNull LoginCallback loginCallback)
    {

    }

    @Override
    public void startFishEye(@NonNull Channel channel)
    {

    }

    @Override
    public void stopFishEye(@NonNull Channel channel)
    {

    }

    //Class that intercepts the callbacks of a real device and forwards them with the matching favorite channel
    private class DeviceCallbackInterceptor implements DeviceCallback
    {
        private final Device originalDevice;

        DeviceCallbackInterceptor(@NonNull final Device originalDevice)
        {
            this.originalDevice = originalDevice;
        }

        @Override
        public void onPlayChannel(@NonNull Channel channel, boolean hd, final boolean success, int errorCode)
        {
            Log.d(TAG, "Calling onPlayChannel on the favorite device");
            FavoriteChannel fc = getFavoriteChannelFromDeviceChannel(originalDevice, channel);
            if(fc == null) return;
            // Marks this device as playing live before forwarding, whatever the success flag says.
            FavoriteDevice.this.setPlayingStatus(PlayingStatus.PLAYING_LIVE);
            Log.d(TAG,"Success: "+success);
            FavoriteDevice.this.getDeviceCallback().onPlayChannel(fc, hd, success, errorCode);
        }

        @Override
        public void onPlayRecord(@NonNull Channel channel, @NonNull final Record record, final boolean success, final int errorCode)
        {
            Log.d(TAG, "Calling onPlayRecord on the favorite device");
            FavoriteChannel fc = getFavoriteChannelFromDeviceChannel(originalDevice, channel);
            if(fc == null) return;
            // Marks this device as playing a record before forwarding, whatever the success flag
            // says.
            FavoriteDevice.this.setPlayingStatus(PlayingStatus.PLAYING_RECORD);
            FavoriteDevice.this.getDeviceCallback().onPlayRecord(fc, record, success, errorCode);
        }

        @Override
        public void onPauseRecord(@NonNull Channel channel, final boolean success)
        {
            Log.d(TAG, "Calling onPauseRecord on the favorite device");
            FavoriteChannel fc = getFavoriteChannelFromDeviceChannel(originalDevice, channel);
            if(fc == null) return;
            FavoriteDevice.this.getDeviceCallback().onPauseRecord(fc, success);
            // The status is recomputed from the real devices after forwarding, so it reflects
            // their current statuses rather than this single event.
            FavoriteDevice.this.setPlayingStatus(FavoriteDevice.this.checkPlaying());
        }

        @Override
        public void onResumeRecord(@NonNull Channel channel, final boolean success)
        {
            Log.d(TAG, "Calling onResumeRecord on the favorite device");
            FavoriteChannel fc = getFavoriteChannelFromDeviceChannel(originalDevice, channel);
            if(fc == null) return;
            FavoriteDevice.this.getDeviceCallback().onResumeRecord(fc, success);
            // Same recomputation as after a pause, taking the first real device status other than
            // NONE.
            FavoriteDevice.this.setPlayingStatus(FavoriteDevice.this.checkPlaying());
        }

        @Override
        public void onStopAll(final boolean success)
        {
            Log.d(TAG, "Calling onStopAll on the favorite device");
            // Has no channel to map, so it is forwarded as is; the status is cleared only when the
            // stop succeeded.
            FavoriteDevice.this.getDeviceCallback().onStopAll(success);
            if(success)
                FavoriteDevice.this.setPlayingStatus(PlayingStatus.NONE);
        }

        @Override
        public void onCaptureReceived(@NonNull Channel channel, @NonNull final Bitmap bitmap)
        {
            Log.d(TAG, "Calling onCaptureReceived on the favorite device");
            FavoriteChannel fc = getFavoriteChannelFromDeviceChannel(originalDevice, channel);
            if(fc == null) return;
            // The bitmap is passed on unchanged with the favorite channel in place of the real
            // one.
            FavoriteDevice.this.getDeviceCallback().onCaptureReceived(fc, bitmap);
        }

        @Override
        public void onStopRecord(@NonNull Channel channel, final boolean success)
        {
            Log.d(TAG, "Calling onStopRecord on the favorite device");
            FavoriteChannel fc = getFavoriteChannelFromDeviceChannel(originalDevice, channel);
            if(fc == null) return;
            FavoriteDevice.this.getDeviceCallback().onStopRecord(fc, success);
        }

        @Override
        public void onRecordsRetrieved(@NonNull Channel channel, @NonNull List<Record> recordList, final boolean success)
        {
            Log.d(TAG, "Calling onRecordsRetrieved on the favorite device");
            FavoriteChannel fc = getFavoriteChannelFromDeviceChannel(originalDevice, channel);
            if(fc == null) return;
            // The record list is forwarded as received, so records keep the real device's data
            // while the channel becomes the favorite one.
            FavoriteDevice.this.getDeviceCallback().onRecordsRetrieved(fc, recordList, success);
        }

        @Override
        public void onStopChannel(@NonNull Channel channel, boolean success)
        {
            FavoriteChannel fc = getFavoriteChannelFromDeviceChannel(originalDevice, channel);
            if(fc == null) return;
            // Logs only after the channel matched a favorite entry, unlike the other callbacks,
            // which log before the lookup.
            Log.d(TAG, "Calling onStopChannel on the favorite device, success: "+success);
            FavoriteDevice.this.getDeviceCallback().onStopChannel(fc, success);
        }
    }

}
