/*
 * Renders recorded scans as checkbox rows, reading its items from the owning fragment's
 * recModuleItems list rather than its own backing list. Each row shows the id and app name, the
 * timestamp with every "T" turned into a space, the authenticity text and a checkbox. Toggling the
 * checkbox writes the flag back into the item and asks the fragment to recheck the selection
 * state.
 */
package com.torroren.android.sdk.brand.views.legacy.recording.helper;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.torroren.android.R;
import com.torroren.android.internal.util.logging.SdkLogger;
import com.torroren.android.sdk.brand.views.legacy.recording.RecordingModuleFragment;

import java.util.ArrayList;

public class RecModuleListAdapter extends ArrayAdapter<RecModuleItem> {

    private final static int LAYOUT_ID = R.layout.recording_list_item;

    Context context;

    RecordingModuleFragment recordingModuleFragment;

    public RecModuleListAdapter(final RecordingModuleFragment recordingModuleFragment,
                                final ArrayList<RecModuleItem> recModuleItems)
    {
        // The list passed to the parent is not used for counting or lookup, because both go to the
        // fragment's list.
        super(recordingModuleFragment.getActivity(), LAYOUT_ID, recModuleItems);

        this.context = recordingModuleFragment.getActivity();
        this.recordingModuleFragment = recordingModuleFragment;
    }

    @Override
    public int getCount() {
        // The count follows the fragment's list, so changes to that list show up on the next
        // render.
        return recordingModuleFragment.recModuleItems.size();
    }

    @Override
    public long getItemId(int position) {
        // The item id is simply the row position.
        return position;
    }

    @Override
    public RecModuleItem getItem(int position) {
        return (RecModuleItem)recordingModuleFragment.recModuleItems.get(position);
    }

    @Override
    public View getView(final int position,
                        final View convertView,
                        final ViewGroup parentView)
    {
        View row = null;

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Each call inflates a fresh row.
        row = inflater.inflate(R.layout.recording_list_item, parentView, false);

        RecModuleItem item = getItem(position);

        TextView tvRecId = (TextView) row.findViewById(R.id.tvRecId);
        // For id 7 and app name "Cam", the text is "scan_id: 7   (Cam)".
        tvRecId.setText("scan_id: "+Integer.toString(item.getRecModuleId())+"   (" + item.appName + ")");

        String timeStamp = item.timeStamp;
        // String.replace changes every "T", so a date-T-time value is shown with a space between
        // date and time.
        timeStamp = timeStamp.replace("T"," ");

        TextView tvRecTime = (TextView) row.findViewById(R.id.tvRecTime);
        tvRecTime.setText(timeStamp);

        TextView tvRecAuthentic = (TextView) row.findViewById(R.id.tvRecAuthentic);
        tvRecAuthentic.setText(item.authentic);

        CheckBox cbRecItem = (CheckBox) row.findViewById(R.id.cbRecItem);
        // The checked state is restored before the listener is attached, so restoring it does not
        // trigger a write-back.
        cbRecItem.setChecked(item.cbChecked);
        cbRecItem.setOnCheckedChangeListener(cbBoxChangeList);
        // The tag carries the row position, so the shared listener can find the matching item.
        cbRecItem.setTag(position);

        return row;
    }

    /**
     * A single listener serves every row and finds its item through the checkbox tag.
     */
    CompoundButton.OnCheckedChangeListener cbBoxChangeList = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
            getItem((Integer)compoundButton.getTag()).cbChecked = b;
            SdkLogger sdkLogger = SdkLogger.instance;
            getItem((Integer)compoundButton.getTag()).getRecModuleId();

            // Called after the item's flag is updated, so the fragment sees the new state.
            recordingModuleFragment.checkIfAllSelected();
        }
    };
}
