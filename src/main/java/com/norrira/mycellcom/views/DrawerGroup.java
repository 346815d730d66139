/*
 * Keeps a list of bottom drawers so that opening one through the group collapses every other
 * registered drawer first. Clicks can come from a drawer registered with registerClick, or from
 * any view whose tag is an Integer position in registration order.
 */
package com.norrira.mycellcom.views;

import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class DrawerGroup implements View.OnClickListener {
    private List<BottomDrawer> drawers;

    public DrawerGroup() {
        drawers = new ArrayList<BottomDrawer>();
    }

    public void openDrawer(BottomDrawer drawer) {
        // Unregistered drawers are ignored here, though toggleDrawer can still collapse them.
        if (drawers.contains(drawer)) {
            // close other open drawer(s)
            for (BottomDrawer d : drawers) {
                if (d != drawer) {
                    d.collapse();
                }
            }
            drawer.expand();
        }
    }

    public void addDrawer(BottomDrawer d, boolean registerClick) {
        // Duplicates are not checked. Position tags index this list in the order drawers were
        // added.
        drawers.add(d);
        if (registerClick) {
            d.setOnClickListener(this);
        }
    }

    public void toggleDrawer(BottomDrawer drawer) {
        if (drawer.isExpanded()) {
            drawer.collapse();
        } else {
            openDrawer(drawer);
        }
    }

    @Override
    public void onClick(View v) {
        BottomDrawer drawer;
        if (v instanceof BottomDrawer) {
            drawer = (BottomDrawer) v;
        } else {
            Object tag = v.getTag();
            if (tag instanceof Integer) {
                Integer pos = (Integer) tag;
                if (pos >= 0 && pos < drawers.size()) {
                    drawer = drawers.get(pos);
                } else {
                    return;
                }
            } else {
                return;
            }
        }

        toggleDrawer(drawer);
    }
}
