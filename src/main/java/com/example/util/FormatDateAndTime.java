/*
 * Returns the current local time as text shaped year-month-day hour:minute:second, with every
 * field except the year padded to two digits.
 */
package com.example.util;

import java.util.Calendar;

public class FormatDateAndTime {
	public static String formatNowTimeToyyyymmddhhmmss(){
		Calendar c = Calendar.getInstance();
        String string = "";
        // Fields are listed in output order. The loop index picks the separator: "-" after year
        // and month, a space after day, ":" after hour and minute, and none after seconds.
        int[] temp={Calendar.YEAR,Calendar.MONTH ,Calendar.DAY_OF_MONTH,Calendar.HOUR_OF_DAY,Calendar.MINUTE,Calendar.SECOND};
        for (int i = 0; i < 6; i++){
            if (i == 0){
                string += Integer.toString(c.get(temp[i])) + "-";
            }
            else if (i == 1){
                // Calendar.MONTH counts from 0, so a value of 2 is printed as "03".
                string += (c.get(temp[i])+1 < 10) ? ("0" + Integer.toString(c.get(temp[i])+1)) + "-" : Integer.toString(c.get(temp[i])+1) + "-";
            }
            else if (i == 2){
                // Example: day 7 becomes "07 ".
                string += (c.get(temp[i]) < 10) ? ("0" + Integer.toString(c.get(temp[i]))) + " " : Integer.toString(c.get(temp[i])) + " ";
            }
            else if (i < 5){
                string += (c.get(temp[i]) < 10) ? ("0" + Integer.toString(c.get(temp[i]))) + ":" : Integer.toString(c.get(temp[i])) + ":";
            }
            else{
                string += (c.get(temp[i]) < 10) ? ("0" + Integer.toString(c.get(temp[i]))) : Integer.toString(c.get(temp[i]));
            }
        }
        return string;
	}
}
