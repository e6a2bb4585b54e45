/*
 * Passes each drawer item selection to the bin activity's own handler and always reports it as
 * handled.
 */
package ru.raltenex.crca_v_2.app;

import android.view.MenuItem;

import com.google.android.material.navigation.NavigationView;

/**
 * Forwards navigation drawer item selection to the activity.
 */
class DrawerNavigationListener implements NavigationView.OnNavigationItemSelectedListener {

    final DelCreditListActivity activity;

    DrawerNavigationListener(DelCreditListActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem menuItem) {
        activity.onNavigationItemSelected(menuItem);
        // Returning true shows the tapped item as selected in the drawer.
        return true;
    }
}
