/*
 * Shows a sales and focus-portfolio ("core") compliance summary against budget, with a bar chart.
 * onCreate reads budgets, working-day counts and a projection multiplier from preferences, and it
 * reads totals from CumplimientoBeanDBManager. From these it derives projected amounts and
 * compliance ratios, then fills the text views and color swatches. openChart then builds a bar
 * chart with two Y scales and stores the renderers and mChart in fields. The zoom-reset and
 * show-values listeners reuse those fields. Text sizes pass through pixelsToSp, which divides by
 * the static dividir that onCreate sets before the chart is built.
 */
package com.velvinix.preventa;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velvinix.preventa.configuracion.PreferencesUtils;
import com.velvinix.preventa.persistent.CumplimientoBeanDBManager;
import com.velvinix.preventa.utils.ActivityUtils;
import com.velvinix.preventa.utils.DateBean;
import com.velvinix.preventa.utils.Util;

import java.text.NumberFormat;
import java.util.Locale;

import org.achartengine.ChartFactory;
import org.achartengine.GraphicalView;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.model.XYSeries;
import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.achartengine.renderer.XYSeriesRenderer;

public class GraficosResumenCumplimientoActivity extends Activity {
	
	/**
	 * Renderer with two Y scales: scale 0 holds amounts in thousands and scale 1 holds the return
	 * percentage as a fraction.
	 */
	XYMultipleSeriesRenderer multiRenderer = null;
	private GraphicalView mChart = null;
	/**
	 * Larger of budgeted and actual returns divided by 100; scale 1 tops out at 1.5 times this
	 * value.
	 */
	float maximoPorcentaje = 0f;
	private String[] mCategorias = null;
	/**
	 * Larger of budgeted sale and projected sale, in thousands; scale 0 tops out at 1.1 times this
	 * value. Core values are not considered.
	 */
	float maximoValor = 0;
	/**
	 * Number of chart categories; openChart sets it to 3 and both of its loops use it.
	 */
	int maximo = 0;
	
	float valorPresupuestoVenta = 0f;
	float valorPresupuestoCore = 0f;
	float valorPresupuestoDevoluciones = 0f;
	/**
	 * Factor that scales the month's actual totals up to a projection; it is forced to 1 when it
	 * ends up zero or negative.
	 */
	float valorMultiplicadorProyeccion = 0f;
	float valorVenta = 0f;
	float valorCore = 0f;
	float valorDevoluciones = 0f;
	
	/**
	 * Compliance ratios where 1 means 100%; they drive the percentage texts and the color
	 * swatches.
	 */
	float valorCumplimientoVenta = 0f;
	float valorCumplimientoCore = 0f;
	float valorCumplimientoDevoluciones = 0f;
	
	/**
	 * Whether bar values are drawn; flipped by the show/hide button and applied to all five
	 * renderers.
	 */
	boolean mostrandodatos = false;
	/**
	 * The renderers ending in D draw the scale-1 percentage series; the other three draw scale-0
	 * amounts.
	 */
	XYSeriesRenderer presupuestoRendererD = null;
	XYSeriesRenderer ejecutadoRendererD = null;
	XYSeriesRenderer presupuestoRenderer = null;
	XYSeriesRenderer ejecutadoRenderer = null;
	XYSeriesRenderer proyeccionRenderer = null;
	
	/**
	 * Divisor applied by pixelsToSp to every chart text size.
	 */
	static float dividir = 1f;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.actividad_graficos_cumplimiento_resumen);

		// On devices whose name contains this token, text size 22 becomes about 15.7 and 20
		// becomes about 14.3.
		if(android.os.Build.DEVICE.toUpperCase().contains("TC55")){
			dividir = 1.4f;
		}


		TextView txtSumaVenta = (TextView) findViewById(R.id.sumatoria_venta);
		TextView txtSumaCore = (TextView) findViewById(R.id.sumatoria_core);
		TextView txtCumplimientoVenta = (TextView) findViewById(R.id.porcentaje_cumplimiento_venta);
		TextView txtCumplimientoCore= (TextView) findViewById(R.id.porcentaje_cumplimiento_core);
		TextView txtPeriodoVentas = (TextView) findViewById(R.id.texto_periodo_ventas);
		ImageView btnDetalle = (ImageView) findViewById(R.id.abrir_detalle);
		ImageView btnRestaurarZoom = (ImageView) findViewById(R.id.restaurar_zoom);
		ImageView btnMostrarDatos = (ImageView) findViewById(R.id.mostrar_ocultar_datos);
		View vColorVenta = findViewById(R.id.color_cumplimiento_venta);
		View vColorCore = findViewById(R.id.color_cumplimiento_core);
		
		valorPresupuestoVenta = 0;
		valorPresupuestoCore = 0;
		valorMultiplicadorProyeccion = 0;	
		valorVenta = 0;
		valorCore = 0;
		valorDevoluciones = 0;

		valorCumplimientoVenta = 0;
		valorCumplimientoCore = 0;
		valorCumplimientoDevoluciones = 0;

		// Fallbacks used when the day preferences are missing or not numeric. The stored
		// elapsed-days count is reduced by one before use.
		int cantidadDiasRecibidos = 1;
		int diasHabilesMesActual = 20;
		try{
			cantidadDiasRecibidos = Integer.valueOf(
					 PreferencesUtils.getPreference("PRESUPUESTO_DIAS_HABILES_TRANSCURRIDOS")) - 1;
			diasHabilesMesActual = Integer.valueOf(
					 PreferencesUtils.getPreference("PRESUPUESTO_DIAS_HABILES"));		
		}catch(Exception e){}
		// Each value is read in its own try, so a missing or non-numeric preference leaves just
		// that field at 0.
		try{
			valorPresupuestoVenta = Float.valueOf(
					 PreferencesUtils.getPreference("O_PRESUPUESTO_VENTA"));	
		}catch(Exception e){}
		try{
			valorPresupuestoCore = Float.valueOf(
			 PreferencesUtils.getPreference("O_PRESUPUESTO_CORE"));	
		}catch(Exception e){}
		try{
			valorPresupuestoDevoluciones = Float.valueOf(
			 PreferencesUtils.getPreference("O_PRESUPUESTO_DEVOLUCIONES"));	
		}catch(Exception e){}
		try{
			// With no stored multiplier it is working days over elapsed days. For example, 20
			// working days and a stored 11 elapsed (10 after the decrement) give 2.0. Zero or
			// fewer elapsed days give 0, which later becomes 1.
			if (Util.isEmptyValidation(PreferencesUtils.getPreference("O_MULTIPLICADOR_PROYECCION"))) {
				valorMultiplicadorProyeccion = ((cantidadDiasRecibidos > 0) ? Float.valueOf("" + diasHabilesMesActual) / Float.valueOf("" + cantidadDiasRecibidos) : 0);
			} else {
				valorMultiplicadorProyeccion = Float.valueOf(
				 PreferencesUtils.getPreference("O_MULTIPLICADOR_PROYECCION"));
			}
		}catch(Exception e){}
		try{
			valorCumplimientoDevoluciones = Float.valueOf(
			 PreferencesUtils.getPreference("O_CUMPLIMIENTO_DEVOLUCIONES"));	
		}catch(Exception e){}

		// Actual totals come from the database manager, not from preferences.
		valorVenta = CumplimientoBeanDBManager.getInstance().getTotalVentas();
		valorCore = CumplimientoBeanDBManager.getInstance().getTotalCore();
		valorDevoluciones = CumplimientoBeanDBManager.getInstance().getPromedioDevoluciones();

		valorMultiplicadorProyeccion = (valorMultiplicadorProyeccion > 0) ? valorMultiplicadorProyeccion : 1;
		// A budget of zero or less is replaced by the projection itself, which makes its
		// compliance exactly 1.
		valorPresupuestoVenta = (valorPresupuestoVenta > 0) ? valorPresupuestoVenta : valorVenta * valorMultiplicadorProyeccion;
		valorPresupuestoCore = (valorPresupuestoCore > 0) ? valorPresupuestoCore : valorCore * valorMultiplicadorProyeccion;
		
		// Compliance is projected amount over budget. For example, sales 500000, multiplier 2 and
		// budget 1250000 give 0.8. A budget of 1 or less yields 1 instead of dividing.
		valorCumplimientoVenta = (valorPresupuestoVenta > 1) ? ( valorVenta * valorMultiplicadorProyeccion ) / valorPresupuestoVenta : 1;
		valorCumplimientoCore = (valorPresupuestoCore > 1) ? ( valorCore * valorMultiplicadorProyeccion ) / valorPresupuestoCore : 1;
		
		// Totals are shown in thousands; compliance texts are formatted from the raw ratio.
		txtSumaVenta.setText(Util.getDoubleAsCurrency(""+valorVenta/1000f));
		txtSumaCore.setText(Util.getDoubleAsCurrency(""+valorCore/1000f));
		txtCumplimientoVenta.setText(Util.getDoubleAsPercentaje(""+valorCumplimientoVenta));
		txtCumplimientoCore.setText(Util.getDoubleAsPercentaje(""+valorCumplimientoCore));
		vColorVenta.setBackgroundColor(getSemaforo(valorCumplimientoVenta));
		vColorCore.setBackgroundColor(getSemaforo(valorCumplimientoCore));
		
		DateBean fechaactual = Util.getTodayDateBean();
		String mes = "";
		// Month numbers 1 to 12 map to resource names; any other value leaves the month text
		// empty.
		switch (fechaactual.getMonth()) {
		case 1:
			mes = getResources().getString(R.string.label_mes_enero);
			break;
		case 2:
			mes = getResources().getString(R.string.label_mes_febrero);
			break;
		case 3:
			mes = getResources().getString(R.string.label_mes_marzo);
			break;
		case 4:
			mes = getResources().getString(R.string.label_mes_abril);
			break;
		case 5:
			mes = getResources().getString(R.string.label_mes_mayo);
			break;
		case 6:
			mes = getResources().getString(R.string.label_mes_junio);
			break;
		case 7:
			mes = getResources().getString(R.string.label_mes_julio);
			break;
		case 8:
			mes = getResources().getString(R.string.label_mes_agosto);
			break;
		case 9:
			mes = getResources().getString(R.string.label_mes_septiembre);
			break;
		case 10:
			mes = getResources().getString(R.string.label_mes_octubre);
			break;
		case 11:
			mes = getResources().getString(R.string.label_mes_noviembre);
			break;
		case 12:
			mes = getResources().getString(R.string.label_mes_diciembre);
			break;
		default:
			break;
		}
		txtPeriodoVentas.setText(mes + " " + fechaactual.getYear());
		
		// Opens the detailed compliance chart activity, which the helper's name says it does
		// without finishing this one.
		btnDetalle.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ActivityUtils.moveToActivityWithoutFinishCurrentActivity(GraficosResumenCumplimientoActivity.this,GraficosCumplimientoActivity.class);
			}
		});
		
		
		// Must run before the listeners below fire, because they use mChart and the renderer
		// fields that openChart creates.
		openChart();
		
		//EVENTOS DE LA ACTIVIDAD
		
		btnRestaurarZoom.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Returns the chart to the initial axis ranges set in openChart.
				mChart.zoomReset();
			}
		});
		
		btnMostrarDatos.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The toggle applies to every series renderer, then a repaint redraws the bars
				// with or without values.
				mostrandodatos = !mostrandodatos;
				presupuestoRendererD.setDisplayChartValues(mostrandodatos);
				presupuestoRenderer.setDisplayChartValues(mostrandodatos);
				ejecutadoRendererD.setDisplayChartValues(mostrandodatos);
				ejecutadoRenderer.setDisplayChartValues(mostrandodatos);
				proyeccionRenderer.setDisplayChartValues(mostrandodatos);
				mChart.repaint();
			}
		});
		
		//FIN EVENTOS DE LA ACTIVIDAD
	}
	
	/**
	 * Se encarga de definir el color correspondiente al semaforo de cumplimiento
	 * 
	 * @param valor : Valor de cumplimiento
	 * @return Color del semaforo
	 */
	private int getSemaforo(float valor){
		// Four bands: below 0.9, from 0.9 to below 0.96, from 0.96 through 1, and above 1. For
		// example, 0.95 falls in the second band and 1.02 in the fourth.
		return (valor < 0.9f) ? Color.parseColor("#e51c23") : (valor < 0.96f) ? Color.parseColor("#ffeb3b") : (valor <= 1f) ? Color.parseColor("#259b24"): Color.parseColor("#03a9f4");
	}
		
	/**
	 * Se encarga de realizar todo lo necesario para graficar las barras.
	 */
	private void openChart() {
		
		// Three categories; index 2 is the return percentage, which goes on scale 1.
		mCategorias = new String[] { "Venta Total", "Portafolio Foco", "% Devolucion"};
		
		// Amount entries are divided by 1000 to match the thousands shown in the texts; return
		// entries stay as stored.
		float[] presupuesto = new float[] { valorPresupuestoVenta/1000f, valorPresupuestoCore/1000f, valorPresupuestoDevoluciones};
		float[] proyeccion = new float[] { valorVenta * valorMultiplicadorProyeccion/1000f, valorCore * valorMultiplicadorProyeccion/1000f, valorDevoluciones};
		float[] ejecutado = new float[] { valorVenta/1000f, valorCore/1000f, valorDevoluciones};
		
		// Only sales feed the scale-0 maximum, taking whichever of budget or projection is larger.
		maximoValor = ((valorPresupuestoVenta > valorVenta * valorMultiplicadorProyeccion) ? valorPresupuestoVenta/1000f : valorVenta * valorMultiplicadorProyeccion/1000f );
		maximoPorcentaje = ((valorPresupuestoDevoluciones > valorDevoluciones) ? valorPresupuestoDevoluciones/100f : valorDevoluciones/100f);
		
		// Series
		XYSeries presupuestoSeries = new XYSeries("Presupuesto", 0);
		// The second constructor argument is the Y scale index each series is drawn against.
		XYSeries proyeccionSeries = new XYSeries("Proyeccion", 0);
		XYSeries ejecutadoSeries = new XYSeries("Ejecutado", 0);
		
		XYSeries presupuestoSeriesD = new XYSeries("Presupuesto", 1);
		XYSeries ejecutadoSeriesD = new XYSeries("Ejecutado", 1);

		// Each category uses x = i2 for budget and i2 + 0.9 for projection and actual, with i2
		// stepping by 2. That puts bars at 0/0.9, 2/2.9 and 4/4.9.
		double i2 = 0;
		maximo = 3;
		for (int i = 0; i < maximo; i++) {
				// El porcentaje de devolucion va en el segundo eje Y
				if(i == 2){
					// Returns are divided by 100 so the percent formatter shows a stored 3 as 3%.
					presupuestoSeriesD.add(i2, presupuesto[i]/100f);
					
					ejecutadoSeriesD.add(i2 + 0.9, ejecutado[i]/100f);
				} else {
					
					// Zero placeholders give the percentage series one point at every category
					// position.
					presupuestoSeriesD.add(i2, 0d);
					
					ejecutadoSeriesD.add(i2 + 0.9, 0d);
					
					// Projection and actual are added at the same x, so their bars share a
					// position.
					presupuestoSeries.add(i2, presupuesto[i]);
					
					proyeccionSeries.add(i2 + 0.9, proyeccion[i]);
					
					ejecutadoSeries.add(i2 + 0.9, ejecutado[i]);
				}
				
				i2 += 2;
		}

		// Renderers
		XYMultipleSeriesDataset dataset = new XYMultipleSeriesDataset();
		// Series order must match the renderer order added later, because renderers are paired
		// with series by index.
		dataset.addSeries(presupuestoSeriesD);
		dataset.addSeries(ejecutadoSeriesD);
		dataset.addSeries(presupuestoSeries);
		dataset.addSeries(proyeccionSeries);
		dataset.addSeries(ejecutadoSeries);
		
		// Scale-0 values are shown as US currency with no decimals; scale-1 values as percent with
		// up to two decimals.
		NumberFormat format = NumberFormat.getCurrencyInstance(Locale.US);
		format.setMaximumFractionDigits(0);
		
		NumberFormat format2 = NumberFormat.getPercentInstance(Locale.US);
		format2.setMaximumFractionDigits(2);

		presupuestoRendererD = new XYSeriesRenderer();
		presupuestoRendererD.setColor(Color.parseColor("#03a9f4"));
		presupuestoRendererD.setShowLegendItem(false);
		presupuestoRendererD.setDisplayChartValues(false);
		presupuestoRendererD.setChartValuesFormat(format2);
		// A text size of 22 is divided by dividir through pixelsToSp.
		presupuestoRendererD.setChartValuesTextSize(pixelsToSp(GraficosResumenCumplimientoActivity.this, 22));
		
ejecutadoRendererD = new XYSeriesRenderer();
		ejecutadoRendererD.setColor(Color.parseColor("#9c27b0"));
		ejecutadoRendererD.setShowLegendItem(false);
		ejecutadoRendererD.setDisplayChartValues(false);
		ejecutadoRendererD.setChartValuesFormat(format2);
		ejecutadoRendererD.setChartValuesTextSize(pixelsToSp(GraficosResumenCumplimientoActivity.this, 22));

		presupuestoRenderer = new XYSeriesRenderer();
		presupuestoRenderer.setColor(Color.parseColor("#03a9f4"));
		presupuestoRenderer.setShowLegendItem(false);
		presupuestoRenderer.setDisplayChartValues(false);
		presupuestoRenderer.setChartValuesFormat(format);
		presupuestoRenderer.setChartValuesTextSize(pixelsToSp(GraficosResumenCumplimientoActivity.this, 22));
		
		
		proyeccionRenderer = new XYSeriesRenderer();
		proyeccionRenderer.setColor(Color.parseColor("#259b24"));
		proyeccionRenderer.setShowLegendItem(false);
		proyeccionRenderer.setDisplayChartValues(false);
		proyeccionRenderer.setChartValuesFormat(format);
		proyeccionRenderer.setChartValuesTextSize(pixelsToSp(GraficosResumenCumplimientoActivity.this, 22));

		ejecutadoRenderer = new XYSeriesRenderer();
		ejecutadoRenderer.setColor(Color.parseColor("#9c27b0"));
		ejecutadoRenderer.setShowLegendItem(false);
		ejecutadoRenderer.setDisplayChartValues(false);
		ejecutadoRenderer.setChartValuesFormat(format);
		ejecutadoRenderer.setChartValuesTextSize(pixelsToSp(GraficosResumenCumplimientoActivity.this, 22));

		// General
		multiRenderer = new XYMultipleSeriesRenderer(2);
		multiRenderer.setChartTitle(" ");
		multiRenderer.setXTitle(" ");
		multiRenderer.setYTitle(" ");
		// Zero numeric X labels, so only the category text labels added below appear.
		multiRenderer.setXLabels(0);
		multiRenderer.setPanEnabled(true);
		multiRenderer.setZoomEnabled(true);
		multiRenderer.setExternalZoomEnabled(true);
		// Scale 0 spans 0 to 110% of maximoValor. Scale 1 spans 0 to 150% of maximoPorcentaje; for
		// example, returns of 4 give a top of 0.06.
		multiRenderer.setYAxisMin(0, 0);
		multiRenderer.setYAxisMax(maximoValor * 1.10, 0);
		multiRenderer.setYAxisMin(0, 1);
		multiRenderer.setYAxisMax(maximoPorcentaje * 1.5, 1);
		// The range -0.8 to 5.8 on both scales frames the bars placed from 0 to 4.9 with some
		// margin.
		multiRenderer.setXAxisMin(-0.8, 0);
		multiRenderer.setXAxisMax(5.8, 0);
		multiRenderer.setXAxisMin(-0.8, 1);
		multiRenderer.setXAxisMax(5.8, 1);

		multiRenderer.setZoomButtonsVisible(false);
		multiRenderer.setBarSpacing(1.3);
		multiRenderer.setAxisTitleTextSize(pixelsToSp(GraficosResumenCumplimientoActivity.this, 22));
		multiRenderer.setLabelsTextSize(pixelsToSp(GraficosResumenCumplimientoActivity.this, 20));
		multiRenderer.setLegendTextSize(pixelsToSp(GraficosResumenCumplimientoActivity.this, 20));
		multiRenderer.setBackgroundColor(Color.parseColor("#00000000"));
		multiRenderer.setMarginsColor(Color.WHITE);
		multiRenderer.setShowGrid(true);
		multiRenderer.setYLabelsAlign(Paint.Align.CENTER);
		multiRenderer.setFitLegend(true);
		multiRenderer.setMargins(new int[] { 0, 10, 0, 10 });
		multiRenderer.setLabelsColor(Color.parseColor("#CCCCCC"));
		// Numeric Y labels are hidden on the chart.
		multiRenderer.setYLabels(0);
		multiRenderer.setShowAxes(false);
		multiRenderer.setAxesColor(Color.parseColor("#ffffff"));
		multiRenderer.setXLabelsColor(Color.parseColor("#025493"));
		
		// Labels
		
		double i3 = 1;
		// Labels land at x 0.5, 2.5 and 4.5, between each category's left and right bars.
		for (int i = 0; i < maximo; i++) {
				multiRenderer.addXTextLabel(i3 - 0.5, mCategorias[i]);
				
				i3 += 2;
				
		}
		
		// Colores de las barras

		multiRenderer.addSeriesRenderer(presupuestoRendererD);
		// Same order as the dataset series, so each renderer styles its matching series.
		multiRenderer.addSeriesRenderer(ejecutadoRendererD);
		multiRenderer.addSeriesRenderer(presupuestoRenderer);
		multiRenderer.addSeriesRenderer(proyeccionRenderer);
		multiRenderer.addSeriesRenderer(ejecutadoRenderer);

		// Contenedor generico
		LinearLayout chartContainer = (LinearLayout) findViewById(R.id.chart_container);
		// Uses one "Bar" type per series, five in total, matching the dataset size.
		mChart = ChartFactory.getCombinedXYChartView(getBaseContext(), dataset, multiRenderer, new String[]{"Bar", "Bar", "Bar", "Bar", "Bar"});
	
			// The chart is added to the layout container only once, during onCreate.
			chartContainer.addView(mChart);
	
	}
	
	/**
	 * The result depends only on px and the static dividir.
	 */
	public static float pixelsToSp(Context context, float px) {
	    return px/dividir;
	}
}
