/*
 * Binds a toolbar from each inflated layout and installs it as the support action bar. Titles are
 * routed to the toolbar, and menu creation is delegated to subclasses through populateMenu.
 */
package toolbar;

import android.view.Menu;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.lannoza.audiovideoeditor.R;

/**
 * ToolbarActivity can be extended to use toolbar.
 */
public abstract class ToolbarActivity extends AppCompatActivity {

  /**
   * This field is null until setContentView has run.
   */
  Toolbar toolbar;
  private Menu menu;

  private void initToolbar() {
    toolbar.setTitle(getString(R.string.app_name));

    toolbar.setContentInsetStartWithNavigation(0);

    setSupportActionBar(toolbar);
  }

  /** Sets toolbar title. */
  public void setToolbarTitle(String title) {
    // Titles set before setContentView are dropped silently, because the toolbar is still null.
    if (toolbar != null)
      toolbar.setTitle(title);
  }

  @Override
  public final boolean onCreateOptionsMenu(Menu menu) {
    boolean result = populateMenu(menu);
    // The menu is stored only after populateMenu has filled it.
    this.menu = menu;
    return result;
  }

  public abstract boolean populateMenu(Menu menu);

  @Override
  public void setContentView(int layoutResID) {
    super.setContentView(layoutResID);
    // initToolbar dereferences this field, so every layout passed here must contain a view with
    // R.id.toolbar.
    toolbar = findViewById(R.id.toolbar);
    initToolbar();
  }

  @Override
  public void setTitle(int titleId) {
    setToolbarTitle(getString(titleId));
  }
}
