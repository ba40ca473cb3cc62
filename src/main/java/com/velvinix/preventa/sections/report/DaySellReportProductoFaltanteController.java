/*
 * Runs the missing-products report. It shows a loading layout, binds and starts
 * DaySellReportProductoFaltanteService with a call id, and updates the progress views from
 * broadcasts. When the finished result for that id arrives, it removes the result, stops the
 * service and, on the UI thread, swaps in a layout holding a ProductoFaltanteContainer. A failed
 * or throwing result shows an error dialog and closes the activity. The service reference is
 * shared between the connection callbacks and the synchronized update method.
 */
package com.velvinix.preventa.sections.report;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.support.v4.app.FragmentActivity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.velvinix.preventa.R;
import com.velvinix.preventa.controler.BasicController;
import com.velvinix.preventa.service.BasicService;
import com.velvinix.preventa.service.DaySellReportProductoFaltanteService;
import com.velvinix.preventa.service.ServiceManager;
import com.velvinix.preventa.utils.Mensaje;
import com.velvinix.preventa.utils.RegistroLog;

import java.util.Collections;

public class DaySellReportProductoFaltanteController extends BasicController {

	/**
	 * Same string value as the day-sales call id; it names the result slot inside this service.
	 */
	public static final String DAY_SELL_REPORT_CALL_KEY="DAY_SELL_REPORT_CALL_KEY";	
	public static final String SUPPLIER_ID_KEY="SUPPLIER_ID_KEY";	


	private  Mensaje message = new Mensaje();


	/**
	 * Set and cleared by the connection callbacks; volatile so other threads see the latest value.
	 */
	private volatile DaySellReportProductoFaltanteService daySellService = null;

	FragmentActivity act=null;
	/**
	 * init() is called after field initializers, so serviceManager already exists when it binds.
	 */
	public DaySellReportProductoFaltanteController(DaySellReportProductoFaltanteActivity act) {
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
	 * Reached from both connection and broadcast callbacks. A consumed result is removed at once,
	 * so later calls find nothing, and synchronized stops two threads from taking it twice.
	 */
	private synchronized void performGUIUpdateFromServerNotification() {
		RegistroLog.log("Perform DaySellService GUI update from a server notication");
		if(daySellService!=null){
			final BasicService.BackgroundResult result =
					daySellService.getCallResultById(DAY_SELL_REPORT_CALL_KEY);

			// An unfinished result is left for a later notification.
			if(result!=null && result.getBackgroundResult() instanceof DaySellReportProductoFaltanteService.Response
					&& Boolean.valueOf(result.isTaskFinished())) {

				daySellService.removeCallResultId(DAY_SELL_REPORT_CALL_KEY);
				try{
					// Errors while stopping the service are ignored so the report still appears.
					serviceManager.finishService(true);
				}catch (Exception e) {
				}
				getActivity().runOnUiThread(new Runnable() {

					@Override
					public void run() {
						try{
							DaySellReportProductoFaltanteService.Response response = (DaySellReportProductoFaltanteService.Response )result.getBackgroundResult();

							if(response.isSuccess()){

								// Replaces the loading layout, so later progress broadcasts find
								// no progress views and are skipped.
								getActivity().setContentView(R.layout.activity_day_sell_producto_faltante_report);

								final LinearLayout linearLayoutContainer=(LinearLayout) getActivity().findViewById(R.id.ly_day_sell_report_container);

								linearLayoutContainer.addView(getContainer());


							}else{

								message.showInfoMensaje(getActivity().getResources().getString(R.string.label_error), getActivity().getResources().getString(R.string.label_error_calcular_datos_reporte),getActivity().getResources().getString(R.string.label_ok),getActivity());
								getActivity().finish();
							}


						}catch (Exception e) {

							// Any exception during view setup leads to the same dialog and close
							// as a failed response.
							message.showInfoMensaje(getActivity().getResources().getString(R.string.label_error), getActivity().getResources().getString(R.string.label_error_calcular_datos_reporte),getActivity().getResources().getString(R.string.label_ok),getActivity());
							getActivity().finish();
						}	


					}
				});


			}else if(result!=null && !(result.getBackgroundResult() instanceof DaySellReportProductoFaltanteService.Response)
					&& Boolean.valueOf(result.isTaskFinished())){
				//Limpiar el resultado
				daySellService.removeCallResultId(DAY_SELL_REPORT_CALL_KEY);
				// A finished result of another type is dropped and the service stopped, leaving
				// the loading screen up.
				try{
					serviceManager.finishService(true);
				}catch (Exception e) {
				}
			}            	            
		}
	}

	ProductoFaltanteContainer suppliers=null;
	/**
	 * Lazily creates and caches the list view.
	 */
	private ProductoFaltanteContainer getContainer() {
		if(suppliers==null){
			suppliers=new ProductoFaltanteContainer(getAct());
		}
		return suppliers;
	}


	/**
	 * Field initializer, so getActivity() is called after the BasicController constructor.
	 */
	private ServiceManager serviceManager = new ServiceManager(DaySellReportProductoFaltanteService.class, this.getActivity()) {

		@Override
		public void onServiceDisconnected(ComponentName arg0) {
			daySellService=null;
		}

		@Override
		public void onServiceConnected(ComponentName className, IBinder service) {
			// Other binders or services are ignored and the reference stays null.
			if (service != null && service instanceof BasicService.LocalCustomBinder 
					&& ((BasicService.LocalCustomBinder) service).getService() 
					instanceof DaySellReportProductoFaltanteService) {
				daySellService = (DaySellReportProductoFaltanteService)((BasicService.LocalCustomBinder) service).getService();
				performGUIUpdateFromServerNotification();
			}

		}

		@Override
		public void onReceive(Context context, final Intent intent) {
			// Broadcasts with PROGRESS_DATA_INTENT only move the progress bar and message; any
			// other broadcast checks for a finished result.
			if (intent != null && intent.getExtras() != null
					&& intent.getExtras().getString("PROGRESS_DATA_INTENT") != null) {
				final ProgressBar pb =
						(ProgressBar) getActivity().findViewById(R.id.pb_loading_base);
				final TextView tv = (TextView) getActivity().findViewById(R.id.tv_loading_base_progress_message);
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
	 * Shows the loading layout before binding so the progress views are present, then starts the
	 * service with the call id under ID_SERVICE_KEY.
	 */
	protected void init() {

		getActivity().setContentView(R.layout.loading_base);
		serviceManager.bindAndLiseningService();
		serviceManager.startService(Collections.singletonMap(
				"ID_SERVICE_KEY", DAY_SELL_REPORT_CALL_KEY));
	}



	/**
	 * Blocks further dialogs, then stops the service with false, unlike the true passed after a
	 * result.
	 */
	public void onDestroy() {
		message.enableShowMensaje(false);     
		message.onDestroyInGuiThread();
		serviceManager.finishService(false);
	}


}
