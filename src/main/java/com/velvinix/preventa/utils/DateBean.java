package com.velvinix.preventa.utils;

/**
 * Fecha como dia, mes (1-12) y año. -1 indica un valor sin asignar.
 */
public class DateBean {

	private int day = -1;
	private int month = -1;
	private int year = -1;

	public int getDay() {
		return day;
	}

	public void setDay(int day) {
		this.day = day;
	}

	public int getMonth() {
		return month;
	}

	public void setMonth(int month) {
		this.month = month;
	}

	public int getYear() {
		return year;
	}

	public void setYear(int year) {
		this.year = year;
	}

	/**
	 * Fecha en formato yyyy-MM-dd (la forma de las fechas del servidor y de la base de datos).
	 */
	public String getDate() {
		return String.format("%04d-%02d-%02d", year, month, day);
	}

	/**
	 * Fecha en formato yyyy/MM/dd (la forma de Util.getCurrentDateAsString y de los pedidos).
	 */
	public String getDateS() {
		return String.format("%04d/%02d/%02d", year, month, day);
	}

	@Override
	public String toString() {
		return getDate();
	}
}
