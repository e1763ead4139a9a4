package ui;

import android.view.Menu;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.lannoza.audiovideoeditor.R;

/*
 * A base activity that hosts a toolbar.
 *
 * Subclasses can override {@link #createMenu(Menu)} to provide menu items.
 */
public abstract class ToolbarActivity extends AppCompatActivity {
    Toolbar toolbar;
    private Menu menu;

    private void setupToolbar() {
        toolbar.setTitle(getString(R.string.app_name));
        // Zero inset places the title right after the navigation icon.
        toolbar.setContentInsetStartWithNavigation(0);
        setSupportActionBar(toolbar);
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
     * R.id.toolbar.
     */
    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        toolbar = findViewById(R.id.toolbar);
        setupToolbar();
    }
}
