package com.ralrolor.mobihelp.activity;

import android.app.Activity;
import android.database.ContentObserver;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.widget.ListView;
import android.widget.SimpleCursorAdapter;

import com.ralrolor.mobihelp.database.ArticleDao;
import com.ralrolor.mobihelp.service.registration.ServiceLauncher;
import com.ralrolor.mobihelp.service.request.SolutionsRequest;
import com.velvinix.preventa.R;

/**
 * Solution articles screen (Mobihelp.showSupport): lists the stored articles and asks the service
 * for fresh ones; the list reloads when UpdateSolutionsTask saves them.
 */
public class SolutionArticleListActivity extends Activity {
	private ArticleDao dao;
	private SimpleCursorAdapter adapter;

	private final ContentObserver articlesObserver = new ContentObserver(new Handler(Looper.getMainLooper())) {
		@Override
		public void onChange(boolean selfChange) {
			adapter.changeCursor(dao.getAll());
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mobihelp_solution_list);
		dao = new ArticleDao(this);
		adapter = new SimpleCursorAdapter(this, android.R.layout.simple_list_item_2, dao.getAll(),
				new String[] { "title", "description" }, new int[] { android.R.id.text1, android.R.id.text2 }, 0);
		((ListView) findViewById(R.id.mobihelp_solution_list)).setAdapter(adapter);
		getContentResolver().registerContentObserver(ArticleDao.articlesUri, false, articlesObserver);
		ServiceLauncher.dispatch(this, new SolutionsRequest(true));
	}

	@Override
	protected void onDestroy() {
		getContentResolver().unregisterContentObserver(articlesObserver);
		adapter.changeCursor(null);
		super.onDestroy();
	}
}
