package com.ralrolor.mobihelp.model;

/**
 * This class represents page navigation state.
 * This implements pageUrl, position, total etc and maintains the state of the page.
 */
public class PageState {

	private String url;
	private String title;
	private int position;
	private int total;
	/**
	 * Status stays 0 until setStatus is called. No value is interpreted here.
	 */
	private int status =0;
	
	/**
	 * @return the position
	 */
	public int getPosition() {
		return position;
	}
	/**
	 * @param position the position to set
	 */
	public void setPosition(int position) {
		// Stored as given, with no check against total.
		this.position = position;
	}
	
	/**
	 * Method to set articles page title
	 * @param -
	 * 			<i>String</i> represents title of the article
	 */
	public void setTitle (String title){
		this.title= title;
	}
	
	/**
	 * Method to return article page title.
	 * @return <i>String</i> representing page title
	 */
	public String getTitle(){
		return this.title;
	}
	
	/**
	 * Method to set total number of articles
	 * @param -
	 * 			<i>int</i> represents total articles
	 */
	public void setTotal(int total){
		this.total = total;
	}
	
	/**
	 * Method to set URL of the article.
	 * @param -
	 * 			<i>String</i> represents URL of the article.
	 */
	public void setUrl(String url){
		this.url = url;
	}
	
	/**
	 * Method to return URL
	 * @return <i>String</i> representing URL
	 */
	public String getUrl(){
		return this.url;
	}
	
	public void setStatus(int status){
		this.status = status; 
	}
	
	public int getStatus(){
		return this.status;
	}
	
}
