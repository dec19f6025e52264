package com.valledor.trainapp;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.valledor.trainapp.fragments.RouteFragment;
import com.valledor.trainapp.fragments.SearchFragment;

/**
 * The main screen: the route list and the search form as two action bar tabs. The selected tab
 * is kept in the saved state; the fragments keep their own.
 */
public class MainActivity extends SherlockFragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ActionBar actionBar = getSupportActionBar();
		actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);
		actionBar.addTab(actionBar.newTab().setText(R.string.tab_routes)
				.setTabListener(new TabListener(this, "route", RouteFragment.class)));
		actionBar.addTab(actionBar.newTab().setText(R.string.tab_search)
				.setTabListener(new TabListener(this, "search", SearchFragment.class)));
		if (savedInstanceState != null) {
			actionBar.setSelectedNavigationItem(savedInstanceState.getInt("tab"));
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putInt("tab", getSupportActionBar().getSelectedNavigationIndex());
	}

	/**
	 * Shows its fragment while the tab is selected. A fragment restored after recreation is found
	 * again by its tag.
	 */
	private static class TabListener implements ActionBar.TabListener {
		private final SherlockFragmentActivity activity;
		private final String tag;
		private final Class<? extends Fragment> fragmentClass;
		private Fragment fragment;

		TabListener(SherlockFragmentActivity activity, String tag, Class<? extends Fragment> fragmentClass) {
			this.activity = activity;
			this.tag = tag;
			this.fragmentClass = fragmentClass;
			fragment = activity.getSupportFragmentManager().findFragmentByTag(tag);
		}

		@Override
		public void onTabSelected(ActionBar.Tab tab, FragmentTransaction ft) {
			if (fragment == null) {
				fragment = Fragment.instantiate(activity, fragmentClass.getName());
				ft.add(android.R.id.content, fragment, tag);
			} else {
				ft.attach(fragment);
			}
		}

		@Override
		public void onTabUnselected(ActionBar.Tab tab, FragmentTransaction ft) {
			if (fragment != null) {
				ft.detach(fragment);
			}
		}

		@Override
		public void onTabReselected(ActionBar.Tab tab, FragmentTransaction ft) {
		}
	}
}
