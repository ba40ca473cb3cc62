/*
 * Refreshes the cached solution articles from the server when they are stale. execute checks the
 * network and decides from the SOLUTION_LAST_UPDATED_TIME timestamp whether a refresh is due.
 * fetchSolutions then replaces the ArticleDao contents folder by folder, and a completed fetch is
 * followed by a success broadcast. onStart must run first because it creates the DAO that
 * fetchSolutions uses. A plain SolutionsUpdatedAction broadcast is always sent at the end, even
 * when execute throws.
 */
package com.ralrolor.mobihelp.service.ticket;

import android.content.Intent;
import android.text.format.Time;
import android.util.Log;

import com.ralrolor.mobihelp.database.ArticleDao;
import com.ralrolor.mobihelp.network.ApiRequest;
import com.ralrolor.mobihelp.network.ApiResponse;
import com.ralrolor.mobihelp.network.ConfigStore;
import com.ralrolor.mobihelp.service.MobihelpServiceException;
import com.ralrolor.mobihelp.service.request.SolutionsRequest;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UpdateSolutionsTask extends BaseTask {
	private ArticleDao solutionsDao;

	private boolean isUpdateDue(SolutionsRequest request) {
		boolean updateDue = false;
		ConfigStore config = getConfig();
		Time lastUpdated = config.getTime("SOLUTION_LAST_UPDATED_TIME");
		// An instant refresh is due after 120000 ms (2 minutes), otherwise after 604800000 ms (7
		// days). With no stored time, an update is due at once. For example, a last update 3
		// minutes ago is due only for an instant request.
		Long refreshInterval = (request.isInstantRefresh()) ? 120000L : 
			    604800000L;
		if (lastUpdated == null) {
		    updateDue = true;
		} else {
			Time now = new Time();
			now.setToNow();
			long diff = now.toMillis(true) - lastUpdated.toMillis(true);
			if (diff > refreshInterval) {
				updateDue = true;
			}
		}
		return updateDue;
	}

	private void markUpdated() {
		getConfig().markTime("SOLUTION_LAST_UPDATED_TIME");
	}

	private boolean fetchSolutions() {
		boolean completed = false;
		try {
			ApiRequest request = new ApiRequest();
			request.useAppAuth();
			request.addParam("format", "json");
			Time lastUpdated = getConfig().getTime("SOLUTION_LAST_UPDATED_TIME");
			if (lastUpdated != null) {
				// Sends the last update time in RFC 3339 form so the server can reply with only
				// the changes. With no stored time, the full set is requested.
				request.addParam("updated_since",lastUpdated.format3339(false));
			}
			ApiResponse response = request.getWithQuery("mobihelp/solutions/articles");
			if (response.isSuccess()) {
				if (response.isJsonArray()) {
					// An array reply replaces the whole table: everything is deleted, then each
					// folder's published_articles are saved under the folder name. A JSONException
					// partway through leaves the table partly filled and returns false.
					solutionsDao.deleteAll();
					JSONArray data = response.getJsonArray();
					for (int i = 0; i < data.length(); i++) {
						JSONObject folderOb = data.getJSONObject(i);
						JSONObject folder = folderOb.getJSONObject("folder");
						String folderName = folder.getString("name");
						JSONArray articles = folder.getJSONArray("published_articles");
						solutionsDao.saveArticles(folderName, articles);
					}
				    markUpdated();
				    completed = true;
				} else if (response.isJsonObject()) {
					JSONObject data = response.getJsonObject();
					// A no_update reply counts as completed without touching the table, and
					// status_code 30 marks the app as deleted. An object with neither key makes
					// getInt throw, which is logged, and false is returned.
					if (data.has("no_update") && data.getBoolean("no_update")) {
						completed = true;
					} else if (data.getInt("status_code") == 30) {
						getConfig().setAppStatusDeleted(true);
						completed = false;
					}
				}
			}
		} catch (JSONException e) {
			Log.e("MOBIHELP", "Exception occured", e);
		}
		return completed;
	}

	@Override
	public void onStart() {
		solutionsDao = new ArticleDao(getContext());
	}

	@Override
	public void execute(Intent intent) throws MobihelpServiceException {
		try {
		    ensureNetwork();
		    if (isUpdateDue((SolutionsRequest)getRequest())) {
		    	if (fetchSolutions()) {
		    	    // After an array reply the time was already stamped inside fetchSolutions.
		    	    // This call also stamps it after a no_update reply, which pushes the next due
		    	    // time forward.
		    	    markUpdated();
			        Log.d("MOBIHELP", "Updated Solutions Sucessfully");
			        sendSuccess("com.ralrolor.mobihelp.actions.SolutionsUpdatedAction", "Updated Sucessfully");
		        }
		    }
		} finally {
			getBroadcastManager().sendBroadcast(new Intent("com.ralrolor.mobihelp.actions.SolutionsUpdatedAction"));
		}
	}
}
