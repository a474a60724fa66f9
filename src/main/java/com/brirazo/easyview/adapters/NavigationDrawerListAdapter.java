/*
 * Feeds the navigation drawer's ExpandableListView. It shows one group row for each name in the
 * groups array, each with an icon that changes with its state, and child rows only under the
 * devices group, filled from DeviceManager's device list. Child counts and data are read from the
 * DeviceManager singleton on every call rather than cached, so a refresh always reflects the
 * current list. getChildView relies on getChild and getChildId: a child id of -1 marks the
 * placeholder row for an empty list, and the composed-id entry is drawn as the favorite device.
 */
package com.brirazo.easyview.adapters;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.fendavex.devicelib.devices.Device;
import com.brirazo.easyview.R;
import com.brirazo.easyview.devices.DeviceManager;

import java.util.List;

/**
 * Navigation Drawer Expandable ListView adapter class.
 * <p>
 * This class binds {@link Device} data to the navigation drawer list.
 */
public class NavigationDrawerListAdapter extends BaseExpandableListAdapter {

    private static final String TAG = "NavigationDrawerLA";

    private Context mContext;
    private String[] mGroups;
    /**
     * Holds three icons indexed by group position in getGroupView, so the groups array can have at
     * most three entries.
     */
    private Drawable[] mIcons;
    /**
     * Only this group has children; every other group reports zero.
     */
    private int mDevicesGroup;


    /**
     * Constructor method for the NavigationDrawerListAdapter class.
     *
     * @param context      the application context.
     * @param groups       array containing the names of the menu item groups.
     * @param devicesGroup position of the group that lists the devices.
     */
    public NavigationDrawerListAdapter(Context context, String[] groups, int devicesGroup) {
        this.mContext = context;
        this.mGroups = groups;
        this.mDevicesGroup = devicesGroup;

        this.mIcons = new Drawable[3];
        // Load the device menu icon and set the color filter to colorPrimary
        Drawable deviceIcon = context.getResources().getDrawable(R.drawable.icon_device_gray).mutate();
        deviceIcon.setColorFilter(context.getResources().getColor(R.color.color_primary), PorterDuff.Mode.SRC_IN);
        // Selector that shows the tinted icon when pressed, focused or selected and the plain icon otherwise
        StateListDrawable selectors1 = new StateListDrawable();
        selectors1.addState(new int[]{android.R.attr.state_pressed}, deviceIcon);
        selectors1.addState(new int[]{android.R.attr.state_focused}, deviceIcon);
        selectors1.addState(new int[]{android.R.attr.state_selected}, deviceIcon);
        // The empty state set matches any state, so it must be added last, because
        // StateListDrawable uses the first entry that matches.
        selectors1.addState(new int[]{}, context.getResources().getDrawable(R.drawable.icon_device_gray));
        mIcons[0] = selectors1;

        // Builds the same selector for the settings and about groups; the order of the three
        // active states does not matter because they share one drawable.
        Drawable settingsIcon = context.getResources().getDrawable(R.drawable.icon_settings).mutate();
        settingsIcon.setColorFilter(context.getResources().getColor(R.color.color_primary), PorterDuff.Mode.SRC_IN);
        StateListDrawable selectors2 = new StateListDrawable();
        selectors2.addState(new int[]{android.R.attr.state_pressed}, settingsIcon);
        selectors2.addState(new int[]{android.R.attr.state_selected}, settingsIcon);
        selectors2.addState(new int[]{android.R.attr.state_focused}, settingsIcon);
        selectors2.addState(new int[]{}, context.getResources().getDrawable(R.drawable.icon_settings));
        mIcons[1] = selectors2;

        Drawable aboutIcon = context.getResources().getDrawable(R.drawable.icon_about_gray).mutate();
        aboutIcon.setColorFilter(context.getResources().getColor(R.color.color_primary), PorterDuff.Mode.SRC_IN);
        StateListDrawable selector3 = new StateListDrawable();
        selector3.addState(new int[]{android.R.attr.state_pressed}, aboutIcon);
        selector3.addState(new int[]{android.R.attr.state_selected}, aboutIcon);
        selector3.addState(new int[]{android.R.attr.state_focused}, aboutIcon);
        selector3.addState(new int[]{}, context.getResources().getDrawable(R.drawable.icon_about_gray));
        mIcons[2] = selector3;
    }

    @Override
    public int getGroupCount() {
        return this.mGroups.length;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Reports 0 for every group when the manager or its device list is missing.
        DeviceManager dm = DeviceManager.getInstance();
        if (dm == null)
            return 0;

        List<Device> devices = dm.getDevices();
        if (devices == null) {
            return 0;
        }
        // With 3 devices the devices group has 3 children, while with 0 devices it still has 1.
        if (mDevicesGroup == groupPosition) {
            // One placeholder row is shown when there are no devices
            if (devices.size() == 0)
                return 1;
            return devices.size();
        }

        return 0;
    }

    @Override
    public String getGroup(int groupPosition) {
        return this.mGroups[groupPosition];
    }

    @Override
    public Device getChild(int groupPosition, int childPosition) {
        if (mDevicesGroup == groupPosition) {
            // An empty list yields null, which matches the single placeholder row from
            // getChildrenCount; unlike that method, this one does not check DeviceManager for
            // null.
            if (DeviceManager.getInstance().getDevices().size() == 0)
                return null;
            // The composed-id entry in the list stands for the favorite device, so that object is
            // returned in its place.
            if (DeviceManager.getInstance().getDevices().get(childPosition).getId() == DeviceManager.COMPOSED_ID)
                return DeviceManager.getInstance().getFavouriteDevice();

            return DeviceManager.getInstance().getDevices().get(childPosition);
        }
        return null;
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Every group shares id 0; hasStableIds returns false, so the list view does not depend on
        // these ids.
        return 0;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Returns -1 for the placeholder and for any group other than the devices group. Otherwise
        // it returns the list entry's own id, so the composed entry reports COMPOSED_ID.
        if (mDevicesGroup == groupPosition) {
            Log.d(TAG, "getChildId called");
            if (DeviceManager.getInstance().getDevices().size() == 0) {
                Log.d(TAG, "Size is 0");
                return -1;
            }
            Log.d(TAG, "Child ID is " + DeviceManager.getInstance().getDevices().get(childPosition).getId() + ", brand is: " + DeviceManager.getInstance().getDevices().get(childPosition).getBrand());
            return DeviceManager.getInstance().getDevices().get(childPosition).getId();
        }
        return -1;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {

        if (convertView == null) {
            LayoutInflater infalInflater = (LayoutInflater) this.mContext
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = infalInflater.inflate(R.layout.list_group_item, null);
        }

        TextView lblListHeader = (TextView) convertView.findViewById(R.id.lblListHeader);
        ImageView ivItem = (ImageView) convertView.findViewById(R.id.ivItem);
        ivItem.setImageDrawable(this.mIcons[groupPosition]);

        // An expanded group is marked selected and pressed, which switches its icon selector to
        // the tinted drawable.
        if (isExpanded) {
            ivItem.setSelected(true);
            lblListHeader.setPressed(true);
        } else {
            ivItem.setSelected(false);
            lblListHeader.setPressed(false);
        }

        lblListHeader.setText(this.mGroups[groupPosition]);

        return convertView;
    }


    @Override
    public View getChildView(int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        Device device = getChild(groupPosition, childPosition);

        if (convertView == null) {
            LayoutInflater infalInflater = (LayoutInflater) this.mContext
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = infalInflater.inflate(R.layout.list_child_item, null);
        }

        ImageView ivLogo = (ImageView) convertView.findViewById(R.id.ivLogoDevice);
        TextView tvDeviceName = (TextView) convertView
                .findViewById(R.id.lblListItem);

        // The -1 id means the devices group is empty, so a placeholder row with the no-device icon
        // and text is drawn.
        long deviceId = getChildId(groupPosition, childPosition);

        if (deviceId == -1) {
            Log.d(TAG, "Group position: " + groupPosition + ", child position: " + childPosition);
            ivLogo.setVisibility(View.VISIBLE);
            ivLogo.setImageDrawable(mContext.getResources().getDrawable(R.drawable.icon_no_device_gray));
            tvDeviceName.setText(R.string.no_devices);

            // The status mark is hidden here because a recycled view may still show it from a
            // device row.
            ImageView isStatus = (ImageView) convertView.findViewById(R.id.ivCheckStatus);
            isStatus.setVisibility(View.INVISIBLE);

            return convertView;
        }
        if (device == null)     // Shouldn't happen
            return convertView;

        if (device.getBrand() == Device.Brand.FAVORITE) {
            // This compares references, so the selected favorite icon shows only when the favorite
            // device object is also the current device.
            if (DeviceManager.getInstance().getFavouriteDevice() == DeviceManager.getInstance().getCurrentDevice())        // If Favorite device is currently selected
                ivLogo.setImageDrawable(mContext.getResources().getDrawable(R.drawable.icon_fav_sel));
            else
                ivLogo.setImageDrawable(mContext.getResources().getDrawable(R.drawable.icon_fav));
        } else {
            // One channel gets the camera icon; any other count, including zero, gets the recorder
            // icon.
            if (device.getNumberOfChannels() == 1)
                ivLogo.setImageDrawable(mContext.getResources().getDrawable(R.drawable.sv_cam));
            else
                ivLogo.setImageDrawable(mContext.getResources().getDrawable(R.drawable.sv_rec));
        }

        ImageView isStatus = (ImageView) convertView.findViewById(R.id.ivCheckStatus);
        // Set in both cases because rows are recycled; only active devices show the status mark.
        isStatus.setVisibility(device.isActive() ? View.VISIBLE : View.INVISIBLE);

        //Fill row with info
        tvDeviceName.setText(device.getBrand() == Device.Brand.FAVORITE ? mContext.getResources().getString(R.string.title_activity_edit_fav_device) : device.getName());

        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Every child accepts clicks, including the placeholder, whose id is -1.
        return true;
    }
}
