package ui;

import android.view.Menu;

import androidx.appcompat.widget.Toolbar;

import res.AppIds;
import res.AppStrings;

/*
 * A base activity that hosts a toolbar.
 *
 * Subclasses can override {@link #createMenu(Menu)} to provide menu items.
 */
public abstract class ToolbarActivity extends androidx.appcompat.app.COm9 {
    Toolbar toolbar;
    private Menu menu;

    private void setupToolbar() {
        toolbar.setTitle(getString(AppStrings.toolbarTitle));
        // Zero inset places the title right after the navigation icon.
        toolbar.setContentInsetStartWithNavigation(0);
        y(toolbar);
    }

    /**
     * Called to create menu items for the options menu.
     */
    public boolean createMenu(Menu menu) {
        return false;
    }

    /**
     * Final, so subclasses supply items through createMenu. Its default false means no menu is
     * shown unless it is overridden.
     */
    @Override
    public final boolean onCreateOptionsMenu(Menu menu) {
        boolean result = createMenu(menu);
        this.menu = menu;
        return result;
    }

    /**
     * The toolbar is looked up after the layout is inflated; every layout passed here must contain
     * AppIds.toolbar.
     */
    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        toolbar = findViewById(AppIds.toolbar);
        setupToolbar();
    }
}
