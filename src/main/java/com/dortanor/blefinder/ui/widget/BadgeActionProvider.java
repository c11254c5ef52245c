/*
 * Inflates a menu action view whose icon and badge follow the values stored on this provider. The
 * setters may run before or after the view exists: update does nothing until onCreateActionView
 * has built the view, and then applies what was stored. A tap reports the id stored with the
 * listener and is ignored while no listener is set.
 */
package com.dortanor.blefinder.ui.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import androidx.core.view.ActionProvider;

import com.dortanor.blefinder.R;

/**
 * A menu item's icon with a small badge; a tap hands the id given with the listener.
 */
public class BadgeActionProvider extends ActionProvider {
    public interface OnClickListener {
        void onClick(int id);
    }

    private View view;
    private int icon;
    private boolean badgeVisible;
    private int id;
    private OnClickListener listener;

    public BadgeActionProvider(Context context) {
        super(context);
    }

    @Override
    public View onCreateActionView() {
        view = LayoutInflater.from(getContext()).inflate(R.layout.layout_badge_action, null);
        view.setOnClickListener(v -> {
            if (listener != null) {
                listener.onClick(id);
            }
        });
        update();
        return view;
    }

    public void setOnClickListener(int id, OnClickListener listener) {
        this.id = id;
        this.listener = listener;
    }

    public void setBadgeVisible(boolean visible) {
        badgeVisible = visible;
        update();
    }

    public void setIcon(int icon) {
        this.icon = icon;
        update();
    }

    private void update() {
        if (view != null) {
            // Icon 0 means none was set, so the layout's own image stays.
            if (icon != 0) {
                ((ImageView) view.findViewById(R.id.image_icon)).setImageResource(icon);
            }
            view.findViewById(R.id.view_badge).setVisibility(badgeVisible ? View.VISIBLE : View.GONE);
        }
    }
}
