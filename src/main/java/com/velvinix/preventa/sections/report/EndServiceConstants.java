/*
 * Holds a shared static ResponseEndDay; isStillValidDate returns true only while it is null.
 */
package com.velvinix.preventa.sections.report;

public class EndServiceConstants {
	
	public static ResponseEndDay responseEndDay;
	
	
	public static boolean isStillValidDate(){
		if(responseEndDay==null){
			return true;
		}else{
			return false;
		}
	}
}
