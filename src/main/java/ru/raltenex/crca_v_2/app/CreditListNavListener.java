/*
 * Forwards each navigation-drawer selection to CreditListActivity.onNavigationItemSelected and
 * always returns true, so the drawer shows the item as selected.
 */
package ru.raltenex.crca_v_2.app;

import android.view.MenuItem;

import com.google.android.material.navigation.NavigationView;

/**
 * Обработчик выбора пункта меню навигации.
 */
class CreditListNavListener implements NavigationView.OnNavigationItemSelectedListener {
    final CreditListActivity activity;

    CreditListNavListener(CreditListActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        activity.onNavigationItemSelected(item);
        return true;
    }
}
