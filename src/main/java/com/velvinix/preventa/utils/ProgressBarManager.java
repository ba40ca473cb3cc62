package com.velvinix.preventa.utils;

import android.app.Activity;
import android.app.ProgressDialog;

import com.velvinix.preventa.R;

/**
 * Maneja el dialogo de cargando
 */
public class ProgressBarManager
{
	/**
	 * Read once when the class loads, so ApplicationContext must already hold an instance before
	 * ProgressBarManager is first used.
	 */
	private static final String DEFAULT_MESSAGE = ApplicationContext.getInstance().getResources().getString(R.string.cargando);
	private ProgressDialog progressBar;
	private String loadingMensaje = DEFAULT_MESSAGE;
	/**
	 * Checked only by the untitled show overload, on the UI thread when the show runs.
	 */
	private volatile boolean hideForever = false;
	private Activity activity;
	
	public ProgressBarManager(Activity activity)
	{
		if(activity == null)
		{
			throw new IllegalArgumentException("the activity can't be null");
		}
		
		this.activity = activity;
	}

	/**
	 * Muestra e inicia el dialogos de cargando
	 */
	public synchronized void showAndStartProgressBar() 
	{	
		// getProgressBar builds the dialog if needed, so the message set at that moment is the one
		// it starts with.
		if(getProgressBar()!=null)
		{
			getActivity().runOnUiThread(new Runnable()
			{	
				public void run()
				{
					if(!hideForever)
						{getProgressBar().show();}
				}
			});
		}
	}

	/**
	 * Oculta y finaliza el dialogos de cargando
	 */
	public void closeAndFinishProgressBar() 
	{
		ActivityUtils.runInGUIThreadAndWaitToFinish(this.getActivity(), new Runnable()
		{
			public void run()
			{
				closeAndFinishProgressBarOnGUIThread();
				return;
			}
		});
	}
	
	/**
	 * Oculta y finaliza el dialogos de cargando, debe correrse en el hilo de la GUI.
	 */
	public void closeAndFinishProgressBarOnGUIThread() 
	{	
		// After this, the next getProgressBar call builds a fresh dialog, and the message is reset
		// so that dialog starts with the default text.
		this.getProgressBar().dismiss();
		this.setProgressBar(null);
		this.setLoadingMensaje(DEFAULT_MESSAGE);
	}
	
	public boolean isHideForever()
	{
		return hideForever;
	}

	public void setHideForever(boolean hideForever)
	{
		this.hideForever = hideForever;
	}

	/**
	 * @return activity
	 */
	public Activity getActivity() 
	{
		return activity;
	}

	/**
	 * @return progressBar, creado en el hilo de la GUI si aun no existe
	 */
	protected ProgressDialog getProgressBar() 
	{
		// Built lazily, and on the GUI thread because ProgressDialog must be created there.
		if(this.progressBar == null)
		{
			ActivityUtils.runInGUIThreadAndWaitToFinish(this.getActivity(), new Runnable()
			{
				public void run() 
				{
					progressBar = new ProgressDialog(getActivity());
		    		progressBar.setMessage(getLoadingMensaje());
		    		progressBar.setCancelable(false);
		    		progressBar.setProgressStyle(ProgressDialog.STYLE_SPINNER);	
		    		progressBar.setIndeterminate(true);
				}
			});
			
		}
		return progressBar;
	}

	
	/**
	 * @param progressBar el nuevo progressBar
	 */
	protected void setProgressBar(ProgressDialog progressBar) 
	{
		this.progressBar = progressBar;
	}
	
	/**
	 * @return loadingMensaje
	 */
	public String getLoadingMensaje()
	{
		return loadingMensaje;
	}
	
	/**
	 * loadingMensaje el nuevo loadingMensaje a setear
	 */
	protected void setLoadingMensaje(String loadingMensaje)
	{
		this.loadingMensaje = loadingMensaje;
	}
	
	/**
	 * @param loadingMensaje el nuevo mensaje a actualizar
	 */
	public void updateLoadingMensaje(final String loadingMensaje) 
	{
		 getActivity().runOnUiThread(new Runnable()
		 {	
			 public void run()
			 {
				 // Stored first so a dialog built by the next line already carries the new text.
				 setLoadingMensaje(loadingMensaje);
				 if(getProgressBar()!=null)
				 {
					 ProgressBarManager.this.setLoadingMensaje(loadingMensaje);
					 getProgressBar().setMessage(getLoadingMensaje());
				 }
			 }
	     });
	}

	/**
	 * Muestra e inicia el dialogos de cargando con el titulo indicado
	 */
	public void showAndStartProgressBar(final String title) 
	{	
		if(getProgressBar()!=null)
		{
			getActivity().runOnUiThread(new Runnable()
			{	
				public void run()
				{
					// This overload shows the dialog without checking hideForever.
					ProgressBarManager.this.getProgressBar().setTitle(title);
					ProgressBarManager.this.getProgressBar().show();
				}
			});
		}
	}
}
