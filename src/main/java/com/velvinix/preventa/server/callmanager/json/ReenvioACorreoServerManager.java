/*
 * Exports client orders as two quoted CSV text files, an order summary and a per-product detail,
 * zips them and emails the zip. Each constructor takes a queue (the one given, or the full list
 * from ClientOrderDBBeanDBManager.getAllBeans) and runs getReenvioACorreoServerManager. That
 * method splits the queue, builds the text for each part with cadenaPedidos and cadenaProductos,
 * writes both files into the app files directory, zips them and hands the zip to enviarArchivo.
 * enviarArchivo gathers recipients from preferences and the device account, then sends on a
 * background thread, so the call returns before the mail goes out.
 */
package com.velvinix.preventa.server.callmanager.json;

import com.velvinix.preventa.configuracion.BeanCache;
import com.velvinix.preventa.configuracion.Configuracion;
import com.velvinix.preventa.configuracion.PreferencesUtils;
import com.velvinix.preventa.logreport.GMailSender;
import com.velvinix.preventa.logreport.SendLogActivity;
import com.velvinix.preventa.persistent.ClientOrderBean;
import com.velvinix.preventa.persistent.ClientOrderDBBeanDBManager;
import com.velvinix.preventa.persistent.ClientOrderProductBean;
import com.velvinix.preventa.utils.ApplicationContext;
import com.velvinix.preventa.utils.ManejadorCuenta;
import com.velvinix.preventa.utils.RegistroLog;
import com.velvinix.preventa.utils.Util;
import com.loopj.android.http.AsyncHttpClient;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

public class ReenvioACorreoServerManager {
	
	public static AsyncHttpClient clientHttp = new AsyncHttpClient();
	/**
	 * Paths of the order file, the detail file and the zip for the part being processed; each loop
	 * pass overwrites them, so after the call they point to the last part.
	 */
	public String archivoActualO = null;
	public String archivoActualOP = null;
	public String archivoComprimido = null;
	/**
	 * Set to the current partition in the combined mode and to null in the one-by-one mode.
	 */
	List<ClientOrderBean> queueProcesar = null;
	String urlUsar = null;
	
	/**
	 * Runs the whole export in combined mode for the given orders, with correo added to the
	 * recipients.
	 */
	public ReenvioACorreoServerManager(List<ClientOrderBean> queue,String correo) {
		getReenvioACorreoServerManager(queue, false,correo);
	}

	//Para reenviar todos los pedidos
	public ReenvioACorreoServerManager(String correo) {
		List<ClientOrderBean> queue = ClientOrderDBBeanDBManager.getInstance().getAllBeans();
		getReenvioACorreoServerManager(queue, false,correo);
		
	}
	
	/**
	 * With separarUnidad set, each order gets its own pair of files and its own mail, but only
	 * when the queue holds more than one order; a queue of one or none sends nothing. Otherwise
	 * the queue is split by Util.listPartitionUtility and each part gets one mail. An IOException
	 * on one part is logged and the loop goes on; any other exception stops the run and clears
	 * Configuracion.envioPedidosCorriendo.
	 */
	public void getReenvioACorreoServerManager(List<ClientOrderBean> queue,boolean separarUnidad,final String correo){
		try {
			if(separarUnidad){
				if(queue.size()>1){
					//Enviar cada pedido por separado, comprimiendo de nuevo el archivo para cada uno
					List<List<ClientOrderBean>> segmentedQueue2 = Util.listPartitionUtility(queue, 1);
					for(List<ClientOrderBean> partQueue2:segmentedQueue2){
						queueProcesar = null;
						StringBuffer valorEscribirPedidos = new StringBuffer();
						// This header ends in a newline so the first order row can be appended
						// bare; later rows are prefixed with CRLF.
						valorEscribirPedidos.append("NUMERO,CLIENTE,INICIO,ATENDIDO,RAZONNO,VENTA,CAMBIOS\n");
						StringBuffer valorEscribirProductos = new StringBuffer();
						valorEscribirProductos.append("NUMERO,PRODUCTO,INVENTARIO,CANTIDAD,CAMBIOS,CALIDAD,SUGERIDO,RUTERO");

						for(int i=0;i<partQueue2.size();i++){
							ClientOrderBean cAB = partQueue2.get(i);
							if(i==0){
								valorEscribirPedidos.append(cadenaPedidos(cAB,i));
								valorEscribirProductos.append(cadenaProductos(cAB,i));
							}
							else{
								valorEscribirPedidos.append("\r\n"+cadenaPedidos(cAB,i));
								String valorProd = cadenaProductos(cAB, i);
								if(!Util.isEmptyValidation(valorProd)){
									valorEscribirProductos.append("\r\n"+valorProd);
								}
							}
						}
						try {

							// These names are fixed, so each order overwrites the same two files
							// before they are zipped and sent.
							String [] nombre = new String[]{"PEDIDOS.TXT","DETALLE.TXT"};
							archivoActualO = ApplicationContext.getInstance().getFilesDir().getPath() +  "/"+nombre[0];
							archivoActualOP = ApplicationContext.getInstance().getFilesDir().getPath() +  "/"+nombre[1];
							
							File archivoEscribir = new File(archivoActualO);
							FileWriter writer = new FileWriter(archivoEscribir);
							PrintWriter salida = new PrintWriter(writer);
							salida.write(valorEscribirPedidos.toString());
							salida.close();
							
							File archivoEscribirP = new File(archivoActualOP);
							FileWriter writerP = new FileWriter(archivoEscribirP);
							PrintWriter salidaP = new PrintWriter(writerP);
							salidaP.write(valorEscribirProductos.toString());
							salidaP.close();
							// The two file names are joined between double dashes and passed to
							// zipFolder along with the folder path.
							String nombres = "--"+nombre[0]+"--"+nombre[1]+"--";
							// The zip name is the user, "_PLANOS_" and a stamp from selloUnico, so
							// each send gets its own attachment path.
							String nombreComprimido = BeanCache.getCurrentUser().getUser()+"_PLANOS_"+ReenvioPedidosServerManager.selloUnico()+".zip";
							archivoComprimido= ApplicationContext.getInstance().getFilesDir().getPath()+"/"+nombreComprimido;
							SendLogActivity.zipFolder(ApplicationContext.getInstance().getFilesDir().getPath()+"/", archivoComprimido, nombres);
							
							enviarArchivo(archivoComprimido, nombreComprimido,correo);
						} catch (IOException e) {
							RegistroLog.error(e);
						}
					}
				}
			}else{
				
				List<List<ClientOrderBean>> segmentedQueue = Util.listPartitionUtility(queue);
				for(List<ClientOrderBean> partQueue:segmentedQueue){
					queueProcesar = partQueue;
					StringBuffer valorEscribirPedidos = new StringBuffer();
					// There is no trailing newline here because each order row below starts with
					// CRLF, so the file reads header, CRLF, row, CRLF, row.
					valorEscribirPedidos.append("NUMERO,CLIENTE,INICIO,ATENDIDO,RAZONNO,VENTA,CAMBIOS");
					StringBuffer valorEscribirProductos = new StringBuffer();
					valorEscribirProductos.append("NUMERO,PRODUCTO,INVENTARIO,CANTIDAD,CAMBIOS,CALIDAD,SUGERIDO,RUTERO");

					for(int i=0;i<partQueue.size();i++){
						ClientOrderBean cAB = partQueue.get(i);
						String pedido = "";
						pedido += "\r\n";
						pedido+= cadenaPedidos(cAB,i);
						valorEscribirPedidos.append(pedido);
						
						String valorProd = cadenaProductos(cAB, i);
						// Orders whose type is not "1" give an empty product string and add no
						// detail rows.
						if(!Util.isEmptyValidation(valorProd)){
							valorEscribirProductos.append(valorProd);
						}
					}
					try {

						// Millisecond stamps in the names keep each part's files apart in the
						// files directory, unlike the fixed names used in the one-by-one mode.
						String [] nombre = new String[]{"PEDIDOS"+Calendar.getInstance().getTimeInMillis()+".TXT","DETALLE"+Calendar.getInstance().getTimeInMillis()+".TXT"};
						archivoActualO = ApplicationContext.getInstance().getFilesDir().getPath() +  "/"+nombre[0];
						archivoActualOP = ApplicationContext.getInstance().getFilesDir().getPath() +  "/"+nombre[1];
						
						File archivoEscribir = new File(archivoActualO);
						FileWriter writer = new FileWriter(archivoEscribir);
						PrintWriter salida = new PrintWriter(writer);
						salida.write(valorEscribirPedidos.toString());
						salida.close();
						
						File archivoEscribirP = new File(archivoActualOP);
						FileWriter writerP = new FileWriter(archivoEscribirP);
						PrintWriter salidaP = new PrintWriter(writerP);
						salidaP.write(valorEscribirProductos.toString());
						salidaP.close();
						String nombres = "--"+nombre[0]+"--"+nombre[1]+"--";
						String nombreComprimido = BeanCache.getCurrentUser().getUser()+"_PLANOS_"+ReenvioPedidosServerManager.selloUnico()+".zip";
						archivoComprimido= ApplicationContext.getInstance().getFilesDir().getPath()+"/"+nombreComprimido;
						SendLogActivity.zipFolder(ApplicationContext.getInstance().getFilesDir().getPath()+"/", archivoComprimido, nombres);
						
						enviarArchivo(archivoComprimido, nombreComprimido,correo);
					} catch (IOException e) {
						RegistroLog.error(e);
					}
				}
			}
		} catch (final Exception e) {
			RegistroLog.error(e);
			Configuracion.envioPedidosCorriendo = false;
		}
	}
	
	/**
	 * Builds one quoted CSV row: id, client, creation date with slashes turned to dashes plus send
	 * time, the constants 1 and 0, then the sale and exchange totals with tax. Only orders of type
	 * "1" add to the totals; other types give 0 for both.
	 */
	public static String cadenaPedidos(ClientOrderBean clientOrder,int position){
		String valor = "";
		
		HashMap<String, String> productosAgregados = new HashMap<String, String>();
		double sumaCantidadIva = 0;
		double sumaCambiosIva = 0;
		List<ClientOrderProductBean> productos = new ArrayList<ClientOrderProductBean>();
		if(clientOrder.getOrderType().equals("1")){
			for(int j=0;j<clientOrder.getAllProduct().size();j++){
				// The map keeps only the first line of each product id, so repeats of a product
				// are not counted again.
				if(productosAgregados.get(""+clientOrder.getAllProduct().get(j).getProductId())==null){
					productosAgregados.put(""+clientOrder.getAllProduct().get(j).getProductId(),""+ clientOrder.getAllProduct().get(j).getProductId());
					productos.add(clientOrder.getAllProduct().get(j));
					float amount = clientOrder.getAllProduct().get(j).getAmount();
					float unitValue = clientOrder.getAllProduct().get(j).getUnitValue();
					// Example: tax 19, unit value 1000 and amount 2 give (119 × 1000 / 100) × 2 =
					// 2380.
					sumaCantidadIva += ((clientOrder.getAllProduct().get(j).getIva()+100.0F)*unitValue/100.0F)*amount;//Se coloca + 100 y se divide por 100 para que el numero sea en ej: 1,14 en vez de f 114
					float exchange = clientOrder.getAllProduct().get(j).getExchange();
					float unitValue1 = clientOrder.getAllProduct().get(j).getUnitValue();
					sumaCambiosIva += ((clientOrder.getAllProduct().get(j).getIva()+100.0F)*unitValue1/100.0F)*exchange;//Se coloca + 100 y se divide por 100 para que el numero sea en ej: 1,14 en vez de f 114
				}
			}
		}
		valor += "\""+ clientOrder.getId()+"\",";
		valor += "\""+ clientOrder.getClientId()+"\",";
		valor += "\""+ clientOrder.getCreationDate().replaceAll("/","-") + " " + clientOrder.getOrderSendTime()+"\",";
		valor += "\"" + 1 + "\",\""+0+"\",";
		valor += "\"" + Util.getDoubleAsFormattedDoublePlanos(""+sumaCantidadIva) + "\",";
		valor += "\"" + Util.getDoubleAsFormattedDoublePlanos(""+sumaCambiosIva) + "\"";
		
		return valor;
	}
	
	/**
	 * Builds the detail rows for one order, each starting with CRLF, with the same
	 * first-per-product-id rule as cadenaPedidos; other order types give an empty string. Each row
	 * has eight fields to match the detail header: order id, product id, amount and exchange, with
	 * the remaining columns fixed at 0.
	 */
	public static String cadenaProductos(ClientOrderBean clientOrder,int position){
		String valor = "";
		
		HashMap<String, String> productosAgregados = new HashMap<String, String>();
		List<ClientOrderProductBean> productos = new ArrayList<ClientOrderProductBean>();
		if(clientOrder.getOrderType().equals("1")){
			for(int j=0;j<clientOrder.getAllProduct().size();j++){
				if(productosAgregados.get(""+clientOrder.getAllProduct().get(j).getProductId())==null){
					productosAgregados.put(""+clientOrder.getAllProduct().get(j).getProductId(),""+ clientOrder.getAllProduct().get(j).getProductId());
					productos.add(clientOrder.getAllProduct().get(j));
				}
			}
		}
		for(int j=0;j<productos.size();j++){
			valor += "\r\n";
			valor += "\""+ clientOrder.getId()+"\",";
			valor += "\""+ productos.get(j).getProductId()+"\",";
			valor += "\""+0+"\",";
			valor += "\""+ productos.get(j).getAmount()+"\",";
			valor += "\""+ productos.get(j).getExchange()+"\",";
			valor += "\""+0+"\",";
			valor += "\"" + 0 + "\",";
			valor += "\"" + 0 + "\"";
		}

		return valor;
	}
	/**
	 * Mails the zip at path under nombreArchivo, using the sending account stored in preferences
	 * both as sender and as a recipient.
	 */
	private void enviarArchivo(String path,String nombreArchivo,String correoAdicional){
		final String usuario = PreferencesUtils.getPreference("USUARIO_ENVIOS");
		final String clave = PreferencesUtils.getPreference("CLAVE_ENVIOS");
		final GMailSender sender = new GMailSender(usuario, clave);
		// Recipients are kept in a comma-framed list: with account U and extra address C it reads
		// ",U,C,", and each later addition ends in a comma.
		String mails = ","+usuario+","+correoAdicional+",";
		if(!Util.isEmptyValidation(PreferencesUtils.loadCorreoAsesor())){
			mails += PreferencesUtils.loadCorreoAsesor()+",";
		}

		String mailPrimario = ManejadorCuenta.getEmail(ApplicationContext.getInstance());
		if(!Util.isEmptyValidation(mailPrimario)){
			mails += mailPrimario+",";
		}
		// Removes the doubled commas left by empty parts.
		mails = mails.replaceAll(",,",",");
		sender.setFrom(usuario);
		// A list under six characters or with no "@" holds no usable address, so only the sending
		// account gets the mail.
		if(mails.length() > 5 && mails.contains("@")){
			try{
				// Strips the framing commas before splitting, so ",U,C," gives recipients U and C;
				// any failure falls back to the sending account.
				sender.setTo(mails.trim().substring(1, mails.length()-1).split(","));
			}catch(Exception e1){
				sender.setTo(new String[]{usuario});
			}
		}else{
			sender.setTo(new String[]{ usuario });
		}
		final String sub = "Pedidos Velvinix " + PreferencesUtils.loadAppId() + " "+ BeanCache.getCompanyServicesBean().getCompanyName()+" ("+BeanCache.getCurrentUser().getUser()+")";
		
		sender.setSubject(sub);
		String cadena = "Pedidos Asistencia Movil\n";
		cadena += "Empresa: " + PreferencesUtils.loadAppId() + " "+ BeanCache.getCompanyServicesBean().getCompanyName()+"\n";
		cadena += "Zona: " + BeanCache.getCurrentUser().getUser()+"\n";
		cadena += "Fecha: " + Util.getCurrentDeviceDateAsString() + " " + Util.getCurrentTimeAsString()+"\n";
		sender.setBody(cadena);
		try {
			sender.addAttachment(path, nombreArchivo);
			// Sending runs on a new thread so the caller does not wait for it; failures there are
			// only logged.
			new Thread(new Runnable(){//sendEmail
				@Override
				public void run() {
					try {
						sender.send();
					} catch (Exception e) {
						RegistroLog.error(e);
					}		
				}
			}).start();
		} catch (Exception e1) {
			// An attachment failure is logged, and no mail is sent.
			RegistroLog.error(e1);
		}
	}
	

}
