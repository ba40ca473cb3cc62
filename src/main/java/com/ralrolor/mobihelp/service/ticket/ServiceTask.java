/*
 * Contract for service tasks. onStart runs before execute, since UpdateSolutionsTask creates its
 * DAO there.
 */
package com.ralrolor.mobihelp.service.ticket;

import android.content.Intent;

import com.ralrolor.mobihelp.service.MobihelpServiceException;

public interface ServiceTask {
	public void onStart();
	public void execute(Intent intent) throws MobihelpServiceException;
}
