/*
 * Drives the day-sales report. On construction it shows a loading layout, binds to
 * DaySellReportService and starts it with a call id. Progress broadcasts update the loading bar
 * and message; any other broadcast, and the service connection itself, run
 * performGUIUpdateFromServerNotification. That method reads the finished result for the call id,
 * removes it, stops the service and swaps in the report layout on the UI thread. The bound service
 * reference is shared between the connection callbacks and that synchronized method, and a failed
 * result shows an error dialog and closes the activity.
 */
package com.velvinix.preventa.sections.report;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.support.v4.app.FragmentActivity;
import android.util.SparseArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.velvinix.preventa.R;
import com.velvinix.preventa.controler.BasicController;
import com.velvinix.preventa.persistent.dbmanager.PersistentApi;
import com.velvinix.preventa.service.BasicService;
import com.velvinix.preventa.service.DaySellReportService;
import com.velvinix.preventa.service.ServiceManager;
import com.velvinix.preventa.utils.ActivityUtils;
import com.velvinix.preventa.utils.Mensaje;
import com.velvinix.preventa.utils.RegistroLog;
import com.velvinix.preventa.utils.Util;

import java.util.Collections;

public class DaySellReportController extends BasicController {

	/**
	 * Call id sent to the service at start and used to fetch and remove its result; the
	 * missing-products controller uses the same string value.
	 */
	public static final String DAY_SELL_REPORT_CALL_KEY="DAY_SELL_REPORT_CALL_KEY";	
	/**
	 * Extra name under which the supplier id is passed to DaySellReportProductsBySupplierActivity.
	 */
	public static final String SUPPLIER_ID_KEY="SUPPLIER_ID_KEY";	


	private  Mensaje message = new Mensaje();


	/**
	 * Set in onServiceConnected and cleared in onServiceDisconnected; volatile so threads reading
	 * it see the latest value.
	 */
	private volatile DaySellReportService daySellService = null;

	FragmentActivity act=null;
	
	/**
	 * init() runs last here; by then field initializers such as serviceManager have run, because
	 * Java runs them right after super(act) returns.
	 */
	public DaySellReportController(DaySellReportActivity act) {
		super(act);
		this.act=act;
		init();
	}

public FragmentActivity getAct() {
		return act;
	}

	public void setAct(FragmentActivity act) {
		this.act = act;
	}

	public Mensaje getMessage() {
		return message;
	}

	public void setMensaje(Mensaje message) {
		this.message = message;
	}

	/**
	 * Called on connect and on every non-progress broadcast, so it may run many times. The result
	 * is removed as soon as it is consumed, so later calls find null and do nothing, and
	 * synchronized keeps two threads from consuming it twice.
	 */
	private synchronized void performGUIUpdateFromServerNotification() {
		RegistroLog.log("Perform DaySellService GUI update from a server notication");
		if(daySellService!=null){
			 final BasicService.BackgroundResult result =
					 daySellService.getCallResultById(DAY_SELL_REPORT_CALL_KEY);
					 
			// Only a finished result holding a Response builds the screen. An unfinished result is
			// left in place for the next notification.
			if(result!=null && result.getBackgroundResult() instanceof DaySellReportService.Response
					&& Boolean.valueOf(result.isTaskFinished())) {

				daySellService.removeCallResultId(DAY_SELL_REPORT_CALL_KEY);
				try{
					// Errors while stopping the service are ignored so the screen is still built.
					serviceManager.finishService(true);
				}catch (Exception e) {
				}
				// View work is posted to the UI thread because this method is reached from
				// broadcast and connection callbacks.
				getActivity().runOnUiThread(new Runnable() {

					@Override
					public void run() {
						try{
					DaySellReportService.Response response = (DaySellReportService.Response )result.getBackgroundResult();
					
						if(response.isSuccess()){
						
							getActivity().setContentView(R.layout.activity_day_sell_report);

						TextView txtVentas=(TextView) getActivity().findViewById(R.id.tv_custom_simplecursor_supplier_ventas_total);
						TextView txtCambios=(TextView) getActivity().findViewById(R.id.tv_custom_simplecursor_supplier_cambios_total);
						TextView txtPorcentaje=(TextView) getActivity().findViewById(R.id.tv_custom_simplecursor_supplier_porcentaje_total);
						final LinearLayout linearLayoutContainer=(LinearLayout) getActivity().findViewById(R.id.ly_day_sell_report_container);
						final LinearLayout linearLayoutAll=(LinearLayout) getActivity().findViewById(R.id.ly_day_sell_report_info_total);

						// Totals come from the local database; only the response's success flag is
						// used.
						double ventas=PersistentApi.totalOrdersDayValue();
						double cambios=PersistentApi.totalChangesAmount();
						double d=0;
						// Guards the ratio: with ventas 200 and cambios 10, d is 0.05; with ventas
						// 0, d stays 0 instead of becoming NaN or infinity.
						if(ventas>0){
							d=cambios/ventas;					
						}
						txtVentas.setText(Util.getDoubleAsCurrency(ventas+""));
						txtCambios.setText(Util.getDoubleAsCurrency(cambios+""));							
						txtPorcentaje.setText(Util.getDoubleAsPercentaje(d+""));
						
						linearLayoutAll.setClickable(true);
						
						linearLayoutAll.setOnClickListener(new View.OnClickListener() {
							
							@Override
							public void onClick(View v) {
								// Builds one name/value pair, SUPPLIER_ID_KEY to "cero", as
								// extras. The report stays on the back stack under the opened
								// screen.
								SparseArray<String> nombres=new SparseArray<String>(1);
								nombres.append(0,SUPPLIER_ID_KEY);
								SparseArray<String> valores=new SparseArray<String>(1);
								valores.append(0,"cero");
								ActivityUtils.moveToActivityWithoutFinishCurrentActivity(getActivity(), DaySellReportProductsBySupplierActivity.class, nombres, valores);	
							}
						});
						
						linearLayoutContainer.addView(getContainer());
						

						}else{

							// A failed response shows an error dialog and closes the report.
							message.showInfoMensaje(getActivity().getResources().getString(R.string.label_error), getActivity().getResources().getString(R.string.label_error_calcular_datos_reporte),getActivity().getResources().getString(R.string.label_ok),getActivity());
							getActivity().finish();
						}


					}catch (Exception e) {

						// Any exception while building the screen, such as a missing view, is
						// handled like a failed response.
						message.showInfoMensaje(getActivity().getResources().getString(R.string.label_error), getActivity().getResources().getString(R.string.label_error_calcular_datos_reporte),getActivity().getResources().getString(R.string.label_ok),getActivity());
						getActivity().finish();
					}	


					}
				});


			}else if(result!=null && !(result.getBackgroundResult() instanceof DaySellReportService.Response)
					&& Boolean.valueOf(result.isTaskFinished())){
				//Limpiar el resultado
				daySellService.removeCallResultId(DAY_SELL_REPORT_CALL_KEY);
				// A finished result that is not a Response is dropped and the service stopped,
				// leaving the loading screen as it is.
				try{
					serviceManager.finishService(true);
				}catch (Exception e) {
				}
			}            	            
		}
	}

	SuppliersContainer suppliers=null;
	/**
	 * Creates the supplier list once and caches it.
	 */
	private SuppliersContainer getContainer() {
		if(suppliers==null){
			suppliers=new SuppliersContainer(getAct());
		}
		return suppliers;
	}


	/**
	 * Field initializer, so getActivity() is called after the BasicController constructor has run.
	 */
	private ServiceManager serviceManager = new ServiceManager(DaySellReportService.class, this.getActivity()) {

		@Override
		public void onServiceDisconnected(ComponentName arg0) {
			daySellService=null;
		}

		@Override
		public void onServiceConnected(ComponentName className, IBinder service) {
			// Only a local binder whose service is a DaySellReportService is accepted; otherwise
			// the reference stays null.
			if (service != null && service instanceof BasicService.LocalCustomBinder 
					&& ((BasicService.LocalCustomBinder) service).getService() 
					instanceof DaySellReportService) {
				daySellService = (DaySellReportService)((BasicService.LocalCustomBinder) service).getService();
				performGUIUpdateFromServerNotification();
			}

		}

		@Override
		public void onReceive(Context context, final Intent intent) {
			// Broadcasts carrying a PROGRESS_DATA_INTENT string only refresh the loading view; all
			// others are treated as a result notification.
			if (intent != null && intent.getExtras() != null
					&& intent.getExtras().getString("PROGRESS_DATA_INTENT") != null) {
				final ProgressBar pb =
						(ProgressBar) getActivity().findViewById(R.id.pb_loading_base);
				final TextView tv = (TextView) getActivity().findViewById(R.id.tv_loading_base_progress_message);
				// These views exist only while the loading layout is shown; once the report layout
				// replaces it, progress updates are skipped.
				if(pb!=null && tv!=null){
					getActivity().runOnUiThread(new Runnable() {

						@Override
						public void run() {
							//Tomo los datos
							tv.setText(intent.getExtras().getString("KEY_PROGRESS_MESSAGE")); 
							pb.setProgress(intent.getExtras().getInt("KEY_PROGRESS_VALUE"));
						}
					});				
				}
			} else {
				performGUIUpdateFromServerNotification();
			}

		}
	};


	/**
	 * Shows the loading layout before binding so the progress views exist when broadcasts arrive,
	 * then starts the service with the call id under ID_SERVICE_KEY.
	 */
	protected void init() {

		getActivity().setContentView(R.layout.loading_base);
		serviceManager.bindAndLiseningService();
		serviceManager.startService(Collections.singletonMap(
				"ID_SERVICE_KEY", DAY_SELL_REPORT_CALL_KEY));
	}



	/**
	 * Blocks further dialogs, then stops the service with false, unlike the true passed once a
	 * result is handled.
	 */
	public void onDestroy() {
		message.enableShowMensaje(false);     
		message.onDestroyInGuiThread();
		serviceManager.finishService(false);
	}


}
