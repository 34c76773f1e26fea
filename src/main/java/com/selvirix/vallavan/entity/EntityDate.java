/*
 * Keeps string forms of a date plus a longDate number; toString prints only strDay, strWeek,
 * strDate and strMonth.
 */
package com.selvirix.vallavan.entity;

public class EntityDate {
	public String strDateNoDot;
	public String strDay;
	public String strWeek;
	public String strDate;
	public String strMonth;
	public String strYear;
	public long longDate;
	
	@Override
	public String toString() {
		return "EntityDate [strDay=" + strDay + ", strWeek=" + strWeek
				+ ", strDate=" + strDate + ", strMonth=" + strMonth + "]";
	}
	
	
}
