/*
 * Base class for library list screens that fill a ListView from a cursor delivered by loader 0.
 * onCreateView inflates the shared layout, which holds a header, an alphabet bar and a spinner.
 * onActivityCreated then runs onBeforeLoad, creates the subclass's adapter, shows the spinner,
 * starts the loader and finally runs onAfterLoad. Subclasses supply createAdapter and
 * onCreateLoader; each loaded cursor is swapped into the adapter, which also hides the spinner.
 * Long presses become onItemLongPressed calls carrying the row view's tag, and openFragment
 * replaces this list with a detail screen on the back stack.
 */
package com.sollavex.media.music.player.ui.media;

import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.app.ListFragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CursorAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.sollavex.media.music.player.MainActivity;
import com.sollavex.media.music.player.R;
import com.sollavex.media.music.player.ui.media.common.AlphabetQuickScrollBar;
import com.sollavex.media.music.player.util.Logger;

public abstract class LibraryFragment extends ListFragment implements
		LoaderManager.LoaderCallbacks, AdapterView.OnItemLongClickListener {

	protected AlphabetQuickScrollBar quickScrollBar;
	protected ProgressBar progressBar;

	/**
	 * Created in onActivityCreated and null before that, which is the case refreshAdapter checks
	 * for.
	 */
	private CursorAdapter adapter = null;
	protected ListView listView = null;
	protected LinearLayout headerView = null;
	
	@Override
	public void onLoadFinished(Loader cursorLoader, Object o) {
		onCursorLoaded(cursorLoader, (Cursor) o);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_library_list, container, false);
		headerView = (LinearLayout) view.findViewById(R.id.library_list_header);
		quickScrollBar = (AlphabetQuickScrollBar) view.findViewById(R.id.alphabet_quick_scrollbar);
		progressBar = (ProgressBar) view.findViewById(R.id.loading_process_bar);
		progressBar.setOnTouchListener(new LibraryTouchListener(this));
		
		return view;
	}

	@Override 
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// getListView needs the view returned by onCreateView, so the list is looked up here and
		// not earlier.
		listView = getListView();
		listView.setOnItemLongClickListener(this);
		
		// The two hooks bracket adapter creation and the loader start. Because loading is
		// asynchronous, onAfterLoad runs before any data has arrived, with an adapter that is
		// still empty.
		onBeforeLoad();
		initList();
		onAfterLoad();
	}

	protected void onBeforeLoad() {
		// do nothing
	}
	
	protected void onAfterLoad() {
		// do nothing
	}

	private void initList() {
		adapter = createAdapter();
		setListAdapter(adapter);

		progressBar.setVisibility(View.VISIBLE);
		getLoaderManager().initLoader(0, null, this);
	}
	
	@Override
	public Loader onCreateLoader(int id, Bundle bundle) {
		// Subclasses must override this, because the base class returns no loader.
		return null;
	}
	
	public void onCursorLoaded(Loader cursorLoader, Cursor cursor) {
		// A null cursor is ignored and leaves the spinner showing.
		if (cursor != null) {
			Logger.debug("LibraryFragment", "onLoadFinished" + " count: " + cursor.getCount());
			adapter.swapCursor(cursor);

			progressBar.setVisibility(View.GONE);
		}
	}

	@Override
	public void onLoaderReset(Loader loader) {
		// Drops the adapter's reference to the old cursor before the loader invalidates it.
		adapter.swapCursor(null);
	}

	protected CursorAdapter getAdapter() {
		return adapter;
	}

	protected void refreshAdapter() {
		if (adapter != null) {
			// Only redraws rows from the current cursor and does not run a new query.
			adapter.notifyDataSetChanged();
		}
	}

	/**
	 * Abstract Methods
	 */
	protected abstract CursorAdapter createAdapter();
	
	public void openFragment(Fragment fragment, Bundle bundle) {
		FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
		fragmentTransaction.setCustomAnimations(
				R.anim.roll_left_in,
				R.anim.roll_left_out,
				R.anim.roll_right_in,
				R.anim.roll_right_out);
		// Replaces whatever fills frame_container. The back-stack entry is named after the
		// fragment's class, and it lets the back button return to this list with the reverse
		// animations.
		fragmentTransaction.replace(R.id.frame_container, fragment);
		// Add the transaction to the back stack
		fragmentTransaction.addToBackStack(fragment.getClass().getSimpleName());
		fragmentTransaction.commit();
		
		FragmentActivity activity = getActivity();
		// The music layout is hidden only when MainActivity is the host; any other host is left
		// unchanged.
		if (activity instanceof MainActivity) {
			((MainActivity)activity).setMusicLayoutVisible(false);
		}
	}

	@Override
	public boolean onItemLongClick(AdapterView parent, View view, int position, long id) {
		// Only a LabelListView triggers the hook, and only for row views that carry a tag, which
		// subclasses treat as a view holder.
		if (listView instanceof LabelListView) {
			if (view != null && view.getTag() != null) {
				Object item = view.getTag();
				onItemLongPressed(item, position);
			}
		}
		
		// Returning true consumes the long press in every case, so no normal click follows it.
		return true;
	}
	
	protected void onItemLongPressed(Object item, int position) {
		// do nothing
	}
}
