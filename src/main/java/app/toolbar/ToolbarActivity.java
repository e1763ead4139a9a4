/*
 * Base activity that, once a subclass calls setContentView with a layout id, finds the toolbar,
 * titles it with the app name and installs it as the support action bar. setToolbarTitle does
 * nothing until then. onCreateOptionsMenu is final and returns shouldCreateMenu's result, false by
 * default, so no menu is shown unless a subclass overrides it.
 */
package app.toolbar;

import android.view.Menu;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.lannoza.audiovideoeditor.R;

abstract public class ToolbarActivity extends AppCompatActivity {
    Toolbar toolbar;
    private Menu menu;

    @Override
    public void setContentView(int layoutResId) {
        super.setContentView(layoutResId);
        // The layout must contain a view with R.id.toolbar; otherwise toolbar is null and
        // setupToolbar throws a NullPointerException.
        toolbar = findViewById(R.id.toolbar);
        setupToolbar();
    }

    private void setupToolbar() {
        toolbar.setTitle(getString(R.string.app_name));
        // A zero inset places the title directly beside the navigation icon.
        toolbar.setContentInsetStartWithNavigation(0);
        setSupportActionBar(toolbar);
    }

    @Override
    public final boolean onCreateOptionsMenu(Menu menu) {
        boolean b = shouldCreateMenu(menu);
        this.menu = menu;
        return b;
    }

    public boolean shouldCreateMenu(Menu menu) {
        return false;
    }

    /**
     * 设置Toolbar标题
     * @param title 标题
     */
    public void setToolbarTitle(String title) {
        if (toolbar != null)
            toolbar.setTitle(title);
    }

    /**
     * 获取Toolbar实例
     */
    public Toolbar getToolbar() {
        return toolbar;
    }
}
