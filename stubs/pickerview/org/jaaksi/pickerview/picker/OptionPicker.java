/* Stand-in for pickerview 3.x (org.jaaksi.pickerview), which no registry serves: a small working replacement written from the app's calls. */
package org.jaaksi.pickerview.picker;

import android.app.AlertDialog;
import android.content.Context;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import org.jaaksi.pickerview.dataset.OptionDataSet;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * A dialog with one wheel per hierarchy level. With a single data list the levels are linked: each wheel shows the
 * subs of the item selected in the wheel before it. With one list per level the wheels are independent.
 */
public class OptionPicker {
    private final Context mContext;
    private final int mHierarchy;
    private final OnOptionSelectListener mListener;
    private final int[] mSelectedPosition;
    private List<? extends OptionDataSet>[] mOptions;
    private NumberPicker[] mWheels;

    private OptionPicker(Builder builder) {
        mContext = builder.context;
        mHierarchy = builder.hierarchy;
        mListener = builder.listener;
        mSelectedPosition = new int[mHierarchy];
    }

    @SafeVarargs
    public final void setData(List<? extends OptionDataSet>... options) {
        mOptions = options;
        Arrays.fill(mSelectedPosition, 0);
    }

    private List<? extends OptionDataSet> column(int level) {
        if (mOptions == null || mOptions.length == 0) {
            return Collections.emptyList();
        }
        if (mOptions.length > 1) {
            return level < mOptions.length && mOptions[level] != null ? mOptions[level] : Collections.<OptionDataSet>emptyList();
        }
        List<? extends OptionDataSet> list = mOptions[0];
        for (int i = 0; i < level; i++) {
            if (list == null || mSelectedPosition[i] >= list.size()) {
                return Collections.emptyList();
            }
            list = list.get(mSelectedPosition[i]).getSubs();
        }
        return list == null ? Collections.<OptionDataSet>emptyList() : list;
    }

    private void fill(int level) {
        List<? extends OptionDataSet> list = column(level);
        String[] names = new String[Math.max(1, list.size())];
        names[0] = "";
        for (int i = 0; i < list.size(); i++) {
            names[i] = String.valueOf(list.get(i).getCharSequence());
        }
        mSelectedPosition[level] = Math.max(0, Math.min(mSelectedPosition[level], list.size() - 1));
        NumberPicker wheel = mWheels[level];
        wheel.setDisplayedValues(null);
        wheel.setMinValue(0);
        wheel.setMaxValue(names.length - 1);
        wheel.setDisplayedValues(names);
        wheel.setValue(mSelectedPosition[level]);
    }

    private void fillFrom(int level) {
        for (int i = level; i < mHierarchy; i++) {
            fill(i);
        }
    }

    /**
     * Builds platform NumberPicker wheels inside a plain AlertDialog, so none of the library's
     * wheel views, styling or dialog options apply.
     */
    public void show() {
        LinearLayout layout = new LinearLayout(mContext);
        mWheels = new NumberPicker[mHierarchy];
        for (int i = 0; i < mHierarchy; i++) {
            final int level = i;
            NumberPicker wheel = new NumberPicker(mContext);
            wheel.setWrapSelectorWheel(false);
            wheel.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
            wheel.setOnValueChangedListener((picker, oldVal, newVal) -> {
                mSelectedPosition[level] = newVal;
                fillFrom(level + 1);
            });
            layout.addView(wheel, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
            mWheels[i] = wheel;
        }
        fillFrom(0);
        new AlertDialog.Builder(mContext)
                .setView(layout)
                .setNegativeButton(android.R.string.cancel, null)
                .setPositiveButton(android.R.string.ok, (dialog, which) -> select())
                .show();
    }

    private void select() {
        OptionDataSet[] selected = new OptionDataSet[mHierarchy];
        for (int i = 0; i < mHierarchy; i++) {
            List<? extends OptionDataSet> list = column(i);
            selected[i] = mSelectedPosition[i] < list.size() ? list.get(mSelectedPosition[i]) : null;
        }
        if (mListener != null) {
            mListener.onOptionSelect(this, mSelectedPosition.clone(), selected);
        }
    }

    public interface OnOptionSelectListener {
        void onOptionSelect(OptionPicker picker, int[] selectedPosition, OptionDataSet[] selectedOptions);
    }

    public static class Builder {
        private final Context context;
        private final int hierarchy;
        private final OnOptionSelectListener listener;

        public Builder(Context context, int hierarchy, OnOptionSelectListener listener) {
            this.context = context;
            this.hierarchy = hierarchy;
            this.listener = listener;
        }

        public OptionPicker create() {
            return new OptionPicker(this);
        }
    }
}
