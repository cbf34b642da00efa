/*
 * Replaces menu items in an action bar or action mode with a custom inflated view that shows the
 * item's title in caps and its icon, with optional left and right divider lines. Clicks on that
 * view are routed back to the usual selection callbacks. The menu-wide methods loop over a menu
 * and call the per-item methods, the lookup-by-id overloads delegate to them, and every per-item
 * method sets dividers through setMenuItemDivider. It also installs custom action bar and action
 * mode layouts whose title setters only work once those layouts are in place.
 */
package com.belnonex.mobile_phone.mail.utils;

import android.app.ActionBar;
import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.view.ActionMode;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.SearchView;
import android.widget.TextView;

import com.belnonex.mobile_phone.fjbrightjar.widget.FjAbMenuItemView;
import com.belnonex.mobile_phone.nxmail.R;

public class ActionBarUtils {

    /**
     * Every item gets a right divider, but only the first visible item gets a left one when
     * leftLine is true. Example: items [hidden, A, B] with leftLine true give A both lines, while
     * the hidden item and B get only the right one.
     */
    public static void applyAllFjAbMenuItemForActionBar(android.support.v4.app.Fragment f, Menu menu, boolean leftLine) {
        boolean isDivided = false;
        for (int i = 0; i < menu.size(); i++) {
            MenuItem item = menu.getItem(i);
            // isDivided makes sure at most one item receives the left line.
            if (leftLine && !isDivided && item.isVisible()) {
                applyFjAbMenuItemForActionBar(f, item, true, true);
                isDivided = true;
            } else {
                applyFjAbMenuItemForActionBar(f, item, false, true);
            }
        }
    }

    /**
     * Same divider rule as the support Fragment variant, but clicks go straight to the activity.
     */
    public static void applyAllFjAbMenuItemForActionBar(Activity a, Menu menu, boolean leftLine) {
        boolean isDivided = false;
        for (int i = 0; i < menu.size(); i++) {
            MenuItem item = menu.getItem(i);
            if (leftLine && !isDivided && item.isVisible()) {
                applyFjAbMenuItemForActionBar(a, item, true, true);
                isDivided = true;
            } else {
                applyFjAbMenuItemForActionBar(a, item, false, true);
            }
        }
    }

    /**
     * No item gets a left divider here; each click is passed to callback.onActionItemClicked with
     * the given mode.
     */
    public static void applyAllFjAbMenuItemForActionMode(
            Context c, final ActionMode mode, Menu menu, final ActionMode.Callback callback) {
        for (int i = 0; i < menu.size(); i++) {
            MenuItem item = menu.getItem(i);
            applyFjAbMenuItemForActionMode(c, mode, item, false, true, callback);
        }
    }

    /**
     * Support-library Fragment variant. The fragment must be attached to an activity here, because
     * its inflater is taken from getActivity().
     */
    public static void applyFjAbMenuItemForActionBar(final android.support.v4.app.Fragment f, final MenuItem item,
            boolean isLeftLine, boolean isRightLine) {
        View actionView = item.getActionView();
        if (actionView instanceof SearchView) {
            // SerachView use getActionView method.
            return;
        }

        final Activity a = f.getActivity();
        final LayoutInflater inflater = a.getLayoutInflater();
        // Inflated without a parent; the view only becomes part of the UI once it is set as the
        // item's action view below.
        final View customView = inflater.inflate(
                R.layout.fjb_actionbar_custom_item, null);
        setMenuItemDivider(customView, isLeftLine, isRightLine);

        // The layout must contain actionbar_menu_item as an FjAbMenuItemView, or this cast or the
        // setters below fail.
        FjAbMenuItemView customMenuItemView = (FjAbMenuItemView)customView
                .findViewById(R.id.actionbar_menu_item);
        customMenuItemView.setAllCaps(true);
        customMenuItemView.setLabel(item.getTitle());
        customMenuItemView.setIcon(item.getIcon());
        customMenuItemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The click is offered to the hosting activity first, and the fragment only
                // handles it when the activity returns false. getActivity() is read again at click
                // time, so the fragment must still be attached then.
                boolean result = f.getActivity().onOptionsItemSelected(item);
                if (!result) {
                    f.onOptionsItemSelected(item);
                }
            }
        });

        // After this the item's action view is the custom view, not a SearchView, so calling again
        // inflates and sets a fresh view.
        item.setActionView(customView);
    }

    /**
     * Framework Fragment variant with the same steps and the same activity-then-fragment click
     * order.
     */
    public static void applyFjAbMenuItemForActionBar(final Fragment f, final MenuItem item,
            boolean isLeftLine, boolean isRightLine) {
        View actionView = item.getActionView();
        if (actionView instanceof SearchView) {
            // SerachView use getActionView method.
            return;
        }

        final Activity a = f.getActivity();
        final LayoutInflater inflater = a.getLayoutInflater();
        final View customView = inflater.inflate(
                R.layout.fjb_actionbar_custom_item, null);
        setMenuItemDivider(customView, isLeftLine, isRightLine);

        FjAbMenuItemView customMenuItemView = (FjAbMenuItemView)customView
                .findViewById(R.id.actionbar_menu_item);
        customMenuItemView.setAllCaps(true);
        customMenuItemView.setLabel(item.getTitle());
        customMenuItemView.setIcon(item.getIcon());
        customMenuItemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean result = f.getActivity().onOptionsItemSelected(item);
                if (!result) {
                    f.onOptionsItemSelected(item);
                }
            }
        });

        item.setActionView(customView);
    }

    /**
     * Click goes directly to the activity's onOptionsItemSelected, and its return value is
     * ignored.
     */
    public static void applyFjAbMenuItemForActionBar(final Activity a, final MenuItem item,
            boolean isLeftLine, boolean isRightLine) {
        View actionView = item.getActionView();
        if (actionView instanceof SearchView) {
            // SerachView use getActionView method.
            return;
        }

        final LayoutInflater inflater = a.getLayoutInflater();
        final View customView = inflater.inflate(
                R.layout.fjb_actionbar_custom_item, null);
        setMenuItemDivider(customView, isLeftLine, isRightLine);

        FjAbMenuItemView customMenuItemView = (FjAbMenuItemView)customView
                .findViewById(R.id.actionbar_menu_item);
        customMenuItemView.setAllCaps(true);
        customMenuItemView.setLabel(item.getTitle());
        customMenuItemView.setIcon(item.getIcon());
        customMenuItemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                a.onOptionsItemSelected(item);
            }
        });

        item.setActionView(customView);
    }

    /**
     * An id not found in the menu is silently ignored.
     */
    public static void applyFjAbMenuItemForActionBar(final android.support.v4.app.Fragment f, final Menu menu,
            final int itemId, boolean isLeftLine, boolean isRightLine) {
        MenuItem item = menu.findItem(itemId);
        if (item != null) {
            applyFjAbMenuItemForActionBar(f, item, isLeftLine, isRightLine);
        }
    }

    public static void applyFjAbMenuItemForActionBar(final Fragment f, final Menu menu,
            final int itemId, boolean isLeftLine, boolean isRightLine) {
        MenuItem item = menu.findItem(itemId);
        if (item != null) {
            applyFjAbMenuItemForActionBar(f, item, isLeftLine, isRightLine);
        }
    }

    public static void applyFjAbMenuItemForActionBar(Activity a, final Menu menu,
            final int itemId, boolean isLeftLine, boolean isRightLine) {
        MenuItem item = menu.findItem(itemId);
        if (item != null) {
            applyFjAbMenuItemForActionBar(a, item, isLeftLine, isRightLine);
        }
    }

    /**
     * The inflater comes from the system service because only a Context is given. Any existing
     * action view, including a SearchView, is replaced.
     */
    public static void applyFjAbMenuItemForActionMode(Context c, final ActionMode mode,
            final MenuItem item, boolean isLeftLine, boolean isRightLine,
            final ActionMode.Callback callback) {
        final LayoutInflater inflater = (LayoutInflater)c
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final View customView = inflater.inflate(
                R.layout.fjb_actionbar_custom_item, null);
        setMenuItemDivider(customView, isLeftLine, isRightLine);

        FjAbMenuItemView customMenuItemView = (FjAbMenuItemView)customView
                .findViewById(R.id.actionbar_menu_item);
        customMenuItemView.setAllCaps(true);
        customMenuItemView.setLabel(item.getTitle());
        customMenuItemView.setIcon(item.getIcon());
        customMenuItemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callback.onActionItemClicked(mode, item);
            }
        });

        item.setActionView(customView);
    }

    /**
     * setCustomView must run before the title is copied, since setCustomActionBarViewTitle reads
     * getCustomView(); the current title is carried over into the custom layout before custom
     * display is enabled.
     */
    public static void setCustomActionBarView(ActionBar ab) {
        ab.setCustomView(R.layout.fjb_custom_actionbar);
        ActionBarUtils.setCustomActionBarViewTitle(ab, ab.getTitle());
        ab.setDisplayShowCustomEnabled(true);
    }

    /**
     * Does nothing when no custom view is set or the view has no actionbar_title.
     */
    public static void setCustomActionBarViewTitle(ActionBar ab, CharSequence title) {
        View customView = ab.getCustomView();
        if (customView != null) {
            TextView textView = (TextView)customView.findViewById(R.id.actionbar_title);
            if (textView != null) {
                textView.setText(title);
            }
        }
    }

    /**
     * Only installs the layout; the title has to be set afterwards with
     * setCustomActionModeViewTitle.
     */
    public static void setCustomActionModeView(Context c, ActionMode mode) {
        final LayoutInflater inflater = (LayoutInflater)c
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final View customView = inflater.inflate(R.layout.fjb_custom_actionmode, null);
        mode.setCustomView(customView);
    }

    /**
     * Does nothing when the mode has no custom view or it lacks actionmode_title.
     */
    public static void setCustomActionModeViewTitle(ActionMode mode, CharSequence title) {
        View customView = mode.getCustomView();
        if (customView != null) {
            TextView textView = (TextView)customView.findViewById(R.id.actionmode_title);
            if (textView != null) {
                textView.setText(title);
            }
        }
    }

    /**
     * GONE rather than INVISIBLE, so a hidden divider takes no space. Both line views must exist
     * in customView, or setVisibility is called on null.
     */
    public static void setMenuItemDivider(
            View customView, boolean isLeftLine, boolean isRightLine) {
        View leftLine = customView.findViewById(R.id.actionbar_menu_left_line);
        if (isLeftLine) {
            leftLine.setVisibility(View.VISIBLE);
        } else {
            leftLine.setVisibility(View.GONE);
        }
        View rightLine = customView.findViewById(R.id.actionbar_menu_right_line);
        if (isRightLine) {
            rightLine.setVisibility(View.VISIBLE);
        } else {
            rightLine.setVisibility(View.GONE);
        }
    }
}
