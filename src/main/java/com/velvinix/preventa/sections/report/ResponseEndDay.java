/*
 * Carries a set of figures: a success flag, a connection flag, order counts and totals, client
 * counts and two server beans. Each is exposed through a plain getter and setter with no checks or
 * derived values. Nothing here computes; callers fill the fields and read them back.
 */
package com.velvinix.preventa.sections.report;

import com.velvinix.preventa.server.bean.DayServerReportServerBean;
import com.velvinix.preventa.server.bean.EndDayServerBean;

public class ResponseEndDay {
		/**
		 * With these defaults a new object reports failure with a live connection until a setter
		 * changes them.
		 */
		private boolean success=false;
		private boolean conexion=true;
		private int ordersInQueue=0;
		private int orders=0;
		/**
		 * Money figures are doubles and counts are ints; all start at 0.
		 */
		private double totalOrders=0;
		private double totalOrdersIva=0;
		private double productChangesValue=0;
		private int clientsPendingVisit=0;
		private EndDayServerBean endDay=null;
		/**
		 * Package-private, unlike the other fields, so classes in this package can read it
		 * directly as well as through getDayReport.
		 */
		DayServerReportServerBean dayReport=null;
		private int postOrders=0;
		private double valuePostOrders=0;
		private int newClients=0;
		/**
		 * The two local client counts are set independently; nothing here ties them to orders or
		 * newClients.
		 */
		private int clientsWithOrderLocal=0;
		private int clientsWithNoBuyLocal=0;
		
		
		
		/**
		 * Leaves both beans null, so callers must check getEndDay and getDayReport before use.
		 */
		public ResponseEndDay(){

		}
		
		/**
		 * Marks success and creates fresh beans, so getEndDay and getDayReport return non-null
		 * objects, while every numeric field stays 0.
		 */
		public ResponseEndDay(boolean reverse) {
			this.success=true;
			endDay=new EndDayServerBean();
			dayReport=new DayServerReportServerBean();
		}
		public double getTotalOrdersIva() {
			return totalOrdersIva;
		}
		public void setTotalOrdersIva(double totalOrdersIva) {
			this.totalOrdersIva = totalOrdersIva;
		}
		public boolean isSuccess() {
			return success;
		}
		public void setSuccess(boolean success) {
			this.success = success;
		}
		public int getOrdersInQueue() {
			return ordersInQueue;
		}
		public void setOrdersInQueue(int ordersInQueue) {
			this.ordersInQueue = ordersInQueue;
		}
		public int getOrders() {
			return orders;
		}
		public void setOrders(int orders) {
			this.orders = orders;
		}
		public double getTotalOrders() {
			return totalOrders;
		}
		public void setTotalOrders(double totalOrders) {
			this.totalOrders = totalOrders;
		}
		public double getProductChangesValue() {
			return productChangesValue;
		}
		public void setProductChangesValue(double productChangesValue) {
			this.productChangesValue = productChangesValue;
		}
		public int getClientsPendingVisit() {
			return clientsPendingVisit;
		}
		public void setClientsPendingVisit(int clientsPendingVisit) {
			this.clientsPendingVisit = clientsPendingVisit;
		}

		public EndDayServerBean getEndDay() {
			return endDay;
		}

		public void setEndDay(EndDayServerBean endDay) {
			this.endDay = endDay;
		}

		public boolean isConexion() {
			return conexion;
		}

		public void setConexion(boolean conexion) {
			this.conexion = conexion;
		}

		public DayServerReportServerBean getDayReport() {
			return dayReport;
		}

		public void setDayReport(DayServerReportServerBean dayReport) {
			this.dayReport = dayReport;
		}

		public int getPostOrders() {
			return postOrders;
		}

		public void setPostOrders(int postOrders) {
			this.postOrders = postOrders;
		}

		public double getValuePostOrders() {
			return valuePostOrders;
		}

		public void setValuePostOrders(double valuePostOrders) {
			this.valuePostOrders = valuePostOrders;
		}

		public int getNewClients() {
			return newClients;
		}

		public void setNewClients(int newClients) {
			this.newClients = newClients;
		}

		public int getClientsWithOrderLocal() {
			return clientsWithOrderLocal;
		}

		public void setClientsWithOrderLocal(int clientsWithOrderLocal) {
			this.clientsWithOrderLocal = clientsWithOrderLocal;
		}

		public int getClientsWithNoBuyLocal() {
			return clientsWithNoBuyLocal;
		}

		public void setClientsWithNoBuyLocal(int clientsWithNoBuyLocal) {
			this.clientsWithNoBuyLocal = clientsWithNoBuyLocal;
		}
		
}
