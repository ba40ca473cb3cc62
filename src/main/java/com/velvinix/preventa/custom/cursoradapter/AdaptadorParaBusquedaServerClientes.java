/*
 * A vertical LinearLayout that lists clients from a local content provider through a CursorLoader
 * and, when the local query comes back empty, searches the server, stores what it finds and
 * reloads. Subclasses supply the table, columns, selection, order, row layout and loader id.
 * init() or restart() packs these into a Bundle for the support LoaderManager, and onCreateLoader
 * turns them into a content URI query. onLoadFinished either swaps in the cursor and shows the
 * list, or hands an empty result to noResultFoundAction. The shared buscoRemoto flag decides
 * whether that empty result starts a remote search or ends with the no-results view.
 */
package com.velvinix.preventa.custom.cursoradapter;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.support.v4.widget.SimpleCursorAdapter;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.velvinix.preventa.R;
import com.velvinix.preventa.persistent.dbmanager.PersistentApi;
import com.velvinix.preventa.sections.capture.client.ClientLookupActivity;
import com.velvinix.preventa.server.ServerApiJSON;
import com.velvinix.preventa.server.bean.ClientsServerBean;
import com.velvinix.preventa.server.callmanager.json.ClientSearchServerManager;
import com.velvinix.preventa.utils.RegistroLog;
import com.velvinix.preventa.utils.Util;

public abstract class AdaptadorParaBusquedaServerClientes extends
		LinearLayout implements LoaderManager.LoaderCallbacks<Cursor> {

	// Keys for arguments values
	public static final String TABLE_NAME_KEY = "TABLE_NAME_KEY";
	/**
	 * Read back in onCreateLoader, which uses the select, order and table name entries.
	 */
	public static final String TABLE_COLUMNS_LIST_KEY = "TABLE_COLUMNS_LIST_KEY";
	public static final String CUSTOM_SELECT_KEY = "CUSTOM_SELECT_KEY";
	public static final String CUSTOM_ORDER_KEY = "CUSTOM_ORDER_KEY";
	protected static final String FILTER_STRING_KEY="FILTER_KEY";
	
	public static final int TYPE_COLUMN_INT = 0, TYPE_COLUMN_STRING = 1;

	
	// GUI Component
	private ListView listView = null;
	RelativeLayout rl = null;
	private SimpleCursorAdapter adapter = null;
	
	

	/**
	 * When true, the bar's layout is added below the list each time the list is shown.
	 */
	private boolean showNavigationBar = false;
	/**
	 * Background for the row whose cursor position equals the bar's current position; every other
	 * row is painted white first.
	 */
	private int selectionColor = Color.parseColor("#66B3FF");
	private BarraNavegacionParaBusquedaServerClientes navigarioBar = null;
	private FragmentActivity fragmentActivity = null;
	/**
	 * True while a remote search is pending or its stored result is being reloaded. An empty local
	 * load with this false starts a remote search; with it true the search ends in the no-results
	 * view.
	 */
	private boolean buscoRemoto = false;
	
	/**
	 * Search criteria for the server call. They are read when the background task runs, so setter
	 * changes only affect the next remote search.
	 */
	String text2LookFor;
	boolean look4id;
	boolean look4idnumber;
	boolean look4name;
	boolean look4bussiness;
	boolean look4company;
	
	
	public abstract int getSimpleCursorItemLayout();
	public abstract int[] getSimpleCursorColumnViews();
	public abstract void customBindView(View v,Context context,Cursor cursor);
	public abstract String getSimpleCursorTable();
	public abstract String[] getSimpleCursorTableColumns();
	public abstract String getCustomSelect();
	public abstract String getCustomOrder();
	public abstract Runnable getOkAction();
	public abstract int getLoaderId();

	/**
	 * Set true whenever the no-results view is shown; cleared by restart() and when the server
	 * returns clients.
	 */
	boolean noResults = false;

	/**
	 * 
	 * @param c
	 *            Activity Context.
	 * @param showNavigationBar
	 *            TRUE=> Shows He navigation button bar inside the view,
	 *            otherwise hides it.
	 */
	protected AdaptadorParaBusquedaServerClientes(
			FragmentActivity c, boolean showNavigationBar,
			String text2LookFor,boolean look4id,boolean look4idnumber,boolean look4name,boolean look4bussiness,boolean look4company) {
		super(c);
		
		this.text2LookFor=Util.nullCorrection(text2LookFor);
		this.look4id=look4id;
		this.look4idnumber=look4idnumber;
		this.look4name=look4name;
		this.look4bussiness=look4bussiness;
		this.look4company=look4company;
		
		// Vertical orientation puts the list above the optional navigation bar.
		setLayoutParams(new LayoutParams(
				LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT));
		setOrientation(LinearLayout.VERTICAL);

		this.showNavigationBar = showNavigationBar;

		fragmentActivity = c;

		listView = new ListView(getContext());
		listView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT, 1));

		// The adapter starts with no cursor; rows appear only after onLoadFinished swaps one in.
		adapter = getAdapter();

		// Definir barra de navegación

		navigarioBar = new BarraNavegacionParaBusquedaServerClientes(listView,
				getOkAction());

		listView.setAdapter(adapter);
		// Only the loading text is shown at first; the list replaces it once a load finishes.
		addView(getDefaultViewForLoading());


		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {

				// The bar is moved to the tapped row before the OK action is posted, so the action
				// sees the new position.
				navigarioBar.setCurrentPositionInGUIThread(position);
				listView.post(getOkAction());
			}
		});

	}

	/**
	 * Rebuilds the arguments from the subclass getters and restarts the loader with this id, so a
	 * changed query replaces the old one. Also clears noResults.
	 */
	public void restart() {
		noResults = false;
		Bundle arguments = new Bundle();
		arguments.putString(AdaptadorParaBusquedaServerClientes.TABLE_NAME_KEY, getSimpleCursorTable());
		arguments.putStringArray(AdaptadorParaBusquedaServerClientes.TABLE_COLUMNS_LIST_KEY, getSimpleCursorTableColumns());
		arguments.putString(AdaptadorParaBusquedaServerClientes.CUSTOM_SELECT_KEY, getCustomSelect());
		arguments.putString(AdaptadorParaBusquedaServerClientes.CUSTOM_ORDER_KEY, getCustomOrder());
		getFragmentActivity().getSupportLoaderManager().restartLoader(
				getLoaderId(), arguments,
				this);
	}
	
	/**
	 * initLoader reuses an existing loader with the same id and ignores these arguments in that
	 * case, so use restart() for a changed query.
	 */
	protected void init() {
		Bundle arguments = new Bundle();
		arguments.putString(AdaptadorParaBusquedaServerClientes.TABLE_NAME_KEY, getSimpleCursorTable());
		arguments.putStringArray(AdaptadorParaBusquedaServerClientes.TABLE_COLUMNS_LIST_KEY, getSimpleCursorTableColumns());
		arguments.putString(AdaptadorParaBusquedaServerClientes.CUSTOM_SELECT_KEY, getCustomSelect());
		arguments.putString(AdaptadorParaBusquedaServerClientes.CUSTOM_ORDER_KEY, getCustomOrder());
		getFragmentActivity().getSupportLoaderManager().initLoader(
				getLoaderId(), arguments,
				this);
	}

	// GETTERS and SETTERS

	private SimpleCursorAdapter getAdapter() {
		if (adapter == null)
			adapter = new SimpleCursorAdapter(getContext(), getSimpleCursorItemLayout(), null,
					getSimpleCursorTableColumns(), getSimpleCursorColumnViews(),
					Integer.MIN_VALUE) {

				@Override
				public void bindView(View view, Context context, Cursor cursor) {
					// Order matters: white reset, then customBindView, then the selection color.
					// The highlight therefore wins over any background that customBindView sets.
					super.bindView(view, context, cursor);

					view.setBackgroundColor(Color.WHITE);
					customBindView(view, context, cursor);
					
					if (getNavigarioBar().getCurrentPosition() == cursor
							.getPosition()) {
						view.setBackgroundColor(getSelectionColor());
					}

				}
			};

		return adapter;
	}	
	
	public FragmentActivity getFragmentActivity() {
		return fragmentActivity;
	}
	
	public int getSelectionColor() {
		return selectionColor;
	}

	public void setSelectionColor(int selectionColor) {
		this.selectionColor = selectionColor;
	}

	public boolean isShowNavigationBar() {
		return showNavigationBar;
	}

	/**
	 * Placeholder shown until the first load finishes.
	 */
	private View getDefaultViewForLoading ()
	{
		TextView tv = new TextView(getContext());
		tv.setText(getResources().getText(R.string.cargando));
		return tv;
	}
	
	/**
	 * Shown in place of the list whenever a search ends without results.
	 */
	private View getDefaultViewNoResults ()
	{
		TextView tv = new TextView(getContext());
		String text = getResources().getString(R.string.label_no_resultados);
		tv.setText(text);
		return tv;
	}
	
	public ListView getListView() {
		return listView;
	}

	public BarraNavegacionParaBusquedaServerClientes getNavigarioBar() {
		return navigarioBar;
	}

	@Override
	public Loader<Cursor> onCreateLoader(int id, Bundle args) {
		
		String SELECT = null ;
		String TABLENAME  = null ;
		String ORDER  = null ;
		
		if(args!=null)
		{
			SELECT = args.getString(CUSTOM_SELECT_KEY);
			ORDER = args.getString(CUSTOM_ORDER_KEY);
			TABLENAME = args.getString(TABLE_NAME_KEY);
		}
				
		
		Uri uri = Uri.parse("content://" + BasicContentProviderForCursorLoader.getContentProviderName() + "/" + TABLENAME);

		return new CursorLoader(getFragmentActivity(),
				uri, null, SELECT, null, ORDER);
	}

	@Override
	public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
		
		// A trace of the flow: the first empty local load has buscoRemoto false and starts the
		// remote task. If the server returns clients, they are stored, buscoRemoto is set and
		// restart() reloads. An empty reload then reaches the else branch of noResultFoundAction
		// and shows the no-results view.
		if(data.getCount()<1)
		{
			// Only after a remote search is the empty list put on screen. noResultFoundAction
			// below then replaces it with the no-results view.
			if(buscoRemoto)
			{
				adapter.swapCursor(data);
				getFragmentActivity().runOnUiThread(new Runnable() {
					@Override
					public void run() {
						removeAllViews();
						addView(getListView());
						if (isShowNavigationBar())
							addView(getNavigarioBar().getRl());
					}
				});
			}
			noResultFoundAction();
		}
		else
		{
			// Any non-empty load clears the flag, so a later empty load starts a fresh remote
			// search.
			buscoRemoto = false;
			adapter.swapCursor(data);
			if(data!=null)
				RegistroLog.log("BasicClientListViewWithSimpleCursorAdapterContainer.onLoadFinished: Loaded "+data.getCount()+" rows from Table "+getSimpleCursorTable());
			
			getFragmentActivity().runOnUiThread(new Runnable() {
				@Override
				public void run() {
					removeAllViews();
					addView(getListView());
					if (isShowNavigationBar())
						addView(getNavigarioBar().getRl());
					
				}
			});
		}
	}

	/**
	 * The first call starts BuscarRemotoCliente; a call while buscoRemoto is set shows the toast
	 * and the no-results view and clears the flag. Subclasses may override this.
	 */
	protected void noResultFoundAction ()
	{
		if(!buscoRemoto)
		{
			buscoRemoto = true;
			new BuscarRemotoCliente().execute();
			
		}
		else
		{
			Toast.makeText(getContext(), R.string.sin_resultados, Toast.LENGTH_SHORT).show();
			buscoRemoto = false;
			noResults = true;
			removeAllViews();
			addView(getDefaultViewNoResults());
			
		}
		
	}
	

	@Override
	public void onLoaderReset(Loader<Cursor> loader) {
		// Drops the adapter's reference to the loader's cursor; swapCursor does not close the old
		// cursor.
		adapter.swapCursor(null);
	}
	
	/**
	 * Queries the server off the UI thread with the current search fields. It shows and hides the
	 * activity's progress indicator around the call.
	 */
	private class BuscarRemotoCliente extends AsyncTask<Void, Void, ClientsServerBean> {
		
		

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			
			// The host activity must be a ClientLookupActivity, or this cast throws.
			getFragmentActivity().runOnUiThread(new Runnable() {
				
				@Override
				public void run() {
					((ClientLookupActivity)getFragmentActivity()).mostrarProgreso();
				}
			});
			
		}

		@Override
		protected ClientsServerBean doInBackground(Void... params) {
			
			ClientsServerBean bean=null;
			int intentos=0;
			// Up to 10 attempts. A thrown exception and a null result both count as a failed try,
			// so a success on the third call stops after 3 calls. After 10 failures the task
			// returns null.
			while (intentos<10 && bean==null) {
				intentos++;
				bean=null;
				try {
					bean= ServerApiJSON
							.getClientSearchServerBean(new ClientSearchServerManager.CallArgumentBean(text2LookFor,look4id, look4idnumber,
									look4name, look4bussiness, look4company));
				} catch (Exception e) {
					
				}
			}
			
			return bean;
		}   

		@Override
		protected void onPostExecute(final ClientsServerBean bean) {
			super.onPostExecute(bean);
			// The flag is cleared here. The branch that calls restart() sets it again, so an empty
			// reload ends the search instead of starting another one.
			buscoRemoto=false;
			

			getFragmentActivity().runOnUiThread(new Runnable() {
				
				@Override
				public void run() {
					((ClientLookupActivity)getFragmentActivity()).ocultarProgreso();
					
					// Only a non-empty client list leads to a reload. An empty list, a null list
					// or a null bean each end with the toast and the no-results view.
					if(bean!=null)
					{
						if (bean.getClients() != null) {
							if (bean.getClients().size() > 0) {
								// Saves the returned clients locally, then restart() reruns the
								// local query through the content provider.
								PersistentApi.storeClients(bean.getClients());
								noResults = false;
								buscoRemoto = true;
								restart();
							} else {
								
								Toast.makeText(getContext(), R.string.sin_resultados, Toast.LENGTH_SHORT).show();
								noResults = true;
								removeAllViews();
								addView(getDefaultViewNoResults());
							}
						}
						else
						{
							Toast.makeText(getContext(), R.string.sin_resultados, Toast.LENGTH_SHORT).show();
							noResults = true;
							removeAllViews();
							addView(getDefaultViewNoResults());
						}
					}
					else
					{
						Toast.makeText(getContext(),
								R.string.sin_resultados,
								Toast.LENGTH_SHORT).show();
						noResults = true;
						removeAllViews();
						addView(getDefaultViewNoResults());
					}
				}
			});

			
		}

		
		

	}

	public String getText2LookFor() {
		return text2LookFor;
	}

	/**
	 * Unlike the constructor, this stores the value as given, without passing it through
	 * Util.nullCorrection. Neither this nor the other setters restart the loader.
	 */
	public void setText2LookFor(String text2LookFor) {
		this.text2LookFor = text2LookFor;
	}

	public boolean isLook4id() {
		return look4id;
	}

	public void setLook4id(boolean look4id) {
		this.look4id = look4id;
	}

	public boolean isLook4idnumber() {
		return look4idnumber;
	}

	public void setLook4idnumber(boolean look4idnumber) {
		this.look4idnumber = look4idnumber;
	}

	public boolean isLook4name() {
		return look4name;
	}

	public void setLook4name(boolean look4name) {
		this.look4name = look4name;
	}

	public boolean isLook4bussiness() {
		return look4bussiness;
	}

	public void setLook4bussiness(boolean look4bussiness) {
		this.look4bussiness = look4bussiness;
	}

	public boolean isLook4company() {
		return look4company;
	}

	public void setLook4company(boolean look4company) {
		this.look4company = look4company;
	}

	/**
	 * Lets callers tell whether the last search ended on the no-results view.
	 */
	public boolean isNoResults() {
		return noResults;
	}

	public void setNoResults(boolean noResults) {
		this.noResults = noResults;
	}

}
