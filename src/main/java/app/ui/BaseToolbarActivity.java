package app.ui;

import android.view.Menu;

import androidx.appcompat.widget.Toolbar;

	public abstract class BaseToolbarActivity extends androidx.appcompat.app.AppCompatActivity {
		private Menu menu;
		Toolbar toolbar;
		private void setupToolbar() {
			toolbar.setTitle(getString(StringIds.appName));
			// Zero removes the extra start inset when a navigation icon shows.
			toolbar.setContentInsetStartWithNavigation(0);
			setSupportActionBar(toolbar);
		}
		/*
		* Creates the options menu. Override this to customize the menu
		* */
		public boolean createOptionsMenuBase(Menu menu) {
			return super.onCreateOptionsMenu(menu);
		}
		/*
		* A convenient method for setting the title of the toolbar
		* */
		public void setToolbarTitle(String title) {
			if (null != toolbar) {
				toolbar.setTitle(title);
			}
		}
		/**
		 * Final, so the menu is always stored; subclasses customise through createOptionsMenuBase
		 * instead.
		 */
		@Override
		public final boolean onCreateOptionsMenu(Menu menu) {
			boolean res = createOptionsMenuBase(menu);
			this.menu = menu;
			return res;
		}
		@Override
		public void setContentView(int layoutResID) {
			super.setContentView(layoutResID);
			// Runs only after super has inflated the layout, because setupToolbar uses the toolbar
			// found here.
			toolbar = findViewById(ResourceIds.toolbar);
			setupToolbar();
		}
	}
