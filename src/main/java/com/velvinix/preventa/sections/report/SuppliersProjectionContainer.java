/*
 * Shows each supplier's budget against its sales and changes, and derives projection figures for
 * each row. The working-day counts are loaded from preferences once in the constructor, before
 * super.init(). implementacionSobreItemCargado then reads the bound budget, sale and change text
 * back from the row's views and normalises it to currency. From these it computes the change
 * ratio, the amount left, the next-day quota, the executed share and the compliance, and writes
 * them to views outside the column mapping.
 */
package com.velvinix.preventa.sections.report;

import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.TextView;

import com.velvinix.preventa.R;
import com.velvinix.preventa.configuracion.PreferencesUtils;
import com.velvinix.preventa.custom.cursoradapter.AdaptadorCompleto;
import com.velvinix.preventa.utils.Util;
import com.velvinix.preventa.utils.enumerados.ETipoDato;

public class SuppliersProjectionContainer extends AdaptadorCompleto {

	/**
	 * Working days in the month, elapsed and remaining, each read once from preferences; a zero
	 * count turns off the figure that divides by it.
	 */
	int diasMes=0;
	int diasTranscurridos=0;
	int diasRestantes=0;
	
	public SuppliersProjectionContainer(FragmentActivity mFragmentActivity) {
		// initBaseCalculation runs before init, so the day counts are loaded before any row can be
		// bound.
		super(mFragmentActivity,21,false);
		initBaseCalculation();
		super.init();
	}

	private void initBaseCalculation(){
		diasMes=Integer.valueOf(Util.typeCorrection(ETipoDato.ENTERO, 0, true, PreferencesUtils.getPreference("PRESUPUESTO_DIAS_HABILES")));
		diasTranscurridos=Integer.valueOf(Util.typeCorrection(ETipoDato.ENTERO, 0, true, PreferencesUtils.getPreference("PRESUPUESTO_DIAS_HABILES_TRANSCURRIDOS")));
		diasRestantes=Integer.valueOf(Util.typeCorrection(ETipoDato.ENTERO, 0, true, PreferencesUtils.getPreference("PRESUPUESTO_DIAS_HABILES_RESTANTES")));
	}
	
	protected DaySellReportActivity getActivity() {
		return (DaySellReportActivity) super.getFragmentActivity();
	}
	
	public void onSaveInstanceState(Bundle outState) {

	}	
	
	@Override
	public int layoutContenedorItemLista() {
		return R.layout.custom_simplecursor_list_item_supplier_proy;
	}
	
	@Override
	public int[] identificadoresItemsLayout() {
		return new int[] 
				{
						R.id.tv_custom_simplecursor_proy_report_name,
						R.id.tv_custom_simplecursor_proy_report_presupuesto,
						R.id.tv_custom_simplecursor_proy_report_ventas,
						R.id.tv_custom_simplecursor_proy_report_cambios
				};
	}

	@Override
	public String[] getColumnas() {
		// Columns pair by index with the four view ids above; the other four views of the row are
		// filled only in implementacionSobreItemCargado.
		return new String[] 
				{
					"nombre",
					"presupueto_asignado",
					"presupuesto_venta",
					"presupuesto_cambio"
				};
	}

	@Override
	public String getTabla() {
		return "proveedor";
	}
	
	@Override
	public String getOrdenamiento() {
		return "codigo";
	}
	
	@Override
	public void implementacionSobreItemCargado(View view, Context context, Cursor cursor) {
		final TextView
			txtpresupuesto=(TextView)view.findViewById(R.id.tv_custom_simplecursor_proy_report_presupuesto),
			txtventa=(TextView)view.findViewById(R.id.tv_custom_simplecursor_proy_report_ventas),
			txtcambio=(TextView)view.findViewById(R.id.tv_custom_simplecursor_proy_report_cambios),
			txtporcentaje=(TextView)view.findViewById(R.id.tv_custom_simplecursor_proy_report_porcentaje_cambios),
			txtfalta=(TextView)view.findViewById(R.id.tv_custom_simplecursor_proy_report_falta_vender),
			txtcuota=(TextView)view.findViewById(R.id.tv_custom_simplecursor_proy_report_couta_sgte_dia),
			txtejecutado=(TextView)view.findViewById(R.id.tv_custom_simplecursor_proy_report_ejecutado),
			txtcumplimiento=(TextView)view.findViewById(R.id.tv_custom_simplecursor_proy_report_cumplimiento);
		// An empty bound value becomes a formatted zero, so the later currency parse has a number
		// to read.
		if(Util.isEmptyValidation(txtpresupuesto.getText().toString())){
			txtpresupuesto.setText(Util.getDoubleAsCurrency("0"));
		}else{
			txtpresupuesto.setText(Util.getDoubleAsCurrency(txtpresupuesto.getText().toString()));
		}
		
		if(Util.isEmptyValidation(txtventa.getText().toString())){
			txtventa.setText(Util.getDoubleAsCurrency("0"));
		}else{
			txtventa.setText(Util.getDoubleAsCurrency(txtventa.getText().toString()));
		}
		
		// A non-empty change is left unformatted here; it is reformatted at the end only if it
		// lacks a $ sign.
		if(Util.isEmptyValidation(txtcambio.getText().toString())){
			txtcambio.setText(Util.getDoubleAsCurrency("0"));
		}
		double 
		porcentaje,
		presupuesto = Util.getCurrencyAsDouble(txtpresupuesto.getText().toString()),
		venta= Util.getCurrencyAsDouble(txtventa.getText().toString());
		
		double cambio=0;
		// If parsing the change text fails, cambio stays 0 and the row still renders.
		try {
			cambio=Util.getCurrencyAsDouble(txtcambio.getText().toString());
		} catch (Exception e) {

		}
		
		if(venta>0){
			porcentaje = cambio / venta;
		}else{
			porcentaje=0;
		}
		
		// Example: budget 1000, sales 400, change 20, 20 month days, 8 elapsed and 12 remaining
		// give ratio 0.05, falta 600, cuota 50, ejecutado 0.4, expected sales 400 and cumplimiento
		// 1.0.
		double 
		falta =( presupuesto -venta),
		cuota,
		ejecutado,
		cumplimiento;
		
		// Each ratio falls back to 0 when its divisor is not positive; falta turns negative once
		// sales pass the budget, and cuota then follows it.
		if(diasRestantes>0){
			cuota = (falta/
			Double.valueOf(""+diasRestantes));
		}else{
			cuota=0;
		}
		
		if(presupuesto>0){
			ejecutado = (venta / presupuesto);
		}else{
			ejecutado=0;
		}
		
		double ventaP=0;
		if(diasMes>0)
			ventaP=((presupuesto / Double.valueOf(diasMes+"")) *Double.valueOf(diasTranscurridos+""));
		
		if(ventaP>0){
			cumplimiento = (venta / ventaP);
		}else{
			cumplimiento=0;
		}
		
		txtporcentaje.setText(Util.getDoubleAsPercentaje(porcentaje+""));
		txtfalta.setText(Util.getDoubleAsCurrency(falta+""));
		txtcuota.setText(Util.getDoubleAsCurrency(cuota+""));
		txtejecutado.setText(Util.getDoubleAsPercentaje(ejecutado+""));
		txtcumplimiento.setText(Util.getDoubleAsPercentaje(cumplimiento+""));
		if(!txtcambio.getText().toString().contains("$"))
			txtcambio.setText(Util.getDoubleAsCurrency(cambio+""));
	}
	
}
