/*
 * Search history record holding the search field and keyword; setSearchData keeps its own String
 * copies, leaves nulls as null and logs only the values present.
 */
package com.evvenix.brainpopfeaturedmovieandroid;

public class ContextDataSearch extends ContextData {
	ContextDataSearch(String s) {
		super(s);
		searchField = searchKeyword = null;
	}
	public void setSearchData(String field, String keyword) {
		// new String gives this record its own instance even when the caller passes a shared
		// string.
		searchField = field==null?null:new String(field);
		searchKeyword = keyword==null?null:new String(keyword);
		
		if(searchField != null)
			Logger.write("EduVideoHistory", "setting searchField = "+searchField+".");
		if(searchKeyword != null)
			Logger.write("EduVideoHistory", "setting searchKeyword = "+searchKeyword+".");
	}
	
	public String searchField=null;
	public String searchKeyword=null;
	
	public void log() {
		super.log();
		if(searchField != null)
			Logger.write("EduVideoHistory", "searchField = "+searchField+".");
		if(searchKeyword != null)
			Logger.write("EduVideoHistory", "searchKeyword = "+searchKeyword+".");
	}
}
