/*
 * Checks the current user's stored orders against the server and queues for resending any that the
 * server reports missing. doInBackGround first deletes orders with no products, then sends the
 * remaining orders together with the user name. It returns a ResponseEndDay filled with success,
 * connection state and the count of orders still to send.
 */
package com.velvinix.preventa.service;

import android.content.Intent;

import com.velvinix.preventa.MainMenuActivity;
import com.velvinix.preventa.configuracion.BeanCache;
import com.velvinix.preventa.configuracion.PreferencesUtils;
import com.velvinix.preventa.custom.exception.Connection2InternetException;
import com.velvinix.preventa.custom.exception.ServerException;
import com.velvinix.preventa.persistent.ClientOrderDBBeanDBManager;
import com.velvinix.preventa.persistent.dbmanager.PersistentApi;
import com.velvinix.preventa.sections.report.ResponseEndDay;
import com.velvinix.preventa.server.ServerApiJSON;
import com.velvinix.preventa.server.callmanager.json.ValidateOrdersServerManager;

import java.util.ArrayList;
import java.util.List;

public class ValidateOrdersService extends BasicService {
	@Override
	public String backgroundTaskName() {
		return "ValidateOrdersService";
	}

	public static final String TAG = "VELVINIX_SERVER_TAG_" + ValidateOrdersService.class.getName();

	@Override
	public ResponseEndDay  doInBackGround(Intent intent) {
		ResponseEndDay resp= new ResponseEndDay();
		try {
			boolean sigue = true;
			ClientOrderDBBeanDBManager.getInstance().eliminarOrdenesSinProductos();
			int currentord;
			// A null order list counts as zero orders; then no server call is made and the queue
			// count stays 0.
			if(PersistentApi.getCurrentUserOrders()==null) {
				currentord=0;
			}else {
				currentord=PersistentApi.getCurrentUserOrders().size();
			}
			if(currentord >0){
				List<ValidateOrdersServerManager.CallArgumentBean> arg = new ArrayList<ValidateOrdersServerManager.CallArgumentBean>();
				ValidateOrdersServerManager.CallArgumentBean obj = new ValidateOrdersServerManager.CallArgumentBean(BeanCache.getCurrentUser().getUser(), PersistentApi.getCurrentUserOrders());
				arg.add(obj);
				resp.setEndDay(ServerApiJSON.getVAlidateOrdersBean(arg));
			}
			resp.setSuccess(sigue);
			// The queue count is 0 when there is no end-day reply or no missing-order list, and
			// otherwise the list size; for example, three missing orders give 3.
			resp.setOrdersInQueue(resp.getEndDay() !=null ? resp.getEndDay().getMissingOrder()!=null ?resp.getEndDay().getMissingOrder().size():0 :0);
			// Missing orders are marked as not sent, the stopped-calls preference is set to "no",
			// and recurring tasks are started with argument "1".
			if(resp.getOrdersInQueue()>0) {
				PersistentApi.orderNotSend(resp.getEndDay().getMissingOrder());
				PreferencesUtils.setPreference("LLAMADOS_AL_SERVIDOR_DETENIDOS", "no");
				MainMenuActivity.tareasRecurrentes(new String[]{"1"});
			}
			resp.setConexion(true);
		} catch (Connection2InternetException e) {
			resp.setSuccess(false);
			resp.setConexion(false);
			resp.setOrdersInQueue(PersistentApi.orderInQueue());
		} catch (ServerException e) {
			resp.setSuccess(false);
			resp.setConexion(true);
			resp.setOrdersInQueue(PersistentApi.orderInQueue());
		}
		return resp;
	}
}
