package com.velvinix.preventa.custom.cursoradapter;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.support.v4.widget.CursorAdapter;
import android.support.v4.widget.SimpleCursorAdapter;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckedTextView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.velvinix.preventa.R;
import com.velvinix.preventa.utils.APPUtils;
import com.velvinix.preventa.utils.RegistroLog;

public class BasicCursorLoader implements LoaderManager.LoaderCallbacks<Cursor> {

	/**
	 * This is the Adapter being used to display the results.
	 */
	private CursorAdapter adapter;

	/**
	 * The activity in which this LoaderManager is running
	 */
	private FragmentActivity fragmentActivity = null;
	/**
	 * The loaderID
	 */
	private int loaderId = 0;
	/**
	 * The name of the Table in the DB
	 */
	private String tableName = null;
	/**
	 * The custom Query Select statement
	 */
	private String customSelect = null;
	/**
	 * The custom filter Query statement
	 */
	private String customFilterQuery = null;
	/**
	 * The custom orderQuery statement
	 */
	private String customOrder = null;
	/**
	 * The columns to be shown in the Adapter
	 */
	private String[] tableColumns = null;

	public static final int LOAD_SUGGEST_ID = 1;
	public static final int LOAD_KARDEX_ID = 2;
	public static final int LOAD_MONDAY_CLIENTS_ID = 3;
	public static final int LOAD_TUESDAY_CLIENTS_ID = 4;
	public static final int LOAD_WEDNESAY_CLIENTS_ID = 5;
	public static final int LOAD_THURSDAY_CLIENTS_ID = 6;
	public static final int LOAD_FRIDAY_CLIENTS_ID = 7;
	public static final int LOAD_SATURDAY_CLIENTS_ID = 8;
	public static final int LOAD_SUNDAY_CLIENTS_ID = 9;
	public static final int LOAD_PRODUCT_WITH_PROMO_ID = 10;
	public static final int LOAD_CURRENT_ORDER_ID = 11;

	public static final String TABLE_NAME_KEY = "TABLE_NAME_KEY";
	public static final String TABLE_COLUMNS_LIST_KEY = "TABLE_COLUMNS_LIST_KEY";
	public static final String CUSTOM_SELECT_KEY = "CUSTOM_SELECT_KEY";
	protected static final String FILTER_STRING_KEY = "FILTER_KEY";
	public static String FILTER_KEY_VALUE_WILD_CARD = "?V?";
	public static final String CUSTOM_ORDER_KEY = "CUSTOM_ORDER_KEY";

	private String split = " - ";

	/**
	 * The LinearLayout to be used as a container before the onLoadFinished method perform. 
	 */
	private LinearLayout lLSuggest;

	private String textBuffer = null;


	/**
	 * Creates a Loader Manager to be able to get the contents of multiple tables in a single UI component.  
	 * 
	 * @param fragmentActivity
	 * @param loaderId
	 * @param tableName
	 * @param tableColumns
	 * @param lLSuggest
	 * @param textAreaFlags
	 */
	public BasicCursorLoader(FragmentActivity fragmentActivity, int loaderId, String tableName, String[] tableColumns, LinearLayout lLSuggest, int textAreaFlags) {
		this.fragmentActivity = fragmentActivity;
		this.loaderId = loaderId;
		this.tableName = tableName;
		this.tableColumns = tableColumns;
		this.lLSuggest = lLSuggest;

		et = new EditText(getFragmentActivity());
		if (textAreaFlags >= 0) {
			et.setInputType(textAreaFlags);
		}

		//Añadimos el gestor de eventos al editText que capturará el texto para buscar
		et.addTextChangedListener(new TextWatcher() {
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			public void afterTextChanged(Editable s) {
				//Solo refrescamos el cursorLoader si el texto ha cambiado respecto al textBuffer
				if (s != null && textBuffer != null && textBuffer.compareTo(s.toString()) != 0) {
					textBuffer = s.toString();
					Bundle bundle = new Bundle();
					bundle.putString(TABLE_NAME_KEY, getTableName());
					bundle.putStringArray(TABLE_COLUMNS_LIST_KEY, getTableColumns());
					bundle.putString(CUSTOM_SELECT_KEY, getCustomSelect());
					if (getCustomFilterQuery() != null && textBuffer != null) {
						bundle.putString(FILTER_STRING_KEY, getCustomFilterQuery().replace(FILTER_KEY_VALUE_WILD_CARD, textBuffer.replace("'", "''")));
					}
					bundle.putString(CUSTOM_ORDER_KEY, getCustomOrder());
					getlV().clearChoices();
					getFragmentActivity().getSupportLoaderManager().restartLoader(getLoaderId(), bundle, BasicCursorLoader.this);
				} else if (s != null && textBuffer == null){
					textBuffer = s.toString();
					Bundle bundle = new Bundle();
					bundle.putString(TABLE_NAME_KEY, getTableName());
					bundle.putStringArray(TABLE_COLUMNS_LIST_KEY, getTableColumns());
					bundle.putString(CUSTOM_SELECT_KEY, getCustomSelect());
					if (getCustomFilterQuery() != null && textBuffer != null) {
						bundle.putString(FILTER_STRING_KEY, getCustomFilterQuery().replace(FILTER_KEY_VALUE_WILD_CARD, textBuffer.replace("'", "''")));
					}
					bundle.putString(CUSTOM_ORDER_KEY, getCustomOrder());
					getlV().clearChoices();
					getFragmentActivity().getSupportLoaderManager().restartLoader(getLoaderId(), bundle, BasicCursorLoader.this);
				}
			}
		});

		lV = new ListView(getFragmentActivity());
		lV.setChoiceMode(ListView.CHOICE_MODE_SINGLE);

		//AddItemClickLister
		lV.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(final AdapterView<?> parent, View view, final int position, long id) {
				Runnable r = new Runnable() {
					@Override
					public void run() {
						APPUtils.sleepThread(400);
						getFragmentActivity().runOnUiThread(new Runnable() {

							@Override
							public void run() {
								if(parent instanceof ListView){
									int newPosition=position-((ListView)parent).getFirstVisiblePosition();
									if(parent.getChildAt(newPosition)!=null){
										parent.getChildAt(newPosition).setSelected(true);
									}
								}
							}
						});
					}
				};
				Thread t = new Thread(r);
				t.setName("APPLY_MARQUEE_POSITION["+position+"]");
				t.start();
			}

		});

	}

	/**
	 * Creates a Loader Manager to be able to get the contents of multiple tables in a single UI component.  
	 * 
	 * @param fragmentActivity
	 * @param loaderId
	 * @param tableName
	 * @param tableColumns
	 * @param lLSuggest
	 */
	public BasicCursorLoader(FragmentActivity fragmentActivity, int loaderId, String tableName, String[] tableColumns, LinearLayout lLSuggest) {
		this(fragmentActivity, loaderId, tableName, tableColumns, lLSuggest, -1);
	}

	/**
	 * Restarts the loader with the current table, select, order and filter.
	 */
	public void restartBasicCursorLoader() {
		Bundle bundle = new Bundle();
		bundle.putString(TABLE_NAME_KEY, getTableName());
		bundle.putStringArray(TABLE_COLUMNS_LIST_KEY, getTableColumns());
		bundle.putString(CUSTOM_SELECT_KEY, getCustomSelect());
		bundle.putString(CUSTOM_ORDER_KEY, getCustomOrder());
		if (getCustomFilterQuery() != null && textBuffer != null) {
			bundle.putString(FILTER_STRING_KEY, getCustomFilterQuery().replace(FILTER_KEY_VALUE_WILD_CARD, textBuffer.replace("'", "''")));
		}
		getlV().clearChoices();
		getFragmentActivity().getSupportLoaderManager().restartLoader(getLoaderId(), bundle, BasicCursorLoader.this);
	}


	public FragmentActivity getFragmentActivity() {
		return fragmentActivity;
	}


	public int getLoaderId() {
		return loaderId;
	}

	public String[] getTableColumns() {
		return tableColumns;
	}

	public String getTableName() {
		return tableName;
	}

	public String getCustomSelect() {
		return customSelect;
	}

	public void setCustomSelect(String customSelect) {
		this.customSelect = customSelect;
	}

	public String getCustomFilterQuery() {
		return customFilterQuery;
	}

	/**
	 * @param filterStatement the filter condition, where the placeholder {@link #FILTER_KEY_VALUE_WILD_CARD}
	 * is replaced by the text typed by the user.  
	 */
	public void setCustomFilterQuery(String filterStatement) {
		this.customFilterQuery = filterStatement;
	}

	public String getCustomOrder() {
		return customOrder;
	}

	/**
	 * @param customOrder The order by statement
	 */
	public void setCustomOrder(String customOrder) {
		this.customOrder = customOrder;
	}

	public LinearLayout getlLSuggest() {
		return lLSuggest;
	}

	public CursorAdapter getAdapter() {
		return adapter;
	}

	private ListView lV;
	private EditText et;

	public ListView getlV() {
		return lV;
	}

	public EditText getEt() {
		return et;
	}

	/**
	 * Performs the LoaderManager initialization.
	 */
	public void initBasicCursorLoader() {
		initBasicCursorLoader(R.layout.custom_simple_list_item_single_choice_with_marquee, R.id.ctv_custom_simple_list_item_with_marquee);
	}

	/**
	 * Performs the LoaderManager initialization.
	 * @param layoutId
	 * @param rowview
	 */
	public void initBasicCursorLoader(final int layoutId,final  int rowview) {
		RegistroLog.log("BasicCursorLoader.initBasicCursorLoader:"+"  Table ["+getTableName()+"] with query ["+getCustomSelect()+"] and filter ["+getCustomFilterQuery()+"]");
		
		Bundle bundle = new Bundle();
		bundle.putString(TABLE_NAME_KEY, getTableName());
		bundle.putStringArray(TABLE_COLUMNS_LIST_KEY, getTableColumns());
		bundle.putString(CUSTOM_SELECT_KEY, getCustomSelect());
		bundle.putString(CUSTOM_ORDER_KEY, getCustomOrder());
		if (getCustomFilterQuery() != null && textBuffer  != null) {
			bundle.putString(FILTER_STRING_KEY, getCustomFilterQuery().replace(FILTER_KEY_VALUE_WILD_CARD, textBuffer.replace("'", "''")));
		}

		/**
		 * Sets up a SimpleCursorAdapter for the shown in the UI component.
		 */
		adapter = new SimpleCursorAdapter(getFragmentActivity(),
				layoutId, null,
				getTableColumns(),
				new int[] { rowview }, Integer.MIN_VALUE) {
			
			@Override
			public void bindView(View view, Context context, Cursor cursor) {
				int length = mTo.length;
				int from[] = mTo;
				for (int i = 0; (i < length && i <= 0); i++) {
					View vTo = view.findViewById(from[i]);
					if (vTo != null) {
						String text = "Texto no definido";
						if (getTableColumns() != null && getTableColumns().length > 0) {
							text = "";
							for (String column: getTableColumns()) {
								text = text + cursor.getString(cursor.getColumnIndex(column)) + getSplit();
							}
							text = text.substring(0, text.length() - getSplit().length());
						}
						if (vTo instanceof CheckedTextView) {
							((CheckedTextView) vTo).setText(text);
						} else if (vTo instanceof TextView) {
							setViewText((TextView) vTo, text);
						} else if (vTo instanceof ImageView) {
							setViewImage((ImageView) vTo, text);
						} else {
							throw new IllegalStateException(vTo.getClass().getName() + " is not a " +
									" view that can be bounds by this SimpleCursorAdapter");
						}
					}
				}
			}
			
		};
		getlV().setAdapter(adapter);
		// Started after the adapter exists: a loader that already holds data delivers it at once.
		getFragmentActivity().getSupportLoaderManager().initLoader(getLoaderId(), bundle, BasicCursorLoader.this);

	}

	/* (non-Javadoc)
	 * @see android.support.v4.app.LoaderManager.LoaderCallbacks#onCreateLoader(int, android.os.Bundle)
	 */
	@Override
	public Loader<Cursor> onCreateLoader(int id, Bundle args) {
		String selection = null;
		String orden = null;
		String tableName = null;
		if (args != null) {
			selection = args.getString(CUSTOM_SELECT_KEY);
			orden = args.getString(CUSTOM_ORDER_KEY);
			if (args.getString(FILTER_STRING_KEY) != null) {
				if(selection != null){
					selection = selection + " and " + args.getString(FILTER_STRING_KEY);
				} else {
					selection = args.getString(FILTER_STRING_KEY);
				}
			}
			tableName = args.getString(TABLE_NAME_KEY);
		}
		// Now create and return a CursorLoader that will take care of
		// creating a Cursor for the data being displayed.
		Uri uri = Uri.parse("content://" + BasicContentProviderForCursorLoader.getContentProviderName() + "/" + tableName);
		CursorLoader cursorLoader = new CursorLoader(getFragmentActivity(),
				uri, null, selection,
				null, orden);
		return cursorLoader;
	}

	/* (non-Javadoc)
	 * @see android.support.v4.app.LoaderManager.LoaderCallbacks#onLoaderReset(android.support.v4.content.Loader)
	 */
	@Override
	public void onLoaderReset(Loader<Cursor> loader) {
		// Remove the cursor from the adapter.
		adapter.swapCursor(null);
	}

	/* (non-Javadoc)
	 * @see android.support.v4.app.LoaderManager.LoaderCallbacks#onLoadFinished(android.support.v4.content.Loader, java.lang.Object)
	 */
	@Override
	public void onLoadFinished(Loader<Cursor> loader, Cursor data) {

		//Swap the new cursor in.  (The framework will take care of closing the old cursor once we return.)
		adapter.swapCursor(data);

		//Controlamos la impresión del mensaje.
		if(data!=null) {
			RegistroLog.log("BasicCursorLoader.onLoadFinished: Loaded "+data.getCount()+" rows from Table ["+getTableName()+"] with query ["+getCustomSelect()+"]  and filter ["+getCustomFilterQuery()+"] order by ["+getCustomOrder()+"]"); 
		}

		//Seteamos la visualización del componente.
		getFragmentActivity().runOnUiThread(new Runnable() {

			@Override
			public void run() {
				if (getlLSuggest().getChildAt(0) instanceof TextView && !(getlLSuggest().getChildAt(0) instanceof EditText)) {
					getlLSuggest().removeAllViews();
					getlLSuggest().addView(getEt());
					getlLSuggest().addView(getlV());
				}
			}
		});

	}

	public String getSplit() {
		return split;
	}

	public void setSplit(String split) {
		if (split != null)
			this.split = split;
	}

	/**
	 * Returns the an instance of Cursor with the selected values in the UI component.
	 * @return Cursor, with the selected data.
	 */
	public Cursor getItemSelected() {
		int position = getlV().getCheckedItemPosition();
		Cursor cursor = null;
		if (position >= 0 && adapter != null ) {
			if (adapter.getItem(position) instanceof Cursor) {
				cursor = (Cursor)adapter.getItem(position);
			}
		}
		return cursor;
	}

	
}
