/*
 * Shows a sales-compliance screen: onCreate reads budget and working-day preferences plus totals
 * from CumplimientoBeanDBManager, projects them to month end, fills the summary text views and
 * colors the compliance boxes with getSemaforo, then calls openChart. openChart builds a combined
 * chart of the stored daily beans, with sales and focus-portfolio bars on Y scale 0 and the
 * returns line on Y scale 1. It keeps the renderers, mChart and the maxima in fields that the
 * show-values button, the zoom-reset button and onConfigurationChanged reuse later. The static
 * dividir factor is set in onCreate before openChart, because pixelsToSp and pixelsToDp read it
 * while the renderers are sized.
 */
package com.velvinix.preventa;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.velvinix.preventa.configuracion.PreferencesUtils;
import com.velvinix.preventa.persistent.CumplimientoBean;
import com.velvinix.preventa.persistent.CumplimientoBeanDBManager;
import com.velvinix.preventa.utils.Util;

import java.text.NumberFormat;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import org.achartengine.ChartFactory;
import org.achartengine.GraphicalView;
import org.achartengine.chart.PointStyle;
import org.achartengine.model.SeriesSelection;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.model.XYSeries;
import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.achartengine.renderer.XYSeriesRenderer;

public class GraficosCumplimientoActivity extends Activity{
	/**
	 * Divisor used by pixelsToSp and pixelsToDp; 1.0 leaves sizes unchanged, 1.40 shrinks them,
	 * e.g. 20 becomes about 14.3. Being static, once raised it stays raised for later instances in
	 * the same process.
	 */
	static float dividir=1.0f;
	
	XYMultipleSeriesRenderer multiRenderer = null;
	private GraphicalView mChart  = null;
	
	/**
	 * Filled by openChart: maximoValor is the largest daily sales value in thousands,
	 * maximoPorcentaje the largest daily returns fraction, and maximo the number of chart points.
	 * They set the Y-axis tops, the Y-label spacing and the visible X window here and in
	 * onConfigurationChanged.
	 */
	float maximoPorcentaje=0,maximoValor=0;
	int maximo=0;
	
	XYSeriesRenderer presupuestoRenderer= null;
	XYSeriesRenderer coreRenderer= null;
	XYSeriesRenderer devolucionesRenderer= null;
	/**
	 * Starts false, so chart values are hidden when the renderers are created; the show-data
	 * button flips it.
	 */
	boolean mostrandodatos=false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.actividad_graficos_cumplimiento);
		
		// The device name is upper-cased so the TC55 match below does not depend on case.
		String modelo = Build.DEVICE;
		modelo = modelo.toUpperCase();
		
		// Scale factor for chart sizes on TC55 devices
		if(modelo.contains("TC55")){
				dividir = 1.40f; 
		}
		 
		TextView txtSumaVenta, txtSumaCore, txtPromedioDevoluciones, txtCumplimientoVenta, txtCumplimientoCore;
		View vColorVenta, vColorCore;
		
		txtSumaVenta = (TextView) findViewById(R.id.sumatoria_venta_total);
		txtSumaCore = (TextView) findViewById(R.id.sumatoria_venta_core);
		txtPromedioDevoluciones = (TextView) findViewById(R.id.promedio_devoluciones);
		txtCumplimientoVenta = (TextView) findViewById(R.id.porcentaje_cumplimiento_venta);
		txtCumplimientoCore = (TextView) findViewById(R.id.porcentaje_cumplimiento_core);
		vColorVenta = findViewById(R.id.color_cumplimiento_venta);
		vColorCore = findViewById(R.id.color_cumplimiento_core);
		
		float valorPresupuestoVenta=0.0f, valorPresupuestoCore=0.0f, valorMultiplicadorProyeccion=0.0f;
		// Defaults used when the preferences are missing or unparsable. If the first parse throws,
		// both keep their defaults; if only the second throws, the parsed elapsed-day count stays
		// and the month keeps 20 days.
		int cantidadDiasRecibidos = 1, diasHabilesMesActual = 20;
		try{
			// One is subtracted from the elapsed working days, e.g. a stored 11 gives 10 counted
			// days.
			cantidadDiasRecibidos = Integer.valueOf(PreferencesUtils.getPreference("PRESUPUESTO_DIAS_HABILES_TRANSCURRIDOS")) - 1;
			diasHabilesMesActual = Integer.valueOf(PreferencesUtils.getPreference("PRESUPUESTO_DIAS_HABILES"));
		}catch(Exception e){}
		try{valorPresupuestoVenta = Float.valueOf(PreferencesUtils.getPreference("O_PRESUPUESTO_VENTA"));}catch(Exception e){}
		try{valorPresupuestoCore = Float.valueOf(PreferencesUtils.getPreference("O_PRESUPUESTO_CORE"));}catch(Exception e){}
		try{
			// An explicit multiplier preference takes precedence; otherwise the projection is
			// month working days over counted days, e.g. 20 / 10 = 2.0, which doubles current
			// totals into a month-end estimate. Zero or negative counted days give 0, which is
			// replaced by 1 below.
			if(!Util.isEmptyValidation(PreferencesUtils.getPreference("O_MULTIPLICADOR_PROYECCION"))){
				valorMultiplicadorProyeccion = Float.valueOf(PreferencesUtils.getPreference("O_MULTIPLICADOR_PROYECCION"));
			}else{
				if(cantidadDiasRecibidos > 0){
					valorMultiplicadorProyeccion = Float.valueOf(diasHabilesMesActual + "")/Float.valueOf(cantidadDiasRecibidos + "");
				}else{
					valorMultiplicadorProyeccion = 0.0f;
				}
			}
		}catch(Exception e){}
		
		// Sales and core totals are divided by 1000 so they share the thousands unit of the scaled
		// budgets and the chart values.
		float valorVenta = CumplimientoBeanDBManager.getInstance().getTotalVentas()/1000.0f,
			valorCore = CumplimientoBeanDBManager.getInstance().getTotalCore()/1000.0f,
			valorDevoluciones = CumplimientoBeanDBManager.getInstance().getPromedioDevoluciones();
		
		// A missing or non-positive budget falls back to the actual value, so the compliance ratio
		// below then equals the projection multiplier whenever that value exceeds 1.
		if(valorPresupuestoVenta > 0)
			valorPresupuestoVenta = valorPresupuestoVenta / 1000.0f;
		else
			valorPresupuestoVenta = valorVenta;
		
		if(valorPresupuestoCore > 0)
			valorPresupuestoCore = valorPresupuestoCore / 1000.0f; 
		else
			valorPresupuestoCore = valorCore;
		
		// The negated comparison also catches NaN, so any non-positive or unparsable multiplier
		// means no projection.
		if(!(valorMultiplicadorProyeccion > 0)){
			valorMultiplicadorProyeccion = 1.0f;	
		}
		
		float valorCumplimientoVenta;
		// A budget of at most 1 (thousand) counts as fully met, which also avoids dividing by
		// zero. Example: sales 500, multiplier 2, budget 1200 gives 1000 / 1200 ≈ 0.83, shown red.
		if(valorPresupuestoVenta > 1){
			valorCumplimientoVenta = (valorVenta * valorMultiplicadorProyeccion) / valorPresupuestoVenta;
		}else{
			valorCumplimientoVenta = 1.0f;
		}

		float valorCumplimientoCore;
		if(valorPresupuestoCore > 1){
			valorCumplimientoCore = (valorCore * valorMultiplicadorProyeccion) /  valorPresupuestoCore;
		}else{
			valorCumplimientoCore = 1.0f;
		}
			
		// Displayed totals are the projected values in thousands; the returns average is divided
		// by 100 so the percentage formatter receives a fraction.
		txtSumaVenta.setText(Util.getDoubleAsCurrency(valorVenta*valorMultiplicadorProyeccion + ""));
		txtSumaCore.setText(Util.getDoubleAsCurrency(valorCore*valorMultiplicadorProyeccion + ""));
		txtPromedioDevoluciones.setText(Util.getDoubleAsPercentaje(valorDevoluciones/100 + ""));
		txtCumplimientoVenta.setText(Util.getDoubleAsPercentaje(valorCumplimientoVenta + ""));
		txtCumplimientoCore.setText(Util.getDoubleAsPercentaje(valorCumplimientoCore + ""));
		
		vColorVenta.setBackgroundColor(getSemaforo(valorCumplimientoVenta));
		vColorCore.setBackgroundColor(getSemaforo(valorCumplimientoCore));
		 
		openChart();
		
		ImageView btnRestaurarZoom = (ImageView) findViewById(R.id.restaurar_zoom);
		
		btnRestaurarZoom.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				mChart.zoomReset();
			}
		});
		
		
		ImageView btnMostrarDatos = (ImageView) findViewById(R.id.mostrar_ocultar_datos);
		
		btnMostrarDatos.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				mostrandodatos=!mostrandodatos;
				
				presupuestoRenderer.setDisplayChartValues(mostrandodatos);
				coreRenderer.setDisplayChartValues(mostrandodatos);
				devolucionesRenderer.setDisplayChartValues(mostrandodatos);
				
				mChart.repaint();
			}
		});
	}
	
	/**
	 * Maps a compliance ratio to a color band: below 0.90 red, from 0.90 up to but not including
	 * 0.96 yellow, 0.96 through exactly 1.0 green, above 1.0 blue. Example: 0.95 is yellow, 1.0
	 * green, 1.02 blue.
	 */
	private int getSemaforo(float valor){
		if(valor < 0.90f)
			return Color.parseColor("#e51c23");
		
		if(valor < 0.96f)
			return Color.parseColor("#ffeb3b");
		
		if(valor <= 1.0f)
			return Color.parseColor("#259b24");
		
		return Color.parseColor("#03a9f4");
	}
	
    /**
     * Day label for each X index; the chart click handler looks up the tapped point's day here by
     * its X value.
     */
    private String[] mFechas = null;
    
	private void openChart(){
		
		// Default of a single zero point labelled with today's day, kept when no beans are stored.
		mFechas = new String[]{""+Util.getTodayDateBean().getDay()}; 
		float[] presupuesto = new float[1]; 
		presupuesto[0]=0;
		float[] core =new float[1]; 
		core[0]=0;
		float[] devolucion =new float[1]; 
		devolucion[0]=0;
		
		List<CumplimientoBean> cumplimiento = CumplimientoBeanDBManager.getInstance().getAllBeans();
		if(cumplimiento!= null && !cumplimiento.isEmpty()){
		
			// Arrays are resized to the bean count, and cont is both the array index and the X
			// value of each point.
			int cantidad = cumplimiento.size();
			mFechas= new String[cantidad];
			presupuesto = new float[cantidad]; 
			core = new float[cantidad]; 
			devolucion = new float[cantidad]; 
			
			int cont=0;
			
			for(CumplimientoBean bean: cumplimiento){
			
				mFechas[cont]= bean.getDia();
				
				// Empty strings become 0; sales and core are scaled to thousands and returns
				// divided by 100 into fractions. Only sales and returns update the maxima, so
				// scale 0's top follows sales alone.
				presupuesto[cont]=(! Util.isEmptyValidation(bean.getValorVenta()))?Float.valueOf(bean.getValorVenta()).floatValue()/1000:0;
				core[cont]=(!Util.isEmptyValidation(bean.getValorCore()))?Float.valueOf(bean.getValorCore()).floatValue()/1000:0;
				devolucion[cont]=(!Util.isEmptyValidation(bean.getPorcentajeDevolucion()))?Float.valueOf(bean.getPorcentajeDevolucion()).floatValue()/100:0;
			
				if(presupuesto[cont]>maximoValor)
					maximoValor= presupuesto[cont];
				if(devolucion[cont]>maximoPorcentaje)
					maximoPorcentaje= devolucion[cont];
				
				cont++;
			}
		}
		
		
		// The second argument is the Y scale: 0 for the two bar series on the left axis, 1 for
		// returns on the right axis.
		XYSeries presupuestoSeries= new XYSeries("Ventas   ",0);
		XYSeries coreSeries= new XYSeries("Portafolio Foco   ",0);
		XYSeries devolucionesSeries = new XYSeries("Devoluciones",1);
		
		
		maximo= presupuesto.length;  
		
		for(int i=0;i<maximo;i++){
			presupuestoSeries.add(i, presupuesto[i]);
			coreSeries.add(i,core[i]);
			devolucionesSeries.add(i,devolucion[i]);
		}
		
		NumberFormat formatCurrency = NumberFormat.getCurrencyInstance(Locale.US);
		formatCurrency.setMaximumFractionDigits(0);
		
		NumberFormat formatPercent = NumberFormat.getPercentInstance(Locale.US);
		formatPercent.setMaximumFractionDigits(2);
		
		NumberFormat formatNormal = NumberFormat.getNumberInstance();
		formatNormal.setMaximumFractionDigits(2);
		
		XYMultipleSeriesDataset dataset = new XYMultipleSeriesDataset();
		dataset.addSeries(presupuestoSeries);// presupuesto
		dataset.addSeries(coreSeries);//core
		dataset.addSeries(devolucionesSeries);
		
		// Chart types follow the dataset's add order: two bar series, then the returns line.
		final String[] types = new String[] { "Bar", "Bar", "Line" };
		
		
		presupuestoRenderer = new XYSeriesRenderer();
		presupuestoRenderer.setColor(Color.parseColor("#81d4fa"));
		presupuestoRenderer.setDisplayBoundingPoints(true);
		presupuestoRenderer.setPointStyle(PointStyle.CIRCLE);
		presupuestoRenderer.setPointStrokeWidth(pixelsToDp(this, 8.0f));
		presupuestoRenderer.setFillPoints(true);
		presupuestoRenderer.setFillBelowLine(true);
		presupuestoRenderer.setFillBelowLineColor(Color.parseColor("#81d4fa"));
		presupuestoRenderer.setLineWidth(pixelsToDp(this, 2.0f));
		presupuestoRenderer.setChartValuesTextSize(pixelsToSp(this,20.0f));
		presupuestoRenderer.setDisplayChartValues(mostrandodatos);
		presupuestoRenderer.setShowLegendItem(true);
		presupuestoRenderer.setChartValuesFormat(formatCurrency);
		presupuestoRenderer.setDisplayChartValuesDistance(30);
		presupuestoRenderer.setChartValuesSpacing(pixelsToSp(this,25.0f));
		
		
		coreRenderer = new XYSeriesRenderer();
		coreRenderer.setColor(Color.parseColor("#259b24"));
		coreRenderer.setDisplayBoundingPoints(true);
		coreRenderer.setPointStyle(PointStyle.SQUARE);
		coreRenderer.setPointStrokeWidth(pixelsToDp(this, 8.0f));
		coreRenderer.setFillPoints(true);
		coreRenderer.setFillBelowLine(true);
		coreRenderer.setFillBelowLineColor(Color.parseColor("#259b24"));
		coreRenderer.setLineWidth(pixelsToDp(this, 2.0f));
		coreRenderer.setChartValuesTextSize(pixelsToSp(this, 22.0f));
		coreRenderer.setShowLegendItem(true);
		coreRenderer.setDisplayChartValues(mostrandodatos);
		coreRenderer.setChartValuesFormat(formatCurrency);
		coreRenderer.setDisplayChartValuesDistance(10);
		coreRenderer.setChartValuesSpacing(pixelsToSp(this,10.0f));
		
		devolucionesRenderer = new XYSeriesRenderer();
		devolucionesRenderer.setColor(Color.parseColor("#e51c23"));
		devolucionesRenderer.setDisplayBoundingPoints(true);
		devolucionesRenderer.setPointStyle(PointStyle.CIRCLE);
		devolucionesRenderer.setPointStrokeWidth(pixelsToDp(this, 10.0f));
		devolucionesRenderer.setLineWidth(pixelsToDp(this, 2.0f));
		devolucionesRenderer.setChartValuesTextSize(pixelsToSp(this, 22.0f));
		devolucionesRenderer.setShowLegendItem(true);
		devolucionesRenderer.setDisplayChartValues(mostrandodatos);
		devolucionesRenderer.setChartValuesFormat(formatPercent);
		devolucionesRenderer.setDisplayChartValuesDistance(2);
		
		
		// Two scales so percentages and money amounts get independent Y ranges.
		multiRenderer = new XYMultipleSeriesRenderer(2);
		multiRenderer.setXLabels(0);
		multiRenderer.setChartTitle(" ");
		multiRenderer.setXTitle(" ");
		multiRenderer.setYTitle(" ");
		
		multiRenderer.setPanEnabled(true);
		multiRenderer.setZoomEnabled(true);
		multiRenderer.setExternalZoomEnabled(true);
		
		
		multiRenderer.setYAxisMin(0f, 0);
		// Tops leave 10% headroom, e.g. a maximum of 100 gives an axis up to 110.
		multiRenderer.setYAxisMax(maximoValor*1.1, 0);
		
		
		multiRenderer.setYAxisMin(0f, 1);
		multiRenderer.setYAxisMax(maximoPorcentaje*1.1, 1);
		
		
		// Portrait shows about the last seven points: with 20 points the window runs from 13.5 to
		// 20, covering indices 14 to 19; with 7 or fewer it starts at -1 and shows all.
		multiRenderer.setXAxisMin(maximo>7.5?maximo-6.5:-1, 0);
		multiRenderer.setXAxisMax(maximo, 0);
		
		multiRenderer.setXAxisMin(maximo>7.5?maximo-6.5:-1, 1);
		multiRenderer.setXAxisMax(maximo, 1);
		
		multiRenderer.setZoomButtonsVisible(false);
		
		multiRenderer.setBarSpacing(.6);
		
		
		
		
		
		multiRenderer.setAxisTitleTextSize(30);
		multiRenderer.setLabelsTextSize(pixelsToSp(this, 20.0f));
		multiRenderer.setLegendTextSize(pixelsToSp(this, 20.0f));
		multiRenderer.setBackgroundColor(Color.parseColor("#00000000"));
		multiRenderer.setMarginsColor(Color.WHITE);
		multiRenderer.setShowGrid(true);
		
		multiRenderer.setYLabelsAlign(Paint.Align.CENTER,0);
		multiRenderer.setYAxisAlign(Paint.Align.LEFT,0);
		
		multiRenderer.setYLabelsAlign(Paint.Align.CENTER,1);
		multiRenderer.setYAxisAlign(Paint.Align.RIGHT,1);
		
		multiRenderer.setFitLegend(true);
		multiRenderer.setMargins(new int[]{0, 35, 20, 25});
		
		multiRenderer.setAntialiasing(true);
		multiRenderer.setLabelsColor(Color.parseColor("#CCCCCC"));
		// Automatic Y labels are turned off so only the custom labels added below appear, just as
		// setXLabels(0) leaves only the day labels.
		multiRenderer.setYLabels(0);
		multiRenderer.setAxesColor(Color.parseColor("#CCCCCC"));
		
		multiRenderer.setYLabelsColor(0, Color.parseColor("#CCCCCC"));
		multiRenderer.setYLabelsColor(1, Color.parseColor("#CCCCCC"));
		
		multiRenderer.setXLabelsColor(Color.parseColor("#025493"));
		
		multiRenderer.setLegendTextSize(pixelsToSp(this, 20.0f));
		// Each X index gets its day string in place of a numeric label.
		for(int i=0;i<maximo;i++){
			multiRenderer.addXTextLabel(i, mFechas[i]);
		}
		
		// Y labels only where values are spaced more than a tenth of the maximum apart
		float[] valorescore= Arrays.copyOf(core, core.length);
	
		Arrays.sort(valorescore);
		float valorAgregado=0;
		float particion= maximoValor/10;
		for(int i=0; i<maximo;i++){
			if(valorescore[i]>(valorAgregado+particion)){
				valorAgregado=valorescore[i];
				multiRenderer.addYTextLabel(valorescore[i], Util.getDoubleAsCurrency2(""+valorescore[i]),0);
			}
		}
		
		float[] valoresv= Arrays.copyOf(presupuesto, presupuesto.length);
		
		Arrays.sort(valoresv);
		valorAgregado=0;
		particion= maximoValor/10;
		for(int i=0; i<maximo;i++){
			if(valoresv[i]>(valorAgregado+particion)){
				valorAgregado=valoresv[i];
				multiRenderer.addYTextLabel(valoresv[i], Util.getDoubleAsCurrency2(""+valoresv[i]),0);
			}
		}
		
		float[] valoresdev= Arrays.copyOf(devolucion, devolucion.length);
		
		Arrays.sort(valoresdev);
		valorAgregado=0;
		// Returns labels use their own maximum and go on the right-hand scale 1.
		particion= maximoPorcentaje/10;
		for(int i=0; i<maximo;i++){
			if(valoresdev[i]>(valorAgregado+particion)){
				valorAgregado=valoresdev[i];
				multiRenderer.addYTextLabel(valoresdev[i], Util.getDoubleAsPercentaje(""+valoresdev[i]),1);
			}
		}
		
		multiRenderer.setShowGrid(true);
		multiRenderer.setShowGridY(true);
		
		multiRenderer.setGridColor(Color.parseColor("#cccccc"));
		
		// Renderers must be added in the same order as the series in the dataset so each series
		// gets its own style.
		multiRenderer.addSeriesRenderer(presupuestoRenderer);
		
		multiRenderer.addSeriesRenderer(coreRenderer);
		multiRenderer.addSeriesRenderer(devolucionesRenderer);
		
		LinearLayout chartContainer = (LinearLayout) findViewById(R.id.chart_container); 
		
		// Click options are set on the same renderer object after the view is created, so they
		// still take effect for mChart.
		mChart = ChartFactory.getCombinedXYChartView(getBaseContext(), dataset, multiRenderer, types);
		multiRenderer.setClickEnabled(true);
		multiRenderer.setSelectableBuffer(1);
		
		mChart.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The series index follows dataset order; the X value is cast back to an int to
				// index mFechas, and returns are scaled back from a fraction to a percentage, e.g.
				// 0.035 shows as 3.5%.
				SeriesSelection seriesSelection = mChart.getCurrentSeriesAndPoint();
				
				if (seriesSelection != null) {
					
					String nombre="Ventas";
					float valor= 0;
					String moneda="$ ";
					String unidadEscala="";
					int index=seriesSelection.getSeriesIndex();
					
					String fecha = mFechas[(int)seriesSelection.getXValue()];
					valor= (float)seriesSelection.getValue();
					
					if(index==0){
						nombre="Ventas";
					}else if(index==1){
						nombre="Portafolio Foco";
					}else if(index==2){
						nombre="Devoluciones";
						moneda="";
						valor*=100;
						unidadEscala= "%";
					}
				
			        Toast.makeText(getBaseContext(), nombre+ " dia " + fecha+": "+moneda+Util.getDoubleAsFormattedDoubleFact(""+valor)+unidadEscala, Toast.LENGTH_SHORT).show();
			    }
			}
		});
		
		chartContainer.addView(mChart);
	
	}
   
	@Override
	public void onConfigurationChanged(Configuration newConfig){
		if(newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE){
			multiRenderer.setXAxisMin(maximo>27.5?maximo-26.5:-1, 0);
			multiRenderer.setXAxisMax(maximo, 0);
			
			multiRenderer.setXAxisMin(maximo>27.5?maximo-26.5:-1, 1);
			multiRenderer.setXAxisMax(maximo, 1);
			
			mChart.repaint();
		}else if(newConfig.orientation == Configuration.ORIENTATION_PORTRAIT)
		{
			multiRenderer.setXAxisMin(maximo>7.5?maximo-6.5:-1, 0);
			multiRenderer.setXAxisMax(maximo, 0);
			
			multiRenderer.setXAxisMin(maximo>7.5?maximo-6.5:-1, 1);
			multiRenderer.setXAxisMax(maximo, 1);
			mChart.repaint();
		}
		
		super.onConfigurationChanged(newConfig);
	}
	
	/**
	 * Both helpers return px divided by dividir without reading the context, e.g. 20 on a TC55
	 * gives about 14.3.
	 */
	public static float pixelsToSp(Context context, float px) {

        return px / dividir;

    }
    
    public static float pixelsToDp(Context context, float px) {

        return px / dividir;
    }
	
}
