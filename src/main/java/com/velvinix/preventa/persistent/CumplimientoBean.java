/*
 * Holds one cumplimiento row as strings and derives the day of the month from its date.
 */
package com.velvinix.preventa.persistent;

import com.velvinix.preventa.utils.Util;

public class CumplimientoBean {
	
	private String fecha;
	private String valorVenta;
	private String valorCore;
	private String porcentajeDevolucion;
	
	public String getFecha() {
		return fecha;
	}
	
	public void setFecha(String fecha) {
		this.fecha = fecha;
	}
	
	/**
	 * Takes characters 8 and 9 of fecha and parses them as an integer, so "07" becomes "7". fecha
	 * must have at least ten characters with digits there. A fecha that Util.isEmptyValidation
	 * judges empty gives an empty string.
	 */
	public String getDia(){
		return Util.isEmptyValidation(this.fecha)?"":(Integer.valueOf(this.fecha.substring(8, 10)))+"";
	}
	
	public String getValorVenta() {
		return valorVenta;
	}
	
	public void setValorVenta(String valorVenta) {
		this.valorVenta = valorVenta;
	}
	
	public String getValorCore() {
		return valorCore;
	}
	
	public void setValorCore(String valorCore) {
		this.valorCore = valorCore;
	}
	
	public String getPorcentajeDevolucion() {
		return porcentajeDevolucion;
	}
	
	public void setPorcentajeDevolucion(String porcentajeDevolucion) {
		this.porcentajeDevolucion = porcentajeDevolucion;
	}

}
