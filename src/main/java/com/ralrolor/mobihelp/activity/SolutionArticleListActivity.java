package com.ralrolor.mobihelp.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.database.ContentObserver;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleCursorAdapter;

import com.ralrolor.mobihelp.database.ArticleDao;
import com.ralrolor.mobihelp.service.registration.ServiceLauncher;
import com.ralrolor.mobihelp.service.request.SolutionsRequest;
import com.velvinix.preventa.R;

/**
 * Solution articles screen (Mobihelp.showSupport): lists the stored articles and asks the service
 * for fresh ones; the list reloads when UpdateSolutionsTask saves them. A tap shows that article's
 * title and text.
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
		((ListView) findViewById(R.id.mobihelp_solution_list)).setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Cursor article = dao.getArticle(String.valueOf(id));
				article.moveToFirst();
				new AlertDialog.Builder(SolutionArticleListActivity.this).setTitle(article.getString(2))
						.setMessage(article.getString(3)).show();
				article.close();
			}
		});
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
