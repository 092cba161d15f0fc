package com.bridemex.drivingtest.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A horizontal row of tabs. Each tab is inflated from the layout given to setLayout, whose root
 * is a TextView; the current tab is marked selected.
 */
public class SimpleTabWidget extends LinearLayout {

    public interface OnTabChangedListener {
        void onTabChanged(int tabIndex);
    }

    private int layoutRes;
    private OnTabChangedListener listener;

    public SimpleTabWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    public void setLayout(int layoutRes) {
        this.layoutRes = layoutRes;
    }

    public void addTab(String title) {
        // setLayout must come before the first addTab, and the layout root must be a TextView or
        // this cast fails.
        TextView tab = (TextView) LayoutInflater.from(getContext()).inflate(layoutRes, this, false);
        tab.setText(title);
        // The tabs share the width equally.
        LayoutParams params = (LayoutParams) tab.getLayoutParams();
        params.width = 0;
        params.weight = 1;
        // Taken before addView, so the first tab gets index 0.
        final int index = getChildCount();
        tab.setOnClickListener(v -> setCurrentTab(index));
        addView(tab, params);
    }

    public void setOnTabChangedListener(OnTabChangedListener listener) {
        this.listener = listener;
    }

    public void setCurrentTab(int index) {
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setSelected(i == index);
        }
        // Called even when the tab was already current; the listener must be set before any tab is
        // selected.
        listener.onTabChanged(index);
    }

    public int getTabCount() {
        return getChildCount();
    }
}
